/*
 * Audio detail player view for voice items whose sub name row is a fixed link back to the source
 * article, not text set through setSubName. The row shows a resource string followed by a tinted
 * forward icon. A click first logs a stats event and then navigates. Navigation returns to an
 * article page already open just behind the player by popping the top window, and otherwise opens
 * the item's web source through the web window controller.
 */
package com.alibaba.android.uc.service.web.view.widget.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.factory.BasePlayerViewApplier;
import com.alibaba.android.uc.service.audio.outer.constant.Business;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.pnf.dex2jar7;

import unnamed.AbstractWindow;
import unnamed.ActivityStack;
import unnamed.BaseClickListener;
import unnamed.DrawableImageSpan;
import unnamed.ItemDataService;
import unnamed.R;
import unnamed.ResourceHelper;
import unnamed.RuntimeChecks;
import unnamed.Services;
import unnamed.StatsTracker;
import unnamed.TypefaceHelper;
import unnamed.WebSource;
import unnamed.WebWindowController;
import unnamed.WebWindowService;
import unnamed.WindowManagers;
import unnamed.WindowStack;

@Keep
public class VoicePlayerViewApplier extends BasePlayerViewApplier {

    public static final String TAG = "VoicePlayerViewApplier";

    public VoicePlayerViewApplier(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
    }

    @Override
    protected TextView createSubNameView() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        // The trailing " x" gives the image span one character to replace, so the icon takes the
        // place of the x.
        final String showArticleText = ResourceHelper.getString(R.string.st_feeds_article_audio_show);
        String content = showArticleText + " x";
        final TextView subNameView = new TextView(getContext());
        final int textSize = (int) ResourceHelper.getDimension(true, R.dimen.st_audio_detail_sub_name_voice_text_size);
        final int textColor = ResourceHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color);
        subNameView.setTypeface(TypefaceHelper.getTypeface("DEFAULT"));
        subNameView.setTextColor(textColor);
        subNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Without the drawable, the plain string is shown with no placeholder.
        final Drawable backgroundDrawable = ResourceHelper.getDrawable(R.drawable.st_audio_detail_sub_name_forward);
        if (null == backgroundDrawable) {
            subNameView.setText(showArticleText);
        } else {
            // Tints the icon with the same color as the text. Its bounds are set to the intrinsic
            // size so the span has an area to draw it in.
            backgroundDrawable.setColorFilter(new PorterDuffColorFilter(
                    ResourceHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color),
                    PorterDuff.Mode.SRC_ATOP));
            backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(),
                    backgroundDrawable.getIntrinsicHeight());
            ImageSpan span = new DrawableImageSpan(backgroundDrawable);

            // span
            SpannableString spannableString = new SpannableString(content);
            // Covers only the last character: for a six-character string such as "abcd x", the
            // span runs from start 5 to end 6.
            spannableString.setSpan(span, content.length() - 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            subNameView.setText(spannableString);
        }

        subNameView.setOnClickListener(new BaseClickListener() {
            @Override
            public final void onViewClick(View v) {
                trackClick();
                forwardNewsPage();
            }
        });
        return subNameView;
    }

    /**
     * 跳转到相关新闻页
     */
    private void forwardNewsPage() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        // With no current play item there is no web source to look up, so nothing happens.
        if (null == mPlayItem) {
            return;
        }

        ItemDataService globalModuleManager = Services.get(ItemDataService.class);
        // The web source stored for this item under "web_source". It may be null, in which case no
        // open page matches and it is passed to the controller as it is.
        WebSource param = (WebSource) globalModuleManager.getData(mPlayItem.itemId, "web_source");

        WindowStack windowManager = WindowManagers.get(getContext());
        if (null != windowManager) {
            AbstractWindow currentGround = windowManager.getTopWindow();
            if (null != currentGround) {
                // The window under the top one. When that window is a GroundWindow, the check
                // moves to the top window of the previous activity, the second-to-last entry in
                // the activity stack, if there is one.
                AbstractWindow behindGround = windowManager.getWindowBehind(currentGround);
                if (behindGround instanceof GroundWindow) {
                    ActivityStack activityManager = ActivityStack.getInstance();
                    int size = activityManager.activities.size();
                    Activity activity = size > 1 ? activityManager.activities.get(size - 2) : null;
                    WindowStack behindWM = WindowManagers.get((Context) activity);
                    if (null != behindWM) {
                        behindGround = behindWM.getTopWindow();
                    }
                }

                if (behindGround instanceof STWebWindow) {
                    STWebWindow stWebWindow = (STWebWindow) behindGround;
                    // When the page behind has the same web source id, the top window is popped
                    // instead of opening a second page for the same source.
                    if (param != null ? param.id.equals(stWebWindow.webSource.id) : false) {
                        windowManager.popWindow(true);
                        return;
                    }
                }
            }
        }

        WebWindowService wwcModuleManager = Services.get(WebWindowService.class);
        // Otherwise opens the source in the controller registered for this context's window key.
        WebWindowController webWindowController =
                wwcModuleManager.getController(WindowManagers.Holder.INSTANCE.getWindowKey(getContext()));
        RuntimeChecks.checkNotNull(webWindowController);
        if (webWindowController != null) {
            webWindowController.open(param, true);
        }
    }

    /**
     * Left empty so the sub name row keeps its fixed link content.
     */
    @Override
    protected void setSubName(String subName) {

    }

    /**
     * 点击时的埋点
     */
    private void trackClick() {
        // Logs the article click against the audio detail page with the ARTICLE business name.
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        StatsTracker.track("DT_UC_Page_Audio_Detail_Click", "view_article", Business.ARTICLE.name);
    }
}
