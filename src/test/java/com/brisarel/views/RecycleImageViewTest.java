package com.brisarel.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import backend.BackendServer;

import com.draravex.qmyg.start.AppDriver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecycleImageViewTest {

    @Test
    public void loadsShowsAndRecyclesTheImage() throws Exception {
        // Serves stubs/backend/data on the port the image address uses. It is stopped in finally
        // so a failed assertion does not leave the port held for the next test.
        BackendServer backend = BackendServer.start(new File("stubs/backend/data"));
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // ImageLoader is a process-wide singleton and must be initialised before loadImage.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(screen.getApplication()));
            RecycleImageView image = load(screen);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // recycle() frees the bitmap and leaves the drawable holding none.
            image.recycle();
            assertTrue(bitmap.isRecycled());
            assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aRecycledImageLoadsAgainFromItsAddress() throws Exception {
        BackendServer backend = BackendServer.start(new File("stubs/backend/data"));
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(screen.getApplication()));
            load(screen).recycle();
            // A fresh view on the same address must get a live bitmap, not the one recycled above.
            assertFalse(((BitmapDrawable) load(screen).getDrawable()).getBitmap().isRecycled());
        } finally {
            backend.stop();
        }
    }

    private static RecycleImageView load(Activity screen) {
        RecycleImageView image = new RecycleImageView(screen);
        screen.setContentView(image);
        // One-element array so the anonymous listener can store the bitmap it receives.
        Bitmap[] loaded = new Bitmap[1];
        image.setonLoadRecycleImageListener(new RecycleImageView.onLoadRecycleImageListener() {
            public void loadStart() {
            }

            public void loadComplete(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            public void loadError(String errorMsg) {
            }
        });
        image.setImageUri("http://localhost:18089/photo.png");
        image.loadImage();
        // Waits until loadComplete has run. The view must then show that same bitmap instance.
        assertSame(new AppDriver().waitFor("the image", () -> loaded[0]), ((BitmapDrawable) image.getDrawable()).getBitmap());
        return image;
    }
}
