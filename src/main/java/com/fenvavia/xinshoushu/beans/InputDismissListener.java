/*
 * Dismiss callback that passes a SignaturePadDialog's dismissal straight to its confirm listener's
 * onDismiss, ignoring which dialog interface fired.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

final class InputDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    private SignaturePadDialog owner;

    InputDismissListener(SignaturePadDialog signaturepaddialog)
    {
        owner = signaturepaddialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        owner.confirmListener.onDismiss();
    }
}
