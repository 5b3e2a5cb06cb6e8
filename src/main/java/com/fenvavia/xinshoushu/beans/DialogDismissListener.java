/*
 * Dismiss callback that forwards a SignaturePadDialog's closing to its confirm listener's
 * onDismiss and ignores the dialog interface argument.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    private SignaturePadDialog owner;

    DialogDismissListener(SignaturePadDialog signaturepaddialog)
    {
        owner = signaturepaddialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        owner.confirmListener.onDismiss();
    }
}
