package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.utils.ProgressTracker;
import com.fenvavia.xinshoushu.utils.StrokeRecorder;

/**
 * The drawing view of the signature dialogs: the strokes drawn on it go into a bitmap of the pad's
 * size. With a check listener (the pad for one character at a time) the listener is told once the
 * pen has rested for a second after a stroke.
 */
public class SignaturePad extends View {

	private static final int CHECK_DELAY = 1000;

	public final int width;
	public final int height;
	// something is drawn since the pad was last cleared
	public boolean hasContent;
	// a stroke was finished and not checked yet
	public boolean signed;
	// the pen is down
	public boolean drawing;

	private Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint guidePaint = new Paint();
	private float lastX, lastY;
	private float minX, minY, maxX, maxY;
	private StrokeRecorder recorder;
	private InputCheckCallback checkListener;
	private ProgressTracker checkTimer;
	private Bitmap guideBitmap0, guideBitmap1;

	/**
	 * @param recording keep the points of the strokes (getPointsB64)
	 * @param mode 1 for a whole signature, 2 for one character at a time, which is drawn with a
	 *            wider pen because it is shrunk afterwards
	 */
	public SignaturePad(Context context, ConfigManager config, int width, int height, boolean recording,
			int mode, boolean antialias) {
		super(context);
		this.width = width;
		this.height = height;
		// The bitmap is exactly the pad's size, so touch coordinates map to its pixels one to one.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setAntiAlias(antialias);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// A width of 12 or 6 design units, turned into pixels by the config.
		paint.setStrokeWidth(config.getFitPxSize(mode == 2 ? 12 : 6));
		// The guides are drawn at 60 of 255 alpha, under a quarter opaque.
		guidePaint.setAlpha(60);
		if (recording) {
			recorder = new StrokeRecorder();
		}
		clear();
	}

	public final void setPenColor(int color) {
		paint.setColor(color);
	}

	public final void setCheckListener(InputCheckCallback listener) {
		checkListener = listener;
		// A tracker only exists once a listener is set; without one, strokes are never checked.
		checkTimer = new ProgressTracker(CHECK_DELAY) {
			@Override
			public void onElapsed() {
				checkListener.onCheck();
			}
		};
	}

	/**
	 * The characters on either side of the cursor, shown faintly behind the strokes; null for none.
	 */
	public final void setPenBitmaps(Bitmap bitmap0, Bitmap bitmap1) {
		guideBitmap0 = bitmap0;
		guideBitmap1 = bitmap1;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed by the constructor, whatever the parent offers, to match the bitmap.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas c) {
		if (guideBitmap0 != null) {
			c.drawBitmap(guideBitmap0, 0, 0, guidePaint);
		}
		if (guideBitmap1 != null) {
			c.drawBitmap(guideBitmap1, 0, 0, guidePaint);
		}
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			if (checkTimer != null) {
				// A new stroke within the second cancels the pending check.
				checkTimer.stop();
			}
			// A tap without movement still leaves a dot.
			canvas.drawPoint(x, y, paint);
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX and lastY hold the previous event, so each move joins on to the last point.
			canvas.drawLine(lastX, lastY, x, y, paint);
			break;
		case MotionEvent.ACTION_UP:
			canvas.drawLine(lastX, lastY, x, y, paint);
			drawing = false;
			hasContent = true;
			signed = true;
			if (checkTimer != null) {
				// The check comes one second after the last stroke ends, unless another one
				// starts.
				checkTimer.restart();
			}
			break;
		default:
			// Other actions, such as extra pointers, draw, record and move nothing.
			return true;
		}
		if (recorder != null) {
			// Pressure from 0 to 1 becomes 0 to 255; coordinates are cut to whole pixels.
			recorder.record((int) x, (int) y, (int) (event.getPressure() * 255), event.getEventTime());
		}
		// The bounds cover every point, for the crop in getBitmap.
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/**
	 * A copy of the part of the pad that holds strokes, or null when nothing is drawn.
	 */
	public final Bitmap getBitmap() {
		// hasContent is set only on pen up, so a stroke still being drawn gives null.
		if (!hasContent) {
			return null;
		}
		// One stroke width of margin keeps the round caps, half a width past each point, inside
		// the crop. Points from 100 to 200 with width 12 crop from 88 up to 213, clamped to the
		// pad.
		int margin = (int) paint.getStrokeWidth();
		int left = Math.max(0, (int) minX - margin), top = Math.max(0, (int) minY - margin);
		// The +1 makes right and bottom exclusive, so the pixel at the maximum is included.
		int right = Math.min(width, (int) maxX + margin + 1), bottom = Math.min(height, (int) maxY + margin + 1);
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}

	/**
	 * A copy of the given part of the pad; null gives the part that holds strokes.
	 */
	public final Bitmap getBitmap(Rect rect) {
		if (rect == null) {
			return getBitmap();
		}
		// rect must lie inside the pad, or createBitmap throws.
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	public final Bitmap exportBitmap(Rect rect) {
		return getBitmap(rect);
	}

	public final String getPointsB64() {
		// Null when the pad was built without recording.
		return recorder == null ? null : Base64.encodeToString(recorder.getPoints().getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Erases the strokes and their recorded points.
	 */
	public final void clear() {
		bitmap.eraseColor(Color.TRANSPARENT);
		if (recorder != null) {
			// A fresh recorder drops the points; without recording it stays null.
			recorder = new StrokeRecorder();
		}
		hasContent = false;
		signed = false;
		// The bounds start inverted, min at the far edge and max at 0, so the first point sets
		// both.
		minX = width;
		minY = height;
		maxX = 0;
		maxY = 0;
		invalidate();
	}

	public final void reset() {
		clear();
	}

	public final void release() {
		if (checkTimer != null) {
			checkTimer.stop();
		}
		// After this only onDraw checks for null; touch, clear and getBitmap use the bitmap, so
		// the pad must not be used again.
		bitmap.recycle();
		bitmap = null;
	}
}
