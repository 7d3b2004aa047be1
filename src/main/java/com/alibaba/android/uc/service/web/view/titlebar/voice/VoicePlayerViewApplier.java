/*
 * Builds the voice player's sub-name label as a tappable link that takes the listener back to the
 * article being read aloud. createSubNameView makes the label and its click handler, and initViews
 * then widens its touch area once it has a parent. A click logs a tracking event and calls
 * forwardNewsPage. That method gets the item's WebSource from the voice reader service and first
 * tries to pop back to an existing web window showing the same content. It opens a new web window
 * only when no window was reused. setSubName is overridden as a no-op, so calls to it leave the
 * label text unchanged.
 */
package com.alibaba.android.uc.service.web.view.titlebar.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.widgets.CenterAlignImageSpan;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.core.environment.ActivityStackManager;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.factory.BasePlayerViewApplier;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.parallax.ParallaxHelper;

@Keep
public class VoicePlayerViewApplier extends BasePlayerViewApplier {
    public static final String TAG = "VoicePlayerViewApplier";
    /**
     * Kept so initViews can enlarge its touch area after layout; it is null until
     * createSubNameView runs.
     */
    private TextView mSubNameTextView;


    public VoicePlayerViewApplier(@NonNull Context context) {
        super(context);
    }

    @Override
    protected TextView createSubNameView() {
        String contentText =  ResHelper.getString(R.string.st_feeds_article_audio_show);
        // The trailing space and placeholder character give the image span a one-character slot at
        // the end of the text.
        String spanText = contentText + " x";

        mSubNameTextView = new TextView(getContext());
        int textSize = ResHelper.getDimenInt(R.dimen.st_audio_detail_sub_name_voice_text_size);
        mSubNameTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mSubNameTextView.setTextColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color));
        mSubNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Drawable forwardDrawable = ResHelper.getDrawable(R.drawable.st_audio_detail_sub_name_forward);
        // Without the arrow drawable the label falls back to the plain text, without the
        // placeholder character.
        if (forwardDrawable == null) {
            mSubNameTextView.setText(contentText);
        } else {
            // Tints the arrow with the same colour as the text; SRC_ATOP keeps the drawable's
            // shape and replaces its colour.
            forwardDrawable.setColorFilter(new PorterDuffColorFilter(
                    ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color),
                    PorterDuff.Mode.SRC_ATOP));
            // The span draws the drawable at its bounds, so they must be set to the intrinsic size
            // or the arrow would have zero size.
            forwardDrawable.setBounds(0, 0, forwardDrawable.getIntrinsicWidth(), forwardDrawable.getIntrinsicHeight());
            CenterAlignImageSpan span = new CenterAlignImageSpan(forwardDrawable);
            SpannableString ss = new SpannableString(spanText);
            // Covers only the last character, the placeholder x, so the text stays visible and the
            // x is drawn as the arrow.
            ss.setSpan(span, spanText.length() - 1, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mSubNameTextView.setText(ss);
        }

        // Tracking is logged before navigation, so the click is counted even when no window ends
        // up being opened.
        mSubNameTextView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackClick();
                forwardNewsPage();
            }
        });
        return mSubNameTextView;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Runs after super.initViews so the label may already have a parent; if it has no View
        // parent yet, the touch area stays unchanged.
        expandSubNameViewTouch();
    }

    private void expandSubNameViewTouch() {
        if (mSubNameTextView != null && mSubNameTextView.getParent() instanceof View) {
            // Enlarges the label's touch area by 30dp through a touch delegate set on its parent.
            UgcUtils.setTouchDelegate(((View)mSubNameTextView.getParent()), mSubNameTextView, ResHelper.dpToPxI(30));
        }
    }

    private void forwardNewsPage() {
        if (mPlayItem == null) {
            return;
        }

        // The voice reader service keeps the source under the key web_source for each played item.
        // The cast assumes that type, and the result may be null.
        WebSource source = (WebSource) Services.get(IVoiceReaderService.class).getData(mPlayItem.itemId, "web_source");
        boolean isWindow2 = WindowSwitchHelper.isWindow2();
        // Parsed as (isWindow2 && reuseWindow2(source)) || reuseWindow(source). In window2 mode,
        // reuseWindow still runs when reuseWindow2 finds no match; outside window2 mode, only
        // reuseWindow runs.
        boolean isReused = isWindow2 && reuseWindow2(source) || reuseWindow(source);

        // A new window is opened only when nothing was popped back to and there is a source to
        // show.
        if (!isReused && source != null) {
            if (isWindow2) {
                STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
                webConfig.webSource = source;
                webConfig.context = getContext();
                webConfig.url = source.getUrl();
                STWebHandler.openInfoFlowWebWindow(webConfig);
            } else {
                openWebWindow(source, getContext());
            }
        }
    }

    @Override
    protected void setSubName(String subName) {
        // 小文亲闻永远显示为文章亲闻
    }

    /**
     * Reuses a web window controller for the activity resolved from the given context and opens
     * the source through it; the call is skipped when no controller is returned.
     */
    private void openWebWindow(WebSource webSource, Context context) {
        final STWebWindowController windowController = Services.get(IWebWindowCtrManager.class)
                .reuseWebWindowController(STAppContext.instance()
                        .getActivityContextSafe(context));

        AssertUtil.mustNotNull(windowController);
        if (windowController != null) {
            windowController.openWebWindow(webSource, true, context);
        }
    }

    /**
     * Returns true after popping the current window when the window shown beneath it already
     * displays the same content. If the window beneath is a GroundWindow, the check moves to the
     * top window of the previous activity on the activity stack, so a page in another activity
     * also counts. A missing window manager or current window gives false without popping
     * anything.
     */
    private boolean reuseWindow(WebSource source) {
        AbsWindowManager windowManager = STAppContext.getWindowManager(getContext());
        if (windowManager == null) {
            return false;
        }

        AbsWindow currentWindow = windowManager.getCurrentWindow();
        if (currentWindow != null) {
            AbsWindow windowBelow = windowManager.getWindowBehind(currentWindow);
            if (windowBelow instanceof GroundWindow) {
                Activity lastActivity = ActivityStackManager.getInstance().getActivityBehind();
                AbsWindowManager lastWindowManager = STAppContext.getWindowManager(lastActivity);
                if (lastWindowManager != null) {
                    windowBelow = lastWindowManager.getCurrentWindow();
                }
            }

            if (windowBelow instanceof STWebWindow && ((STWebWindow) windowBelow).isSameContent(source)) {
                windowManager.popWindow(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Window2 variant that compares against the top window of the background activity given by
     * ParallaxHelper. getContext() must be an Activity, since it is cast here and below. Returns
     * true on a content match even if this activity has no window manager to pop.
     */
    private boolean reuseWindow2(WebSource source) {
        AbsWindowManager windowManager0 = STAppContext.getWindowManager(ParallaxHelper.getInstance().getBackgroundActivity((Activity) getContext()));
        if(windowManager0 == null) {
            return false;
        }
        AbsWindow currentWindow0 = windowManager0.getCurrentWindow();
        if (currentWindow0 instanceof STWebWindow && ((STWebWindow) currentWindow0).isSameContent(source)) {
            AbsWindowManager windowManager = STAppContext.getWindowManager((Activity) getContext());
            if (windowManager != null) {
                windowManager.popWindow(true);
            }
            return true;
        }
        return false;
    }

    private void trackClick() {
        // Logs a view_article click under the article business type.
        AudioTracker.trackPlayerClick("view_article", Business.ARTICLE.name);
    }
}
