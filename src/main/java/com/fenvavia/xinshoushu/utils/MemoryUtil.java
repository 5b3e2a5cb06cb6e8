/*
 * Estimates bitmap memory as bytes per pixel times pixel count, and compares that with a
 * free-memory figure: the VM heap limit minus the bytes allocated on the native heap.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Debug;

public final class MemoryUtil {

	/**
	 * 手机剩余可用内存
	 * @return
	 */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - Debug.getNativeHeapAllocatedSize();
    }
    
    /**
     * 估算图片占用的字节数
     * @param width
     * @param height
     * @param config
     * @return
     */
    public static long estimateBitmapBytes(long width, long height, Config config) {
        // RGB_565 counts 2 bytes per pixel and any other config counts 4, so a 100x50 ARGB_8888
        // bitmap gives 4 * 5000 = 20000 bytes.
        return (config == Config.RGB_565 ? 2 : 4) * (width * height);
    }

    private static long getBitmapBytes(Bitmap in_bitmap)
    {
    	return estimateBitmapBytes(in_bitmap.getWidth(), in_bitmap.getHeight(), in_bitmap.getConfig());
    }
    
    private static boolean canAllocateBitmap(long width, long height, Config config)
    {
    	// The comparison is strict, so an estimate exactly equal to the free figure returns false.
    	if(estimateBitmapBytes(width, height, config) < (Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize()))
    	{
    		return true;
    	}
    	return false;
    }
}
