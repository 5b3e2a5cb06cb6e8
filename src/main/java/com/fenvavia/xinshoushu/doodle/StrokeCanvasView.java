/*
 * Implements an abstract handwriting surface that keeps ink in an offscreen ARGB bitmap, which can
 * be larger than the view, and paints it in onDraw at the current scroll offset. onTouchEvent
 * sends one-finger events either to pen drawing, where each move adds a smoothed quadratic segment
 * whose width shrinks with speed, or to erasing with a clearing paint. Multi-finger events scroll
 * and fling when the bitmap is larger than the view. The bitmap and its canvas are created in
 * onSizeChanged, so drawing needs a layout pass first. Pen points grow bounds that getDrawnBitmap
 * crops to, and reset clears both the bitmap and those bounds.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fenvavia.xinshoushu.Interface.DoodleViewBase;
import com.fenvavia.xinshoushu.Interface.DrawMode;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.utils.StrokeRecorder;

public abstract class StrokeCanvasView extends DoodleViewBase {
    /**
     * Opaque black pen colour; NONE is fully transparent and is used to wipe the bitmap.
     */
    private static final int BLACK = 0xff000000;
    private static final int NONE = 0x0;

    private float speed;
    private float strokeWidth;
    private float targetWidth;

    /**
     * Number of segments drawn in the current stroke; set back to 0 on lift.
     */
    private int strokeCount;
    /**
     * True from a pen down outside excludeRect until lift; a touch inside excludeRect clears it,
     * so the stroke stops until the next down.
     */
    private boolean drawing;

    private float curX, curY;
    /**
     * Midpoint of the last two touch points, where each drawn segment ends and the next one
     * begins.
     */
    private float midX, midY;
    // the last touch point in bitmap coordinates: the view's coordinates plus its scroll
    private float lastX, lastY;
    /**
     * Smoothed speed of the previous move, averaged with each new reading.
     */
    private float prevSpeed;
    /**
     * The two previous unclamped widths used in the three-way width average; both are set to
     * minStrokeWidth on lift.
     */
    private float olderWidth, lastWidth;

    private int dirtyFlag;

    /**
     * Bounds of all pen points since the last reset. resetDirtyRect sets them inverted (min at the
     * bitmap size, max at 0), so the first point sets both, and maxX below minX means nothing has
     * been drawn.
     */
    private float minX, minY, maxX, maxY;
    /**
     * Bounds of the current stroke only, used to size the repaint region of each move.
     */
    private float dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY;

    /**
     * System minimum fling speed in pixels per second; a scroll lift flings only above it.
     */
    private int minFlingVelocity;

    private float scaleFactor;
    private Paint strokePaint;
    private Paint eraserPaint;

    /**
     * When true, every drawn pen segment is also passed to recorder.
     */
    private boolean recordSignature;
    private boolean layoutPending;

    /**
     * Offscreen ink bitmap painted by onDraw; canvas draws into it, and both are replaced in
     * onSizeChanged.
     */
    private Bitmap buffer;
    private Canvas canvas;

    /**
     * Runs fling animations; computeScroll reads its positions on each frame.
     */
    private Scroller scroller;
    /**
     * Obtained on demand at the start of onTouchEvent, then recycled and nulled when a scroll
     * gesture lifts.
     */
    private VelocityTracker velocityTracker;
    /**
     * Region in bitmap coordinates where pen touches draw nothing; null turns the check off.
     */
    private RectF excludeRect;

    private DrawMode mode;
    /**
     * Holds only the newest segment; it is rewound after each draw so earlier segments are not
     * drawn again.
     */
    private final Path strokePath;
    private final Rect dirtyRect;
    private Rect eraserRect;
    /**
     * Filled by getFocusedRect; its left and top offset eraser touches.
     */
    private Rect focusRect;

    /**
     * Size reported by onMeasure. actualWidth and actualHeight give the bitmap size and are never
     * below these after the public constructor or onSizeChanged.
     */
    private int minWidth, minHeight;
    private int actualWidth, actualHeight;

    /**
     * Margin in pixels added around repaint regions and around the crop in getDrawnBitmap.
     */
    private int padding;
    private float minStrokeWidth;
    private float maxStrokeWidth;
    /**
     * Unlike the two stroke widths, eraserWidth is not scaled by adjustViewDip.
     */
    private float eraserWidth;
    /**
     * Reused array that passes the current point to setPoints.
     */
    private final float[] touchPoint;
    private String hint, caption, label;

    /**
     * True when the bitmap exceeds the view in either axis; multi-finger events scroll only then.
     */
    private boolean scrollable;
    private ConfigManager config;
    private String tag;
    private StrokeRecorder recorder;

    private StrokeCanvasView(final Context context) {
        super(context);
        minStrokeWidth = 6.0f;
        maxStrokeWidth = 20.0f;
        eraserWidth = 30.0f;
        padding = 16;
        strokePaint = new Paint();
        eraserPaint = new Paint();
        recordSignature = false;
        scrollable = false;
        touchPoint = new float[2];
        focusRect = new Rect();
        eraserRect = new Rect();
        drawing = false;
        mode = DrawMode.MODE_PEN;
        strokePath = new Path();
        dirtyRect = new Rect();

        initView(context);
    }

    /**
     * Reads the recorder flag and the bitmap size from XML attributes before initView runs.
     */
    private StrokeCanvasView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        minStrokeWidth = 6.0f;
        maxStrokeWidth = 20.0f;
        eraserWidth = 30.0f;
        padding = 16;
        strokePaint = new Paint();
        eraserPaint = new Paint();
        recordSignature = false;
        scrollable = false;
        touchPoint = new float[2];
        focusRect = new Rect();
        eraserRect = new Rect();
        drawing = false;
        mode = DrawMode.MODE_PEN;
        strokePath = new Path();
        dirtyRect = new Rect();

        readAttributes(attrs);
        initView(context);
    }

    private StrokeCanvasView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        minStrokeWidth = 6.0f;
        maxStrokeWidth = 20.0f;
        eraserWidth = 30.0f;
        padding = 16;
        strokePaint = new Paint();
        eraserPaint = new Paint();
        recordSignature = false;
        scrollable = false;
        touchPoint = new float[2];
        focusRect = new Rect();
        eraserRect = new Rect();
        drawing = false;
        mode = DrawMode.MODE_PEN;
        strokePath = new Path();
        dirtyRect = new Rect();

        readAttributes(attrs);
        initView(context);
    }

    public StrokeCanvasView(final Context context, final ConfigManager config, final int minWidth, final int minHeight, final int actualWidth, final int actualHeight, final boolean recordSignature) {
        super(context);

        minStrokeWidth = 6.0f;
        maxStrokeWidth = 20.0f;
        eraserWidth = 30.0f;
        padding = 16;
        strokePaint = new Paint();
        eraserPaint = new Paint();
        this.recordSignature = false;
        scrollable = false;
        touchPoint = new float[2];
        focusRect = new Rect();
        eraserRect = new Rect();
        drawing = false;
        mode = DrawMode.MODE_PEN;
        strokePath = new Path();
        dirtyRect = new Rect();

        this.minHeight = minHeight;
        this.minWidth = minWidth;
        // Each actual size is raised to at least its minimum. With minHeight 600, an actualHeight
        // of 500 becomes 600, while 2000 stays 2000 and makes the view scrollable.
        this.actualHeight = ((actualHeight >= minHeight) ? actualHeight : minHeight);
        this.actualWidth = ((actualWidth >= minWidth) ? actualWidth : minWidth);

        this.config = config;

        if (this.actualHeight > this.minHeight || this.actualWidth > this.minWidth)
            scrollable = true;

        this.recordSignature = recordSignature;
        // The recorder exists only when recording is on, so each recorder call is guarded by
        // recordSignature.
        if (this.recordSignature)
            this.recorder = new StrokeRecorder();

        initView(context);
    }

    /**
     * Euclidean length of (x, y) computed with pow; for (3, 4) it returns 5.
     */
    private static float hypot(final float x, final float y) {
        return (float) Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
    }

    /**
     * Widens a bound by padding. A start moves back and is floored at 0; an end moves forward with
     * no upper limit, so the caller must cut it at the bitmap edge. With padding 16, 10 gives 0
     * and 110 gives 126.
     */
    private int clampCoord(float ordinate, boolean trimStart) {
        if (trimStart) {
            return (int) ordinate - padding >= 0 ? (int) ordinate - padding : 0;
        } else {
            return (int) ordinate + padding;
        }
    }

    /**
     * Sets up scrolling, focus and both paints, then resets the bounds and scales the sizes. The
     * eraser uses the CLEAR transfer mode, so whatever it draws becomes transparent in the bitmap.
     */
    private void initView(final Context context) {
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setKeepScreenOn(true);
        scroller = new Scroller(getContext());
        setFocusable(true);
        setFocusableInTouchMode(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // This is the unscaled maximum because adjustViewDip runs afterwards; each lift later sets
        // the width to the scaled minimum.
        strokePaint.setStrokeWidth(maxStrokeWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserWidth);
        resetDirtyRect();
        adjustViewDip();
    }

    /**
     * Missing attributes give false and 0; actual sizes of 0 are raised to the view size in
     * onSizeChanged.
     */
    private void readAttributes(final AttributeSet attrs) {
        this.recordSignature = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/bjca", "signature_recorder", false);
        if (this.recordSignature)
            this.recorder = new StrokeRecorder();
        this.actualWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/bjca", "actual_width", 0);
        this.actualHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/bjca", "actual_height", 0);
    }

    /**
     * Mirrors the multi-finger branch of onTouchEvent. Down stops any fling and anchors the touch
     * in bitmap coordinates, move scrolls so that anchor stays under the finger, and lift may
     * fling.
     */
    private void handleScrollTouch(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished())
                    scroller.abortAnimation();

                recordTouch(event);

                if (event.getPointerCount() > 1) {
                }

                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                float overallVelocity = (float) Math.pow((Math.pow(velocityX, 2) + Math.pow(velocityY, 2)), 0.5);
                if (Math.abs(overallVelocity) > minFlingVelocity) {
                    scroller.fling(getScrollX(), getScrollY(), (int) (-velocityX), (int) (-velocityY), 0, getMaxScrollX(), 0, getMaxScrollY());
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The anchor stays fixed in bitmap space. With lastX 300 and scrollX 100, a finger
                // moving from view x 200 to 180 gives deltaX 20; after the scroll, recordTouch
                // stores 180 + 120 = 300 again.
                int deltaX = (int) (lastX - getScrollX() - event.getX());
                int deltaY = (int) (lastY - getScrollY() - event.getY());
                scrollBy(deltaX, deltaY);
                recordTouch(event);
                velocityTracker.addMovement(event);
                break;
        }
    }

    /**
     * Mirrors the pen branch of onTouchEvent, working in bitmap coordinates.
     */
    private void handleDrawTouch(final MotionEvent event) {
        curX = event.getX() + getScrollX();
        curY = event.getY() + getScrollY();

        if (excludeRect != null && excludeRect.contains(curX, curY)) {
            drawing = false;
        } else {
            touchPoint[0] = curX;
            touchPoint[1] = curY;

            // minX..maxY cover every point drawn since the last reset and drive getDrawnBitmap.
            // The dirty* bounds cover only the current stroke and are reset on lift.
            if (curX > maxX)
                maxX = curX;

            if (curX < minX)
                minX = curX;

            if (curY > maxY)
                maxY = curY;

            if (curY < minY)
                minY = curY;

            if (curX > dirtyMaxX)
                dirtyMaxX = curX;

            if (curX < dirtyMinX)
                dirtyMinX = curX;

            if (curY > dirtyMaxY)
                dirtyMaxY = curY;

            if (curY < dirtyMinY)
                dirtyMinY = curY;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown(event);
                    drawing = true;
                    prevSpeed = 0.0f;
                    strokePath.moveTo(curX, curY);
                    lastX = curX;
                    lastY = curY;
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    strokePath.reset();
                    dirtyMaxX = 0.0f;
                    dirtyMinX = actualWidth;
                    dirtyMaxY = 0.0f;
                    dirtyMinY = actualHeight;
                    olderWidth = minStrokeWidth;
                    lastWidth = minStrokeWidth;
                    strokePaint.setStrokeWidth(minStrokeWidth);
                    strokeCount = 0;
                    drawing = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (drawing) {
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000, 3000.0f);

                        midX = (curX + lastX) / 2.0f;
                        midY = (curY + lastY) / 2.0f;

                        strokePath.quadTo(lastX, lastY, midX, midY);

                        if (curX != lastX && curY != lastY)
                            setPoints(touchPoint);

                        // Faster movement gives a thinner line, smoothed over the last widths
                        speed = (float) Math.pow((Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2)), 0.5);
                        speed = (prevSpeed + speed) / 2.0f;
                        prevSpeed = speed;

                        strokeWidth = maxStrokeWidth - speed * 0.033f;
                        strokeWidth = (strokeWidth + lastWidth + olderWidth) / 3.0f;
                        targetWidth = ((strokeWidth > minStrokeWidth) ? strokeWidth : minStrokeWidth);

                        if (recordSignature)
                            recorder.record((int) curX, (int) curY, (int) (51.2 * targetWidth - 256), 0l);
                        strokePaint.setStrokeWidth(targetWidth);
                        canvas.drawPath(strokePath, strokePaint);
                        strokeCount++;

                        strokePath.rewind();
                        strokePath.moveTo(midX, midY);
                        lastX = curX;
                        lastY = curY;
                        olderWidth = lastWidth;
                        lastWidth = strokeWidth;

                        dirtyRect.set(Math.round(dirtyMinX) - padding,
                                Math.round(dirtyMinY) - padding,
                                Math.round(dirtyMaxX) + padding,
                                Math.round(dirtyMaxY) + padding);

                        invalidate(dirtyRect);
                    }
                    break;
            }
        }
    }

    /**
     * Mirrors the eraser branch of onTouchEvent.
     */
    private void handleEraseTouch(final MotionEvent event) {
        curX = event.getX();
        curY = event.getY();
        getFocusedRect(focusRect);
        curX += focusRect.left;
        curY += focusRect.top;
        canvas.drawPoint(curX, curY, eraserPaint);
        eraserRect.top = Math.round(curY - padding);
        eraserRect.right = Math.round(curX + padding);
        eraserRect.left = Math.round(curX - padding);
        eraserRect.bottom = Math.round(curY + padding);

        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            setOrigin(new Point(Math.round(curX), Math.round(curY)));

        invalidate(eraserRect);
    }

    /**
     * Stores the touch in bitmap coordinates as the scroll anchor.
     */
    private void recordTouch(final MotionEvent event) {
        lastX = event.getX() + getScrollX();
        lastY = event.getY() + getScrollY();
    }

    /**
     * Lower scroll limits used by scrollTo.
     */
    private static int getNoOffsetX() {
        return 0;
    }

    private static int getNoOffsetY() {
        return 0;
    }

    /**
     * Largest scroll offset, never negative. A 2000-high bitmap in a 600-high view gives 1400; a
     * bitmap no taller than the view gives 0.
     */
    private int getMaxScrollY() {
        int maxDeltaY = actualHeight - getHeight();
        return maxDeltaY < 0 ? 0 : maxDeltaY;
    }

    private int getMaxScrollX() {
        int maxDeltaX = actualWidth - getWidth();
        return maxDeltaX < 0 ? 0 : maxDeltaX;
    }

    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    private RectF getExcludeRect() {
        return excludeRect;
    }

    /**
     * Scales maxStrokeWidth, minStrokeWidth and padding in place. The widths are cut to whole
     * numbers before scaling, and a second call would scale them again.
     */
    @Override
    public void adjustViewDip() {
        maxStrokeWidth = config.getFitPxSize((int) maxStrokeWidth);
        minStrokeWidth = config.getFitPxSize((int) minStrokeWidth);
        padding = config.getFitPxSize(padding);
    }

    @Override
    public final DrawMode getStroke() {
        return mode;
    }

    /**
     * The returned mode chooses which branch onTouchEvent takes for one-finger events.
     */
    @Override
    public final void setStroke(DrawMode mode) {
        this.mode = mode;
    }

    @Override
    public final Paint getPaint() {
        return strokePaint;
    }

    /**
     * The new paint serves all later pen segments and width changes, and onDraw also uses it to
     * paint the bitmap.
     */
    @Override
    public final void setPaint(Paint paint) {
        strokePaint = paint;
    }

    @Override
    public final Paint getEraserPaint() {
        return eraserPaint;
    }

    /**
     * Expects bitmap coordinates, since it is tested against the touch point plus the scroll
     * offset.
     */
    public final void setExcludeRect(RectF rect) {
        excludeRect = rect;
    }

    /**
     * Only the bounds of the whole drawing are reset here, not the per-stroke ones.
     */
    private void resetDirtyRect() {
        minX = actualWidth;
        minY = actualHeight;
        maxX = 0;
        maxY = 0;
    }

    /**
     * The eraser paint keeps Paint's default fill style, so the whole rectangle is cleared to
     * transparent; the drawn bounds are left unchanged.
     */
    @Override
    public final void clearRect(final Rect rect) {
        canvas.drawRect(rect, eraserPaint);
        invalidate(rect);
    }

    /**
     * Wipes the bitmap to transparent and empties the drawn bounds, so getDrawnBitmap returns null
     * until the next pen point; the scroll position is kept.
     */
    @Override
    public final void reset() {
        buffer.eraseColor(NONE);
        invalidate();
        resetDirtyRect();
    }

    /**
     * Called while drawing. Each step of a running fling scrolls through the clamping scrollTo and
     * asks for another frame until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Returns the bitmap field itself, so later drawing and reset change what the caller holds.
     */
    @Override
    public final Bitmap getBufferBitmap() {
        return buffer;
    }

    /**
     * Returns a copy of the drawn area grown by padding on each side, or null when nothing is drawn
     * since the last reset: the start is floored at 0 and the size is cut at the bitmap edge. For
     * example, with padding 16, minX 10 and maxX 110, the copy starts at 0 and is 126 wide.
     */
    @Override
    public final Bitmap getDrawnBitmap() {
        if (maxX < minX)
            return null;
        int dirtyWidth, dirtyHeight;
        int dirtyStartX, dirtyStartY;
        dirtyStartX = clampCoord(minX, true);
        dirtyStartY = clampCoord(minY, true);
        dirtyWidth = clampCoord(maxX, false) - dirtyStartX;
        dirtyHeight = clampCoord(maxY, false) - dirtyStartY;
        if (dirtyStartX + dirtyWidth > buffer.getWidth())
            dirtyWidth = buffer.getWidth() - dirtyStartX;
        if (dirtyStartY + dirtyHeight > buffer.getHeight())
            dirtyHeight = buffer.getHeight() - dirtyStartY;
        return Bitmap.createBitmap(buffer, dirtyStartX, dirtyStartY, dirtyWidth, dirtyHeight);
    }

    /**
     * Recycles the bitmap; onDraw checks isRecycled and then stops painting it.
     */
    @Override
    public final void refreshState() {
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
        }
    }

    /**
     * Empty hook, called with the rounded point when an eraser touch lifts.
     */
    @Override
    public void setOrigin(Point origin) {
    }

    /**
     * Set once the config's shared bitmap has been adopted. On any later size change, the current
     * bitmap (the shared one included) is recycled and a new one is allocated.
     */
    private boolean bufferReused = false;

    /**
     * The canvas passed to onDraw is already shifted by the scroll offset, so drawing the bitmap
     * at 0,0 shows the part under the current scroll.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer != null && !buffer.isRecycled())
            canvas.drawBitmap(buffer, 0, 0, strokePaint);

        super.onDraw(canvas);
    }

    /**
     * Always reports minWidth by minHeight and ignores the parent's constraints.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(minWidth, minHeight);
    }

    /**
     * Adopts the config's shared bitmap, whatever its size, when one is available and none has
     * been adopted yet. Otherwise it allocates a bitmap of actualWidth by actualHeight.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (bufferReused || config.getBitmapBuffer() == null) {
            if (buffer != null)
                buffer.recycle();
            buffer = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } else {
            buffer = config.getBitmapBuffer();
            bufferReused = true;
        }
        canvas = new Canvas(buffer);
        // Turns on anti-aliasing and bitmap filtering for everything later drawn into the bitmap.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(NONE);
        this.minHeight = height;
        this.minWidth = width;
        // The new view size becomes the minimum, and the bitmap size is raised to at least that
        // size; after construction scrollable is only ever set to true, never back to false.
        this.actualHeight = ((actualHeight >= height) ? actualHeight : height);
        this.actualWidth = ((actualWidth >= width) ? actualWidth : width);
        if (this.actualHeight > this.minHeight || this.actualWidth > this.minWidth)
            scrollable = true;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained again here after a scroll lift has recycled it, so the pen branch always finds
        // one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Multi-finger events scroll only when the bitmap is larger than the view; otherwise they
        // are ignored.
        if (event.getPointerCount() > 1 && scrollable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!scroller.isFinished())
                        scroller.abortAnimation();

                    recordTouch(event);

                    if (event.getPointerCount() > 1) {
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Velocity is measured in pixels per second; a lift slower than
                    // minFlingVelocity leaves the view where it is.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    float overallVelocity = (float) Math.pow((Math.pow(velocityX, 2) + Math.pow(velocityY, 2)), 0.5);
                    if (Math.abs(overallVelocity) > minFlingVelocity) {
                        // Velocities are negated because the scroll offset moves opposite to the
                        // finger; the fling is bounded to 0..getMaxScrollX and 0..getMaxScrollY.
                        scroller.fling(getScrollX(), getScrollY(), (int) (-velocityX), (int) (-velocityY), 0, getMaxScrollX(), 0, getMaxScrollY());
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) (lastX - getScrollX() - event.getX());
                    int deltaY = (int) (lastY - getScrollY() - event.getY());
                    scrollBy(deltaX, deltaY);
                    recordTouch(event);
                    velocityTracker.addMovement(event);
                    break;
            }
        }

        // One finger in pen mode: the point is taken in bitmap coordinates by adding the scroll
        // offset.
        if (event.getPointerCount() == 1 && mode == DrawMode.MODE_PEN) {
            curX = event.getX() + getScrollX();
            curY = event.getY() + getScrollY();

            // A point inside excludeRect ends the stroke and updates no bounds.
            if (excludeRect != null && excludeRect.contains(curX, curY)) {
                drawing = false;
            } else {
                touchPoint[0] = curX;
                touchPoint[1] = curY;

                if (curX > maxX)
                    maxX = curX;

                if (curX < minX)
                    minX = curX;

                if (curY > maxY)
                    maxY = curY;

                if (curY < minY)
                    minY = curY;

                if (curX > dirtyMaxX)
                    dirtyMaxX = curX;

                if (curX < dirtyMinX)
                    dirtyMinX = curX;

                if (curY > dirtyMaxY)
                    dirtyMaxY = curY;

                if (curY < dirtyMinY)
                    dirtyMinY = curY;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchDown(event);
                        drawing = true;
                        prevSpeed = 0.0f;
                        strokePath.moveTo(curX, curY);
                        lastX = curX;
                        lastY = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        handleTouchUp(event);
                        strokePath.reset();
                        // The per-stroke bounds go back to inverted, and the width history and pen
                        // width go to the minimum, so the next stroke starts thin.
                        dirtyMaxX = 0.0f;
                        dirtyMinX = actualWidth;
                        dirtyMaxY = 0.0f;
                        dirtyMinY = actualHeight;
                        olderWidth = minStrokeWidth;
                        lastWidth = minStrokeWidth;
                        strokePaint.setStrokeWidth(minStrokeWidth);
                        strokeCount = 0;
                        drawing = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (drawing) {
                            velocityTracker.addMovement(event);
                            // Speed in pixels per second, with each axis capped at 3000.
                            velocityTracker.computeCurrentVelocity(1000, 3000.0f);

                            midX = (curX + lastX) / 2.0f;
                            midY = (curY + lastY) / 2.0f;

                            // Each move draws a curve from the previous midpoint to the new
                            // midpoint, with the last touch point as control, so consecutive
                            // pieces join without corners.
                            strokePath.quadTo(lastX, lastY, midX, midY);

                            // Points that moved along only one axis are not passed to setPoints.
                            if (curX != lastX && curY != lastY)
                                setPoints(touchPoint);

                            // Faster movement gives a thinner line, smoothed over the last widths
                            speed = (float) Math.pow((Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2)), 0.5);
                            speed = (prevSpeed + speed) / 2.0f;
                            prevSpeed = speed;

                            // Take widths of 20 and 6 unscaled. A smoothed speed of 300 gives 20 -
                            // 9.9 = 10.1, averaged with two earlier 6s to 7.37. At 600 the raw
                            // width is 0.2, averaged to about 4.07 and then clamped to 6.
                            strokeWidth = maxStrokeWidth - speed * 0.033f;
                            strokeWidth = (strokeWidth + lastWidth + olderWidth) / 3.0f;
                            targetWidth = ((strokeWidth > minStrokeWidth) ? strokeWidth : minStrokeWidth);

                            // The third argument is 51.2 * targetWidth - 256 cut to an int, for
                            // example 256 at width 10; the fourth is always 0.
                            if (recordSignature)
                                recorder.record((int) curX, (int) curY, (int) (51.2 * targetWidth - 256), 0l);
                            strokePaint.setStrokeWidth(targetWidth);
                            canvas.drawPath(strokePath, strokePaint);
                            strokeCount++;

                            strokePath.rewind();
                            strokePath.moveTo(midX, midY);
                            lastX = curX;
                            lastY = curY;
                            olderWidth = lastWidth;
                            // lastWidth keeps the unclamped width, so a very fast move can pull
                            // the next averages below minStrokeWidth.
                            lastWidth = strokeWidth;

                            // The repaint box covers the whole stroke so far, widened by padding
                            // so the line's thickness past the touch points is repainted too.
                            dirtyRect.set(Math.round(dirtyMinX) - padding,
                                    Math.round(dirtyMinY) - padding,
                                    Math.round(dirtyMaxX) + padding,
                                    Math.round(dirtyMaxY) + padding);

                            invalidate(dirtyRect);
                        }
                        break;
                }
            }
        } else if (event.getPointerCount() == 1 && mode == DrawMode.MODE_ERASER) {
            curX = event.getX();
            curY = event.getY();
            // The left and top of getFocusedRect are added to the touch point instead of the
            // scroll offset.
            getFocusedRect(focusRect);
            curX += focusRect.left;
            curY += focusRect.top;
            canvas.drawPoint(curX, curY, eraserPaint);
            eraserRect.top = Math.round(curY - padding);
            eraserRect.right = Math.round(curX + padding);
            eraserRect.left = Math.round(curX - padding);
            eraserRect.bottom = Math.round(curY + padding);

            if (event.getActionMasked() == MotionEvent.ACTION_UP)
                setOrigin(new Point(Math.round(curX), Math.round(curY)));

            invalidate(eraserRect);
        }
        return true;
    }

    /**
     * Every scroll, including scrollBy and fling steps, is clamped here; with a maximum of 1400,
     * 1500 becomes 1400 and -20 becomes 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        int desX = Math.min(Math.max(x, getNoOffsetX()), getMaxScrollX());
        int desY = Math.min(Math.max(y, getNoOffsetY()), getMaxScrollY());

        super.scrollTo(desX, desY);
    }
}
