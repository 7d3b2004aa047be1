/*
 * Plays a video straight from its URL without downloading it. startLoadVideo reports begin and
 * then success with the URL itself as the path. The thumbnail is the plain picture URL, sent with
 * no auth info. The starting orientation comes from the width and height in a media id URL, or
 * otherwise from the base class's needLandscape. A playback error hands the URL to another app and
 * marks the data invalid, and both menus offer the same choice; the fields are never reassigned
 * after construction, so destroy has nothing to release.
 */
package com.alibaba.android.dingtalkim.video.handler;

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
import com.alibaba.android.dingtalkim.imtools.MediaIdUtils;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;

public class OnlineVideoHandler extends BaseVideoHandler {
    /**
     * Same per-method dispatch check as in the other handlers: a supported key forwards the call
     * and skips the body.
     */
    private static transient IpChange $ipChange;
    private DingtalkBaseActivity activity;
    private VideoPlayInfo playInfo;

    public OnlineVideoHandler(VideoPlayInfo playInfo, DingtalkBaseActivity activity) {
        this.playInfo = playInfo;
        this.activity = activity;
    }

    private String getThumbUrl() {
        if (AndroidInstantRuntime.support($ipChange, "81925")) {
            return (String) $ipChange.ipc$dispatch("81925", new Object[]{this});
        }
        // A null playInfo yields no URL, and displayThumb then skips the image call.
        if (playInfo == null) {
            return null;
        }
        return playInfo.getVideoPicUrl();
    }

    @Override
    public void displayThumb(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "81924")) {
            $ipChange.ipc$dispatch("81924", new Object[]{this, imageView});
            return;
        }
        ImageMagician iImage = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String thumb = getThumbUrl();
        // A null or empty thumbnail URL leaves the ImageView untouched.
        if (!TextUtils.isEmpty(thumb)) {
            iImage.setImageDrawable(imageView, thumb, null, null, null);
        }
    }

    @Override
    public boolean isInitLandscape() {
        if (AndroidInstantRuntime.support($ipChange, "81926")) {
            return ((Boolean) $ipChange.ipc$dispatch("81926", new Object[]{this})).booleanValue();
        }
        // Without an activity, info or URL, the base class decides.
        if (!isSourceValid()) {
            return super.isInitLandscape();
        }
        if (MediaIdUtils.isMediaIdUrlOrIsMediaIdString(playInfo.getVideoUrl())) {
            try {
                MediaId mediaId;
                String videoUrl = playInfo.getVideoUrl();
                // A media id URI parses directly; any other media id string is first converted by
                // transferToMediaIdFromUrl.
                if (MediaIdManager.isMediaIdUri(videoUrl)) {
                    mediaId = MediaIdManager.transferToMediaIdObj(videoUrl);
                } else {
                    mediaId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(videoUrl));
                }
                // Landscape only when both sizes are positive and the width is larger. For
                // example, 1280x720 gives true, while 720x1280 or 0x0 gives false.
                return mediaId.getWidth() > 0 && mediaId.getHeight() > 0 && mediaId.getWidth() > mediaId.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Other URLs go to the base class check, with false passed as the second argument.
        return needLandscape(playInfo.getVideoUrl(), false);
    }

    @Override
    public boolean isSourceValid() {
        if (AndroidInstantRuntime.support($ipChange, "81928")) {
            return ((Boolean) $ipChange.ipc$dispatch("81928", new Object[]{this})).booleanValue();
        }
        // Validity here depends only on activity, info and URL; no destroyed flag is tracked.
        return activity != null && playInfo != null && !TextUtils.isEmpty(playInfo.getVideoUrl());
    }

    @Override
    public void onErrorEncounter(int wat, int extra) {
        if (AndroidInstantRuntime.support($ipChange, "81930")) {
            $ipChange.ipc$dispatch("81930", new Object[]{this, Integer.valueOf(wat), Integer.valueOf(extra)});
            return;
        }
        // The URL is offered to another app only when the source is valid, but invalid data is
        // reported either way.
        if (isSourceValid()) {
            VideoUtil.openVideoFromOtherApp(activity, playInfo.getVideoUrl());
        }
        notifyDataInvalid();
    }

    @Override
    public void showLongMenu(View anchor) {
        if (AndroidInstantRuntime.support($ipChange, "81932")) {
            $ipChange.ipc$dispatch("81932", new Object[]{this, anchor});
            return;
        }
        if (!isSourceValid() || anchor == null) {
            return;
        }
        final DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(anchor.getContext());
        // Single item with id 5, matched by the switch in onClick.
        adapter.addMenuItem(new MenuObject(5, R.string.dt_open_with_other_app), false);

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "81919")) {
                    $ipChange.ipc$dispatch("81919", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                // Positions outside the adapter are ignored before getItem is called.
                if (which < 0 || which >= adapter.getCount()) {
                    return;
                }

                MenuObject menu = (MenuObject) adapter.getItem(which);
                switch (menu.menuId) {
                    case 5:
                        if (mVideoHandlerCallback != null) {
                            mVideoHandlerCallback.onOpenWithOtherApp();
                        }
                        // Opens the same remote URL that playback used.
                        VideoUtil.openVideoFromOtherApp(activity, playInfo.getVideoUrl());
                        DoraemonTools.getStatistics().commitCountEvent("DD",
                                "video_inner_play", "open_other_user", 1.0D);
                        break;
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void showMoreMenu(View anchor) {
        if (AndroidInstantRuntime.support($ipChange, "81933")) {
            $ipChange.ipc$dispatch("81933", new Object[]{this, anchor});
            return;
        }
        // The more button reuses the long-press menu.
        showLongMenu(anchor);
    }

    @Override
    public void startLoadVideo() {
        if (AndroidInstantRuntime.support($ipChange, "81934")) {
            $ipChange.ipc$dispatch("81934", new Object[]{this});
            return;
        }
        // Begin and success are reported back to back with the remote URL as the path. Unlike
        // getThumbUrl, this method does not check playInfo for null.
        notifyDownloadBegin();
        notifyDownloadSuccess(playInfo.getVideoUrl(), null);
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "81923")) {
            // Nothing is cancelled or deleted; only the dispatch check runs.
            $ipChange.ipc$dispatch("81923", new Object[]{this});
        }
    }

    @Override
    public boolean isLoopWhenCompleted() {
        if (AndroidInstantRuntime.support($ipChange, "81927")) {
            return ((Boolean) $ipChange.ipc$dispatch("81927", new Object[]{this})).booleanValue();
        }
        // Streamed videos stop at the end instead of looping.
        return false;
    }
}
