package com.fenvavia.xinshoushu.beans;

import com.fenvavia.xinshoushu.doodle.ConfirmCallback;

/**
 * Refreshes the owner's spans whenever the input content changes.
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
        SignaturePadDialog.refreshSpans(owner);
    }
}
