/*
 * Collects a handwritten signature one character at a time for a commitment text, or shows a
 * scrolling signing view, inside a borderless Dialog. show() builds the per-character layout on
 * FHD screens and the scroll layout otherwise: a hint text with the current character enlarged, an
 * input field that holds each written character as an image span, a faint preview of the character
 * under the drawing pad, and confirm, cancel and delete buttons. Listener and handler classes in
 * the same package reach the private steps through the static bridge methods at the end.
 * getSignatureBitmap() then joins the spans, ordered by their index, into rows of one bitmap.
 */
package com.fenvavia.xinshoushu.beans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.doodle.IndexedImageSpan;
import com.fenvavia.xinshoushu.doodle.InputEditText;
import com.fenvavia.xinshoushu.doodle.PageScrollView;
import com.fenvavia.xinshoushu.doodle.SignaturePad;
import com.fenvavia.xinshoushu.doodle.WrappedTextView;

/**
 * Each show() call builds a new view tree and Dialog; inputField, hintView, previewView and
 * penCanvas are set only by the per-character layout, and scrollSignView only by the scroll
 * layout.
 */
public final class SignaturePadDialog {
	
	Dialog dialog;
	Context context;
	ConfigManager configManager;
	SignatureObj signatureObj;
	private int themeResId = 0;
	InputEditText inputField;
	WrappedTextView hintView;
	TextView previewView;
	SignaturePad penCanvas;
	PageScrollView scrollSignView;

	Handler handler = new InputMessageHandler(this);;
	CharSequence signatureText;
	/**
	 * Placeholder until showInputDialog() replaces it with the commitment text's length.
	 */
	int textLength = 40;
	/**
	 * Written only through the static setConfirmed() bridge.
	 */
	boolean finished = false;
	public boolean enabled;

	private int buttonWidth, buttonHeight;
	/**
	 * Spans passed in from earlier writing, or the index-sorted spans stored by
	 * getSignatureBitmap(); refreshSpans() replays them and uses their count as the position of
	 * the next character.
	 */
	private IndexedImageSpan[] faceSpans;
	private int massWidth;
	/**
	 * Size of one character cell: getScaledBitmap() fits strokes into it, and massWidth /
	 * massWordWidth gives the characters per row in getSignatureBitmap().
	 */
	int massWordWidth, massWordHeight;
	private int canvasWidth = 0, spacerHeight = 0;
	private int tipWidth = 0, tipHeight = 0;
	private int inputWidth = 0, inputHeight = 0;
	private int previewWidth = 0, previewHeight = 0;
	private int buttonRowHeight = 0;
	private int row4Height = 0, deleteWidth = 0, deleteHeight = 0;

	OnConfirmListener confirmListener;
	private static final int MODE_IDLE = 1;
	private static final int MODE_DRAWING = 2;
	private static final int MODE_TYPING = 3;
	private static final int MODE_DONE = 4;
	private static final int MODE_CANCELLED = 5;
	private static final int HINT_PADDING = 20;
	private static final int SMALL_TEXT_SIZE = 12;

	private static final int PREVIEW_TEXT_SIZE = 75;
	private static final int CHARS_PER_GROUP = 4;
	private static final float SPAN_SCALE = 1.8F;
	private static final int DIALOG_WIDTH = 600;
	private static final int SPACING_SMALL = 15;
	private static final int INPUT_WIDTH_DP = 500;
	private static final int TIP_HEIGHT_DP = 105;
	private static final int TIP_WIDTH_DP = 500;
	private static final int INPUT_HEIGHT_DP = 180;
	private static final int BUTTON_ROW_HEIGHT = 80;
	private static final int ROW4_HEIGHT = 100;
	private static final int PREVIEW_WIDTH_DP = 300;
	private static final int PREVIEW_HEIGHT_DP = 300;
	private static final int BUTTON_WIDTH = 50;
	private static final int BUTTON_HEIGHT = 50;
	/**
	 * Read by show(), getScrollBitmap() and getSignatureBitmap() to choose the layout on screens
	 * that are not FHD.
	 */
	private static final ScrollMode layoutMode = ScrollMode.Scrollable;

