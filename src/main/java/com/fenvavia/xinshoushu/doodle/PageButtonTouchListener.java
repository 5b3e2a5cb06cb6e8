/*
 * Handles touches for both of a page's scroll buttons. Pressing a button shows the pressed image
 * from the owner's config. Lifting or cancelling restores the normal image and scrolls the owner's
 * content grid one step up or down.
 */
package com.fenvavia.xinshoushu.doodle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class PageButtonTouchListener implements View.OnTouchListener {
    private final ImageButton upButton, downButton;
    private PageScrollView owner;

    PageButtonTouchListener(final PageScrollView pageScrollView, final ImageButton scrollUpButton, final ImageButton scrollDownButton) {
        owner = pageScrollView;
        upButton = scrollUpButton;
        downButton = scrollDownButton;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The two buttons are told apart by equality with the stored references; any other view
        // falls through and gets false.
        if (v.equals(upButton)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundDrawable(owner.config.getScrollUpPressed());
                return true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundDrawable(owner.config.getScrollUp());
                owner.content.scrollUp();
                return false;
            }
            // Other actions, such as moves, are consumed with no effect.
            return true;
        } else if (v.equals(downButton)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundDrawable(owner.config.getScrollDownPressed());
                return true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundDrawable(owner.config.getScrollDown());
                owner.content.scrollDown();
                return false;
            }
            return true;
        }
        return false;
    }
}
