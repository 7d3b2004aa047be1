/*
 * Hands recording to the camera app, writing into a new file under the cache directory, then
 * checks the result and describes it. onCreate either restores the target path after the page is
 * recreated or creates the file and starts the capture; onSaveInstanceState keeps that path across
 * recreation. onActivityResult accepts only RESULT_OK with an existing file, measures it with
 * describe, deletes clips shorter than minDuration and otherwise returns the metadata bundle.
 * Every failure path ends in finishCanceled.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.android.dingtalkim.IMBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video for a chat message with the device camera app (ACTION_VIDEO_CAPTURE),
 * limited to the "maxDuration" extra (milliseconds, as VideoPlayManager gives it; "quality" 0 asks
 * for low quality). When the video is at least "minDuration" milliseconds long, the page returns RESULT_OK with "tempVideoPath",
 * "tempCoverPath" (first frame as JPEG), "videoWidth", "videoHeight" and "videoDuration"
 * (seconds), the keys IMInterface.bundle2VideoRecordResult reads. Otherwise it returns
 * RESULT_CANCELED.
 */
public class VideoExtActivity extends IMBaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_FILE = "video_file";

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the capture was already started before recreation, so only the path
        // is restored and no second capture is launched.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_FILE);
            videoFile = path == null ? null : new File(path);
            return;
        }
        File dir = new File(getCacheDir(), "video_record");
        if (!dir.exists() && !dir.mkdirs()) {
            finishCanceled();
            return;
        }
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int maxDuration = getIntent().getIntExtra("maxDuration", 0);
        if (maxDuration > 0) {
            // Milliseconds become whole seconds, at least 1: 15000 gives 15 and 500 gives 1 rather
            // than 0.
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.max(1, maxDuration / 1000));
        }
        // Any quality other than 0, including a missing extra (default 1), asks for quality 1.
        capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getIntent().getIntExtra("quality", 1) == 0 ? 0 : 1);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            finishCanceled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoFile != null) {
            outState.putString(STATE_FILE, videoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || videoFile == null || !videoFile.isFile()) {
            finishCanceled();
            return;
        }
        Bundle result = describe(videoFile);
        // Duration is whole seconds, so it is scaled back to milliseconds: a 2900 ms clip is
        // stored as 2, compared as 2000, and rejected when minDuration is 2500.
        if (result == null || result.getInt("videoDuration") * 1000 < getIntent().getIntExtra("minDuration", 0)) {
            videoFile.delete();
            finishCanceled();
            return;
        }
        Intent out = new Intent();
        out.putExtras(result);
        setResult(Activity.RESULT_OK, out);
        finish();
    }

    /** size, duration and cover frame of the recorded file, or null when it cannot be read */
    private Bundle describe(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            Bundle bundle = new Bundle();
            bundle.putString("tempVideoPath", file.getAbsolutePath());
            bundle.putInt("videoWidth", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            bundle.putInt("videoHeight", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            // Integer division truncates, so 2900 ms becomes 2.
            bundle.putInt("videoDuration", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // The cover sits next to the video with ".jpg" appended, e.g. video_123.mp4.jpg.
                File cover = new File(file.getParentFile(), file.getName() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    // tempCoverPath is set only after the JPEG is written; without a frame the key
                    // is absent.
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    bundle.putString("tempCoverPath", cover.getAbsolutePath());
                }
            }
            return bundle;
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                // release can itself throw; the error is dropped because the result is already
                // decided.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }

    /**
     * Missing or non-numeric metadata becomes 0 instead of failing; " 1080 " parses to 1080.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void finishCanceled() {
        // RESULT_CANCELED carries no data, so the caller gets no paths.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
