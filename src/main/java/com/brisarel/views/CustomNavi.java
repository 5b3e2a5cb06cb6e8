/*
 * Builds a navigation bar as a RelativeLayout with one replaceable item on each side and one in
 * the centre, each made from resource ids looked up through Utils and the Application. The add
 * methods build a view through the genic helpers, tag it, give it a fixed id and attach the shared
 * click listener, then replace any earlier view on that side and optionally place a divider image
 * next to it. Clicks come back to one listener that dispatches on the tag to the caller's side or
 * per-button listeners. The left item finishes the hosting Activity when no left listener is set.
 * Margins, text size, padding, colour, divider and isWrong are read only when a view is built, so
 * they must be set before the matching add call.
 */
package com.brisarel.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisarel.util.Utils;

/**
 * 仿照IOS的NaviGation Bar,封装<br>
 * 实现了左边、中间、右边<br>
 * 左边、右边可生成Button、RadioButton、Layout,中间可生成TextView、ImageView.<br>
 * 左边事件默认实现((Activity) context).setResult(Activity.RESULT_CANCELED);((Activity) context).finish();<br>
 * 可通过调用setOnCustomNaviLeftItemClickListener来改变事件<br>
 * 可通过调用setOnCustomNaviRightItemClickListener来设置事件<br>
 * 
 */
@SuppressLint("NewApi")
public class CustomNavi extends RelativeLayout {

	/**
	 * Used to create every child view, and cast to Activity by the default left-item click, so it
	 * must be an Activity if that default is ever reached.
	 */
	private Context context;
	/**
	 * Source for every drawable, string and dimension lookup in the Utils calls; it must be
	 * non-null before any add or setter that reads resources.
	 */
	private Application application;

	/**
	 * Tags on the side containers; the click dispatcher matches only LEFT_TAG and RIGHT_TAG, so a
	 * click on a two-button container's own background reaches no branch.
	 */
	private String LEFT_TAG = "left";
	private String RIGHT_TAG = "right";
	private String LEFT_TWO_TAG = "left_two";
	private String RIGHT_TWO_TAG = "right_two";

	/**
	 * Tags on the buttons inside a two-button container, chosen in genicButton by whether the
	 * container tag is the left or right two-button tag.
	 */
	private String LEFT_ONE_BTN_TAG = "left_one_btn";
	private String LEFT_TWO_BTN_TAG = "left_two_btn";
	private String RIGHT_ONE_BTN_TAG = "right_one_btn";
	private String RIGHT_TWO_BTN_TAG = "right_two_btn";

	/** 分隔图片的资源ID */
	private int diverId;

	/**
	 * Fixed view ids so each divider can be placed with RIGHT_OF or LEFT_OF relative to its item;
	 * the single and two-button forms of a side use different ids.
	 */
	private final int LEFT_ID = 0x100;
	private final int LEFT_TWO_ID = 0x101;
	private final int RIGHT_ID = 0x200;
	private final int RIGHT_TWO_ID = 0x201;

	/** 颜色 */
	private int color = Color.WHITE;

	/**
	 * @param application
	 * @param context
	 */
	public CustomNavi(Application application, Context context) {
		// Both constructors only store the two contexts; no child view exists until an add method
		// is called.
		super(context);
		this.context = context;
		this.application = application;
		init();
	}

	/**
	 * @param application
	 * @param context
	 * @param attrs
	 */
	public CustomNavi(Application application, Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.application = application;
		init();
	}

	private void init() {

	}

	/**
	 * Lets callers locate the left two-button container, for example through findViewById on this
	 * bar.
	 */
	public int getLeft_Two_ID() {
		return LEFT_TWO_ID;
	}

	/** 左边View */
	private View leftView;
	/** 右边View */
	private View rightView = null;
	/** 中间View */
	private View centerView = null;
	/** 左边、右边Item的分隔View,随Item一起移除 */
	private View leftDiver;
	private View rightDiver;

	/** 菜单监听事件 */
	private OnCustomNaviLeftItemClickListener leftItemClickListener;
	private OnCustomNaviRightItemClickListener rightItemClickListener;

	private OnCustomNaviLeftOneItemClickListener leftOneItemClickListener;
	private OnCustomNaviLeftTwoItemClickListener leftTwoItemClickListener;
	private OnCustomNaviRightOneItemClickListener rightOneItemClickListener;
	private OnCustomNaviRightTwoItemClickListener rightTwoItemClickListener;

