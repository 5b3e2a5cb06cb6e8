package com.brisarel.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.utils.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomNaviTest {

    @Test
    public void showsTheBarAndTheLeftItemClosesTheScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CustomNavi navi = new CustomNavi(screen.getApplication(), screen);
        // A Button-mode left item acts as back: clicking it finishes the screen with
        // RESULT_CANCELED.
        View back = navi.addLeftView(RUtil.drawable(screen, "navi_back_bg"), 0, RUtil.string(screen, "navi_back"),
                CustomNavi.Mode.Button);
        navi.addCenterView(RUtil.string(screen, "app_name"), CustomNavi.Mode.Title);
        screen.setContentView(navi);
        // Texts are listed left to right and come from the navi_back and app_name resources.
        assertEquals(Arrays.asList("返回", "全民阳光"), AppDriver.texts(navi));
        back.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void eachButtonOfATwoButtonItemRunsOnlyItsOwnListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CustomNavi navi = new CustomNavi(screen.getApplication(), screen);
        int bg = RUtil.drawable(screen, "navi_back_bg");
        int text = RUtil.string(screen, "navi_back");
        // The two-button overloads return a ViewGroup whose child 0 is the "one" button and child
        // 1 the "two" button.
        ViewGroup left = (ViewGroup) navi.addLeftView(text, text, bg, bg, bg, CustomNavi.Mode.Button);
        ViewGroup right = (ViewGroup) navi.addRightView(text, text, bg, bg, bg, null, null, CustomNavi.Mode.Button);
        List<String> pressed = new ArrayList<String>();
        // Listeners are set after the items are built, so they must still reach those existing
        // buttons.
        navi.setOnCustomNaviLeftOneItemClickListener(v -> pressed.add("left one"));
        navi.setOnCustomNaviLeftTwoItemClickListener(v -> pressed.add("left two"));
        navi.setOnCustomNaviRightOneItemClickListener(v -> pressed.add("right one"));
        navi.setOnCustomNaviRightTwoItemClickListener(v -> pressed.add("right two"));
        screen.setContentView(navi);
        // Pressing one button of a pair must not also fire its sibling's listener.
        left.getChildAt(1).performClick();
        right.getChildAt(0).performClick();
        assertEquals(Arrays.asList("left two", "right one"), pressed);
    }
}
