/*
 * Decodes drawable resources into Bitmaps through a static cache keyed by resource id, and
 * converts Bitmaps to and from Base64 text. The cache holds weak references, so the garbage
 * collector may reclaim a bitmap nothing else uses, and getCacheBitmap then decodes it again. The
 * width and height helpers go through the same cache.
 */
package com.draravex.qmyg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageResources {

	private static HashMap<Integer, WeakReference<Bitmap>> mBitmaps = new HashMap<Integer, WeakReference<Bitmap>>();

    /**
     * 获取图片的宽度
     * @param cxt 上下文
     * @param imgId 图片的id
     * @return
     */
    public static int getImageWidth(Context cxt, Integer imgId) {  
        return getCacheBitmap(cxt, imgId).getWidth();  
    }  
      
    /**
     * 获取图片的高度
     * @param cxt 上下文
     * @param imgId 图片的id
     * @return
     */
    public static int getImageHeight(Context cxt, Integer imgId) {  
        return getCacheBitmap(cxt, imgId).getHeight();  
    }  
    
    public static Bitmap getCacheBitmap(Context cxt, Integer imgId) {  
        Bitmap sd_img; 

        // A cached entry is reused only if its referent is still alive and not recycled; otherwise
        // the resource is decoded again and the map entry is replaced.
        if (mBitmaps.containsKey(imgId)) {  
              
            WeakReference<Bitmap> weakReference = mBitmaps.get(imgId);  
            sd_img = weakReference.get(); 
            
            if (null != sd_img && !sd_img.isRecycled()) {  
                return sd_img;
            }
        }
        
        sd_img = getBitmap(cxt, imgId);
        // A failed decode (null) is not cached, so the next call tries to decode again.
        if(null != sd_img && !sd_img.isRecycled()) {
            mBitmaps.put(imgId, new WeakReference<Bitmap>(sd_img));
        }  
          
        return sd_img;
          
    } 
    
    private static Bitmap getBitmap(Context cxt, Integer imgId) {  
        return BitmapFactory.decodeResource(cxt.getResources(), imgId);
    } 
    
	 public static Bitmap getBitmapFromBase64(String st) {  
	     Bitmap bitmap = null;  
	     try {  
	         byte[] bitmapArray;  
	         // Null input returns null. Invalid Base64 throws inside the try and is caught, and
	         // undecodable bytes make decodeByteArray return null. Either way the result is null.
	         if(st==null){  
	             return null;  
	         }else{  
	             bitmapArray = Base64.decode(st, Base64.DEFAULT);  
	             bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,  
	                     bitmapArray.length);  
	         }  
	     } catch (Exception e) {  
	         e.printStackTrace();  
	     }  
	     return bitmap;  
	 }  
     
	 public static String bitmaptoString(Bitmap bitmap){
	     //将Bitmap转换成字符串  
	     String string=null;  
	     ByteArrayOutputStream bStream=new ByteArrayOutputStream();  
	     // Encodes at full size as PNG, for which the quality argument is ignored, unlike the
	     // 40x40 JPEG made by BitandBaseUtil.bitmapToBase64.
	     bitmap.compress(Bitmap.CompressFormat.PNG,100,bStream);  
	     byte[] bytes=bStream.toByteArray();  
	     string=Base64.encodeToString(bytes, Base64.DEFAULT);  
	     return string;  
	 }
}