	/**
	 * When true, side items use a fixed width-by-width size from genicParams and single buttons
	 * get text size 12. It is unboxed in genicParams, so it must not be set to null.
	 */
	private Boolean isWrong = false;

	public void setIsWrong(Boolean isWrong) {
		this.isWrong = isWrong;
	}

	/**
	 * Changes only the item's visibility; its divider, if any, stays shown.
	 */
	public void hiddenLeftView() {
		if (leftView != null)
			leftView.setVisibility(GONE);
	}

	public void showLeftView() {
		if (leftView != null)
			leftView.setVisibility(VISIBLE);
	}

	public void hiddenRightView() {
		if (rightView != null)
			rightView.setVisibility(GONE);
	}

	public void showRightView() {
		if (rightView != null)
			rightView.setVisibility(VISIBLE);
	}

	/**
	 * Default margins in pixels, replaced by dimensions read from resources in setMargen; the add
	 * methods read only the left and right values.
	 */
	private int left_Margen = 15;
	private int right_Margen = 15;

	private int top_Margen = 15;
	private int bottom_Margen = 15;

	/** 设置左右的Margen */
	public void setMargen(int left_ID, int right_ID, int top_ID, int bottom_ID) {
		// Each argument is a dimension resource id, resolved now through Utils, so later changes
		// to the resource do not reach this bar.
		this.left_Margen = Utils.getDimensFromId(application, left_ID);
		this.right_Margen = Utils.getDimensFromId(application, right_ID);
		this.top_Margen = Utils.getDimensFromId(application, top_ID);
		this.bottom_Margen = Utils.getDimensFromId(application, bottom_ID);
	}

	/**
	 * Used with TextView.setTextSize(float), which takes scaled pixels, so the default 20 means
	 * 20sp for the centre title.
	 */
	private int text_Size = 20;

	/** 设置TextView文字大小 */
	public void setTextSize(int text_ID) {
		this.text_Size = Utils.getDimensFromId(application, text_ID);
	}

	/**
	 * Applied as left and right padding in pixels to RadioButton items only.
	 */
	private int item_Padding = 14;

	/** 设置Item的Padding */
	public void setItemPadding(int padding_ID) {
		this.item_Padding = Utils.getDimensFromId(application, padding_ID);
	}

	/** 设置Item字体颜色 */
	public void setItemTextColor(int color) {
		// Affects only views built after this call; existing titles and buttons keep their colour.
		this.color = color;
	}

	/**
	 * Chooses what an add method builds: the side methods handle Button, RadioButton and Layout,
	 * and addCenterView builds an ImageView for ImageView and a TextView for any other mode. The
	 * type strings are kept as they stand, and Title and Layout share the same one.
	 */
	public enum Mode {
		Button("buttoon", 1), RadioButton("dadioButton", 2), Title("title", 3), ImageView(
				"imageview", 4), Layout("title", 5);

		private String type;
		private int code;

		Mode(String type, int code) {
			this.type = type;
			this.code = code;
		}

		/**
		 * Returns the type of the first constant whose current code matches, or null when none
		 * does; with the initial codes, getType(5) gives "title" and getType(6) gives null.
		 */
		public static String getType(int code) {
			for (Mode mode : values()) {
				if (mode.getCode() == code) {
					return mode.getType();
				}
			}
			return null;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}

	/**
	 * Pixel size used for both width and height of side items when isWrong is true.
	 */
	private int width = 50;

