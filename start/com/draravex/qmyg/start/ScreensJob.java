package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;

import com.draravex.qmyg.AxlxActivity;
import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.bean.PhotoAlbumActivity;
import com.draravex.qmyg.gallery.ImageGallery;
import com.draravex.qmyg.gallery.WebViewer;
import com.draravex.qmyg.utils.RUtil;

import media.MediaProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin screens, each started through its plugin as the page calls it: the activity list
 * (ActivityMap), the image gallery (Gallery), the web viewer (WebView) and the photo album
 * (MultiSelectPhotoLibs). A screen's result goes back to MistActivity as the system hands it.
 */
public class ScreensJob {

    public static void run(AppDriver app, MistActivity mist) throws Exception {
        app.print("-- activity list: two activities, pick the second");
        activityList(app, mist, "{\"result\":["
                + "{\"activityTitle\":\"社区义诊\",\"activityid\":\"a1\",\"addressid\":\"d1\",\"latitude\":38.4753,"
                + "\"longitude\":106.2276,\"lxfs\":\"13800000001\",\"address\":\"义工联合会\"},"
                + "{\"activityTitle\":\"旧衣捐赠\",\"activityid\":\"a2\",\"addressid\":\"d2\",\"latitude\":38.4750,"
                + "\"longitude\":106.2269,\"lxfs\":\"13800000002\",\"address\":\"玉龙超市\"}]}", 1);
        app.print("-- activity list: none, back to the index");
        // -1 takes the back button instead of an item.
        activityList(app, mist, "{\"result\":[]}", -1);

        app.print("-- gallery: two images, page to the second");
        // The images are joined by "@@@", so this gives a pager count of 2.
        gallery(app, mist, "http://localhost:18089/photo1.png@@@http://localhost:18089/photo2.png");
        app.print("-- gallery: no images");
        // With no images the loop does not run, and the screen is shown once below.
        gallery(app, mist, "");

        app.print("-- web viewer: a page, a message, nothing (placeholder)");
        webViewer(app, mist, "url", "", "http://localhost:18089/index.html");
        webViewer(app, mist, "text", "<p>活动须知：请携带身份证。</p>", "");
        webViewer(app, mist, "text", "", "");

        // The provider is registered before the first album opens, so that run finds it empty
        // rather than absent.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app.print("-- photo album: no images");
        photoAlbum(app, mist);
        insertPhotos(mist, "photo1.png", "photo2.png");
        app.print("-- photo album: two images, tick both");
        photoAlbum(app, mist);
    }

