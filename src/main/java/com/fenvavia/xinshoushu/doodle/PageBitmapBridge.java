/*
 * Connects a page's drawing grid to its owning PageScrollView. Each time the grid reports a
 * selection change through onSelectionChanged, this class calls the owner's onPageChanged.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvavia.xinshoushu.config.ConfigManager;

final class PageBitmapBridge extends SignGridView {
    private PageScrollView owner;

    PageBitmapBridge(final PageScrollView pageScrollView, final Context context, final ViewGroup.LayoutParams params, final ConfigManager config, final String pageName) {
        super(context, params, config, pageName);
        owner = pageScrollView;
    }

    @Override
    public final void onSelectionChanged() {
        owner.onPageChanged();
    }
}
