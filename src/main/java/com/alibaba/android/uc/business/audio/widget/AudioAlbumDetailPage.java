/*
 * Builds a full-screen detail view for one audio album: a close icon at the top right, and a
 * scroll area holding the cover, the title, the joined show-info lines, an optional statement view
 * and the introduction text. The constructor builds the whole layout once from the item it is
 * given and registers the view with the Seer tracker as the "audio_page_detail" page.
 * setVisible(true) fades the view in. A click on the scroll content fades it out, sends event 3 to
 * the observer at once, and sends event 4 once the fade ends and the view is GONE. setObserver
 * must be called before the content can be clicked, because the click handler calls the observer
 * directly.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.business.webmedia.widget.WmStatementWidgetHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioShowInfo;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.NotchScreenUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

public class AudioAlbumDetailPage extends FrameLayout implements IObserver, WindowSwipeHelper.IScrollable {
    private Context context;

    private ImageView closeImage;

    private BriefAudioAlbumItem albumItem;

    /**
     * Attached to the scroll content layout. It starts the 200 ms fade-out and reports event 3
     * right away, before the animation runs; event 4 comes later from hideAnimationListener.
     */
    private View.OnClickListener contentClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            fadeOut();
            observer.handleEvent(3, null, null);
        }
    };

    private IObserver observer;

    public AudioAlbumDetailPage(@NonNull Context context, BaseAudioAlbumItem item) {
        super(context);

        this.context = context;
        // The item must be a BriefAudioAlbumItem; any other BaseAudioAlbumItem subtype throws
        // ClassCastException here. Both albumItem and context must be assigned before buildLayout
        // reads them.
        this.albumItem = (BriefAudioAlbumItem) item;

        // Only the top padding is forced to 0, and left, right and bottom are kept; the header and
        // the scroll view each apply their own top margin instead.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        buildLayout();
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        // Registers the page view, then tags it with the business page name and the window-level
        // page priority.
        Seer.getTracker().registerPageView(this);
        TrackerHelper.putBizPage(this,"audio_page_detail");
        TrackerHelper.putPagePriority(this, FeedsPagePriority.WINDOW.priority);
    }

    /**
     * Returns "" for a null or empty list. Null entries and entries with empty info are skipped,
     * and a newline goes only between kept entries, so there is never a leading or trailing
     * newline; for example, infos "A", null, "", "B" give "A\nB".
     */
    private String joinShowInfos(List<AudioShowInfo> showInfos){
        if (CollectionUtil.isEmpty(showInfos)){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = showInfos.size();
        for(int i=0;i<size;i++){
            if(showInfos.get(i) != null && !StringUtil.isEmptyWithNull(showInfos.get(i).info)){
                if(builder.length() > 0){
                    builder.append("\n");
                }
                builder.append(showInfos.get(i).info);
            }
        }
        return builder.toString();
    }

    /**
     * Fades alpha from 1 to 0 over 200 ms. setFillAfter keeps the view transparent until
     * hideAnimationListener hides it and clears the animation.
     */
    private void fadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(hideAnimationListener);
        startAnimation(animation);
    }

    /**
     * The title line is always added, centred, with the FZTEYS typeface. The show-info line is
     * added below it only when joinShowInfos yields non-empty text, so an album without show infos
     * has no empty gap.
     */
    private void addTitleViews(LinearLayout parentView) {
        TextView titleView = new TextView(context);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setText(albumItem.title);
        titleView.setGravity(Gravity.CENTER);

        // set font
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        parentView.addView(titleView, titleParams);

        String showInfoStr = joinShowInfos(albumItem.showInfos);
        if(StringUtil.isNotEmpty(showInfoStr)){
            TextView showInfoView = new TextView(context);
            showInfoView.setEnableChangeFontSize(true);
            showInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
            showInfoView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            showInfoView.setGravity(Gravity.CENTER);
            showInfoView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            showInfoView.setText(showInfoStr);
            LinearLayout.LayoutParams showInfoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showInfoViewParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            showInfoViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(showInfoView, showInfoViewParams);
        }
    }

    /**
     * Picks one of two cover layouts by style_type. For 52, only a square cover is added, centred.
     * For every other value, a RelativeLayout stacks a shadow, a disc image and the cover.
     * RelativeLayout draws children in the order they are added, so the cover, added last, paints
     * over the shadow and the disc.
     */
    private void addCoverViews(LinearLayout parentView) {
        if(52 == albumItem.style_type){
            RoundBorderImageView imageView = new RoundBorderImageView(context);
            imageView.setShowBorder(false);
            ListImageWrapper listImageWrapper = new ListImageWrapper(context, imageView, this);
            // Only the first thumbnail is used. If the list is empty or its first entry is null,
            // no URL is set and the wrapper shows no network image.
            if (!CollectionUtil.isEmpty(albumItem.thumbnails) && albumItem.thumbnails.get(0) != null) {
                listImageWrapper.setImageUrl(albumItem.thumbnails.get(0).getUrl());
            }
            int width = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_180);
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(
                    width
                    ,width);
            coverParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(listImageWrapper, coverParams);
        }else{
            RelativeLayout coverLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            coverParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(coverLayout, coverParams);

            // The shadow is pushed down by a top margin so it sits along the lower part of the
            // cover area.
            ImageView imageShadow = new ImageView(context);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_music_album_shadow, imageShadow);
            RelativeLayout.LayoutParams imageShadowParams = new RelativeLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_283), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
            imageShadowParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_146);
            imageShadowParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
            coverLayout.addView(imageShadow, imageShadowParams);

            // The disc image gets its own left margin, which places it beside the cover rather
            // than under its left edge.
            ImageView coverBg = new ImageView(context);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_music_album_disc, coverBg);
            RelativeLayout.LayoutParams coverBgParams = new RelativeLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_180));
            coverBgParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_214);
            coverLayout.addView(coverBg, coverBgParams);

            RoundBorderImageView imageView = new RoundBorderImageView(context);
            imageView.setShowBorder(false);
            ListImageWrapper listImageWrapper = new ListImageWrapper(context, imageView, this);
            if (!CollectionUtil.isEmpty(albumItem.thumbnails) && albumItem.thumbnails.get(0) != null) {
                listImageWrapper.setImageUrl(albumItem.thumbnails.get(0).getUrl());
            }
            int width = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_180);
            RelativeLayout.LayoutParams coverImageParams = new RelativeLayout.LayoutParams(
                    width
                    ,width);
            coverImageParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_34);
            coverLayout.addView(listImageWrapper, coverImageParams);
        }
    }

    private void buildLayout() {
        // 关闭按钮的顶部间距，刘海屏时加大
        int hideButtonMarginTop = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        if(NotchScreenUtil.hasNotchScreen(getContext())){
            hideButtonMarginTop = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_38);
        }
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // The close icon lives in a small vertical header that is pinned to the top right of this
        // FrameLayout.
        closeImage = new ImageView(context);
        ImageUtils.loadBackgroundDrawable(closeImage, R.drawable.st_comment_container_close);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        LayoutParams imageParams = new LayoutParams(size, size);
        imageParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        headerLayout.addView(closeImage, imageParams);

        LayoutParams headerParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
        headerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        headerParams.topMargin = hideButtonMarginTop;
        this.addView(headerLayout, headerParams);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // fillViewport stretches scrollLayout to at least the viewport height. That lets the
        // weighted Space at the end take up the leftover height, so short content still fills the
        // screen.
        scrollView.setFillViewport(true);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Uses the same notch-aware top margin as the header, so the content starts level with the
        // close icon.
        scrollParams.topMargin = hideButtonMarginTop;
        this.addView(scrollView, scrollParams);

        LinearLayout scrollLayout = new LinearLayout(context);
        int horizontalPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36);
        scrollLayout.setPadding(horizontalPadding, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36), horizontalPadding, 0);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        // Clicks on the content layout itself, outside any child that handles them, trigger the
        // fade-out through contentClickListener.
        scrollLayout.setOnClickListener(contentClickListener);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(scrollLayout, childLayoutParams);

        // 添加专辑背景
        addCoverViews(scrollLayout);
        // 添加标题
        addTitleViews(scrollLayout);

        // 添加提示
        OpMark tipOpMark = albumItem.extensionInfo == null ? null : albumItem.extensionInfo.tipRegionOpMark;
        // The tip OpMark is null when extensionInfo is null. The statement view is added only when
        // the helper returns a view, so the spacing around it disappears with it.
        View statementView = WmStatementWidgetHelper.buildStatementView(getContext(),
                ResHelper.getColor(R.color.common_default_gray75_color), ResHelper.getColor(R.color.common_default_gray25_color), tipOpMark);
        if (statementView != null) {
            LinearLayout.LayoutParams statementLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statementLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
            statementLp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);
            scrollLayout.addView(statementView, statementLp);
        }

        TextView articleView = new TextView(context);
        articleView.setEnableChangeFontSize(true);
        articleView.setText(albumItem.introduction);
        articleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_18));
        // No extra spacing is added; each line takes 1.625 times the normal line height.
        articleView.setLineSpacing(0.0f, 1.625f);
        articleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        LinearLayout.LayoutParams articleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        articleParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        articleParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36);
        scrollLayout.addView(articleView, articleParams);
        // A zero-size Space with weight 1 absorbs any vertical room left after the real content
        // inside the stretched layout.
        Space space = new Space(context);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0);
        spaceParams.weight = 1f;
        scrollLayout.addView(space, spaceParams);
    }

    /**
     * Fades alpha from 0 to 1 over 200 ms and starts as soon as setVisible(true) is called.
     */
    private void fadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(showAnimationListener);
        startAnimation(animation);
    }

    private Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end alpha is 1, so clearing the animation after setting VISIBLE causes no
            // visible jump.
            setVisibility(View.VISIBLE);
            clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is set to GONE before clearAnimation. Clearing first would drop the filled
            // alpha of 0, and the view would briefly reappear at full opacity. Event 4 is sent
            // only when an observer has been set.
            setVisibility(View.GONE);
            clearAnimation();
            if (observer != null) {
                observer.handleEvent(4, null, null);
            }
        }


        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    /**
     * Only true has an effect: it starts the fade-in.
     */
    public void setVisible(boolean visibility) {
        if (visibility) {
            fadeIn();
        }
    }

    /**
     * Ignores every event it receives and reports it as not handled.
     */
    @Override
    public boolean handleEvent(int eventType, EventParams param1, EventParams param2) {
        return false;
    }

    /**
     * Returns false for any point, whatever its coordinates; isTopEdge does the same.
     */
    @Override
    public boolean isLeftEdge(int x, int y) {
        return false;
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return false;
    }

}
