/*
 * Shows a one-shot signature dialog: a SignaturePad with an optional title above a row of confirm,
 * clear and cancel buttons, sized from the SignatureObj and the config's screen size. The
 * constructor stores its inputs and computes pixel sizes through adjustViewDip.
 * showSignatureDialog then builds the views and a new Dialog, wiring one
 * SignatureButtonTouchListener to all three buttons and a SignatureDismissListener to the dialog.
 * The touch listener drives confirm and cancel, which notify the OnConfirmListener and release the
 * pad. scaleSignature reads the pad's bitmap, so it works only while signatureView is still set,
 * as it is during onConfirm.
 */
package com.fenvavia.xinshoushu.beans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.DipAdjustable;
import com.fenvavia.xinshoushu.Interface.ISingleInputApi;
import com.fenvavia.xinshoushu.Interface.OnConfirmListener;
import com.fenvavia.xinshoushu.doodle.SignaturePad;
import com.fenvavia.xinshoushu.config.ConfigManager;

public final class SingleSignatureDialog
    implements ISingleInputApi, DipAdjustable
{

    /**
     * Package-visible so the touch listener can build toasts with it.
     */
    Context context;
    private Dialog dialog;
    /**
     * Pixel width shared by the pad, the title and the button row.
     */
    private int dialogWidth;
    /**
     * Pixel height of the pad plus the button row; the pad gets dialogHeight - buttonRowHeight.
     */
    private int dialogHeight;
    private int buttonRowHeight;
    private int buttonSpacerWidth;
    /**
     * Dialog theme resource; 0 means the plain Dialog constructor is used.
     */
    private int animationStyle;
    /**
     * Button size in pixels, taken from the constructor as given without getFitPxSize.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Box the confirmed bitmap is scaled down to fit, set from the SignatureObj and converted by
     * getFitPxSize in adjustViewDip.
     */
    private int singleWidth;
    private int singleHeight;
    private boolean isConfirmed;
    private SignatureObj signature;
    private OnConfirmListener listener;
    /**
     * Pad in the shown dialog, read by the touch listener; it is null before showSignatureDialog
     * and after dismissAndRelease.
     */
    SignaturePad signatureView;
    ConfigManager config;
    /**
     * Relative text size applied to the highlighted part of the title.
     */
    private static final float TITLE_SCALE = 1.6f;

    /**
     * wide and high become the button size. The config and the single sizes must be stored before
     * adjustViewDip, which reads the screen size and converts those sizes.
     */
    public SingleSignatureDialog(Context context, SignatureObj signatureobj, ConfigManager configmanager, int wide, int high)
    {
        this.context = context;
        buttonWidth = wide;
        buttonHeight = high;
        config = configmanager;
        signature = signatureobj;
        singleWidth = signature.single_width;
        singleHeight = signature.single_height;
        adjustViewDip();
    }

    /**
     * Closes the dialog, then releases the pad and drops the reference so that a later null check
     * skips it.
     */
    private void dismissAndRelease()
    {
        dialog.dismiss();
        if(signatureView != null)
        {
            signatureView.release();
            signatureView = null;
        }
    }

    /**
     * Accepts an inclusive range inside the title: with a title of length 10, 2..9 passes while
     * 2..10 and 5..4 fail. Callers check the title for null first, because its length is read
     * here.
     */
    private static boolean isTitleSpanValid(SignatureObj signatureobj)
    {
        return signatureobj.titleSpanFromOffset >= 0 && signatureobj.titleSpanFromOffset <= signatureobj.titleSpanToOffset && signatureobj.titleSpanToOffset < signatureobj.title.length();
    }

    private void buildDialog()
    {
        FrameLayout framelayout = new FrameLayout(context);
        framelayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setBackgroundDrawable(config.getSingleBackground());
        if(signature.title != null)
        {
            TextView textview = new TextView(context);
            textview.setPadding(config.getFitPxSize(40), config.getFitPxSize(20), config.getFitPxSize(40), 0);
            textview.setTextScaleX(1.1F);
            textview.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(Color.parseColor("#7b515151"));
            SpannableString spannablestring = new SpannableString(signature.title);
            if(isTitleSpanValid(signature))
                spannablestring.setSpan(new RelativeSizeSpan(TITLE_SCALE), signature.titleSpanFromOffset, signature.titleSpanToOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(spannablestring);
            framelayout.addView(textview);
        }
        signatureView = new SignaturePad(context, config, dialogWidth, dialogHeight - buttonRowHeight, signature.enableSignatureRecording, 1, signature.antialias);
        signatureView.setPenColor(config.getPenColor());
        TableLayout tablelayout = new TableLayout(context);
        tablelayout.setLayoutParams(new TableLayout.LayoutParams(dialogWidth, buttonRowHeight));
        tablelayout.setOrientation(LinearLayout.HORIZONTAL);
        tablelayout.setGravity(Gravity.CENTER);
        tablelayout.setBackgroundColor(Color.TRANSPARENT);
        ImageButton okButton = new ImageButton(context);
        ImageButton clearButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        okButton.setLayoutParams(buttonParams);
        clearButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonRow.setGravity(Gravity.CENTER);
        LinearLayout spacer1 = new LinearLayout(context);
        LinearLayout spacer2 = new LinearLayout(context);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(buttonSpacerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        spacer1.setLayoutParams(spacerParams);
        spacer2.setLayoutParams(spacerParams);
        buttonRow.addView(okButton);
        buttonRow.addView(spacer1);
        buttonRow.addView(clearButton);
        buttonRow.addView(spacer2);
        buttonRow.addView(cancelButton);
        tablelayout.addView(buttonRow);
        okButton.setBackgroundDrawable(config.getOK());
        clearButton.setBackgroundDrawable(config.getClear());
        cancelButton.setBackgroundDrawable(config.getCancel());
        SignatureButtonTouchListener singlebuttontouchlistener = new SignatureButtonTouchListener(this, okButton, clearButton, cancelButton);
        okButton.setOnTouchListener(singlebuttontouchlistener);
        clearButton.setOnTouchListener(singlebuttontouchlistener);
        cancelButton.setOnTouchListener(singlebuttontouchlistener);
        framelayout.addView(signatureView);
        linearlayout.addView(framelayout);
        linearlayout.addView(tablelayout);
        if(animationStyle != 0)
            dialog = new Dialog(context, animationStyle);
        else
            dialog = new Dialog(context);
        dialog.setOnDismissListener(new SignatureDismissListener(this));
        // FEATURE_NO_TITLE must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.x = signature.xoffset;
        windowParams.y = signature.yoffset;
        dialog.onWindowAttributesChanged(windowParams);
        dialog.show();
        dialog.getWindow().setContentView(linearlayout);
    }

    private void releaseSignatureView()
    {
        if(signatureView != null)
        {
            signatureView.release();
            signatureView = null;
        }
    }

    @Override
    public final void adjustViewDip()
    {
        // The width falls back to 800 when the screen is narrower than single_dialog_width, and
        // the height falls back to 500 when the screen is shorter than single_dialog_height;
        // otherwise the height is single_dialog_height minus 100, so 700 gives 600.
        int screenWidth = config.getScreenWidthPixals();
        int screenHeight = config.getScreenHeightPixals();
        int width = screenWidth >= signature.single_dialog_width ? signature.single_dialog_width : 800;
        int height = screenHeight >= signature.single_dialog_height ? signature.single_dialog_height - 100 : 500;
        dialogWidth = config.getFitPxSize(width);
        buttonRowHeight = config.getFitPxSize(100);
        // The fitted 100-unit button row is added back here, so the pad height equals the fitted
        // height value.
        dialogHeight = config.getFitPxSize(height) + buttonRowHeight;
        buttonSpacerWidth = config.getFitPxSize(50);
        // These are converted in place from their current values.
        singleWidth = config.getFitPxSize(singleWidth);
        singleHeight = config.getFitPxSize(singleHeight);
    }

    /**
     * Dismisses the dialog and releases the pad before calling onCancel and then onDismiss; with
     * no listener, only the dismiss and release happen.
     */
    @Override
    public final void cancel()
    {
        dismissAndRelease();
        if(listener != null)
        {
            listener.onCancel();
            listener.onDismiss();
        }
    }

    /**
     * onConfirm runs while the pad still exists, so the listener can still call scaleSignature;
     * the release comes last.
     */
    @Override
    public final void confirm()
    {
        // Points are set before onConfirm starts the session save, which then includes them.
        signature.pointsB64 = signatureView.getPointsB64();
        if(listener != null)
            listener.onConfirm();
        dismissAndRelease();
    }

    /**
     * Called through SignatureDismissListener when the dialog closes; forwards onDismiss if a
     * listener is set.
     */
    @Override
    public final void dismiss()
    {
        if(listener != null)
            listener.onDismiss();
    }

    @Override
    public final void refreshState()
    {
    }

    @Override
    public final View getDoodleView()
    {
        return null;
    }

    /**
     * Fits the pad's full bitmap inside singleWidth by singleHeight, keeping its aspect ratio and
     * never enlarging it; scaleX and scaleY hold the bitmap's width and height. It needs
     * signatureView, so it must run before the pad is released.
     */
    @Override
    public final Bitmap scaleSignature()
    {
        Bitmap bitmap = signatureView.getBitmap((Rect)null);
        float scaleX = bitmap.getWidth();
        float scaleY = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // When the target box is relatively wider, height is the limiting side: an 800x500 bitmap
        // into 300x100 (3 > 1.6) scales by 100/500 = 0.2 to 160x100. Otherwise width limits.
        if((float)singleWidth / singleHeight > scaleX / scaleY)
        {
            // A bitmap already smaller than the box on the limiting side is returned unscaled.
            if(!(scaleY < singleHeight))
            {
                float scale = singleHeight / scaleY;
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } else
        if(!(scaleX < singleWidth))
        {
            float scale = singleWidth / scaleX;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Takes effect on the next showSignatureDialog, which reads animationStyle when it creates the
     * Dialog.
     */
    @Override
    public final void setAnimation(int animation)
    {
        animationStyle = animation;
    }

    /**
     * null is allowed, since each use of the listener in this class checks for it first.
     */
    @Override
    public final void setOnConfirmListener(OnConfirmListener onconfirmlistener)
    {
        listener = onconfirmlistener;
    }

    /**
     * Builds a new view tree, pad and Dialog on every call, replacing signatureView and dialog.
     * The title and the pad share a FrameLayout, and the pad is added later, so it is drawn over
     * the title.
     */
    @Override
    public final void showSignatureDialog()
    {
        FrameLayout framelayout = new FrameLayout(context);
        framelayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setBackgroundDrawable(config.getSingleBackground());
        if(signature.title != null)
        {
            TextView textview = new TextView(context);
            textview.setPadding(config.getFitPxSize(40), config.getFitPxSize(20), config.getFitPxSize(40), 0);
            textview.setTextScaleX(1.1F);
            textview.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(Color.parseColor("#7b515151"));
            SpannableString spannablestring = new SpannableString(signature.title);
            // The span end is titleSpanToOffset + 1 because the stored range is inclusive.
            if(isTitleSpanValid(signature))
                spannablestring.setSpan(new RelativeSizeSpan(TITLE_SCALE), signature.titleSpanFromOffset, signature.titleSpanToOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(spannablestring);
            framelayout.addView(textview);
        }
        // The pad spans dialogWidth and the height left above the button row.
        signatureView = new SignaturePad(context, config, dialogWidth, dialogHeight - buttonRowHeight, signature.enableSignatureRecording, 1, signature.antialias);
        signatureView.setPenColor(config.getPenColor());
        TableLayout tablelayout = new TableLayout(context);
        tablelayout.setLayoutParams(new TableLayout.LayoutParams(dialogWidth, buttonRowHeight));
        tablelayout.setOrientation(LinearLayout.HORIZONTAL);
        tablelayout.setGravity(Gravity.CENTER);
        tablelayout.setBackgroundColor(Color.TRANSPARENT);
        ImageButton okButton = new ImageButton(context);
        ImageButton clearButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        okButton.setLayoutParams(buttonParams);
        clearButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonRow.setGravity(Gravity.CENTER);
        LinearLayout spacer1 = new LinearLayout(context);
        LinearLayout spacer2 = new LinearLayout(context);
        // The spacers fill the row height and set the buttons buttonSpacerWidth apart.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(buttonSpacerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        spacer1.setLayoutParams(spacerParams);
        spacer2.setLayoutParams(spacerParams);
        buttonRow.addView(okButton);
        buttonRow.addView(spacer1);
        buttonRow.addView(clearButton);
        buttonRow.addView(spacer2);
        buttonRow.addView(cancelButton);
        tablelayout.addView(buttonRow);
        okButton.setBackgroundDrawable(config.getOK());
        clearButton.setBackgroundDrawable(config.getClear());
        cancelButton.setBackgroundDrawable(config.getCancel());
        // One listener serves all three buttons and tells them apart by comparing views.
        SignatureButtonTouchListener singlebuttontouchlistener = new SignatureButtonTouchListener(this, okButton, clearButton, cancelButton);
        okButton.setOnTouchListener(singlebuttontouchlistener);
        clearButton.setOnTouchListener(singlebuttontouchlistener);
        cancelButton.setOnTouchListener(singlebuttontouchlistener);
        framelayout.addView(signatureView);
        linearlayout.addView(framelayout);
        linearlayout.addView(tablelayout);
        // A nonzero animationStyle is passed as the Dialog theme.
        if(animationStyle != 0)
            dialog = new Dialog(context, animationStyle);
        else
            dialog = new Dialog(context);
        dialog.setOnDismissListener(new SignatureDismissListener(this));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The SignatureObj offsets set the window position, and onWindowAttributesChanged applies
        // them before show.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.x = signature.xoffset;
        windowParams.y = signature.yoffset;
        dialog.onWindowAttributesChanged(windowParams);
        dialog.show();
        dialog.getWindow().setContentView(linearlayout);
    }
}