	private int pendingCount;
	
	private static Paint strokePaint = new Paint();

	static {
		/**
		 * 初始化画笔
		 */
		strokePaint.setColor(Color.BLACK);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
	}

	/**
	 * @param context 上下文
	 * @param signatureObj 承诺内容
	 * @param configManager 配置管理器
	 * @param faceSpans 已书写的字迹
	 * @param buttonWidth 按钮宽
	 * @param buttonHeight 按钮高
	 */
	public SignaturePadDialog(Context context, SignatureObj signatureObj, ConfigManager configManager,
			IndexedImageSpan[] faceSpans, int buttonWidth, int buttonHeight) {

		// Every design size is converted to pixels here with getFitPxSize, so the layout code only
		// handles pixel values; loadSizes() repeats the same conversion.
		this.context = context;
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.faceSpans = faceSpans;
		this.configManager = configManager;
		this.signatureObj = signatureObj;
		massWidth = signatureObj.mass_width;
		int massHeight = signatureObj.mass_height;
		massWordWidth = signatureObj.mass_word_width;
		massWordHeight = signatureObj.mass_word_height;
		canvasWidth = this.configManager.getFitPxSize(DIALOG_WIDTH);
		spacerHeight = this.configManager.getFitPxSize(SPACING_SMALL);
		tipWidth = this.configManager.getFitPxSize(TIP_WIDTH_DP);
		tipHeight = this.configManager.getFitPxSize(TIP_HEIGHT_DP);
		inputWidth = this.configManager.getFitPxSize(INPUT_WIDTH_DP);
		inputHeight = this.configManager.getFitPxSize(INPUT_HEIGHT_DP);
		previewWidth = this.configManager.getFitPxSize(PREVIEW_WIDTH_DP);
		previewHeight = this.configManager.getFitPxSize(PREVIEW_HEIGHT_DP);
		buttonRowHeight = this.configManager.getFitPxSize(BUTTON_ROW_HEIGHT);
		row4Height = this.configManager.getFitPxSize(ROW4_HEIGHT);
		deleteWidth = this.configManager.getFitPxSize(BUTTON_WIDTH);
		deleteHeight = this.configManager.getFitPxSize(BUTTON_HEIGHT);
	}
	
	/**
	 * Maps ASCII to full-width forms: a space (32) becomes U+3000, and codes 33 to 126 move up by
	 * 65248, so 'A' (65) becomes 65313, the full-width 'Ａ'; all other characters are kept.
	 */
	private static String toFullWidth(CharSequence src) {
    	char[] cArray = src.toString().toCharArray();     
    	for (int i = 0; i < cArray.length; i++) {     
    		//半角空格变为全角空格
    		if (cArray[i] == 32) {     
    			cArray[i] = (char) 12288;
    			continue;     
    		}     
    		//半角转全角移位
    		if (cArray[i] < 127 && cArray[i] > 32) {     
    			cArray[i] = (char) (cArray[i] + 65248);     
    		}     
    	}     
    	return new String(cArray);     
    }

	/**
	 * Scales each given span's bitmap to the pad's size and hands both to the pad; a null span
	 * passes null. Each drawable must be a BitmapDrawable, or the cast throws.
	 */
	private void updatePenBitmaps(IndexedImageSpan span0, IndexedImageSpan span1) {
		Bitmap bitmap0 = null, bitmap1 = null;
		if (span0 != null)
			bitmap0 = Bitmap.createScaledBitmap(((BitmapDrawable) span0.getDrawable()).getBitmap(), penCanvas.width,
					penCanvas.height, true);
		if (span1 != null)
			bitmap1 = Bitmap.createScaledBitmap(((BitmapDrawable) span1.getDrawable()).getBitmap(), penCanvas.width,
					penCanvas.height, true);
		penCanvas.setPenBitmaps(bitmap0, bitmap1);
	}
	
