/*
 * Background service that sends one post per start. onStartCommand reads the post and the local
 * pictures from the intent, and uploadNext uploads the pictures one at a time by recursing from
 * each success callback. create sends the post once all media ids are in. Every path ends in done,
 * which drops the pending post and its pictures and stops this start id, whether the send worked
 * or failed.
 */
package com.alibaba.android.dingtalk.circle.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPhotoContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPhotoObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostCreateObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircleLog;
import unnamed.DataCallback;
import unnamed.PendingPhotoManager;
import unnamed.PendingPostManager;
import unnamed.TaskManager;
import unnamed.UploadListener;
import unnamed.UploadManager;

/**
 * Sends a circle post that has media: uploads its local pictures one after another ("circle_local_pick_files"),
 * puts their media ids into the post ("circle_task_param") and creates it on the server. A post
 * whose video is already uploaded is created directly.
 */
public class CircleUploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or post leaves nothing to send, so this start is stopped at once.
        final SNPostCreateObject post = intent == null ? null : (SNPostCreateObject) intent.getParcelableExtra("circle_task_param");
        if (post == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final ArrayList<PhotoPickResult> photos = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("circle_local_pick_files");
        if (photos == null || photos.isEmpty()) {
            create(post, null, startId);
        } else {
            // A fresh picture list replaces any photo content the post carried; uploadNext appends
            // the media ids to it in pick order.
            post.content.photoContent = new SNPhotoContentObject();
            post.content.photoContent.photos = new ArrayList<>();
            uploadNext(post, photos, 0, startId);
        }
        return START_NOT_STICKY;
    }

    private void uploadNext(final SNPostCreateObject post, final List<PhotoPickResult> photos, final int index, final int startId) {
        // An index past the last picture means every upload succeeded, so the post is created with
        // all media ids. For 3 pictures, indexes 0, 1 and 2 upload and index 3 creates.
        if (index >= photos.size()) {
            create(post, photos, startId);
            return;
        }
        UploadManager.getInstance().upload(photos.get(index).originUrl, new UploadListener() {
            @Override
            public void onUploadFinished(String requestId, String mediaId) {
                SNPhotoObject photo = new SNPhotoObject();
                photo.mediaId = mediaId;
                post.content.photoContent.photos.add(photo);
                uploadNext(post, photos, index + 1, startId);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorDesc) {
                CircleLog.check(false, "circle picture upload failed: " + errorDesc);
                // One failed picture abandons the whole post: the remaining pictures are not
                // uploaded and the post is not created.
                done(post, photos, startId);
            }
        });
    }

    private void create(final SNPostCreateObject post, final List<PhotoPickResult> photos, final int startId) {
        TaskManager.getInstance().createPost(post, new DataCallback<SNPostObject>() {
            @Override
            public void onDataReceived(SNPostObject data) {
                done(post, photos, startId);
            }

            @Override
            public void onException(String errorCode, String reason) {
                CircleLog.check(false, "circle post failed: " + reason);
                done(post, photos, startId);
            }
        });
    }

    private void done(SNPostCreateObject post, List<PhotoPickResult> photos, int startId) {
        // Cleanup by uuid and by the pick list runs on success and failure alike.
        PendingPostManager.getInstance().removePost(post.uuid);
        if (photos != null) {
            PendingPhotoManager.getInstance().removePhotos(photos);
        }
        // stopSelf with a start id stops the service only when no later start has arrived, so
        // several posts can be in flight at once.
        stopSelf(startId);
    }
}
