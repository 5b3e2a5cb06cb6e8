/*
 * Touch handler shared by a SignaturePadDialog's confirm and cancel buttons. On ACTION_DOWN it
 * swaps in the pressed image from the owner's config manager, and on ACTION_UP it restores the
 * normal image and acts. Confirm proceeds only when the scroll sign view reports a signature: it
 * marks the dialog confirmed, resets that view, sets enabled, notifies the confirm listener and
 * dismisses. Cancel dismisses first and then notifies the listener of cancel and dismiss.
 */
package com.fenvavia.xinshoushu.beans;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ConfirmCancelTouchListener
    implements android.view.View.OnTouchListener
{

    private SignaturePadDialog owner;
    private final ImageButton okButton;
    private final ImageButton cancelButton;

    ConfirmCancelTouchListener(SignaturePadDialog signaturepaddialog, ImageButton okButton, ImageButton cancelButton)
    {
        owner = signaturepaddialog;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(view.equals(okButton))
        {
            // ACTION_DOWN shows the pressed image and consumes the event so the
            // release arrives here too.
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.configManager.getOKP());
                return true;
            }
            // Only ACTION_UP acts; other actions are consumed and ignored.
            if(motionevent.getAction() != MotionEvent.ACTION_UP)
                return true;
            view.setBackgroundDrawable(owner.configManager.getOK());
            // On an unsigned view the release only restores the image, and the event falls through
            // to return false.
            if(owner.scrollSignView.isSigned())
            {
                SignaturePadDialog.setConfirmed(owner, true);
                owner.scrollSignView.reset();
                owner.enabled = true;
                if(owner.confirmListener != null)
                    owner.confirmListener.onConfirm();
                SignaturePadDialog.dismissDialog(owner);
            }
        } else
        if(view.equals(cancelButton))
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.configManager.getCancelP());
                return true;
            }
            if(motionevent.getAction() == MotionEvent.ACTION_UP)
            {
                view.setBackgroundDrawable(owner.configManager.getCancel());
                SignaturePadDialog.dismissDialog(owner);
                if(owner.confirmListener != null)
                {
                    // The scroll view is reset only when the config manager holds a bitmap buffer;
                    // with no confirm listener, no reset happens at all.
                    if(owner.configManager.getBitmapBuffer() != null)
                        owner.scrollSignView.reset();
                    owner.confirmListener.onCancel();
                    owner.confirmListener.onDismiss();
                    return true;
                }
            }
            return true;
        }
        // Views other than the two buttons are left unhandled.
        return false;
    }
}
