/*
 * Builds a favorite button as a RelativeLayout: an icon centered in the layout with a count label
 * overlapping its top-right corner. Clicks on either child go to one stored listener, which
 * receives the whole item as the clicked view, because setOnClickListener is overridden to store
 * the listener rather than attach it. updateFavData is the main entry point: it stores the
 * favorite flag, sets the count text and picks one of four icon drawables. The icon must be built
 * before the label, because the label's layout rules refer to the icon's id.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.framework.ui.widget.AutoSizeTextView;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveListenVideoFavoriteItem extends RelativeLayout {

    /**
     * Each non-constructor method of the outer class checks this first; when
     * AndroidInstantRuntime.support accepts it with the method's key, ipc$dispatch runs instead
     * and the body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Resolved once when the class loads and used as both width and height of the icon.
     */
    private static final int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30);
    private AppCompatImageView favoriteIcon;
    private AutoSizeTextView countView;
    /**
     * Set only through setOnClickListener; while null, taps on the icon or label do nothing.
     */
    private View.OnClickListener clickListener;
    /**
     * Only stored and read back by isFavorite; the drawn icon follows updateFavData, not this
     * flag.
     */
    private boolean favorite = false;

    public ImmersiveListenVideoFavoriteItem(Context context) {
        super(context);
        initViews();
    }

    private void initCountView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71862")) {
            ipChange.ipc$dispatch("71862", new Object[]{this});
            return;
        }
        this.countView = new AutoSizeTextView(getContext(), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        this.countView.setTextColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color));
        this.countView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.countView.setText("");
        ViewUtils.addTextViewShadow(this.countView);
        // Rules 6 and 1 are ALIGN_TOP and RIGHT_OF, anchored on the icon's id,
        // so the icon must already exist.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(6, this.favoriteIcon.getId());
        layoutParams.addRule(1, this.favoriteIcon.getId());
        // The negative margins pull the label up by 1.5dp and left by a 12 dimen, so it overlaps
        // the icon's right edge instead of sitting beside it.
        layoutParams.topMargin = ResHelper.dpToPxI(-1.5f);
        layoutParams.leftMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addView(this.countView, layoutParams);
        // The item itself, not the label, is passed to the listener, so callers see the same
        // source view whichever child was tapped.
        this.countView.setOnClickListener(new View.OnClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71851")) {
                    ipChange.ipc$dispatch("71851", new Object[]{this, view});
                    return;
                }
                View.OnClickListener onClickListener = ImmersiveListenVideoFavoriteItem.this.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(ImmersiveListenVideoFavoriteItem.this);
                }
            }
        });
    }

    private void initIconView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71866")) {
            ipChange.ipc$dispatch("71866", new Object[]{this});
            return;
        }
        this.favoriteIcon = new AppCompatImageView(getContext());
        // A fixed id is needed because the label's RIGHT_OF and ALIGN_TOP rules anchor on it.
        this.favoriteIcon.setId(R.id.st_feeds_listen_video_bottom_icon);
        this.favoriteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.favoriteIcon.setImageResource(R.drawable.st_feeds_listen_video_favorite);
        ViewUtils.ignoreForceDark(getContext(), this.favoriteIcon, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // Rule 13 is CENTER_IN_PARENT.
        layoutParams.addRule(13);
        addView(this.favoriteIcon, layoutParams);
        com.calteno.open.foundation.utils.ui.ViewUtils.expandTouchZone(this.favoriteIcon, ResHelper.dpToPxI(10.0f));
        this.favoriteIcon.setOnClickListener(new View.OnClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71846")) {
                    ipChange.ipc$dispatch("71846", new Object[]{this, view});
                    return;
                }
                View.OnClickListener onClickListener = ImmersiveListenVideoFavoriteItem.this.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(ImmersiveListenVideoFavoriteItem.this);
                }
            }
        });
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71869")) {
            ipChange.ipc$dispatch("71869", new Object[]{this});
            return;
        }
        // Reversing these calls would make initCountView read favoriteIcon while it is still null
        // and throw a NullPointerException.
        initIconView();
        initCountView();
    }

    public boolean isFavorite() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71871")) {
            return (Boolean) ipChange.ipc$dispatch("71871", new Object[]{this});
        }
        return this.favorite;
    }

    /**
     * Zero or negative counts clear the label; positive ones go through CommonCountUtil.format.
     */
    public void setCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71872")) {
            ipChange.ipc$dispatch("71872", new Object[]{this, count});
            return;
        }
        TextView textView = this.countView;
        if (textView != null) {
            if (count <= 0) {
                textView.setText("");
            } else {
                textView.setText(CommonCountUtil.format(count));
            }
        }
    }

    public void setIsFavorite(boolean favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71875")) {
            ipChange.ipc$dispatch("71875", new Object[]{this, favorite});
            return;
        }
        this.favorite = favorite;
    }

    /**
     * Does not call super, so the layout itself stays without a listener; only taps on the two
     * children reach the stored one.
     */
    @Override // android.view.View
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71878")) {
            ipChange.ipc$dispatch("71878", new Object[]{this, onClickListener});
            return;
        }
        this.clickListener = onClickListener;
    }

    /**
     * Example with showCount true: favorite true and count 0 gives setCount(1), so a label
     * appears; favorite false and count 0 leaves it empty. With showCount false the label is
     * always cleared.
     */
    public void updateFavData(boolean showCount, int count, boolean mocoStyle, boolean favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71881")) {
            ipChange.ipc$dispatch("71881", new Object[]{this, showCount, count, mocoStyle, favorite});
            return;
        }
        setIsFavorite(favorite);
        if (!showCount) {
            setCount(0);
        } else {
            setCount(favorite ? Math.max(1, count) : count);
        }
        // Style and state together pick one of four drawables.
        if (mocoStyle) {
            if (favorite) {
                updateIcon(R.drawable.st_feeds_listen_video_moco_favorited);
            } else {
                updateIcon(R.drawable.st_feeds_listen_video_moco_favorite);
            }
        } else if (favorite) {
            updateIcon(R.drawable.st_feeds_listen_video_favorited);
        } else {
            updateIcon(R.drawable.st_feeds_listen_video_favorite);
        }
    }

    /**
     * Does nothing before initIconView has created the icon.
     */
    public void updateIcon(@DrawableRes int resId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71888")) {
            ipChange.ipc$dispatch("71888", new Object[]{this, resId});
            return;
        }
        AppCompatImageView appCompatImageView = this.favoriteIcon;
        if (appCompatImageView != null) {
            appCompatImageView.setImageResource(resId);
        }
    }
}
