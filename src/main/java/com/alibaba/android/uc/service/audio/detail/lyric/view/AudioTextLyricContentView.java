/*
 * Shows lyric text in a scrolling text area with faded top and bottom edges that fills this
 * FrameLayout. The constructor builds a TextView inside a custom ScrollView once. showLyricContent
 * then resets the scroll to the top, sets the text and picks one of two text styles from the
 * item's type. Click listeners are set on the TextView rather than the frame, so taps on the text
 * reach them.
 */
package com.alibaba.android.uc.service.audio.detail.lyric.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.lyric.IAudioLyricContentView;
import com.alibaba.android.uc.service.audio.detail.view.widget.AudioLyricContentScrollView;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 歌词控件（目前基于 TextView 实现）
 */
public class AudioTextLyricContentView extends FrameLayout implements IAudioLyricContentView {

    /**
     * Created in initContent from the constructor; every public method relies on both fields being
     * non-null.
     */
    private TextView textView;
    private ScrollView scrollView;

    public AudioTextLyricContentView(Context context) {
        super(context);
        initContent(context);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setContentClickListener(OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    @Override
    public void showLyricContent(AudioLyricItem item) {
        // Jumps back to the top before swapping text, so a new lyric does not open at the previous
        // scroll offset.
        scrollView.scrollTo(0, 0);
        textView.setText(item.content);
        // An itemType of exactly 56 selects the centered style; any other value selects the
        // left-aligned style.
        setLineCenter(item.itemType == 56);
    }

    // ======================================== 私有实现 ========================================

    void initContent(Context context) {
        textView = new TextView(context);
        // Lifts the line limit so long lyrics make the TextView taller and the ScrollView does the
        // scrolling.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setClickable(true);
        textView.setEnableChangeFontSize(true);
        {
            int padding = ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_text_padding_x);
            textView.setPadding(padding, 0, padding, 0);
        }

        int color = ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color);
        textView.setTextColor(color);

        scrollView = new AudioLyricContentScrollView(context);
        // fillViewport stretches short text to the viewport height, which lets CENTER gravity also
        // center it vertically.
        scrollView.setFillViewport(true);
        scrollView.setFadingEdgeLength(
                ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_fading_edge_length)
        );
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        addView(scrollView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Sets size, gravity, typeface and line spacing together on every call, so switching styles
     * leaves nothing of the previous style behind; the left-aligned style passes a null typeface.
     * As an example of the spacing multipliers, a 20 px font line becomes 32.5 px tall in the
     * centered style and 27 px in the left-aligned style.
     */
    private void setLineCenter(boolean lineCenter) {
        int textSizePx = lineCenter ? ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_text_music_size)
                : ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_text_audio_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setGravity(lineCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Typeface typeface = lineCenter ? TypeFaceUtil.getSysTypeface("DEFAULT") : null;
        textView.setTypeface(typeface);
        textView.setLineSpacing(0, lineCenter ? 1.625f : 1.35f);
    }
}
