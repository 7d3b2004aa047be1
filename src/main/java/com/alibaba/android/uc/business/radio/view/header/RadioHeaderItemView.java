/*
 * A shadowed card that holds a 72 dp cover image. update remembers the cover URL and starts
 * loading it through Muses, bind reloads the remembered cover when the view is attached again, and
 * unbind releases the image view from Muses on detach. The adapter calls update when binding, and
 * the history view's attach listener calls bind and unbind.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class RadioHeaderItemView extends ShadowLayout {
    private static transient IpChange $ipChange;

    public final RoundStrokeImageView mImageView;

    /**
     * Kept so that bind can reload the same cover after unbind has released the image.
     */
    String cover;

    public RadioHeaderItemView(Context context) {
        super(context);
        
        mImageView = new RoundStrokeImageView(context);
        mImageView.setDrawableDefault(ResHelper.getDrawable(R.drawable.st_audio_radio_default_cover));
        int size = ResHelper.dpToPxI(72);
        // The image is added before setupShadow runs, so the shadow settings apply once the child
        // is in place.
        addView(mImageView, new FrameLayout.LayoutParams(size, size));
        setupShadow();
    }

    private void setupShadow() {
        if (AndroidInstantRuntime.support($ipChange, "89908")) {
            $ipChange.ipc$dispatch("89908", new Object[]{this});
            return;
        }

        setShadowInfo(ResHelper.dpToPxF(10), 0, ResHelper.dpToPxI(5),
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));

    }

    public void bind() {
        if (AndroidInstantRuntime.support($ipChange, "89907")) {
            $ipChange.ipc$dispatch("89907", new Object[]{this});
            return;
        }

        update(cover);
    }

    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "89909")) {
            $ipChange.ipc$dispatch("89909", new Object[]{this});
            return;
        }

        Muses.unBind(mImageView);
    }

    public void update(String cover) {
        if (AndroidInstantRuntime.support($ipChange, "89910")) {
            $ipChange.ipc$dispatch("89910", new Object[]{this, cover});
            return;
        }

        this.cover = cover;

        // The requested size is the image view's measured size, which is 0 until the view has been
        // measured.
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .size(mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight())
                .load(cover)
                .into(mImageView).into(mImageView)
                .placeholder(R.drawable.st_audio_fm_default)
                .display();
    }
}
