/*
 * Shows a vote title, optionally over a background image, and adjusts its padding and text colour
 * to suit. initWithConfig stores the config and sets text size, colour, typeface and the padding
 * for the no-background case. onMeasure reads that config, so until initWithConfig has run it
 * leaves the padding alone. With a background, it measures the title first to count wrapped lines
 * and then picks the title padding. loadBgImage(BaseVoteImageLoader) wraps the caller's loader so
 * that load success or failure switches the title colour.
 */
package com.calteno.open.commonui.vote.multi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.vote.BaseVoteImageLoader;
import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class MultiVoteTitleView extends RelativeLayout {

    private MultiVoteConfig config;
    private ImageView bgImageView;
    private TextView titleView;

    /**
     * Pixel sizes are resolved from dimension resources once per instance, at construction, and
     * reused by initWithConfig and onMeasure.
     */
    private final int paddingSmall = ResHelper.getDimenInt(R.dimen.common_dimen_8);
    private final int paddingMedium = ResHelper.getDimenInt(R.dimen.common_dimen_10);
    private final int paddingHorizontal = ResHelper.getDimenInt(R.dimen.common_dimen_12);
    private final int paddingLarge = ResHelper.getDimenInt(R.dimen.common_dimen_22);

    public MultiVoteTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.multi_vote_title_layout, this);
        bgImageView = findViewById(R.id.bg_img);
        titleView = findViewById(R.id.title_tv);
    }

    void initWithConfig(@NonNull MultiVoteConfig config) {
        this.config = config;
        VoteHelper.configTextSize(titleView, config.getTitleTextSize());
        // With a background, the outer view carries the vertical padding and onMeasure sets the
        // title's own padding. Without one, outer padding is cleared and the title gets equal top
        // and bottom padding with no horizontal inset.
        if (this.config.titleHasBg()) {
            setPadding(0, paddingMedium, 0, paddingSmall);
        } else {
            setPadding(0, 0, 0, 0);
            titleView.setPadding(0, paddingMedium, 0, paddingMedium);
        }
        titleView.setTextColor(config.getTitleTextColor());
        Typeface typeface = config.getTitleTypeface();
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
    }


    public void loadBgImage(@DrawableRes int resId) {
        // Android never issues 0 as a resource ID, so 0 here means no image and clears any
        // previous drawable.
        if (resId == 0) {
            bgImageView.setImageDrawable(null);
        } else {
            bgImageView.setImageResource(resId);
        }
    }

    public void loadBgImage(@NonNull BaseVoteImageLoader imageLoader) {
        // The wrapper passes itself to the caller's loader through setProxy and then delegates the
        // load. The callbacks below reach the title: success sets white text, and failure restores
        // the configured colour, which requires initWithConfig to have set config first.
        BaseVoteImageLoader proxy = new BaseVoteImageLoader() {
            @Override
            public void doLoad(ImageView imageView) {
                imageLoader.setProxy(this);
                imageLoader.doLoad(imageView);
            }

            @Override
            public void onLoadFail() {
                titleView.setTextColor(config.getTitleTextColor());
            }

            @Override
            public void onLoadSuccess() {
                titleView.setTextColor(Color.WHITE);
            }
        };
        proxy.doLoad(bgImageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The title is measured with the parent's specs first so getLineCount reflects the real
        // wrapping. A one-line title then gets paddingLarge above and below, and a title of two or
        // more lines gets paddingMedium. super.onMeasure then measures again with the new padding.
        if (config != null && config.titleHasBg()) {
            titleView.measure(widthMeasureSpec, heightMeasureSpec);
            if (titleView.getLineCount() > 1) {
                titleView.setPadding(paddingHorizontal, paddingMedium, paddingHorizontal, paddingMedium);
            } else {
                titleView.setPadding(paddingHorizontal, paddingLarge, paddingHorizontal, paddingLarge);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * MultiVoteView.setTitle reaches the inner TextView through this package-private method.
     */
    void setText(String text) {
        titleView.setText(text);
    }
}
