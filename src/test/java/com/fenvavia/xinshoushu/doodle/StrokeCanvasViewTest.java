package com.fenvavia.xinshoushu.doodle;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvavia.xinshoushu.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeCanvasViewTest {

    /** A 100x100 view over a 300x300 bitmap, so it scrolls. */
    private StrokeCanvasView canvas() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager config = ConfigManager.getInstance(screen, null);
        // The shared config's buffer is cleared before the view is built.
        config.setBitmapBuffer(null);
        // The touch handlers are emptied so that only drawing is under test.
        StrokeCanvasView view = new StrokeCanvasView(screen, config, 100, 100, 300, 300, false) {
            public void handleTouchUp(MotionEvent e) {}
            public void handleTouchDown(MotionEvent e) {}
            public void setPoints(float[] points) {}
        };
        // Layout gives the view its 100x100 size before any touch.
        view.layout(0, 0, 100, 100);
        return view;
    }

    @Test
    public void nothingDrawnGivesNoDrawnBitmap() {
        assertNull(canvas().getDrawnBitmap());
    }

    @Test
    public void aStrokeOnAScrolledCanvasIsDrawnUnderTheFinger() {
        StrokeCanvasView view = canvas();
        // With the scroll at 100,100, a view point (x, 50) falls on bitmap point (x + 100, 150).
        view.scrollTo(100, 100);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // Moves at x = 20, 30, ... 90, ten ms apart.
        for (int x = 20; x <= 90; x += 10) {
            view.onTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 50, 0));
        // the finger drew at x 10..90 of the view, that is 110..190 of the bitmap
        assertNotEquals(0, view.getBufferBitmap().getPixel(150, 150));
    }
}
