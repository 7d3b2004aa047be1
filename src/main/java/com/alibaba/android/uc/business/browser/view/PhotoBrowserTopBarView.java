/*
 * Top bar for the photo browser. Its gradient runs bottom to top, the mirror of the caption panel,
 * so it darkens toward the top edge. A TitleBar lays out a back button, a weighted spacer and a
 * more button from left to right. The back button sends event 1025 to the observer. The more
 * button sends event 1026 with the current source and the tag stored on it. Both ignore taps while
 * this bar's alpha is anything but exactly 1.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.browser.util.EventParamsKey;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.service.web.view.titlebar.TitleBar;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PhotoBrowserTopBarView extends LinearLayout {

    private Context context;
    private IObserver observer;
    /**
     * Kept so refreshTitleBar and callers can reach the more button. A caller must set its tag
     * before taps on it send anything.
     */
    private View moreView;
    /**
     * Read at tap time, so the latest setSource value is the one sent. It stays null until
     * setSource is called.
     */
    private String source;

    public PhotoBrowserTopBarView(Context context, IObserver observer) {
        super(context);
        this.context = context;
        this.observer = observer;
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color), ResHelper.getColor(R.integer.alpha_60, R.color.common_default_black_color), ResHelper.getColor(R.integer.alpha_90, R.color.common_default_black_color)});
        setBackground(gd);
        // Clickable so touches on the bar are consumed and do not reach the photo below it.
        setClickable(true);
        initTitleBar(context);
    }

    private View createBackView() {

        ImageView backItem = new ImageView(context);
        // Uses the shared title-bar ids, so the button can be found by id like the one in the
        // regular title bar.
        backItem.setId(ViewIdUtils.TITLE_BAR_BACK);
        backItem.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_white_color)));

        LinearLayout.LayoutParams backItemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int backTopPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_top_padding);
        int backLeftPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_back_left_padding);

        // The back button gets left, top and bottom padding but no right padding. The spacer that
        // follows fills the gap.
        backItem.setPadding(backLeftPadding, backTopPadding, 0, backTopPadding);
        backItem.setLayoutParams(backItemLayoutParams);
        backItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View item) {
                // This checks the alpha of the whole top bar, not the button. Any value other than
                // exactly 1.0, such as 0.5 during a fade or 0 when faded out, drops the tap.
                if (getAlpha() != 1){
                    return;
                }
                // The event is obtained, sent to the observer with code 1025 and no parameters,
                // then recycled.
                EventParams.obtain().send(1025, observer).recycle();
            }
        });
        return backItem;
    }

    private View createSpacerView() {
        View spacerView = new View(this.context);
        LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // In the horizontal title bar, weight 1 lets the spacer take whatever width the back and
        // more buttons leave over. This pushes the more button to the right edge.
        spacerLayoutParams.weight = 1;
        spacerView.setLayoutParams(spacerLayoutParams);
        //占位用的spacer，不可见
        spacerView.setVisibility(View.INVISIBLE);
        return spacerView;
    }

    private View createMoreView() {
        ImageView shareItem;
        shareItem = new ImageView(this.context);
        shareItem.setId(ViewIdUtils.TITLE_BAR_MORE);
        shareItem.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_more, ResHelper.getColor(R.color.common_default_white_color)));
        LinearLayout.LayoutParams shareItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareItemLayoutParams.gravity = Gravity.RIGHT;
        int shareTopPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_top_padding);
        // Mirrors the back button: top and bottom padding plus right-edge padding, and no left
        // padding.
        shareItem.setPadding(0, shareTopPadding, ResHelper.getDimenInt(R.dimen.web_container_titlebar_more_right_padding), shareTopPadding);
        shareItem.setLayoutParams(shareItemLayoutParams);
        shareItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View item) {
                // The tag is the payload forwarded in the event, so a button with no tag ignores
                // taps entirely.
                if (null == item.getTag()){
                    return;
                }

                if (getAlpha() != 1){
                    return;
                }
                // Sends the current source, which may be null if setSource was never called, and
                // the tag under their keys with code 1026. The event is then recycled.
                EventParams.obtain()
                        .put(EventParamsKey.PHOTO_BROWSER_PHOTO_SOURCE_KEY, source)
                        .put(EventParamsKey.PHOTO_BROWSER_PHOTO_MORE_KEY, item.getTag())
                        .send(1026, observer).recycle();
            }
        });
        return shareItem;
    }

    /**
     * Adding order sets the left-to-right layout: back, spacer, more.
     */
    private void initTitleBar(Context context) {
        TitleBar titleBar = new TitleBar(context, observer);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(titleLayoutParams);
        titleBar.addView(createBackView());
        titleBar.addView(createSpacerView());
        this.moreView = createMoreView();
        titleBar.addView(this.moreView);
        addView(titleBar);
    }

    public View getMoreView(){
        return this.moreView;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden more button frees its width for the spacer. It
     * does nothing if the more button has not been created.
     */
    public void refreshTitleBar(boolean shareEnable){
        new StringBuilder().append("PhotoBrowser  shareEnable =").append(shareEnable);

        View moreView = getMoreView();
        if (null != moreView){
            moreView.setVisibility(shareEnable ? VISIBLE : GONE);
        }
    }

    public void setSource (String value){
        this.source = value;
    }

}
