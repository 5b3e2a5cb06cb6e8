package com.draravex.qmyg.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.js.demo.YXEntryActivity;
import cn.sharesdk.yixin.utils.YXMessage;

import com.brisarel.views.CustomNavi;
import com.brisarel.views.RecycleImageView;
import com.draravex.qmyg.utils.RUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;

/**
 * The com.brisarel views in one screen (the bar and an image from the backend, loaded, shown and
 * recycled), then the Yixin callback screen started with a message.
 */
public class ViewsJob {

    public static void run(AppDriver app) {
        // A bare Activity, taken through create, start and resume, hosts the views.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The app initialises universal-image-loader nowhere; the views need it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(screen.getApplication()));
        CustomNavi navi = new CustomNavi(screen.getApplication(), screen);
        navi.setBackgroundResource(RUtil.drawable(screen, "navi_bar_bg"));
        navi.addLeftView(RUtil.drawable(screen, "navi_back_bg"), 0, RUtil.string(screen, "navi_back"), CustomNavi.Mode.Button);
        navi.addCenterView(RUtil.string(screen, "app_name"), CustomNavi.Mode.Title);
        RecycleImageView image = new RecycleImageView(screen);
        image.setImageUri("http://localhost:18089/photo.png");
        // One slot the listener can write to: a Bitmap on success, the error String on failure,
        // which the instanceof check below tells apart.
        Object[] loaded = new Object[1];
        image.setonLoadRecycleImageListener(new RecycleImageView.onLoadRecycleImageListener() {
            // Leaves the slot null, so the wait only ends on completion or error.
            public void loadStart() {
            }

            public void loadComplete(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            public void loadError(String errorMsg) {
                loaded[0] = errorMsg;
            }
        });
        LinearLayout content = new LinearLayout(screen);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(navi);
        content.addView(image);
        screen.setContentView(content);
        image.loadImage();
        Object result = app.waitFor("the image", () -> loaded[0]);
        app.show(screen);
        if (result instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) result;
            // Identity check: the view shows exactly the bitmap that was delivered.
            app.print("image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " shown " + (shown(image) == bitmap));
            image.recycle();
            app.print("image recycled " + bitmap.isRecycled() + ", shown " + (shown(image) != null));
        } else {
            app.print("image failed " + result);
        }

        YXEntryActivity yx = app.launch(YXEntryActivity.class,
                new Intent().putExtra(YXMessage.class.getName(), new YXMessage()));
        app.print("screen YXEntryActivity started with a message, finished " + yx.isFinishing());
    }

    /**
     * Null when there is no drawable or it is not a BitmapDrawable.
     */
    private static Bitmap shown(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
