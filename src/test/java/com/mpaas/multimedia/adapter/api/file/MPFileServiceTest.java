package com.mpaas.multimedia.adapter.api.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.mpaas.multimedia.adapter.api.MPMediaTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The media service adapters. Of these the file adapter (MPFileService) is
 * built; nothing in the tree calls it (the image adapter is kept out, see build-left-out.txt; the
 * player and media utility classes are called by nothing), so the test calls its public entry as
 * a library: an upload through the adapter reaches the media cloud (a host: the file transfer
 * service stand-in keeps the bytes under a new cloud id) and comes back with that id; a download of
 * the id through the adapter's callback ends in onFinish with the same bytes at the save path, and
 * a download of an unknown id in onError with the service's failure code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library: no app start
public class MPFileServiceTest {

    @Test
    public void uploadThenDownloadThroughTheAdapter() throws Exception {
        MPFileService files = MPFileService.getInstance(RuntimeEnvironment.getApplication());
        byte[] bytes = "minutes of the weekly meeting".getBytes(StandardCharsets.UTF_8);
        MPFileReq up = new MPFileReq();
        up.setData(bytes);
        up.setAlias("minutes.txt");
        MPFileRes uploaded = files.uploadSync(up);
        assertEquals(0, uploaded.getCode());
        assertNotNull("no cloud id", uploaded.getCloudId());

        File save = new File(RuntimeEnvironment.getApplication().getCacheDir(), "got/minutes.txt");
        MPFileReq down = new MPFileReq();
        down.setCloudId(uploaded.getCloudId());
        down.setPath(save.getAbsolutePath());
        assertEquals(MPMediaTask.STATUS_SUCCESS, download(files, down).get(10, TimeUnit.SECONDS).getStatus());
        assertArrayEquals(bytes, Files.readAllBytes(save.toPath()));

        MPFileReq missing = new MPFileReq();
        missing.setCloudId("no-such-file");
        assertEquals(MPMediaTask.STATUS_FAIL, download(files, missing).get(10, TimeUnit.SECONDS).getStatus());
        assertNotNull("no error reported", errors[0]);
        assertNotEquals(0, errors[0].getCode());
    }

    private final MPFileRes[] errors = new MPFileRes[1];

    private CompletableFuture<MPMediaTask> download(MPFileService files, MPFileReq req) {
        CompletableFuture<MPMediaTask> done = new CompletableFuture<>();
        files.download(req, new MPFileDownloadCallback() {
            @Override public void onStart(MPMediaTask task) { }
            @Override public void onProgress(MPMediaTask task, int progress) { }
            @Override public void onFinish(MPMediaTask task, MPFileRes res) {
                if (res.getCode() == 0) {
                    done.complete(task);
                } else {
                    done.completeExceptionally(new AssertionError("finished with " + res.getCode()));
                }
            }
            @Override public void onError(MPMediaTask task, MPFileRes res) {
                errors[0] = res;
                done.complete(task);
            }
        });
        return done;
    }
}
