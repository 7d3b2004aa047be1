/*
 * Fills the listen content layout's video area with an audio cover: a rounded container holding an
 * image that reports taps to an optional listener. createVideoContentLayout builds the container
 * first and then the image, because addCoverImage does nothing until coverContainer exists.
 * bindArticle lets the base class bind first and then loads the article's cover into that image.
 * Binding before the layout is built leaves the cover unset, since setCover skips a null
 * coverImage. getVideoLayout returns the container, and that is null before creation.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenAbsContentInfoLayout;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

public class ImmersiveListenAudioContentInfoLayout extends ImmersiveListenAbsContentInfoLayout {
    private static transient IpChange $ipChange;
    private RoundedFrameLayout coverContainer;
    /**
     * Optional; when it is null, taps on the cover do nothing.
     */
    private OnPlayerCoverClickListener clickListener;
    private ImageView coverImage;

    public interface OnPlayerCoverClickListener {
        void onPlayerCoverClick();
    }

    public ImmersiveListenAudioContentInfoLayout(@NonNull Context context, boolean fromEpisodeWindow, OnPlayerCoverClickListener clickListener2) {
        super(context, fromEpisodeWindow);
        this.clickListener = clickListener2;
    }

    private void addCoverImage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72576")) {
            ipChange.ipc$dispatch("72576", new Object[]{this});
        } else if (this.coverContainer != null) {
            this.coverImage = new ImageView(getContext());
            this.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Clicks reach onSafeClick, which forwards them to the listener given to the
            // constructor.
            this.coverImage.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72558")) {
                        ipChange.ipc$dispatch("72558", new Object[]{this, view});
                    } else if (ImmersiveListenAudioContentInfoLayout.this.clickListener != null) {
                        ImmersiveListenAudioContentInfoLayout.this.clickListener.onPlayerCoverClick();
                    }
                }
            });
            // The image fills the rounded container.
            // FIT_CENTER keeps the cover's aspect ratio inside it.
            this.coverContainer.addView(this.coverImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void addCoverContainer(FrameLayout frameLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72579")) {
            ipChange.ipc$dispatch("72579", new Object[]{this, frameLayout});
            return;
        }
        this.coverContainer = new RoundedFrameLayout(getContext());
        // The container carries the id R.id.st_immersive_video_layout.
        this.coverContainer.setId(R.id.st_immersive_video_layout);
        // Corners are rounded by 6 dp, converted to pixels for the current screen density.
        this.coverContainer.setRadius(ResHelper.dpToPxI(6.0f));
        frameLayout.addView(this.coverContainer);
    }

    private void setCover(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72590")) {
            ipChange.ipc$dispatch("72590", new Object[]{this, article});
        } else if (this.coverImage != null) {
            Thumbnail audioCover = STFeedsUtils.getAudioCover(article);
            // An article without an audio cover gets an empty Thumbnail, so the load below still
            // runs on that object's fields instead of dereferencing null.
            if (audioCover == null) {
                audioCover = new Thumbnail();
            }
            // With the switch on, the image loads with no size hint; otherwise the thumbnail's
            // width and height are passed through setSize. Both paths show icon_audio_place_holder
            // on error.
            if (ImmersiveAguaSwitcher.enableIgnoreImageSizePoint()) {
                ImageKnife.with(getContext()).url(audioCover.url).errorholder(R.drawable.icon_audio_place_holder).into(this.coverImage);
            } else {
                ImageKnife.with(getContext()).url(audioCover.url).setSize(audioCover.width, audioCover.height).errorholder(R.drawable.icon_audio_place_holder).into(this.coverImage);
            }
        }
    }

    @Override
    public void bindArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72569")) {
            ipChange.ipc$dispatch("72569", new Object[]{this, article});
            return;
        }
        // The base binding runs first, and the cover is loaded after it.
        super.bindArticle(article);
        setCover(article);
    }

    @Override
    protected void createVideoContentLayout(FrameLayout frameLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72577")) {
            ipChange.ipc$dispatch("72577", new Object[]{this, frameLayout});
        } else if (frameLayout != null) {
            addCoverContainer(frameLayout);
            addCoverImage();
        }
    }

    @Override
    protected FrameLayout getVideoLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72581")) {
            return (FrameLayout) ipChange.ipc$dispatch("72581", new Object[]{this});
        }
        return this.coverContainer;
    }

    @Override
    protected boolean ignoreCheckVideoEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72584")) {
            return (Boolean) ipChange.ipc$dispatch("72584", new Object[]{this});
        }
        // Always true: this layout has no video to check for emptiness.
        return true;
    }

    @Override
    public void resetPlayerCoverLayout(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72586")) {
            ipChange.ipc$dispatch("72586", new Object[]{this, z});
            return;
        }
        super.resetPlayerCoverLayout(z);
    }
}
