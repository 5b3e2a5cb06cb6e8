/*
 * Draws text wrapped into fixed-width lines, with an optional enlarged character marked by a
 * RelativeSizeSpan. Characters per line is the width divided by the text size, so every character
 * counts as one text size wide. Each line moves down by text size plus lineSpacing. With no span
 * it draws full lines and then the remainder. With a span it draws the lines before it, then the
 * span's line with the enlarged glyph, then wraps the rest. Measurement always uses the
 * constructor's width and height.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

public final class WrappedTextView extends View {

    private float lineSpacing;
    private int width;
    private int height;
    private static final float paddingTop = 0;
    private static final float paddingBottom = 0;
    private SpannableString text;
	@SuppressWarnings("unused")
	private int			columnCount;
    private float letterSpacing;

    private Paint paint = new Paint();

    public final CharSequence getText() {
        return text;
    }

	public WrappedTextView(final Context context, int w, int h) {
        super(context);

        width = w;
        height = h;
        paint.setAntiAlias(true);
    }

    public final void setTextSize(float size) {
        paint.setTextSize(size);
    }

	public final void setLineSpacing(float lineSpacing, float shadowSpacing /* useless */) {
        this.lineSpacing = lineSpacing;
    }

    public final void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * A String is wrapped in a new SpannableString; any other CharSequence is cast, so it must
     * already be a SpannableString or a ClassCastException is thrown.
     */
    public final void setText(CharSequence newText) {
        if (newText instanceof String) {
            text = new SpannableString(newText);
        } else {
            text = (SpannableString) newText;
        }

        // postInvalidate schedules the redraw and can be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // text is null until setText runs, so setText must come before the first draw.
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        float drawY;

        drawY = 0;

        if (spans.length == 0) {
            // Example: width 300 and text size 30 give 10 per line, so 23 characters make 2 full
            // lines plus a residue of 3. A width below one text size gives 0 and the division
            // below throws.
            int perColumnCount = (int) (width / (paint.getTextSize()));
            int lineCount = text.length() / perColumnCount;
            int residue = text.length() - lineCount * perColumnCount;

            for (int i = 0, offset = 0; i < lineCount; i++, offset += perColumnCount) {
                // drawY advances before each draw because drawText's y is the baseline.
                drawY += paint.getTextSize() + lineSpacing;
                canvas.drawText(text, offset, offset + perColumnCount, 0, drawY, paint);
            }

            if (residue > 0) {
                drawY += paint.getTextSize() + lineSpacing;
                canvas.drawText(text, perColumnCount * lineCount, perColumnCount * lineCount + residue, 0, drawY, paint);
            }
        } else {
            // Only the first span is used, and it must be a RelativeSizeSpan or the cast throws.
            RelativeSizeSpan span = (RelativeSizeSpan) spans[0];
            int spanStart = text.getSpanStart(span);

            int perColumnCount = (int) (width / paint.getTextSize());
            // The enlarged glyph occupies sizeChange plus one cells, truncated; a size change of 2
            // counts as 3.
            int spanLength = (int) (span.getSizeChange() + 1);
            // Full lines before the span's line: spanStart 23 with 10 per line gives 2.
            int lineCount = spanStart / perColumnCount;
            int residue = text.length() - (lineCount + 1) * perColumnCount + spanLength;

            // start offset of the last full line drawn, 0 if none
            int lastOffset = 0;
            for (int i = 0; i < lineCount; i++) {
                lastOffset = i * perColumnCount;
                drawY += paint.getTextSize() + lineSpacing;
                canvas.drawText(text, lastOffset, lastOffset + perColumnCount, 0, drawY, paint);
            }

            int lineOffset = lineCount * perColumnCount;
            // Checks whether the glyph fits on its own line. With 10 per line, spanStart 23 and
            // spanLength 3, column 3 plus 3 is within 10, so it is drawn inline.
            if (spanStart % perColumnCount + spanLength <= perColumnCount) {
                float x, y;

                drawY += paint.getTextSize() + lineSpacing;
				canvas.drawText(text, lineOffset, spanStart, (x = 0), (y = drawY), paint);

                float textSize = paint.getTextSize();
                paint.setTextSize(textSize * span.getSizeChange());
                // The glyph's x is its column times the normal text size. The size is restored
                // right after, so the following text draws at normal size.
                canvas.drawText(text, spanStart, spanStart + 1, x += textSize * (spanStart - lineOffset), y, paint);
                paint.setTextSize(textSize);

				// Characters that still fit after the glyph, capped by the text left; in the
				// example, 10 - 3 - 3 = 4.
				int blankSpaceLen = Math.min(text.length() - spanStart - 1, perColumnCount
						- spanLength - (spanStart - lineOffset));
                if (blankSpaceLen > 0) {
					canvas.drawText(text, spanStart + 1, spanStart + 1 + blankSpaceLen, x + span.getSizeChange() * paint.getTextSize(),
							y, paint);
                }

                if (residue > 0) {
					// Later lines resume at the next line start minus spanLength plus one,
					// matching how many characters the span line used.
					int offset = (lineCount + 1) * perColumnCount - spanLength + 1;
                    for (int i = 0; i < residue / perColumnCount + 1; i++) {
						int endOffset = offset + perColumnCount > text.length() ? text.length() : offset
								+ perColumnCount;
                        drawY += paint.getTextSize() + lineSpacing;
						canvas.drawText(text, offset, endOffset, 0, drawY, paint);
                        offset = endOffset;
                    }
                }
            } else {
                // When the glyph does not fit, the prefix goes on a new line and the glyph on the
                // line below it at x 0, followed by up to perColumnCount - spanLength characters
                // offset by spanLength text sizes.
                float x, y;
				canvas.drawText(text, lineOffset, lineOffset + spanStart % perColumnCount, (x = 0),
						(y = drawY + paint.getTextSize() + lineSpacing), paint);

                float textSize = paint.getTextSize();
                paint.setTextSize(textSize * span.getSizeChange());
                canvas.drawText(text, lineOffset + spanStart % perColumnCount, lineOffset + spanStart % perColumnCount + 1,
                        x, (y = y + lineSpacing + textSize), paint);
                paint.setTextSize(textSize);

				int lineBlankSpaceCount = Math.min(text.length() - (lineOffset + spanStart % perColumnCount + 1),
						perColumnCount - spanLength);
				canvas.drawText(text, lineOffset + spanStart % perColumnCount + 1, lineOffset + spanStart % perColumnCount
						+ 1 + lineBlankSpaceCount, x + spanLength * paint.getTextSize(), y, paint);

				int offset = lineOffset + spanStart % perColumnCount + lineBlankSpaceCount + 1;
				int remaining = text.length() - offset;
                // Draws the remaining text in full lines; the last pass stops at the text end.
                for (int i = 0; i < remaining / perColumnCount + 1; i++) {
					int endOffset = offset + perColumnCount > text.length() ? text.length() : offset
							+ perColumnCount;
					canvas.drawText(text, offset, endOffset, 0, (y = y + (paint.getTextSize() + lineSpacing)), paint);
                    offset = endOffset;
                }
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size stays fixed to the constructor's values whatever the parent's measure specs
        // are.
        setMeasuredDimension(width, height);
    }
}
