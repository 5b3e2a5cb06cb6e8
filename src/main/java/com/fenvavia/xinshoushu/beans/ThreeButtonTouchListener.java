/*
 * Touch handler for a SignaturePadDialog's confirm, cancel and delete buttons. Each button shows
 * its pressed image on ACTION_DOWN and consumes that event, then on ACTION_UP restores the normal
 * image and acts. Confirm needs a complete entry and then hands off to the owner's handler or
 * confirm listener. Cancel dismisses and notifies, and delete removes a character from the input
 * field.
 */
package com.fenvavia.xinshoushu.beans;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ThreeButtonTouchListener
    implements android.view.View.OnTouchListener
{

    private SignaturePadDialog owner;
    private final ImageButton okButton;
    private final ImageButton cancelButton;
    private final ImageButton deleteButton;

    ThreeButtonTouchListener(SignaturePadDialog signaturepaddialog, ImageButton okButton, ImageButton cancelButton, ImageButton deleteButton)
    {
        owner = signaturepaddialog;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(view.equals(okButton))
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.configManager.getOKP());
                return true;
            }
            if(motionevent.getAction() != MotionEvent.ACTION_UP)
                return true;
            view.setBackgroundDrawable(owner.configManager.getOK());
            // Confirm does nothing for an empty field, while a stroke is being drawn, or once the
            // owner is finished.
            if(owner.inputField.length() == 0 || owner.penCanvas.drawing || owner.finished)
                return false;
            // Each character takes four text positions, so with textLength 4 a length of 12 counts
            // as 3 characters and message 5 asks for the rest.
            if(owner.inputField.getEditableText().length() / 4 < owner.textLength)
            {
                Message message = owner.handler.obtainMessage();
                message.what = 5;
                owner.handler.sendMessage(message);
                return false;
            }
            // A full entry marks the owner confirmed and enabled before the listener is told.
            SignaturePadDialog.setConfirmed(owner, true);
            owner.enabled = true;
            // Points are set before onConfirm starts the session save, which then includes them.
            owner.signatureObj.pointsB64 = owner.penCanvas.getPointsB64();
            if(owner.confirmListener != null)
                owner.confirmListener.onConfirm();
            SignaturePadDialog.dismissDialog(owner);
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
                // Without a confirm listener, the dialog is still dismissed and the event is still
                // consumed.
                if(owner.confirmListener != null)
                {
                    owner.confirmListener.onCancel();
                    owner.confirmListener.onDismiss();
                    return true;
                }
            }
            return true;
        } else
        if(view.equals(deleteButton))
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            {
                view.setBackgroundDrawable(owner.configManager.getDeleteP());
                return true;
            }
            if(motionevent.getAction() != MotionEvent.ACTION_UP)
                return true;
            view.setBackgroundDrawable(owner.configManager.getDelete());
            // A successful deleteChar also clears the pen canvas; a failed delete leaves the
            // canvas as it is.
            if(owner.inputField.getSelectionStart() == owner.inputField.length())
            {
                if(owner.inputField.deleteChar())
                    owner.penCanvas.clear();
            } else
            if(owner.inputField.deleteChar())
                owner.penCanvas.clear();
        }
        // Confirm and delete releases, and touches on unknown views, end here returning false.
        return false;
    }
}
