/*
 * Header row shown above the local channel content. Its left half holds a location icon and a
 * change-city label, and its right half holds a weather icon and text; the two halves are split
 * evenly by weight, with a thin divider below. Clicks go as events to the IObserver passed in:
 * 1301 for the change label, which also logs a click, and 1302 for the weather text. The weather
 * half starts hidden; the owner reaches it through getWeatherView and fills it with setWeatherIcon
 * and setWeatherText. The whole tree is built in code from the constructor, so the view fields are
 * set before any setter can run.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STLocalChannelHeaderView extends LinearLayout {

    /**
     * weatherIcon, weatherText and weatherLayout are created by addWeatherLayout during
     * construction and kept so the setters can update them later.
     */
    private ImageView weatherIcon;
    private TextView weatherText;
    private LinearLayout weatherLayout;
    /**
     * Receives the 1301 and 1302 click events; it is captured by the click listeners built in
     * initView.
     */
    private IObserver observer;
    /**
     * Becomes true after the first onLayout and is never reset; setWeatherText uses it to decide
     * whether to force a relayout.
     */
    private boolean laidOut;

    public STLocalChannelHeaderView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(VERTICAL);
        initView();
    }

    private void addChangeLayout(LinearLayout container) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView iconView = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.local_channel_loc, iconView);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is a fixed square, centred vertically, with a small gap before the label.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.setMargins(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0);

        TextView textView = new TextView(getContext());
        textView.setText(ResHelper.getString(R.string.st_feeds_local_channel_change_title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Sends event 1301 to the observer and recycles the parameters object once sent,
                // then logs the change-region click.
                EventParams.obtain()
                        .send(1301, observer)
                        .recycle();
                LocalChannelTracker.onClick(LocalChannelTracker.LocalChannelClickType.LOCAL_CHANGE.type);
            }
        });
        // Only debug builds get the long press that opens the test dialog; returning true consumes
        // the long press, so no click follows it.
        if (STEnvironment.isDebug()) {
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    STLocalChannelTestManager manager = new STLocalChannelTestManager();
                    manager.showDialog(v.getContext());
                    return true;
                }
            });
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));

        LinearLayout iconLayout = new LinearLayout(getContext());
        iconLayout.setOrientation(HORIZONTAL);
        iconLayout.addView(iconView, iconParams);
        iconLayout.addView(textView, textParams);

        layout.addView(iconLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44)));

        // Equal weight with the weather half gives each half the same share of the row width.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        layoutParams.weight = 1;


        container.addView(layout, layoutParams);
    }

    private void addWeatherLayout(LinearLayout container) {
        weatherIcon = new ImageView(getContext());
        weatherIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.setMargins(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0);

        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setOrientation(HORIZONTAL);

        innerLayout.addView(weatherIcon, iconParams);

        weatherText = new TextView(getContext());
        weatherText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        weatherText.setGravity(Gravity.CENTER);
        weatherText.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        weatherText.setSingleLine();
        weatherText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        weatherText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Weather taps only send event 1302; unlike the change label, nothing is logged
                // here.
                EventParams.obtain()
                        .send(1302, observer)
                        .recycle();
            }


        });
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        innerLayout.addView(weatherText, textParams);

        weatherLayout = new LinearLayout(getContext());
        weatherLayout.setOrientation(HORIZONTAL);
        weatherLayout.setGravity(Gravity.CENTER);
        weatherLayout.addView(innerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44)));
        // Hidden until the owner shows it through getWeatherView; while gone it takes no space,
        // which leaves the whole row to the change half.
        weatherLayout.setVisibility(GONE);

        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        layoutParams.weight = 1;

        container.addView(weatherLayout, layoutParams);
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);

        addChangeLayout(layout);
        addWeatherLayout(layout);

        // The row has a fixed height.
        addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44)));

        // Divider below the row, inset by the item padding on both sides.
        View bottomSplit = new View(getContext());
        bottomSplit.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
        layoutParams.leftMargin = layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        addView(bottomSplit, layoutParams);
    }

    public View getWeatherView() {
        return weatherLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        laidOut = true;
    }

    public void setWeatherIcon(String url) {
        // Loads the image at url into weatherIcon through the Muses image loader with the
        // ImageMagician strategy.
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(url)
                .into(weatherIcon)
                .display();
    }

    /**
     * Before the first layout, the normal layout pass picks up the new text. After it, the view
     * re-measures at its current exact size and lays out at its current bounds. It then re-sets
     * its own layout params, which requests a layout from the parent.
     */
    public void setWeatherText(String text) {
        weatherText.setText(text);
        // 当前是否已在主线程控件树中
        if (laidOut) {
            //如果控件树已布局, 调用所有必要的方法, 否则不会重新布局与绘制文字
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
            setLayoutParams(getLayoutParams());
        }

    }
}
