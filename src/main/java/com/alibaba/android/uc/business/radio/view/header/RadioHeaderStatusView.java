/*
 * Shows a radio header's title next to a status icon that is either a paused image or an animated
 * playing view, with one shown and the other gone after each state change. The constructor
 * inflates the layout, finds the views in initView and then applies the theme colour. After that,
 * callers drive the view through setState, setTitle, setIcon and setIconClickListener. setState
 * maps an outside state number onto the two internal states and only touches the views when that
 * internal state actually changes. Each method first offers its call to the $ipChange dispatcher
 * and returns early if the dispatcher takes it.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.business.radio.view.RadioChannelStateView;
import com.alibaba.android.uc.business.tvstation.FixConfigUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.extra.widget.ThemeRelativeLayout;

public class RadioHeaderStatusView extends ThemeRelativeLayout {
    private static transient IpChange $ipChange;
    public static final int STATE_ANIM = 0;
    public static final int STATE_STOP = 1;
    /**
     * Matched against the theme's channel-name colour in onThemeChanged to choose the animation
     * colour.
     */
    private static final int redColor = Color.parseColor("#FFE32416");
    private TextView titleView;
    private RadioChannelStateView playingView;
    private ImageView pausedView;
    /**
     * Holds only STATE_ANIM or STATE_STOP. Because it starts at STATE_STOP, a first setState with
     * anything other than 3 returns without changing either view, so the visibility stays as the
     * layout was inflated.
     */
    private int state = STATE_STOP;
    private Context context;

    public RadioHeaderStatusView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89926")) {
            r_0.ipc$dispatch("89926", new Object[]{this});
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.radio_play_view, this);
        titleView = (TextView) findViewById(R.id.play_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        playingView = (RadioChannelStateView) findViewById(R.id.v_playing);
        pausedView = (ImageView) findViewById(R.id.v_paused);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_radio_channel_state_paused, pausedView);
        // Runs after the views are found, so the playing view already exists when onThemeChanged
        // reaches its null check.
        onThemeChanged();
    }

    private void showPaused() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89932")) {
            r_0.ipc$dispatch("89932", new Object[]{this});
            return;
        }
        pausedView.setVisibility(View.VISIBLE);
        playingView.setVisibility(View.GONE);
    }

    private void showPlaying(boolean isSwitch) {
        IpChange r_1 = $ipChange;
        if (AndroidInstantRuntime.support(r_1, "89933")) {
            r_1.ipc$dispatch("89933", new Object[]{this, isSwitch});
            return;
        }
        pausedView.setVisibility(View.GONE);
        playingView.setVisibility(View.VISIBLE);

        // With isSwitch and the config flag both on, the animation is decided 100 ms later from
        // the view's visibility at that moment. If setState has switched to paused in the
        // meantime, playingView is GONE and its animation is cancelled instead of started.
        // Otherwise this method changes visibility only.
        if (isSwitch && FixConfigUtils.enableDelayFixLottiePlayState()) {
            postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange r_0 = $ipChange;
                    if (AndroidInstantRuntime.support(r_0, "89925")) {
                        r_0.ipc$dispatch("89925", new Object[]{this});
                        return;
                    }
                    final boolean isPlaying = playingView.getVisibility() == View.VISIBLE;
                    if (isPlaying) {
                        playingView.playForever();
                    } else {
                        playingView.cancelAnimation();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89927")) {
            r_0.ipc$dispatch("89927", new Object[]{this});
            return;
        }
        super.onThemeChanged();

        // playingView is null until initView has found it, so a theme change before then only runs
        // the superclass work.
        if (playingView != null) {
            final int primaryColor = SkinThemeManager.getColor(getContext(), R.color.skin_media_concrete_channel_name);
            // If the theme's channel-name colour equals redColor (0xFFE32416), the animation uses
            // that skin resource; any other colour gives lottie_gray_color.
            final int color = ResHelper.getColor(redColor != primaryColor ?
                    R.color.lottie_gray_color : R.color.skin_media_concrete_channel_name);
            playingView.setAnimColor(color);
        }
    }

    public void setIcon(Drawable drawable) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89928")) {
            r_0.ipc$dispatch("89928", new Object[]{this, drawable});
            return;
        }

        playingView.setImageDrawable(drawable);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89929")) {
            r_0.ipc$dispatch("89929", new Object[]{this, listener});
            return;
        }

        // Both views get the same listener, so a click works whichever of the two is currently
        // visible.
        pausedView.setOnClickListener(listener);
        playingView.setOnClickListener(listener);
    }

    public void setState(int newState, boolean isSwitch) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89930")) {
            r_0.ipc$dispatch("89930", new Object[]{this, newState, isSwitch});
            return;
        }
        // only state 3 shows the playing animation
        if (newState != 3) {
            // Repeated calls with the same result return early, so a second 3 does not post
            // another delayed animation check.
            if (state == STATE_STOP) {
                return;
            }
            state = STATE_STOP;
            showPaused();
        } else {
            if (state == STATE_ANIM) {
                return;
            }
            state = STATE_ANIM;
            showPlaying(isSwitch);
        }
    }

    public void setTitle(String title) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89931")) {
            r_0.ipc$dispatch("89931", new Object[]{this, title});
            return;
        }

        titleView.setText(title);
        invalidate();
    }

}
