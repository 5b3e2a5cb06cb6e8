/*
 * Click handler that wipes the owning SignaturePadDialog's pen canvas by calling clear on it each
 * time the attached view is clicked.
 */
package com.fenvavia.xinshoushu.beans;

import android.view.View;

final class ClearClickListener
    implements android.view.View.OnClickListener
{

    private SignaturePadDialog owner;

    ClearClickListener(SignaturePadDialog signaturepaddialog)
    {
        owner = signaturepaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        owner.penCanvas.clear();
    }
}
