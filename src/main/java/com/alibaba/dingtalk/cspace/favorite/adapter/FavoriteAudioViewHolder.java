/*
 * Renders a favorited voice message. displayStubItemView looks up the voice player in the stub
 * view and feeds it data from a FavAudioModel: the message id, an auth-wrapped URL, volume
 * samples, duration and auth request params. It then sets the player's accessibility text.
 * getTalkBackDescription adds the player's duration string only once the player has been found, so
 * its output depends on whether displayStubItemView has run.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavAudioModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

/** Audio holder */
public class FavoriteAudioViewHolder extends AbsFavoriteViewHolder {
    /**
     * Stays null until displayStubItemView first runs, and getTalkBackDescription checks for that.
     */
    protected VoicePlayerView mVoicePlayerView;

    @Override
    protected void displayStubItemView(Context context, FavViewModel data, int position, ViewGroup parent) {
        mVoicePlayerView = (VoicePlayerView)mViewStub.findViewById(R.id.voice_play);
        // Direction is set before the data checks, so it applies even when the item carries no
        // audio model.
        mVoicePlayerView.setDirection(VoicePlayerView.Direction.LEFT);
        // When content or its extend is null, nothing is set on the player for this item.
        if (data.getContent() != null
                && data.getContent().getExtend() != null) {
            Object extend = data.getContent().getExtend();
            // Only a FavAudioModel extend is used, and any other type leaves the player's data
            // untouched.
            if (extend instanceof FavAudioModel) {
                FavAudioModel value = (FavAudioModel) extend;
                // FavoriteAuthUtil builds both the URL, from the raw URL plus the media id, and
                // the request params, from the item plus the auth code.
                mVoicePlayerView.setupData(data.getContent().getMsgId(),
                        FavoriteAuthUtil.getAuthUrl(value.getUrl(), value.getAuthMediaId()),
                        value.getVolumns(), value.getDuration(), null,
                        FavoriteAuthUtil.getRequestParams(data, value.getAuthCode()));
                // Read after setupData, which has just received this item's duration, so the
                // duration string matches this item.
                mVoicePlayerView.setContentDescription(StringUtils.getAppendString(getString(R.string.dt_accessibility_fav_type_audio), mVoicePlayerView.getDurationString()));
            }
        }
    }

    @Override
    protected int getStubViewLayoutId() {
        return R.layout.fav_item_audio;
    }

    @Override
    protected String getTalkBackDescription() {
        // Before the first bind the player is null, so the duration part is left out.
        if (mVoicePlayerView == null) {
            return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_audio));
        } else {
            return StringUtils.getAppendString(getTalkBackDescriptionPrefix(), getString(R.string.dt_accessibility_fav_type_audio), mVoicePlayerView.getDurationString());
        }
    }
}
