package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.widget.EditText;

/**
 * The field that holds the written characters, each as an image span over a four-character
 * placeholder, and tells its listener when the cursor moves (each change of the content moves it).
 */
public class InputEditText extends EditText {

	/**
	 * Each written character takes four chars of text, so positions are rounded down to multiples
	 * of 4.
	 */
	private static final int CHARS_PER_GROUP = 4;

	private ConfirmCallback inputChangeListener;

	public InputEditText(Context context) {
		super(context);
	}

	public final void setInputChangeListener(ConfirmCallback listener) {
		inputChangeListener = listener;
	}

	/**
	 * The cursor, or the end of the text when there is none.
	 */
	public final int getCursorPosition() {
		int start = getSelectionStart();
		// getSelectionStart is -1 when there is no selection.
		return start < 0 ? length() : start;
	}

	/**
	 * The start of the character group at the cursor.
	 */
	public final int getInsertIndex() {
		// Rounds down to the group start: a cursor at 9 gives 8, at 4 gives 4.
		return getCursorPosition() / CHARS_PER_GROUP * CHARS_PER_GROUP;
	}

	public final CharSequence getInputText() {
		return getEditableText();
	}

	public final void insertAt(int index, CharSequence text) {
		getEditableText().insert(index, text);
		// Moving the cursor also notifies the listener through onSelectionChanged.
		setSelection(index + text.length());
	}

	public final void appendSpan(CharSequence text) {
		getEditableText().append(text);
		setSelection(length());
	}

	/**
	 * Deletes the character group before the cursor; false when there is none.
	 */
	public final boolean deleteChar() {
		int end = getInsertIndex();
		// At a cursor below 4 there is no whole group before it.
		if (end < CHARS_PER_GROUP) {
			return false;
		}
		// A cursor at 9 gives 8, so chars 4 to 7 are removed and the cursor moves to 4.
		getEditableText().delete(end - CHARS_PER_GROUP, end);
		setSelection(end - CHARS_PER_GROUP);
		return true;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (inputChangeListener != null) {
			inputChangeListener.onChanged();
		}
	}
}
