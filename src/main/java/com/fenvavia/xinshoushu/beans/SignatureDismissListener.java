/*
 * Dismiss callback that hands a SingleSignatureDialog's closing to its dismiss method, which
 * notifies the confirm listener if one is set.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

final class SignatureDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    private SingleSignatureDialog owner;

    SignatureDismissListener(SingleSignatureDialog singlesignaturedialog)
    {
        owner = singlesignaturedialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        owner.dismiss();
    }
}
