package com.fenvavia.xinshoushu.beans;

import com.fenvavia.xinshoushu.doodle.ConfirmCallback;

/**
 * Updates the owner's preview whenever the input content changes.
 */
final class InputChangeListener
    implements ConfirmCallback
{

    private SignaturePadDialog owner;

    InputChangeListener(SignaturePadDialog signaturepaddialog)
    {
        owner = signaturepaddialog;
    }

    @Override
    public final void onChanged()
    {
        SignaturePadDialog.updatePreview(owner);
    }
}
