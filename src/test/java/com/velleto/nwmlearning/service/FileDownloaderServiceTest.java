/*
 * Tests that the application starts FileDownloaderService at launch, and that creating the service
 * resumes a download that failed while the server was stopped. The resumed download has to finish
 * with the served bytes under nwmlearning/Downloader and send FileDownloaderBroadcast intents.
 * until repeats settle rounds until a condition holds, and status reads the download's state
 * through FileDownloader.
 */
package com.velleto.nwmlearning.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velleto.nwmlearning.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app starts the download service, which resumes unfinished downloads and broadcasts their progress. */
public class FileDownloaderServiceTest extends AppTestBase {

    /**
     * The server serves this from stubs/server/media, the file whose bytes the test compares.
     */
    private static final String URL = "https://media.example/video/lesson.mp4";

    private static void until(BooleanSupplier done) {
        // There are at most 30 settle rounds, each lasting up to 15 s.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            settle();
        }
        // The final assert makes a condition that never holds fail the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private static int status() {
        return FileDownloader.getDownloadFile(URL).getStatus();
    }

    @Test
    public void theServiceResumesAFailedDownloadAndBroadcastsItsProgress() throws Exception {
        // The application queued this start during setup; the same intent is later used to build
        // the service.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(FileDownloaderService.class.getName(), started.getComponent().getClassName());

        // a download that failed while the server could not be reached
        StubServer.stop();
        FileDownloader.start(URL);
        until(() -> status() == DownloadFileInfo.STATUS_ERROR);
        // The server comes back before the service is created, so the resumed download can reach
        // it.
        StubServer.start();

        final AtomicInteger broadcasts = new AtomicInteger();
        // The receiver is registered before the service is created, so progress from the resumed
        // download is counted.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("FileDownloaderBroadcast"));

        // Only onCreate runs; creating the service is what resumes the failed download.
        ServiceController<FileDownloaderService> service = Robolectric.buildService(FileDownloaderService.class, started).create();
        until(() -> status() == DownloadFileInfo.STATUS_COMPLETED);
        // One more settle lets broadcasts sent at completion arrive.
        settle();

        File file = new File(FileDownloader.getDownloadFile(URL).getFilePath());
        assertTrue(file.getPath(), file.getPath().endsWith("nwmlearning/Downloader/lesson.mp4"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/video/lesson.mp4")), Files.readAllBytes(file.toPath()));
        assertTrue(broadcasts.get() > 0);
        service.destroy();
    }
}