	private void loadSizes(){
		canvasWidth = this.configManager.getFitPxSize(DIALOG_WIDTH);
        spacerHeight = this.configManager.getFitPxSize(SPACING_SMALL);
        tipWidth = this.configManager.getFitPxSize(TIP_WIDTH_DP);
        tipHeight = this.configManager.getFitPxSize(TIP_HEIGHT_DP);
        inputWidth = this.configManager.getFitPxSize(INPUT_WIDTH_DP);
        inputHeight = this.configManager.getFitPxSize(INPUT_HEIGHT_DP);
        previewWidth = this.configManager.getFitPxSize(PREVIEW_WIDTH_DP);
        previewHeight = this.configManager.getFitPxSize(PREVIEW_HEIGHT_DP);
        buttonRowHeight = this.configManager.getFitPxSize(BUTTON_ROW_HEIGHT);
        row4Height = this.configManager.getFitPxSize(ROW4_HEIGHT);
        deleteWidth = this.configManager.getFitPxSize(BUTTON_WIDTH);
        deleteHeight = this.configManager.getFitPxSize(BUTTON_HEIGHT);
    }
	
	
	/**
	 * Builds the scroll layout: the InputFinishAdapter view over the commitment text, with a
	 * button row below it whose confirm and cancel buttons share one touch listener. The window
	 * feature is requested before show(), and the content view is set after it.
	 */
	private void showSimpleDialog() {

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(configManager.getMultiBackgroundScroll());

		ImageButton btnConfirm = new ImageButton(context);
		ImageButton btnCancel = new ImageButton(context);
		scrollSignView = new InputFinishAdapter(this, context, configManager, signatureObj.commitment);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		btnConfirm.setLayoutParams(params);
		btnCancel.setLayoutParams(params);

		btnConfirm.setBackgroundDrawable(configManager.getOK());
		btnCancel.setBackgroundDrawable(configManager.getCancel());

		LinearLayout llhorizontalLayout = new LinearLayout(context);
		llhorizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		llhorizontalLayout.setGravity(Gravity.CENTER);

		// 分割线
		
		LinearLayout tipview1 = new LinearLayout(context);
		LinearLayout tipview2 = new LinearLayout(context);
		LinearLayout tipview3 = new LinearLayout(context);
		// One fixed 200-unit spacer puts the gap between confirm and cancel.
		LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(configManager.getFitPxSize(200),
				LayoutParams.MATCH_PARENT);
		tipview1.setLayoutParams(tparams);
		tipview2.setLayoutParams(tparams);
		tipview3.setLayoutParams(tparams);
		
		llhorizontalLayout.addView(btnConfirm);
		llhorizontalLayout.addView(tipview1);
		llhorizontalLayout.addView(btnCancel);
		llhorizontalLayout.setPadding(0, 0, 0, configManager.getFitPxSize(10));

		layout.addView(scrollSignView);
		layout.addView(llhorizontalLayout, LayoutParams.MATCH_PARENT, buttonRowHeight);

		ConfirmCancelTouchListener confirmCancelListener = new ConfirmCancelTouchListener(this, btnConfirm, btnCancel);
		btnConfirm.setOnTouchListener(confirmCancelListener);
		btnCancel.setOnTouchListener(confirmCancelListener);
		
		if (themeResId != 0) {
			dialog = new Dialog(context, themeResId);
		} else {
			dialog = new Dialog(context);
		}
		
		dialog.setOnDismissListener(new DialogDismissListener(this));
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Clearing both flags lets the dialog window take focus and talk to the input method.
		dialog.getWindow().clearFlags(
			    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
	}
	
	/**
	 * Restores earlier writing: each span is put back into the input field over its own
	 * four-character placeholder, and the hint then enlarges the next unwritten character. With 3
	 * spans and a 10-character text, the character at index 3 is enlarged. A count at or past the
	 * text length shows the finished message and empties the preview. With null spans it returns
	 * and leaves the first-character setup from showInputDialog() in place.
	 */
	private void refreshSpans() {
		if (faceSpans == null)
			return;
		for (IndexedImageSpan span : faceSpans) {
			SpannableString spanStr = new SpannableString("face");
			// The span covers all four chars of "face", matching CHARS_PER_GROUP, so each
			// character takes four positions in the input field.
			spanStr.setSpan(span, 0, CHARS_PER_GROUP, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputField.appendSpan(spanStr);
		}
		
		SpannableString spanStr = new SpannableString(signatureText);
		int pos = faceSpans.length;
		if(pos>=0&&pos<signatureText.length()){
			spanStr.setSpan(new RelativeSizeSpan(SPAN_SCALE), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hintView.setText(spanStr);
		}else{
			hintView.setText("您已输入完毕！");
			previewView.setText("");
		}
	}
	
	private void releasePen(){
		if (penCanvas != null) {
			penCanvas.release();
			penCanvas = null;
		}
	}
	
	/**
	 * Maps the cursor to a character index by dividing by the four positions per span. A cursor at
	 * 8 gives offset 2, so the third character is enlarged in the hint and shown in the preview.
	 * Once the span count equals the text length, it shows the finished message instead.
	 */
	private void updatePreview() {
		SpannableString spanStr = new SpannableString(signatureText);
		int offset = inputField.getCursorPosition() / CHARS_PER_GROUP;
		int inputLength = inputField.getInputText().length() / CHARS_PER_GROUP;
		if(inputLength==signatureText.length()){
			hintView.setText("您已输入完毕！");
			previewView.setText("");
		}else if (offset >= 0 && offset < signatureText.length()) {
			spanStr.setSpan(new RelativeSizeSpan(SPAN_SCALE), offset, offset + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			previewView.setText(signatureText.subSequence(offset, offset + 1));
			hintView.setText(spanStr);
		}
	}
	
	/**
	 * Takes the pad's bitmap and clears the pad, then fits the strokes into one character cell
	 * while keeping their aspect ratio. The ratio test picks which side limits the fit. With a
	 * 100x100 cell and a 300x200 bitmap, 1 < 1.5, so the width limits and the result is 100x66. A
	 * bitmap smaller than the cell on the limiting side is returned unchanged; a null bitmap
	 * returns null.
	 */
	private Bitmap getScaledBitmap() {
		Bitmap bitmap = penCanvas.getBitmap();
		penCanvas.clear();

		if (bitmap == null) {
			return null;
		}else {
			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();
			// 只缩小超出单字尺寸的字迹，较小的原样返回
			Rect dest = null;
			if ((float) massWordWidth / massWordHeight >= bitmapWidth / bitmapHeight) {
				if (!(bitmapHeight < massWordHeight)) {
					dest = new Rect(0, 0, (int) (bitmapWidth * (massWordHeight / bitmapHeight)), massWordHeight);
				}
			} else if (!(bitmapWidth < massWordWidth)) {
				dest = new Rect(0, 0, massWordWidth, (int) (massWordWidth / bitmapWidth * bitmapHeight));
			}
			if (dest == null) {
				return bitmap;
			}
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Bitmap scaled = Bitmap.createBitmap(dest.width(), dest.height(), Config.ARGB_8888);
			Canvas canvas = new Canvas(scaled);
			canvas.drawBitmap(bitmap, src, dest, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// The source is recycled after drawing, so only the returned scaled bitmap stays
			// usable.
			bitmap.recycle();
			return scaled;
		}
	}
	
	/**
	 * Dismissing first fires the dismiss listener while the pad still exists; the pad is released
	 * after that.
	 */
	private void dismissDialog() {
		dialog.dismiss();
		if (penCanvas != null) {
			penCanvas.release();
			penCanvas = null;
		}
	}
	
	/**
	 * FHD screens always get the per-character layout; other screens get the layout chosen by
	 * layoutMode.
	 */
	public final void show() {
		if(configManager.isFHDScreenRes())
			showInputDialog();
		else{
			if(layoutMode==ScrollMode.Normal	){
				showInputDialog();
			}else if(layoutMode==ScrollMode.Scrollable){
				showSimpleDialog();
			}   
		}
	}
	
	/**
	 * Builds the per-character layout. From top to bottom it holds a zero-size focus holder, a
	 * spacer, the hint text, the input row with its delete button, the preview under the pad, and
	 * the confirm and cancel row. It must run before refreshSpans() and updatePreview(), which use
	 * the views it creates.
	 */
	private void showInputDialog() {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(configManager.getMultipleBackground());

		FrameLayout previewLayout = new FrameLayout(context);
		LayoutParams params = new FrameLayout.LayoutParams(canvasWidth, previewHeight);
		previewLayout.setLayoutParams(params);

		RelativeLayout framelayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		framelayout.setLayoutParams(rlayParams);
		framelayout.setGravity(Gravity.RIGHT);

		// This zero-size field with TYPE_NULL takes the initial focus, so no text keyboard is
		// opened for the real input field.
		EditText invisibleTextView = new EditText(context);
		invisibleTextView.setFocusable(true);
		invisibleTextView.setFocusableInTouchMode(true);
		LinearLayout.LayoutParams invisibleParams = new LinearLayout.LayoutParams(0, 0);
		invisibleTextView.setLayoutParams(invisibleParams);
		invisibleTextView.setInputType(InputType.TYPE_NULL);
		invisibleTextView.requestFocus();

		previewView = new TextView(context);
		previewView.setLayoutParams(new LayoutParams(previewWidth, previewHeight));
		previewView.setBackgroundDrawable(configManager.getDoodleFrameWork());
		previewView.setTextSize(PREVIEW_TEXT_SIZE);
		previewView.setGravity(Gravity.CENTER);
		// Partly transparent gray, so the character shows faintly through the pad as a guide.
		previewView.setTextColor(Color.parseColor("#5b7b7e80"));

		penCanvas = new SignaturePad(context, configManager, canvasWidth, previewHeight, false, 2,
				signatureObj.antialias);
		penCanvas.setPenColor(configManager.getPenColor());

		framelayout.addView(previewView);
		previewLayout.addView(framelayout);
		// The FrameLayout draws its children in the order they are added, so the pad sits on top
		// of the preview character.
		previewLayout.addView(penCanvas);

		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setGravity(Gravity.CENTER);
		inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		inputLayout.setOrientation(LinearLayout.HORIZONTAL);
		inputLayout.setPadding(configManager.getFitPxSize(50), 0, 0, 0);

		ImageButton btnDelete = new ImageButton(context);
		btnDelete.setLayoutParams(new LinearLayout.LayoutParams(deleteWidth, deleteHeight));
		btnDelete.setBackgroundDrawable(configManager.getDelete());

		inputField = new InputEditText(context);
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		inputField.setBackgroundDrawable(null);
		inputField.setLayoutParams(new LayoutParams(inputWidth, inputHeight));
		inputField.setSingleLine(false);
		// Enlarges the field's own default text size by 23 px instead of setting a fixed size.
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputField.getTextSize() + 23);
		inputField.setLines(3);
		inputField.setHorizontallyScrolling(false);
		inputField.setLongClickable(false);
		inputField.setInputChangeListener(new InputChangeListener(this));
		inputField.setOnClickListener(new ClearClickListener(this));
		
		inputLayout.addView(inputField);
		inputLayout.addView(btnDelete);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		hintView = new WrappedTextView(context, tipWidth, tipHeight);
		hintView.setText(signatureObj.commitment);
		hintView.setColor(Color.parseColor("#7b7e80"));
		hintView.setLineSpacing(configManager.getFitPxSize(16), 1.0F);
		hintView.setTextSize(configManager.getFitPxSize(20));
		
		// The commitment text is read back from hintView, and that value drives all later index
		// math.
		signatureText = hintView.getText();
		textLength = signatureText.length();
		SpannableString spanStr = new SpannableString(signatureText);
		spanStr.setSpan(new RelativeSizeSpan(SPAN_SCALE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintView.setText(spanStr);
		// The commitment must have at least one character, or subSequence(0, 1) throws.
		previewView.setText(signatureText.subSequence(0, 1));

		// The pad reports finished strokes through this listener, which reaches getScaledBitmap()
		// and updatePreview() through the static bridges.
		penCanvas.setCheckListener(new InputCheckListener(this));

		ImageButton btnConfirm = new ImageButton(context);
		ImageButton btnCancel = new ImageButton(context);
		LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		btnConfirm.setLayoutParams(btnparams);
		btnCancel.setLayoutParams(btnparams);

		btnConfirm.setBackgroundDrawable(configManager.getOK());
		btnCancel.setBackgroundDrawable(configManager.getCancel());

		LinearLayout llhorizontalLayout = new LinearLayout(context);
		llhorizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		llhorizontalLayout.setGravity(Gravity.CENTER);

		LinearLayout tipview = new LinearLayout(context);
		LinearLayout.LayoutParams tipparams = new LinearLayout.LayoutParams(configManager.getFitPxSize(100),
				LayoutParams.MATCH_PARENT);
		tipview.setLayoutParams(tipparams);
		llhorizontalLayout.addView(btnConfirm);
		llhorizontalLayout.addView(tipview);
		llhorizontalLayout.addView(btnCancel);

		layout.addView(invisibleTextView);
		layout.addView(new TextView(context), canvasWidth, spacerHeight);
		layout.addView(hintView, tipWidth, tipHeight);
		layout.addView(inputLayout, canvasWidth, inputHeight);
		layout.addView(previewLayout, canvasWidth, previewHeight);
		layout.addView(llhorizontalLayout, canvasWidth, row4Height);

		// One touch listener serves all three buttons and tells them apart by the instances it is
		// given.
		ThreeButtonTouchListener confirmCancelListener = new ThreeButtonTouchListener(this, btnConfirm, btnCancel, btnDelete);
		btnConfirm.setOnTouchListener(confirmCancelListener);
		btnCancel.setOnTouchListener(confirmCancelListener);
		btnDelete.setOnTouchListener(confirmCancelListener);

		if (themeResId != 0) {
			dialog = new Dialog(context, themeResId);
		} else {
			dialog = new Dialog(context);
		}
		
		dialog.setOnDismissListener(new InputDismissListener(this));
		// Runs after every view exists and before show(), so the dialog opens with earlier writing
		// already restored.
		refreshSpans();		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
			    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	public final void setTheme(int themeResId) {
		this.themeResId = themeResId;
	}

	public final void setOnConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public final Bitmap getScrollBitmap() {
		// Returns a bitmap only for the scroll layout; the per-character layout gets null.
		return !configManager.isFHDScreenRes()&&layoutMode==ScrollMode.Scrollable?scrollSignView.getFullBitmap():null;
	}

	/**
	 * In the per-character layout, joins the input field's spans into one bitmap, row by row. In
	 * the scroll layout, returns the scroll view's thumbnail. With no spans it returns null.
	 */
	public final Bitmap getSignatureBitmap() {
		Bitmap finalPic = null;
		if(configManager.isFHDScreenRes()||layoutMode==ScrollMode.Normal){
			Editable editable = inputField.getEditableText();
			IndexedImageSpan[] tempSpans = editable.getSpans(0, editable.length(), IndexedImageSpan.class);

			// Swap sort by span index, so characters come out in writing order and not in text
			// order.
			for (int i = 0; i < tempSpans.length; i++) {
				for (int j = i; j < tempSpans.length; j++) {
					if (tempSpans[j].index < tempSpans[i].index) {
						IndexedImageSpan temp = tempSpans[i];
						tempSpans[i] = tempSpans[j];
						tempSpans[j] = temp;
					}
				}
			}

			Paint paint = new Paint(Paint.DITHER_FLAG);

			int height = 0;
			int width = 0;
			// Characters per row. massWidth must be at least massWordWidth; otherwise this is 0
			// and the modulo below throws once a second span is reached.
			short averageWidth = (short) (massWidth / massWordWidth);
			int rowHeight = 0;

			for (int i = 0; i < tempSpans.length; i++) {
				if (finalPic == null) {
					finalPic = ((BitmapDrawable) tempSpans[i].getDrawable()).getBitmap();
					if (finalPic == null) {
						return null;
					}
					rowHeight = finalPic.getHeight();
					continue;
				}

				Bitmap currentSpanPic = ((BitmapDrawable) tempSpans[i].getDrawable()).getBitmap();
				// Index i starts a new row: the bitmap grows by one row height and the span is
				// drawn at its left edge. With 3 per row, spans 0 to 2 fill row one, and span 3
				// opens row two at y = rowHeight.
				if (i % averageWidth == 0) {
					Bitmap temp = Bitmap.createBitmap(finalPic.getWidth(), finalPic.getHeight() + rowHeight,
							Config.ARGB_8888);
					Canvas canvas = new Canvas();
					canvas.setBitmap(temp);
					canvas.drawBitmap(finalPic, 0, 0, paint);
					canvas.drawBitmap(currentSpanPic, 0, finalPic.getHeight() + 0, paint);
					height += rowHeight;
					width = currentSpanPic.getWidth();
					finalPic = temp.copy(Config.ARGB_8888, true);
				} else if (height != 0) {
					Bitmap temp = finalPic.copy(Config.ARGB_8888, true);
					Canvas canvas = new Canvas();
					canvas.setBitmap(temp);
					canvas.drawBitmap(currentSpanPic, width, height, paint);
					width += currentSpanPic.getWidth();
					finalPic = temp.copy(Config.ARGB_8888, false);
				} else {
					Bitmap temp = Bitmap.createBitmap(finalPic.getWidth() + currentSpanPic.getWidth(),
							finalPic.getHeight(), Config.ARGB_8888);
					Canvas canvas = new Canvas();
					canvas.setBitmap(temp);
					canvas.drawBitmap(finalPic, 0, 0, paint);
					canvas.drawBitmap(currentSpanPic, finalPic.getWidth() + 0, height, paint);
					width += currentSpanPic.getWidth();
					finalPic = temp.copy(Config.ARGB_8888, false);
				}
			}
			// Keeps the sorted spans so getSpans() returns them in writing order, ready to pass to
			// a new dialog.
			this.faceSpans = tempSpans;
		}else
			finalPic=layoutMode==ScrollMode.Scrollable?scrollSignView.getThumbnail():null;
		return finalPic;
	}

	public final IndexedImageSpan[] getSpans() {
		// Holds the constructor's spans until getSignatureBitmap() replaces them.
		return faceSpans;
	}

	// used by the listeners and the message handler of this dialog

	static void updatePreview(SignaturePadDialog dialog) {
		// These package-level bridges give the listener and handler classes access to the private
		// steps without making them public.
		dialog.updatePreview();
	}

	static void updatePenBitmaps(SignaturePadDialog dialog, IndexedImageSpan span0, IndexedImageSpan span1) {
		dialog.updatePenBitmaps(span0, span1);
	}

	static Bitmap getScaledBitmap(SignaturePadDialog dialog) {
		return dialog.getScaledBitmap();
	}

	/**
	 * Closes the dialog, which also releases the pad.
	 */
	static void dismissDialog(SignaturePadDialog dialog) {
		dialog.dismissDialog();
	}

	static void setConfirmed(SignaturePadDialog dialog, boolean confirmed) {
		// Only records the flag; the dismiss listeners read it.
		dialog.finished = confirmed;
	}
	
}
