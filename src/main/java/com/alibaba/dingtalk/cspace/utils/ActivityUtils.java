/*
 * Static helpers for activity and view state in the space screens: adding a fragment and
 * committing at once, recoloring and toggling menu items, dimming, enabling and showing views, and
 * loading a video album cover into an ImageView. The cover loader builds a thumbnail URL itself
 * when it can, and otherwise asks SpaceRPC for media info. The ImageView's tag holds the fileId,
 * so replies that arrive after the view is rebound to another file are dropped. The reply callback
 * also writes the fetched thumbnail id, auth code and duration back into the passed
 * SpaceAlbumModel.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

public class ActivityUtils {
    /**
     * Adds the fragment into container frameId rather than replacing what is there, then commits.
     * commit() schedules the transaction, so the fragment is not yet attached when this returns.
     * Both arguments are checked first, so a null fails before any transaction is opened.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * The inverse of AndTools.isActivityActive, so true means the activity should no longer be
     * touched.
     */
    public static boolean isDestroyed(Activity activity){
        return !AndTools.isActivityActive(activity);
    }

    /**
     * Returns early on a null item or when the enabled state already matches, so repeated calls
     * with the same value do not rebuild the title span.
     */
    public static void setMenuEnable(MenuItem item, boolean enable) {
        if (null == item) {
            return;
        }

        if (item.isEnabled() == enable) {
            return;
        }

        // The span covers the whole title, from 0 to its length; a title "Save" gets a color span
        // over 0..4.
        String title = item.getTitle().toString();
        SpannableString spanString = new SpannableString(title);

        // Enabled items take the theme text color and disabled ones the level-3 color. setEnabled
        // runs after setTitle, so the color and the state change in the same call.
        if (enable) {
            spanString.setSpan(new ForegroundColorSpan(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_text_color)), 0, title.length(), 0);
            item.setTitle(spanString);
        } else {
            spanString.setSpan(new ForegroundColorSpan(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level3_text_color)), 0, title.length(), 0);
            item.setTitle(spanString);
        }

        item.setEnabled(enable);
    }

    /**
     * 加载视频封面图时锁定图片控件的tag为原图的fID
     * callback后判断tag的fID和原图是否一致否则不setImageDrawable
     */
    public static void setSpaceAlbumView(final Context activityContext, final ImageView imageView, final TextView duration, View albumView, final SpaceAlbumModel albumModel, final SpaceAlbumModel.AlbumSize albumSize, final ImageMagician imageMagician) {
        // Does nothing without an image view, model or image loader; duration may be null and is
        // then skipped.
        if (imageView == null || albumModel == null || imageMagician == null) {
            return;
        }

        // Sets the default video background and clears any previous drawable first, so a reused
        // list row does not keep the old cover while the new one loads.
        imageView.setBackgroundResource(R.drawable.space_video_album_default);
        // albumView must be an AbsListView or null; any other view type throws ClassCastException
        // here.
        AbsListView albumContainer = (AbsListView)albumView;
        imageMagician.setImageDrawable(imageView, null, albumContainer);

        if (duration != null) {
            duration.setText(TimeUtils.formatDuration(albumModel.duration));
        }

        String albumUrl = null;
        // A local file path is used as is. A media id string is converted to a URL and given the
        // size suffix for albumSize. Any other value, or a failed conversion, leaves albumUrl null
        // and goes on to the RPC.
        if (FileUtils.isFromFileSystem(albumModel.albumUrl)) {
            albumUrl = albumModel.albumUrl;
        } else {
            if (MediaIdManager.isMediaIdString(albumModel.albumUrl)) {
                try {
                    albumUrl = MediaIdManager.convertToUrl(albumModel.albumUrl);
                    albumUrl = RpcUrlHelper.instance().appendAlbumSize(albumUrl, albumSize);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                    albumUrl = null;
                }
            }
        }

        // A resolved URL is loaded directly and the method returns. The request is sent only when
        // no URL could be built; the tag is set on both paths.
        if (!TextUtils.isEmpty(albumUrl)) {
            imageView.setTag(albumModel.fileId);
            imageMagician.setImageDrawable(imageView, albumUrl, albumContainer, IMUtils.buildAuthInfo("DINGDRIVE", RpcUrlHelper.instance().getMediaAuthEntity(albumModel.spaceId, albumModel.fileId), albumModel.authCode, null), albumModel.urlHeader);
            return;
        }

        // The tag is the fileId that the reply must match; if the row is re-tagged for another
        // file before the reply arrives, that reply is ignored.
        imageView.setTag(albumModel.fileId);
        ApiEventListener<SpaceMediaInfoModel> listener = new ApiEventListener<SpaceMediaInfoModel>() {
            @Override
            public void onDataReceived(SpaceMediaInfoModel model) {
                // Skips all UI work once the owning activity is no longer active.
                if(activityContext instanceof Activity && !AndTools.isActivityActive((Activity)activityContext)){
                  return;
                }
                // Example: the request is for fileId "42", but the view was re-tagged "43" before
                // the reply came, so TextUtils.equals fails and nothing is drawn.
                if (model != null && imageView.getTag() instanceof String && TextUtils.equals(model.fileId, (String)imageView.getTag())) {
                    // Storing the fetched values in the model lets a later call for the same model
                    // take the direct-load path instead of sending another request.
                    albumModel.albumUrl = model.thumbnailAuthMediaId;
                    albumModel.authCode = model.thumbnailAuthCode;
                    albumModel.duration = model.duration;
                    if (duration != null) {
                        duration.setText(TimeUtils.formatDuration(albumModel.duration));
                    }

                    String mediaId = model.thumbnailAuthMediaId;
                    String authCode = model.thumbnailAuthCode;

                    // If the thumbnail is not a media id, only the duration is updated and no
                    // image is set.
                    if (!MediaIdManager.isMediaIdString(mediaId)) {
                        return;
                    }

                    String url = null;
                    try {
                        url = MediaIdManager.convertToUrl(mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        url = null;
                    }

                    if (!TextUtils.isEmpty(url)) {
                        Map<String, String> header = IMUtils.buildAuthInfo("DINGDRIVE", RpcUrlHelper.instance().getMediaAuthEntity(albumModel.spaceId, albumModel.fileId), authCode, null);
                        // Unlike the direct path, the size suffix is appended only after
                        // conversion, and the header uses the freshly fetched auth code.
                        imageMagician.setImageDrawable(imageView, RpcUrlHelper.instance().appendAlbumSize(url, albumSize), (AbsListView)albumView, header, albumModel.urlHeader);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are only traced; the default background set earlier stays visible.
                TraceUtils.trace("CSpace", "ActivityUtils", CSpaceStatistics.getTraceDescription("setSpaceAlbumView", code, reason, null));
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        };
        // When the context is an Activity, the listener is wrapped through
        // DoraemonTools.newCallback together with that activity before the request is sent.
        if (activityContext instanceof Activity) {
            listener = DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity)activityContext);
        }

        // The string spaceId and fileId are turned into longs with ConvertVoUtil.toLong for the
        // media-info request.
        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(albumModel.spaceId), ConvertVoUtil.toLong(albumModel.fileId), listener);
    }

    /**
     * Enabled views are fully opaque and disabled ones get 0.6 alpha; unlike setViewClickable,
     * clickability is left unchanged.
     */
    public static void setViewAlphaWhenEnableStatusChange(View view, boolean enable){
        if(view == null){
            return;
        }
        view.setAlpha(enable ? 1.0f : 0.6f);
    }

    /**
     * Sets clickability and the same 1.0 / 0.6 alpha pair in one call.
     */
    public static void setViewClickable(View view, boolean clickable) {
        if(view == null){
            return;
        }
        if(clickable){
            view.setClickable(true);
            view.setAlpha(1.0f);
        }else{
            view.setClickable(false);
            view.setAlpha(0.6f);
        }
    }

    /**
     * visible is a View visibility constant such as View.GONE; setVisibility is called only when
     * it differs from the current value.
     */
    public static void setViewVisible(View view, int visible) {
        if(view == null){
            return;
        }
        if(view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }
}
