/*
 * One cell of the character grid, holding its text, its drawing position and a normal or pressed
 * state. getBitmap uses the state to choose between SignGridView's two delete bitmaps. The
 * selected flag is reachable within the package, while its accessors are private.
 */
package com.fenvavia.xinshoushu.doodle;

import android.graphics.Bitmap;
import android.graphics.Point;

final class CharCell {
	/**
	 * 当前单元的文字
	 */
	private String		text;

	private Point		position;

	boolean				selected	= false;

	private CellState	state		= CellState.normal;

	public CharCell(String word, Point point) {
		super();

		text = word;
		position = point;
	}

	private void setPosition(Point position) {
		this.position = position;
	}

	private void setText(String str) {
		text = str;
	}

	private void setSelected(boolean select) {
		selected = select;
	}

	private boolean isSelected() {
		return selected;
	}

	private CellState getState() {
		return state;
	}

	public final String getText() {
		return text;
	}

	public final void setState(CellState s) {
		state = s;
	}

	public final Point getPosition() {
		return position;
	}

	public final Bitmap getBitmap() {
		return state == CellState.normal ? SignGridView.deleteBitmap : SignGridView.deleteBitmapPressed;
	}

}
