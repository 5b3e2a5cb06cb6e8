/*
 * Builds a page view that stacks a drawing grid under a narrow sidebar holding previous-page and
 * next-page buttons with text labels. The constructor first scales the design sizes to pixels. It
 * then builds the grid as a PageBitmapBridge, so grid selection changes reach the abstract
 * onPageChanged. Both buttons share one PageButtonTouchListener, which reads the package-visible
 * config and content fields. The other public methods hand thumbnails, the full bitmap and mode
 * changes straight to the grid.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.DipAdjustable;
import com.fenvavia.xinshoushu.config.ConfigManager;

public abstract class PageScrollView extends FrameLayout implements DipAdjustable {
    private LinearLayout sideBar;
    /**
     * Package-visible so PageButtonTouchListener can scroll it; set in the public constructor.
     */
    SignGridView content;
    /**
     * Design sizes, replaced in place by their pixel values in adjustViewDip.
     */
    private int pageHeight = 640, pageWidth = 1225;
    /**
     * sideBarHeight starts from pageHeight's unscaled 640, because field initialisers run in
     * order; adjustViewDip then scales each field on its own.
     */
    private int sideBarWidth = 100, sideBarHeight = pageHeight;
    private final Context context;
    private String pageName;

    /**
     * Package-visible so PageButtonTouchListener can fetch the normal and pressed button images.
     */
    final ConfigManager config;

    /**
     * Takes the config from ConfigManager.getInstance and builds no children, so content stays
     * null on this path.
     */
    private PageScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        config = ConfigManager.getInstance(context, null);
        this.context = context;
    }

    public PageScrollView(final Context context, final ConfigManager config, final String pageName) {
        super(context);
        this.config = config;
        this.context = context;
        this.pageName = pageName;

        // Must run before any LayoutParams below read the size fields, which hold design units
        // until then.
        adjustViewDip();

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid gets the full page size and a back-reference to this view, through which
        // onPageChanged is called.
        content = new PageBitmapBridge(this, this.context, new ViewGroup.LayoutParams(pageWidth, pageHeight), this.config, this.pageName);

        RelativeLayout pageLayout = new RelativeLayout(this.context);
        pageLayout.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
        // Right gravity pins the sidebar to the right edge of this page-sized overlay.
        pageLayout.setGravity(Gravity.RIGHT);

        sideBar = new LinearLayout(this.context);
        sideBar.setLayoutParams(new LinearLayout.LayoutParams(sideBarWidth, sideBarHeight));
        sideBar.setOrientation(LinearLayout.VERTICAL);
        sideBar.setGravity(Gravity.CENTER);
        sideBar.setPadding(0, this.config.getFitPxSize(7), this.config.getFitPxSize(4), 0);

        // One WRAP_CONTENT params object is shared by both buttons and both labels.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout blankSpace = new LinearLayout(this.context);
        // Fixed gap separating the up group from the down group.
        blankSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.getFitPxSize(300)));

        ImageButton scrollUpButton, scrollDownButton;
        TextView pageUpLabel, pageDownLabel;
        scrollUpButton = new ImageButton(this.context);
        scrollDownButton = new ImageButton(this.context);
        pageUpLabel = new TextView(this.context);
        pageDownLabel = new TextView(this.context);

        scrollUpButton.setBackgroundDrawable(this.config.getScrollUp());
        scrollDownButton.setBackgroundDrawable(this.config.getScrollDown());

        scrollUpButton.setLayoutParams(buttonParams);
        scrollDownButton.setLayoutParams(buttonParams);

        pageUpLabel.setPadding(0, 0, 0, this.config.getFitPxSize(7));
        pageDownLabel.setPadding(0, this.config.getFitPxSize(7), 0, 0);
        pageUpLabel.setTextSize(15.0f);
        pageDownLabel.setTextSize(15.0f);
        pageUpLabel.setTextColor(0xe9eaf1f9);
        pageDownLabel.setTextColor(0xe9eaf1f9);
        pageUpLabel.setText("上一页");
        pageDownLabel.setText("下一页");
        pageUpLabel.setLayoutParams(buttonParams);
        pageDownLabel.setLayoutParams(buttonParams);

        // A single listener serves both buttons and tells them apart by reference.
        PageButtonTouchListener pageButtonTouchListener = new PageButtonTouchListener(this, scrollUpButton, scrollDownButton);
        scrollUpButton.setOnTouchListener(pageButtonTouchListener);
        scrollDownButton.setOnTouchListener(pageButtonTouchListener);

        // Order from top to bottom: up label, up button, gap, down button, down label.
        sideBar.addView(pageUpLabel);
        sideBar.addView(scrollUpButton);
        sideBar.addView(blankSpace);
        sideBar.addView(scrollDownButton);
        sideBar.addView(pageDownLabel);

        pageLayout.addView(sideBar);

        // FrameLayout draws later children on top, so the overlay holding the sidebar covers the
        // right side of the grid.
        addView(content);
        addView(pageLayout);

        setPadding(this.config.getFitPxSize(27), this.config.getFitPxSize(10), this.config.getFitPxSize(18), 0);
    }

    /**
     * Builds the same tree as the public constructor from the current fields. The adjustViewDip
     * call at its start rescales the size fields from whatever values they hold at that moment.
     */
    private void buildLayout() {
        adjustViewDip();

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new PageBitmapBridge(this, context, new ViewGroup.LayoutParams(pageWidth, pageHeight), config, pageName);

        RelativeLayout pageLayout = new RelativeLayout(context);
        pageLayout.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
        pageLayout.setGravity(Gravity.RIGHT);

        sideBar = new LinearLayout(context);
        sideBar.setLayoutParams(new LinearLayout.LayoutParams(sideBarWidth, sideBarHeight));
        sideBar.setOrientation(LinearLayout.VERTICAL);
        sideBar.setGravity(Gravity.CENTER);
        sideBar.setPadding(0, config.getFitPxSize(7), config.getFitPxSize(4), 0);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout blankSpace = new LinearLayout(context);
        blankSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getFitPxSize(300)));

        ImageButton scrollUpButton, scrollDownButton;
        TextView pageUpLabel, pageDownLabel;
        scrollUpButton = new ImageButton(context);
        scrollDownButton = new ImageButton(context);
        pageUpLabel = new TextView(context);
        pageDownLabel = new TextView(context);

        scrollUpButton.setBackgroundDrawable(config.getScrollUp());
        scrollDownButton.setBackgroundDrawable(config.getScrollDown());

        scrollUpButton.setLayoutParams(buttonParams);
        scrollDownButton.setLayoutParams(buttonParams);

        pageUpLabel.setPadding(0, 0, 0, config.getFitPxSize(7));
        pageDownLabel.setPadding(0, config.getFitPxSize(7), 0, 0);
        pageUpLabel.setTextSize(15.0f);
        pageDownLabel.setTextSize(15.0f);
        pageUpLabel.setTextColor(0xe9eaf1f9);
        pageDownLabel.setTextColor(0xe9eaf1f9);
        pageUpLabel.setText("上一页");
        pageDownLabel.setText("下一页");
        pageUpLabel.setLayoutParams(buttonParams);
        pageDownLabel.setLayoutParams(buttonParams);

        PageButtonTouchListener pageButtonTouchListener = new PageButtonTouchListener(this, scrollUpButton, scrollDownButton);
        scrollUpButton.setOnTouchListener(pageButtonTouchListener);
        scrollDownButton.setOnTouchListener(pageButtonTouchListener);

        sideBar.addView(pageUpLabel);
        sideBar.addView(scrollUpButton);
        sideBar.addView(blankSpace);
        sideBar.addView(scrollDownButton);
        sideBar.addView(pageDownLabel);

        pageLayout.addView(sideBar);

        addView(content);
        addView(pageLayout);

        setPadding(config.getFitPxSize(27), config.getFitPxSize(10), config.getFitPxSize(18), 0);
    }

    /**
     * Returns the grid's scrollToUnsigned result unchanged.
     */
    public final boolean isSigned() {
        return content.scrollToUnsigned();
    }

    private void setEraserMode() {
        content.setEraserMode();
    }

    /**
     * Does nothing for this view.
     */
    @Override
    public final void refreshState() {

    }

    /**
     * Called by PageBitmapBridge each time the grid reports a selection change.
     */
    public abstract void onPageChanged();

    /**
     * Replaces each size field with config.getFitPxSize of its current value, so it must run only
     * once, before layout; a second call would scale values that are already pixels.
     */
    @Override
    public void adjustViewDip() {
        pageHeight = config.getFitPxSize(pageHeight);
        pageWidth = config.getFitPxSize(pageWidth);
        sideBarWidth = config.getFitPxSize(sideBarWidth);
        sideBarHeight = config.getFitPxSize(sideBarHeight);
    }

    /**
     * Delegates to the grid's createPreviewBitmap with the fixed arguments 0.3f and 25.
     */
    public final Bitmap getThumbnail() {
        return content.createPreviewBitmap(0.3f, 25);
    }

    /**
     * Returns whatever the grid's getPadBitmap gives; no copy is made here.
     */
    public final Bitmap getFullBitmap() {
        return content.getPadBitmap();
    }

    /**
     * Only calls the grid's saveSerial.
     */
    public final void reset() {
        content.saveSerial();
    }

    /**
     * Only puts the grid back into pen mode.
     */
    public final void refresh() {
        content.setPenMode();
    }
}
