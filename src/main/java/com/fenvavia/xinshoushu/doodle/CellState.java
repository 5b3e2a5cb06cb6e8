/*
 * The two visual states of a grid cell; the state selects which delete icon the cell draws.
 */
package com.fenvavia.xinshoushu.doodle;

public enum CellState {
	normal, pressed
}