	/**
	 * 添加左边Item
	 * 
	 * @param bg
	 * @param icon
	 * @param title
	 * @return
	 */
	public View addLeftView(int bg, int icon, int title, Mode mode) {
		// Returns the new left item, or null after printing the stack trace when mode is null,
		// both bg and title (or icon and bg for Layout) are 0, or the mode is Title or ImageView.
		// In that last case view stays null and setTag throws, which the catch turns into null.
		View view = null;
		try {
			if (mode == null) {
				throw new Exception("Do u forget to set an mode yet?");
			}

			LayoutParams params;

			params = genicParams();
			params.leftMargin = left_Margen;
			view = null;

			if (mode.equals(Mode.Button)) {
				if (bg > 0 || title > 0) {
					view = genicButton(bg, title);
				} else {
					throw new Exception("Do u forget to set an bg or title");
				}
			} else if (mode.equals(Mode.RadioButton)) {
				if (bg > 0 || title > 0) {
					// RadioButton items swap in wrap-by-match params, so they fill the bar's
					// height and do not get the left margin set on the earlier params.
					params = genicMatchParams();
					view = genicRadioButton(bg, icon, title);
				} else {
					throw new Exception("Do u forget to set an bg or title");
				}
			} else if (mode.equals(Mode.Layout)) {
				if (icon > 0 || bg > 0) {
					view = genicLayout(bg, icon);
				} else {
					throw new Exception("Do u forget to set an Id?");
				}
			}
			// Tag and id are set before the old left item is removed, so any failure up to here
			// leaves the previous left item and its divider in place.
			view.setTag(LEFT_TAG);
			view.setId(LEFT_ID);
			view.setOnClickListener(clickListener);

			// Removing the old divider along with the item keeps exactly one divider beside the
			// current left item; removeView ignores a null or already removed view.
			if (leftView != null) {
				removeView(leftView);
				removeView(leftDiver);
				leftView = null;
			}
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			leftView = view;
			addView(view, params);

			// The divider is added only when setHasDiverImage received a positive id, and sits
			// right of the item at full bar height.
			if (diverId > 0) {
				params = genicMatchParams();
				params.addRule(RelativeLayout.RIGHT_OF, view.getId());
				leftDiver = genicDiverImage();
				addView(leftDiver, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}

		return view;
	}

	/*
	 * 添加左边第二个Button Item
	 */
	public View addLeftView(int title_one, int title_two, int drawalbeID,
			int bg_one, int bg_two, Mode mode) {

		// Builds a container of two buttons for the left side. Any mode other than Button leaves
		// view null, so setTag throws, the stack trace is printed and null is returned with the
		// old left item kept.
		View view = null;
		try {
			if (mode == null) {
				throw new Exception("Do u forget to set an mode yet?");
			}

			LayoutParams params;

			params = genicParams();
			params.leftMargin = left_Margen;
			view = null;

			if (mode.equals(Mode.Button)) {

				view = genicButton(title_one, title_two, drawalbeID, bg_one,
						bg_two, LEFT_TWO_TAG);

			}

			// The container keeps LEFT_TWO_TAG while its inner buttons carry their own tags, and
			// those inner tags are what the dispatcher reacts to.
			view.setTag(LEFT_TWO_TAG);
			view.setId(LEFT_TWO_ID);
			view.setOnClickListener(clickListener);

			if (leftView != null) {
				removeView(leftView);
				removeView(leftDiver);
				leftView = null;
			}
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			leftView = view;
			addView(view, params);

			if (diverId > 0) {
				params = genicMatchParams();
				params.addRule(RelativeLayout.RIGHT_OF, view.getId());
				leftDiver = genicDiverImage();
				addView(leftDiver, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}

		return view;
	}

	/**
	 * 添加中间View
	 */
	public void addCenterView(int id, Mode mode) {
		// A non-positive id only prints a stack trace and leaves the current centre view. A null
		// mode is not checked here and would throw from mode.equals.
		if (id > 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (centerView != null) {
				this.removeView(centerView);
				centerView = null;
			}
			View view;
			// Any mode except ImageView yields a centred TextView using text_Size and color; the
			// view spans the full width and is centred in the bar.
			if (mode.equals(Mode.ImageView)) {
				view = genicImageView(id);
			} else {
				view = genicTextView(id);
			}
			centerView = view;
			this.addView(view, params);
		} else {
			try {
				throw new Exception("Do u forget to set an Id?");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加右边Item
	 * 
	 * @param bg
	 * @param icon
	 * @param title
	 * @return
	 */
	public View addRightView(int bg, int icon, int title, Mode mode) {
		// Mirrors the single left form, but here the old right item is removed before the new one
		// is built. If building then fails, null is returned and the right side is left empty.
		View view = null;
		try {
			if (mode == null) {
				throw new Exception("Do u forget to set an mode yet?");
			}

			LayoutParams params;
			params = genicParams();
			params.rightMargin = right_Margen;

			if (rightView != null) {
				removeView(rightView);
				removeView(rightDiver);
				rightView = null;
			}

			if (mode.equals(Mode.Button)) {
				if (bg > 0 || title > 0) {
					view = genicButton(bg, title);
				} else {
					throw new Exception("Do u forget to set an bg or title");
				}
			} else if (mode.equals(Mode.RadioButton)) {
				if (bg > 0 || title > 0) {
					// As on the left, RadioButton params are replaced, so the right margin is not
					// applied to these items.
					params = genicMatchParams();
					view = genicRadioButton(bg, icon, title);
				} else {
					throw new Exception("Do u forget to set an bg or title");
				}
			} else if (mode.equals(Mode.Layout)) {
				if (icon > 0 || bg > 0) {
					view = genicLayout(bg, icon);
				} else {
					throw new Exception("Do u forget to set an Id?");
				}
			}

			// ALIGN_PARENT_RIGHT with CENTER_VERTICAL places the item at the right edge; the
			// divider below sits LEFT_OF it using RIGHT_ID.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			view.setTag(RIGHT_TAG);
			view.setId(RIGHT_ID);
			view.setOnClickListener(clickListener);
			rightView = view;
			
			addView(view, params);

			if (diverId > 0) {
				params = genicMatchParams();
				params.addRule(RelativeLayout.LEFT_OF, view.getId());
				rightDiver = genicDiverImage();
				addView(rightDiver, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		return view;
	}

	/**
	 * 添加右边第二个Button Item
	 */
	public View addRightView(int title_one, int title_two, int drawalbeID,
			int bg_one, int bg_two, String tag_one, String tag_two, Mode mode) {

		// The two tag parameters are not read; the inner button tags come from RIGHT_TWO_TAG in
		// genicButton. As on the left, only Mode.Button builds a view.
		View view = null;
		try {
			if (mode == null) {
				throw new Exception("Do u forget to set an mode yet?");
			}

			LayoutParams params;
			params = genicParams();
			params.rightMargin = right_Margen;
			view = null;

			if (mode.equals(Mode.Button)) {

				view = genicButton(title_one, title_two, drawalbeID, bg_one,
						bg_two, RIGHT_TWO_TAG);
			}

			view.setTag(RIGHT_TWO_TAG);
			view.setId(RIGHT_TWO_ID);
			view.setOnClickListener(clickListener);

			// Removal comes after the new container has been tagged, so a failed build here keeps
			// the previous right item.
			if (rightView != null) {
				removeView(rightView);
				removeView(rightDiver);
				rightView = null;
			}

			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rightView = view;

			addView(view, params);

			if (diverId > 0) {
				params = genicMatchParams();
				params.addRule(RelativeLayout.LEFT_OF, view.getId());
				rightDiver = genicDiverImage();
				addView(rightDiver, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		return view;
	}

	/**
	 * A positive id enables dividers for items added afterwards; 0 or less adds none. Existing
	 * dividers are not changed.
	 */
	public void setHasDiverImage(int id) {
		this.diverId = id;
	}

	/** 生成一个分隔View */
	private ImageView genicDiverImage() {
		return genicImageView(diverId);
	}

	/**
	 * 生成一个RelativeLayout LayoutParams,isWrong时宽高均为width,否则宽高均为Wrap
	 * 
	 * @return
	 */
	private LayoutParams genicParams() {
		LayoutParams params;
		// Example: with isWrong true and width 50, params are 50 by 50 pixels; otherwise both
		// sides wrap content.
		if (isWrong) {
			params = new LayoutParams(width, width);
		} else {
			params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}

	/**
	 * 生成一个RelativeLayout LayoutParams,宽为Wrap,高为Match
	 * 
	 * @return
	 */
	private LayoutParams genicMatchParams() {
		// FILL_PARENT is the older name for MATCH_PARENT, so these views take the bar's full
		// height.
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		return params;
	}

	/**
	 * 生成一个ImageView
	 * 
	 * @param id
	 * @return
	 */
	private ImageView genicImageView(int id) {
		// Sets the drawable as the background rather than the image content, so the view takes its
		// size from the drawable when wrapped.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundDrawable(Utils.getDrawableFromId(application,
				id));
		return imageView;
	}

	/**
	 * 生成一个文字框
	 * 
	 * @param id
	 * @return
	 */
	private TextView genicTextView(int id) {
		TextView textView = new TextView(context);
		textView.setText(Utils.getStringFromId(application, id));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(text_Size);
		textView.setTextColor(color);
		return textView;
	}

	/** 生成一个Button */
	private Button genicButton(int bg, int title) {
		Button button = new Button(context);
		if (bg > 0) {
			button.setBackgroundDrawable(Utils.getDrawableFromId(application,
					bg));
		}
		if (title > 0)
			button.setText(Utils.getStringFromId(application, title));

		// The fixed size 12 matches the small fixed params that isWrong also selects in
		// genicParams.
		if (isWrong) {
			button.setTextSize(12);
		}

		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	private LinearLayout genicButton(int title_one, int title_two, int drawableID, int btn_one_bg, int btn_two_bg, String tag) {
		// Horizontal container whose background is drawableID, holding two buttons with
		// backgrounds btn_one_bg and btn_two_bg and titles title_one and title_two. Every id is
		// looked up without a positive check.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout
				.setBackgroundDrawable(Utils.getDrawableFromId(application,
						drawableID));

		Button btn_one = new Button(context);
		btn_one.setTextColor(color);
		btn_one.setBackgroundDrawable(Utils.getDrawableFromId(application,
				btn_one_bg));
		Button btn_two = new Button(context);
		btn_two.setTextColor(color);
		btn_two.setBackgroundDrawable(Utils.getDrawableFromId(application,
				btn_two_bg));

		// The inner tags must match the container tag chosen here, because the click handler that
		// each button carries tells the buttons apart by them.
		btn_one.setOnClickListener(clickListener);
		btn_two.setOnClickListener(clickListener);
		// Any tag other than the left or right two-button tag leaves the inner buttons untagged,
		// which the dispatcher cannot handle.
		if (tag.equals(LEFT_TWO_TAG)) {
			btn_one.setTag(LEFT_ONE_BTN_TAG);
			btn_two.setTag(LEFT_TWO_BTN_TAG);
		} else if (tag.equals(RIGHT_TWO_TAG)) {
			btn_one.setTag(RIGHT_ONE_BTN_TAG);
			btn_two.setTag(RIGHT_TWO_BTN_TAG);
		}

		btn_one.setText(Utils.getStringFromId(application, title_one));
		btn_two.setText(Utils.getStringFromId(application, title_two));

		// The same params object is used for both buttons; setMargins is called after the first is
		// added and before the second.
		layout.addView(btn_one, params);

        params.setMargins(1, 0, 0, 0);
		layout.addView(btn_two, params);
		return layout;
	}

	private RadioButton genicRadioButton(int bg, int icon, int title) {
		RadioButton radioButton = new RadioButton(context);
		// An empty BitmapDrawable replaces the radio indicator so only the background, icon and
		// text show.
		radioButton.setButtonDrawable(new BitmapDrawable());
		radioButton.setPadding(item_Padding, 0, item_Padding, 0);
		if (bg > 0) {
			radioButton.setBackgroundDrawable(Utils.getDrawableFromId(
					application, bg));
		}
		// The icon goes in the right compound slot, after the text, at its intrinsic size.
		if (icon > 0) {
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					Utils.getDrawableFromId(application, icon), null);
		}

		if (title > 0)
			radioButton.setText(Utils.getStringFromId(application, title));
		return radioButton;
	}

	/**
	 * 根据background以及image生成View.
	 * 
	 * @param bg
	 * @param icon
	 * @return
	 */
	private RelativeLayout genicLayout(int bg, int icon) {
		// Container with bg as background and the icon image centred inside it, sized by
		// genicParams, so isWrong affects the inner image too.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(Utils.getDrawableFromId(application, bg));

		ImageView imageView = genicImageView(icon);
		LayoutParams params = genicParams();
		params.addRule(CENTER_IN_PARENT);
		layout.addView(imageView, params);
		return layout;
	}

	/**
	 * 设置左边Item点击监听
	 */
	public void setOnCustomNaviLeftItemClickListener(
			OnCustomNaviLeftItemClickListener leftItemClickListener) {
		// Replaces the default left action; once set, clicks on the left item no longer finish the
		// Activity.
		this.leftItemClickListener = leftItemClickListener;
	}

	/**
	 * 设置右边Item点击监听
	 */
	public void setOnCustomNaviRightItemClickListener(
			OnCustomNaviRightItemClickListener rightItemClickListener) {
		this.rightItemClickListener = rightItemClickListener;
	}

	/**
	 * 设置左边第一个Button Item点击监听
	 */
	public void setOnCustomNaviLeftOneItemClickListener(
			OnCustomNaviLeftOneItemClickListener leftOneItemClickListener) {
		this.leftOneItemClickListener = leftOneItemClickListener;
	}

	/**
	 * 设置左边第二个Button Item点击监听
	 */
	public void setOnCustomNaviLeftTwoItemClickListener(
			OnCustomNaviLeftTwoItemClickListener leftTwoItemClickListener) {
		this.leftTwoItemClickListener = leftTwoItemClickListener;
	}

	/**
	 * 设置右边第一个Button Item点击监听
	 */
	public void setOnCustomNaviRightOneItemClickListener(
			OnCustomNaviRightOneItemClickListener rightOneItemClickListener) {
		this.rightOneItemClickListener = rightOneItemClickListener;
	}

	/**
	 * 设置右边第二个Button Item点击监听
	 */
	public void setOnCustomNaviRightTwoItemClickListener(
			OnCustomNaviRightTwoItemClickListener rightTwoItemClickListener) {
		this.rightTwoItemClickListener = rightTwoItemClickListener;
	}

	/** 左边事件监听 */
	public interface OnCustomNaviLeftItemClickListener {
		void onClick(View v);
	}

	/** 左边第一个Button事件监听 */
	public interface OnCustomNaviLeftOneItemClickListener {
		void onClick(View v);
	}

	/** 左边第二个Button事件监听 */
	public interface OnCustomNaviLeftTwoItemClickListener {
		void onClick(View v);
	}

	/** 右边事件监听 */
	public interface OnCustomNaviRightItemClickListener {
		void onClick(View v);
	}

	/** 右边第一个Button事件监听 */
	public interface OnCustomNaviRightOneItemClickListener {
		void onClick(View v);
	}

	/** 右边第二个Button事件监听 */
	public interface OnCustomNaviRightTwoItemClickListener {
		void onClick(View v);
	}

	/**
	 * One listener serves every side item and the buttons of the two-button items, and dispatches
	 * on the view's tag, so each must carry one of those tags or the click does nothing. Every
	 * branch calls equals on the tag, so a view with no tag set would throw here.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Branch order matters only in that each tag is distinct; a view whose tag matches
			// none, such as a two-button container, is ignored.
			if (v.getTag().equals(LEFT_TAG)) {
				if (leftItemClickListener != null) {
					leftItemClickListener.onClick(v);
				} else {
					// Default left action: sets RESULT_CANCELED then finishes, requiring context
					// to be an Activity or the cast throws.
					if (leftView != null) {
						((Activity) context).setResult(Activity.RESULT_CANCELED);
						((Activity) context).finish();
					}
				}
			} else if (v.getTag().equals(RIGHT_TAG)) {
				// The right item has no default action; without a listener its clicks do nothing.
				if (rightItemClickListener != null) {
					rightItemClickListener.onClick(v);
				}
			} else if (v.getTag().equals(LEFT_ONE_BTN_TAG) || v.getTag().equals(LEFT_TWO_BTN_TAG)) {
				// A click on one button of a two-button container reaches here with that button as
				// v. findViewWithTag returns v itself for its own tag and null for the other, so
				// only the pressed button's listener runs. Either listener may be absent.
				View one_View = v.findViewWithTag(LEFT_ONE_BTN_TAG);
				View two_View = v.findViewWithTag(LEFT_TWO_BTN_TAG);

				if (leftOneItemClickListener != null && one_View != null) {
					leftOneItemClickListener.onClick(one_View);
				}
				if (leftTwoItemClickListener != null && two_View != null) {
					leftTwoItemClickListener.onClick(two_View);
				}

			} else if (v.getTag().equals(RIGHT_ONE_BTN_TAG) || v.getTag().equals(RIGHT_TWO_BTN_TAG)) {
				// Same lookup as the left branch: the pressed right button finds only itself, so
				// at most one of the two right listeners runs.
				View one_View = v.findViewWithTag(RIGHT_ONE_BTN_TAG);
				View two_View = v.findViewWithTag(RIGHT_TWO_BTN_TAG);

				if (rightOneItemClickListener != null && one_View != null) {
					rightOneItemClickListener.onClick(one_View);
				}
				if (rightTwoItemClickListener != null && two_View != null) {
					rightTwoItemClickListener.onClick(two_View);
				}
			}
		}
	};
}
