/*
 * Handles a video already on the device, treating the video URL as a local file path. Every public
 * action first rechecks that the activity, the info and the file are present. startLoadVideo needs
 * no download, so it reports success or invalid data at once. The landscape decision is worked out
 * once and cached. The long-press and more menus both open the same dialog with save-to-phone and
 * open-with-another-app.
 */
package com.alibaba.android.dingtalkim.video.handler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.File;

public class LocalVideoPreHandler extends BaseVideoHandler {
    private VideoPlayInfo videoPlayInfo;
    private DingtalkBaseActivity activity;

    /**
     * Set after the first valid check so the metadata read in needLandscape runs at most once per
     * handler.
     */
    private boolean landscapeChecked;
    private boolean initLandscape;

    public LocalVideoPreHandler(VideoPlayInfo videoPlayInfo, DingtalkBaseActivity activity) {
        this.videoPlayInfo = videoPlayInfo;
        this.activity = activity;
    }

    @Override
    public void displayThumb(ImageView thumb) {
        // A thumbnail is drawn only while the local file exists and a picture URL is set, using
        // the "IMAGE" artifact.
        if(isSourceValid()) {
            String thumbUrl = videoPlayInfo != null ?
                    videoPlayInfo.getVideoPicUrl() : null;
            if(!TextUtils.isEmpty(thumbUrl)) {
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                imageMagician.setImageDrawable(thumb, thumbUrl, null, null, null);
            }
        }

    }

    @Override
    public boolean isInitLandscape() {
        if(!isSourceValid()) {
            return super.isInitLandscape();
        }

        if(landscapeChecked) {
            return initLandscape;
        }
        landscapeChecked = true;
        // Falls back to portrait (false) when needLandscape cannot read dimensions.
        initLandscape = needLandscape(videoPlayInfo.getVideoUrl(),false);
        return initLandscape;
    }

    @Override
    public boolean isSourceValid() {
        // Needs a non-null activity and info, a non-empty path and an existing file; exists() is
        // also true for a directory, and needLandscape then returns the default.
        return !(activity == null || videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoUrl()) ||
                !(new File(videoPlayInfo.getVideoUrl())).exists());
    }

    @Override
    public void onErrorEncounter(int what, int extra) {
        // A playback error on a still-valid file hands it to an external app, and invalid data is
        // notified in both cases.
        if(isSourceValid()) {//如果文件有效,直接使用第三方应用打开
            VideoUtil.openVideoFromOtherApp(activity, videoPlayInfo.getVideoUrl());
        }
        notifyDataInvalid();
    }

    @Override
    public void showLongMenu(View anchor) {
        if(!isSourceValid() || anchor == null) {
            return;
        }

        final DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(anchor.getContext());
        adapter.addMenuItem(new MenuObject(SAVE_PHONE, R.string.save_to_phone), false);
        adapter.addMenuItem(new MenuObject(OPEN_WITH_OTHER_APP, R.string.dt_open_with_other_app), false);
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards the tapped index against the adapter's bounds before the cast.
                if (which >= 0 && which < adapter.getCount()) {
                    int id = ((MenuObject) adapter.getItem(which)).menuId;
                    switch (id) {
                        case SAVE_PHONE:
                            saveVideoToPhone(activity, videoPlayInfo.getVideoUrl());
                            break;
                        case OPEN_WITH_OTHER_APP:
                            // The callback is told before the external app is launched, and a
                            // count statistic is recorded afterwards.
                            if (mVideoHandlerCallback != null) {
                                mVideoHandlerCallback.onOpenWithOtherApp();
                            }
                            VideoUtil.openVideoFromOtherApp(activity, videoPlayInfo.getVideoUrl());
                            DoraemonTools.getStatistics().commitCountEvent("DD", "video_inner_play", "open_other_user", 1.0);
                            break;
                    }
                }
            }
        });

        Dialog dialog = builder.show();
        // Lets the menu be dismissed by touching outside it.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void showMoreMenu(View anchor) {
        // The more menu reuses the long-press menu, including its validity and null-anchor checks.
        showLongMenu(anchor);
    }

    @Override
    public void destroy() {
        // Clearing the callback makes notifications still queued on the main thread do nothing.
        setVideoHandlerCallback(null);
    }

    @Override
    public void startLoadVideo() {
        if(isSourceValid()) {
            // The local path is passed as the url with a null path, and the event is posted to the
            // main thread.
            notifyDownloadSuccess(videoPlayInfo.getVideoUrl(), null);
        } else {
            notifyDataInvalid();
        }
    }
}
