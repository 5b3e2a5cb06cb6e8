/*
 * Splits a string into CharCells laid out five per row for a SignGridView. The first cell of each
 * row sits at cellWidth minus deleteIconWidth, and each next cell moves right by cellWidth.
 */
package com.fenvavia.xinshoushu.doodle;

import android.graphics.Point;

import java.util.ArrayList;

final class CharCellArray {
	private CharCell[]	cells;
	private SignGridView	view;

	public CharCellArray(SignGridView signGridView, String originStr) {
		view = signGridView;
		buildCells(originStr);
	}

	private void buildCells(String src) {
		ArrayList<CharCell> list = new ArrayList<CharCell>();

		char[] chars = src.toCharArray();

		int startX = view.cellWidth - view.deleteIconWidth;
		int lastX = startX, lastY = 0;

		// 对末尾是“。”特殊处理
		if (chars[chars.length - 1] == '。') {
			for (int i = 0; i < chars.length; ++i) {
				if (i + 2 == chars.length) {
					list.add(new CharCell(chars[i] + " " + chars[i + 1], new Point(lastX, lastY)));
					break;
				}

				list.add(new CharCell(String.valueOf(chars[i]), new Point(lastX, lastY)));

				// Wraps after every fifth cell: cells 1–5 share y 0, and cell 6 returns to startX
				// one cellHeight lower.
				if (list.size() % 5 == 0) {
					lastY += view.cellHeight;
					lastX = startX;
					continue;
				}

				lastX += view.cellWidth;
			}

		} else {

			for (char word : chars) {
				list.add(new CharCell(String.valueOf(word), new Point(lastX, lastY)));

				if (list.size() % 5 == 0) {
					lastY += view.cellHeight;
					lastX = startX;
					continue;
				}

				lastX += view.cellWidth;
			}

		}

		cells = new CharCell[list.size()];
		cells = list.toArray(cells);
	}

	public final int getCount() {
		return cells.length;
	}

	public final CharCell getCell(int location) {
		return cells[location];
	}
}