    /** Inserts images of the backend's data folder into the media store, in the album "Camera". */
    public static void insertPhotos(Context context, String... names) {
        for (String name : names) {
            ContentValues values = new ContentValues();
            // DATA is an absolute path, resolved from the working directory.
            values.put(MediaStore.Images.Media.DATA, new File("stubs/backend/data", name).getAbsolutePath());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Picks the item at the position, or goes back to the index when it is -1. */
    public static void activityList(AppDriver app, MistActivity mist, String origns, int pick) throws Exception {
        JSONObject arg = new JSONObject().put("orgins", origns).put("proviceCode", "640000").put("cityCode", "640100");
        app.exec(mist, "ActivityMap", "getActivityMapInfo", new JSONArray().put(arg).toString());
        AxlxActivity axlx = app.follow(AxlxActivity.class);
        app.show(axlx);
        if (pick < 0) {
            axlx.findViewById(RUtil.id(axlx, "back_img")).performClick();
        } else {
            click(axlx.findViewById(RUtil.id(axlx, "map")), pick);
        }
        giveBack(app, mist, axlx);
    }

    /** Pages through the images and gives the size of each as loaded. */
    public static List<String> gallery(AppDriver app, MistActivity mist, String images) {
        List<String> sizes = new ArrayList<String>();
        app.exec(mist, "Gallery", "showGallery", new JSONArray().put(images).toString());
        ImageGallery gallery = app.follow(ImageGallery.class);
        Gallery pager = (Gallery) gallery.findViewById(RUtil.id(gallery, "pager"));
        for (int i = 0; i < pager.getCount(); i++) {
            pager.setSelection(i);
            // getSelectedView can be null right after setSelection. A page counts as loaded only
            // once its loading view is GONE.
            View page = app.waitFor("image " + (i + 1), () -> pager.getSelectedView() != null && pager.getSelectedView()
                    .findViewById(RUtil.id(gallery, "loading")).getVisibility() == View.GONE ? pager.getSelectedView() : null);
            app.show(gallery);
            BitmapDrawable image = (BitmapDrawable) ((ImageView) page.findViewById(RUtil.id(gallery, "image"))).getDrawable();
            sizes.add(image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());
            app.print("image " + sizes.get(i));
        }
        if (pager.getCount() == 0) {
            app.show(gallery);
        }
        gallery.findViewById(RUtil.id(gallery, "btnback")).performClick();
        app.print("gallery finished " + gallery.isFinishing());
        return sizes;
    }

    /** What the web viewer shows: the URL it loads or the HTML it is given. */
    public static String webViewer(AppDriver app, MistActivity mist, String type, String message, String url) throws Exception {
        JSONObject arg = new JSONObject().put("type", type).put("message", message).put("webURL", url)
                .put("placeholder", "暂无内容");
        app.exec(mist, "WebView", "showWebView", new JSONArray().put(arg).toString());
        WebViewer viewer = app.follow(WebViewer.class);
        app.show(viewer);
        ShadowWebView web = shadowOf((WebView) viewer.findViewById(RUtil.id(viewer, "webView1")));
        // Text arrives through loadDataWithBaseURL and a URL through loadUrl. The data load is
        // checked first.
        String shown = web.getLastLoadDataWithBaseURL() != null ? "shows " + web.getLastLoadDataWithBaseURL().data
                : "loads " + web.getLastLoadedUrl();
        app.print(shown);
        return shown;
    }

    /** Opens the first album, ticks each of its images, and confirms. */
    public static void photoAlbum(AppDriver app, MistActivity mist) {
        app.exec(mist, "MultiSelectPhotoLibs", "getMultiPhotolibs", "[]");
        PhotoAlbumActivity album = app.follow(PhotoAlbumActivity.class);
        app.show(album);
        AbsListView albums = (AbsListView) album.findViewById(RUtil.id(album, "album_gridview"));
        // With no album nothing is ticked, but the screen is still confirmed so that it returns a
        // result.
        if (albums.getCount() > 0) {
            click(albums, 0);
            AbsListView photos = (AbsListView) album.findViewById(RUtil.id(album, "photo_gridview"));
            app.idle(50);
            for (int i = 0; i < photos.getCount(); i++) {
                click(photos, i);
            }
            // The wait ends when the thumbnail of the last cell has a drawable.
            app.waitFor("the thumbnails", () -> ((ImageView) photos.getChildAt(photos.getCount() - 1)
                    .findViewById(RUtil.id(album, "photo_img_view"))).getDrawable());
            app.show(album);
            List<Boolean> ticks = new ArrayList<Boolean>();
            // Only the cells that are laid out are read.
            for (int i = 0; i < photos.getChildCount(); i++) {
                ticks.add(((CheckBox) photos.getChildAt(i).findViewById(RUtil.id(album, "photo_select"))).isChecked());
            }
            app.print("ticked " + ticks);
        }
        album.findViewById(RUtil.id(album, "btn_sure")).performClick();
        giveBack(app, mist, album);
    }

    private static void click(View list, int position) {
        AbsListView view = (AbsListView) list;
        // performItemClick needs the child view, which is counted from the first visible position.
        // For example, with the first visible at 3, position 5 is child 2.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
    }

    /** Hands the finished screen's result to MistActivity, as the system does. */
    private static void giveBack(AppDriver app, MistActivity mist, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        app.print("result " + shadow.getResultCode());
        // receiveResult finds the request by the intent that was started, so the screen's own
        // intent is passed.
        shadowOf(mist).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        app.show(mist);
    }
}
