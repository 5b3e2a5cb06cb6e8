/*
 * Handwriting canvas inside SignGridView that tells its owner which cell is being written. A new
 * stroke origin clears that cell and clears its selected flag. Incoming points set the selected
 * flag of the cell under them. Touch down and up go to the owner's delete-icon handling.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.fenvavia.xinshoushu.config.ConfigManager;

final class InnerGridPad extends StrokeCanvasView {
	
	private SignGridView owner;
	
	InnerGridPad(SignGridView owner, Context context, ConfigManager config, int canvasWidth,
			int canvasHeight, int offsetCapture, int penColor,
			boolean containScrollView) {
		super(context, config, canvasWidth, canvasHeight, 0, 0, false);
		this.owner=owner;
	}
	@SuppressWarnings("static-access")
	@Override
	public final void setOrigin(Point origin) {
		// The cell is cleared before the cursor moves; the touched cell is then marked unsigned
		// until strokes are recorded in setPoints.
		owner.markCellAt(origin);
		owner.setCursorFromPoint(origin);
		owner.selectedIndex = owner.getSelectedIndex();
		// The bounds check keeps a touch in the blank cells after the last character, whose index
		// is getCount() or more, away from getCell.
		if (-1 < owner.selectedIndex && owner.selectedIndex < owner.data.getCount()) {
			owner.data.getCell(owner.selectedIndex).selected = false;
		}
		super.setOrigin(origin);
	}
	
	@Override
	public final void handleTouchUp(MotionEvent motionEvent) {
		owner.handleCellTouch(motionEvent);
	}
	
	@Override
	public final void setPoints(float[] points) {
		// points[0] is x and points[1] is y; dividing each by the cell size gives the column and
		// row.
		owner.setCursorFromFloats(points);
		owner.selectedIndex = owner.getSelectedIndex();
		if (-1 < owner.selectedIndex && owner.selectedIndex < owner.data.getCount()) {
			owner.data.getCell(owner.selectedIndex).selected = true;
		}
	}
	
	@Override
	public final void handleTouchDown(MotionEvent motionEvent) {
		owner.handleCellTouch(motionEvent);
	}
	
}
