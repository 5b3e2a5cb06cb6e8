package com.draravex.qmyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import backend.BackendServer;

import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.start.ScreensJob;

import media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    private final AppDriver app = new AppDriver();
    private BackendServer backend;
    private MistActivity mist;

    @Before
    public void startMist() throws Exception {
        app.quiet = true;
        backend = BackendServer.start(new File("stubs/backend/data"));
        mist = app.launch(MistActivity.class, new Intent());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private String pageUrl() {
        return shadowOf(mist.appView).getLastLoadedUrl();
    }

    @Test
    public void thePickedActivityGoesToItsDetail() throws Exception {
        // The last argument is a zero-based pick, so 1 selects the second entry, a2/d2.
        ScreensJob.activityList(app, mist, "{\"result\":[{\"activityTitle\":\"t1\",\"activityid\":\"a1\",\"addressid\":\"d1\","
                + "\"latitude\":1,\"longitude\":2,\"lxfs\":\"p1\",\"address\":\"s1\"},{\"activityTitle\":\"t2\",\"activityid\":\"a2\","
                + "\"addressid\":\"d2\",\"latitude\":3,\"longitude\":4,\"lxfs\":\"p2\",\"address\":\"s2\"}]}", 1);
        assertEquals("javascript:goToActivityDetail(\"a2\",\"d2\");", pageUrl());
    }

    @Test
    public void theGalleryLoadsEachImage() {
        // Sources are separated by "@@@". Sizes come back as width x height, in the same order.
        assertEquals(Arrays.asList("40x30", "30x40"),
                ScreensJob.gallery(app, mist, "http://localhost:18089/photo1.png@@@http://localhost:18089/photo2.png"));
    }

    @Test
    public void theWebViewerShowsThePageOrThePlaceholder() throws Exception {
        assertEquals("loads http://localhost:18089/index.html",
                ScreensJob.webViewer(app, mist, "url", "", "http://localhost:18089/index.html"));
        // Text mode with empty content shows the placeholder.
        assertEquals("shows 暂无内容", ScreensJob.webViewer(app, mist, "text", "", ""));
    }

    @Test
    public void theTickedPhotosReachThePage() {
        // Registers the media provider under the MediaStore authority so the album reads the
        // inserted photos.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ScreensJob.insertPhotos(mist, "photo1.png", "photo2.png");
        ScreensJob.photoAlbum(app, mist);
        String dir = new File("stubs/backend/data").getAbsolutePath();
        // The page gets absolute file paths joined by "@@@", in the order the photos were
        // inserted.
        assertEquals("javascript:getMultiPhotosPath('" + dir + "/photo1.png@@@" + dir + "/photo2.png');", pageUrl());
    }
}
