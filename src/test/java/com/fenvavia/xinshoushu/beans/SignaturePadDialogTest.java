package com.fenvavia.xinshoushu.beans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.draravex.qmyg.start.AppDriver;
import com.fenvavia.xinshoushu.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The dialog that takes a commitment one character at a time, shown on full-HD screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class SignaturePadDialogTest {

    private Activity screen;

    /** ConfigManager keeps the screen of its first caller: this one is made for the full-HD screen and not left to others. */
    @Before
    @After
    public void forgetTheScreen() throws Exception {
        // The singleton field is cleared by reflection, both before and after each test.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SignaturePadDialog show(SignatureObj commitment) {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        SignaturePadDialog dialog = new SignaturePadDialog(screen, commitment, ConfigManager.getInstance(screen, null), null, 50, 50);
        dialog.show();
        return dialog;
    }

    @Test
    public void theInputFontGrowsBy23Pixels() {
        SignaturePadDialog dialog = show(new SignatureObj(30, "本人已阅读"));
        // 23 px on top of a default EditText's size; the delta allows for rounding to half a
        // pixel.
        assertEquals(new EditText(screen).getTextSize() + 23, dialog.inputField.getTextSize(), 0.5f);
    }

    @Test
    public void aTallCharacterIsShrunkToTheCellHeight() {
        SignatureObj commitment = new SignatureObj(30, "本人已阅读");
        // The stroke below runs from y 20 to 280, 260 px tall, which must come out 150 px high.
        commitment.mass_word_height = 150;
        SignaturePadDialog dialog = show(commitment);
        long t = SystemClock.uptimeMillis();
        dialog.penCanvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        dialog.penCanvas.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 150, 0));
        dialog.penCanvas.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 280, 0));
        // The bitmap is not there at once; waitFor runs the main looper until it is not null.
        Bitmap written = new AppDriver().waitFor("the written character", dialog::getSignatureBitmap);
        assertEquals(150, written.getHeight());
    }
}
