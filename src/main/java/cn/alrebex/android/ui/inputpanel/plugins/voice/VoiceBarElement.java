/*
 * Shows the voice bar from ipv_bar_voice: a voice icon, a keyboard icon and a press button,
 * switched between two states. showVoicePress hides the voice icon, shows the keyboard icon and
 * press button, and gives the bar weight 1 so it takes the free width in its LinearLayout parent.
 * hideVoicePress reverses all three views and sets weight 0. onViewCreated finds the three views
 * and sends icon clicks to whichever listeners are set at click time. Methods that touch views do
 * nothing while mView is null.
 */
package cn.alrebex.android.ui.inputpanel.plugins.voice;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BarElement;

/**
 * <strong>声音按钮栏</strong><br>
 *
 */
public class VoiceBarElement extends BarElement {
    private ImageView voiceView;
    private ImageView keyboardView;
    private Button pressView;
    private VoiceClickListener voiceClickListener;
    private KeyboardClickListener keyboardClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_bar_voice;
    }

    /**
     * Returns the press Button typed as a TextView; the field is null until onViewCreated has run.
     */
    public TextView getPressView() {
        return pressView;
    }

    public ImageView getVoiceView() {
        return voiceView;
    }

    public void hideVoicePress() {
        if (mView != null) {
            voiceView.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
            pressView.setVisibility(View.GONE);
            // The cast requires mView's layout params to be LinearLayout.LayoutParams; any other
            // parent type throws ClassCastException here. Weight 0 returns the bar to its own
            // measured width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
            params.weight = 0f;
            mView.requestLayout();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        voiceView = (ImageView) view.findViewById(R.id.iv_voice);
        keyboardView = (ImageView) view.findViewById(R.id.iv_keyboard);
        pressView = (Button) view.findViewById(R.id.bt_press);
        voiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick();
                }
            }
        });
        keyboardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (keyboardClickListener != null) {
                    keyboardClickListener.onKeyboardClick();
                }
            }
        });
    }

    /**
     * A null drawable leaves that icon as the layout defined it.
     */
    public void setIcons(Drawable voice, Drawable keyboard) {
        if (mView != null) {
            if (voice != null) {
                voiceView.setImageDrawable(voice);
            }
            if (keyboard != null) {
                keyboardView.setImageDrawable(keyboard);
            }
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        keyboardClickListener = listener;
    }

    public void setOnVoiceClickListener(VoiceClickListener listener) {
        voiceClickListener = listener;
    }

    /**
     * Only the press button gets the typeface, because the other two views are ImageViews and show
     * no text.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        if (mView != null) {
            pressView.setTypeface(typeface);
        }
    }

    public void showVoicePress() {
        if (mView != null) {
            voiceView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            pressView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
            // requestLayout is needed because changing a field of the existing LayoutParams does
            // not by itself start a new layout pass.
            params.weight = 1f;
            mView.requestLayout();
        }
    }

    interface KeyboardClickListener {

        void onKeyboardClick();
    }

    interface VoiceClickListener {

        void onVoiceClick();
    }
}
