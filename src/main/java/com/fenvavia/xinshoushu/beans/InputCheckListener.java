/*
 * When the pen canvas flags a finished stroke, clears the flag and posts a message to the owner's
 * handler.
 */
package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.os.Message;

import com.fenvavia.xinshoushu.doodle.InputCheckCallback;

final class InputCheckListener
    implements InputCheckCallback
{

    private SignaturePadDialog owner;

    InputCheckListener(SignaturePadDialog signaturepaddialog)
    {
        owner = signaturepaddialog;
    }

    @Override
    public final void onCheck()
    {
        if(owner.penCanvas.signed)
        {
            owner.penCanvas.signed = false;
            // Four text positions make one character, so both values become character counts. With
            // textLength 3, a text length of 8 gives 2 < 3 and the scaled bitmap goes out as
            // message 1; a length of 12 gives 3, so message 4 is sent instead.
            if(owner.inputField.getInsertIndex() / 4 < owner.textLength && owner.inputField.getInputText().length() / 4 < owner.textLength)
            {
                Bitmap bitmap = SignaturePadDialog.getScaledBitmap(owner);
                Message message = owner.handler.obtainMessage();
                message.what = 1;
                message.obj = bitmap;
                owner.handler.sendMessage(message);
            } else
            {
                Message message = owner.handler.obtainMessage();
                message.what = 4;
                owner.handler.sendMessage(message);
            }
        }
    }
}
