/*
 * An ImageSpan built from a bitmap, carrying a public index field that it never sets itself.
 */
package com.fenvavia.xinshoushu.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class IndexedImageSpan extends ImageSpan {

    public int    index;

	public IndexedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
