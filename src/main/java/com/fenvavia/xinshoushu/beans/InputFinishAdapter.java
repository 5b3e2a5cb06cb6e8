/*
 * Page scroll view bound to a SignaturePadDialog that refreshes the owner's scroll sign view on
 * every page change; context, config manager and string go to PageScrollView.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.Context;

import com.fenvavia.xinshoushu.doodle.PageScrollView;
import com.fenvavia.xinshoushu.config.ConfigManager;

final class InputFinishAdapter extends PageScrollView
{

    private SignaturePadDialog owner;

    InputFinishAdapter(SignaturePadDialog dialog, Context context, ConfigManager configManager, String s)
    {
        super(context, configManager, s);
        owner = dialog;
    }

    @Override
    public final void onPageChanged()
    {
        owner.scrollSignView.refresh();
    }
}
