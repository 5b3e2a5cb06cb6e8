package com.fenvavia.xinshoushu.doodle;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WrappedTextViewTest {

    @Test
    public void anEnlargedCharacterThatMovesToTheNextLineIsDrawnFromItsOwnLine() {
        // At text size 10 a 100 px wide view fits ten characters to a line.
        WrappedTextView view = new WrappedTextView(RuntimeEnvironment.getApplication(), 100, 100);
        view.setTextSize(10);
        SpannableString text = new SpannableString("abcdefghijklmnopqrstuvwxyz0123");
        // ten characters to a line: "t" ends the second line, too wide there when enlarged
        text.setSpan(new RelativeSizeSpan(1.8f), 19, 20, 0);
        view.setText(text);
        List<String> drawn = new ArrayList<String>();
        view.onDraw(new Canvas() {
            @Override
            public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
                drawn.add(s.subSequence(start, end).toString());
            }
        });
        // "t" does not fit on line two when enlarged, so it is drawn on a line of its own and the
        // text goes on after it.
        assertEquals(Arrays.asList("abcdefghij", "klmnopqrs", "t", "uvwxyz01", "23"), drawn);
    }
}
