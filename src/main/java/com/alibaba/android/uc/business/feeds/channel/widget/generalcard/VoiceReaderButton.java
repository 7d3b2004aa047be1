package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * The "listen" button in an article's bottom bar: a play sign while the article is not being read
 * aloud, a pause sign while it is. The card reads {@link #getVoiceState()} on a tap to decide
 * whether to start or pause.
 */
public class VoiceReaderButton extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private VoiceState voiceState = VoiceState.IDLE;

    public VoiceReaderButton(Context context) {
        super(context);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        setMinimumWidth(size);
        setMinimumHeight(size);
        paint.setColor(ResHelper.getColor(R.color.common_default_gray_color));
        paint.setStyle(Paint.Style.FILL);
        setContentDescription("listen");
    }

    /** True while the article is being read aloud. */
    public void voiceButtonStateChanged(boolean playing) {
        VoiceState newState = playing ? VoiceState.PLAYING
                : (voiceState == VoiceState.IDLE ? VoiceState.IDLE : VoiceState.PAUSED);
        if (newState != voiceState) {
            voiceState = newState;
            invalidate();
        }
    }

    public VoiceState getVoiceState() {
        return voiceState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (voiceState == VoiceState.PLAYING) {
            float barW = w * 0.18f;
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.25f + barW, h * 0.8f, paint);
            canvas.drawRect(w * 0.75f - barW, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            path.reset();
            path.moveTo(w * 0.28f, h * 0.18f);
            path.lineTo(w * 0.82f, h * 0.5f);
            path.lineTo(w * 0.28f, h * 0.82f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
