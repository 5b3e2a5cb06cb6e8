/*
 * Touch handler shared by SingleSignatureDialog's confirm, clear and cancel buttons. Each button
 * shows its pressed image from the owner's config on ACTION_DOWN and consumes that event, then on
 * ACTION_UP restores the normal image and acts. Confirm calls the owner's confirm only when the
 * signature view is signed. Clear wipes the signature view, and cancel calls the owner's cancel.
 */
package com.fenvavia.xinshoushu.beans;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

final class SignatureButtonTouchListener
    implements android.view.View.OnTouchListener
{

    private SingleSignatureDialog owner;
    private final ImageButton okButton;
    private final ImageButton clearButton;
    private final ImageButton cancelButton;

    SignatureButtonTouchListener(SingleSignatureDialog singlesignaturedialog, ImageButton okButton, ImageButton clearButton, ImageButton cancelButton)
    {
        owner = singlesignaturedialog;
        this.okButton = okButton;
        this.clearButton = clearButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(view.equals(okButton))
        {
            // ACTION_DOWN shows the pressed image and is consumed so the up event follows.
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.config.getOKP());
                return true;
            }
            // Other actions such as ACTION_MOVE are consumed without changing the image.
            if(motionevent.getAction() != MotionEvent.ACTION_UP)
                return true;
            view.setBackgroundDrawable(owner.config.getOK());
            // Confirming with an empty pad only shows a centred prompt.
            if(!owner.signatureView.signed)
            {
                Toast toast = Toast.makeText(owner.context, "\u8BF7\u8F93\u5165\u7B7E\u540D\u4FE1\u606F", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            // confirm saves the points, notifies the listener and releases the pad, so
            // signatureView is null afterwards; the event then falls through to return false.
            owner.confirm();
        } else
        if(view.equals(clearButton))
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.config.getClearP());
                return true;
            }
            if(motionevent.getAction() == MotionEvent.ACTION_UP)
            {
                view.setBackgroundDrawable(owner.config.getClear());
                owner.signatureView.clear();
            }
            // Clear consumes every action but acts only on release.
            return true;
        } else
        if(view.equals(cancelButton))
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.config.getCancelP());
                return true;
            }
            if(motionevent.getAction() == MotionEvent.ACTION_UP)
            {
                view.setBackgroundDrawable(owner.config.getCancel());
                // cancel dismisses the dialog and releases the pad before it notifies the
                // listener.
                owner.cancel();
            }
            return true;
        }
        // Touches on any other view are left unhandled.
        return false;
    }
}
