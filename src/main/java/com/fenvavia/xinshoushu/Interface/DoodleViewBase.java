/*
 * Abstract drawing View whose subclasses own the stroke and eraser paints and the draw mode. They
 * also keep a buffer bitmap and a drawn bitmap, take touch down and up events, replay point
 * arrays, and reset. The three constructors pass straight through to View's matching constructors,
 * so a subclass can be built from code or from a layout. adjustViewDip and refreshState are left
 * to subclasses as well.
 */
package com.fenvavia.xinshoushu.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base for drawing views: paint, stroke mode, origin, rect clearing and point playback, plus pixel
 * size adjustment.
 */
public abstract class DoodleViewBase extends View implements DipAdjustable {

	public DoodleViewBase(Context context) {
		super(context);
	}

	public DoodleViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoodleViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Paint getEraserPaint();

	public abstract void setPaint(Paint paint);

	public abstract Paint getPaint();

	public abstract DrawMode getStroke();

	public abstract void setStroke(DrawMode stroke);

	public abstract void setOrigin(Point origin);

	public abstract void clearRect(Rect rect);

	public abstract Bitmap getBufferBitmap();

	public abstract Bitmap getDrawnBitmap();

	public abstract void handleTouchUp(MotionEvent e);

	public abstract void handleTouchDown(MotionEvent e);

	public abstract void setPoints(float[] points);

	public abstract void reset();
}
