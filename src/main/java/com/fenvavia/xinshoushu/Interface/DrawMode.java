package com.fenvavia.xinshoushu.Interface;

/**
 * What a touch on a drawing view does: draw a stroke or erase.
 */
public enum DrawMode {
	MODE_PEN, MODE_ERASER
}
