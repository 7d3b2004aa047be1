/*
 * Shows a favorite control for the bottom bar: an icon with a small one-line label beside it, laid
 * out in a RelativeLayout. Clicks on either child go to one stored listener, with the item itself
 * passed as the clicked view, because setOnClickListener is overridden to keep the listener rather
 * than attach it to the layout. updateFavoriteStatus stores the state and swaps the icon among
 * four drawables. onGravityChange rebuilds both children's layout params for portrait and for
 * other layouts.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 底部 item 收藏
 */
public class ImmersiveListenVideoFavoriteIterm extends RelativeLayout implements ImmersiveListenVideoLayoutHelper.IUiStyle {
    /**
     * Checked at the top of each method; when a dispatch is registered for the method's key, it
     * runs instead of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Computed once when the class loads and shared by all instances; used as both the width and
     * the height of the icon.
     */
    private static final int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30);
    private AppCompatImageView icon;
    private TextView label;
    /**
     * Holds the listener given to setOnClickListener; the icon and the label both call it.
     */
    private OnClickListener clickListener;
    /**
     * Only a stored flag; changing it alone does not change the icon drawable.
     */
    private boolean favorite = false;
    /**
     * Negative, so the label is pulled left over the icon's right edge. It is read only when label
     * layout params are built, in initLabel and onGravityChange.
     */
    private int textMarginLeft = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11);

    public ImmersiveListenVideoFavoriteIterm(Context context) {
        super(context);
        init();
    }

    private void initIcon() {
        if (AndroidInstantRuntime.support($ipChange, "69302")) {
            $ipChange.ipc$dispatch("69302", new Object[]{this});
            return;
        }

        icon = new AppCompatImageView(getContext());
        icon.setId(R.id.st_feeds_listen_video_bottom_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setImageResource(R.drawable.st_feeds_listen_video_favorite);
        ViewUtils.ignoreForceDark(getContext(), icon, true);
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(icon, params);
        // Enlarges the icon's touch area by 10 dp, converted to pixels, so taps just outside the
        // small icon still count.
        com.calteno.open.foundation.utils.ui.ViewUtils.expandTouchZone(icon, ResHelper.dpToPxI(10.0F));
        icon.setOnClickListener(new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "69284")) {
                    $ipChange.ipc$dispatch("69284", new Object[]{this, v});
                    return;
                }
                // Passes the whole item rather than the icon as the clicked view, and does nothing
                // if no listener has been set.
                if (clickListener != null) {
                    clickListener.onClick(ImmersiveListenVideoFavoriteIterm.this);
                }
            }
        });
    }

    private void initLabel() {
        if (AndroidInstantRuntime.support($ipChange, "69305")) {
            $ipChange.ipc$dispatch("69305", new Object[]{this});
            return;
        }

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        label.setTextColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color));
        label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT")); // 默认字体
        label.setMaxLines(1);
        label.setText("");
        ViewUtils.addTextViewShadow(label);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        params.leftMargin = textMarginLeft;
        addView(label, params);

        label.setOnClickListener(new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "69291")) {
                    $ipChange.ipc$dispatch("69291", new Object[]{this, v});
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(ImmersiveListenVideoFavoriteIterm.this);
                }
            }
        });
    }

    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "69307")) {
            $ipChange.ipc$dispatch("69307", new Object[]{this});
            return;
        }

        // initLabel places the label to the right of the icon by the icon's id, so the icon has to
        // be created first.
        initIcon();
        initLabel();
    }

    public boolean isFavorite() {
        if (AndroidInstantRuntime.support($ipChange, "69309")) {
            return (boolean) $ipChange.ipc$dispatch("69309", new Object[]{this});
        }

        return favorite;
    }

    @Override
    public void onGravityChange(boolean isPortType) {
        if (AndroidInstantRuntime.support($ipChange, "69312")) {
            $ipChange.ipc$dispatch("69312", new Object[]{this, isPortType});
            return;
        }

        if (icon != null) {
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            // In portrait the icon is pinned to the start edge and centered vertically; otherwise
            // both rules are CENTER_IN_PARENT. The new params fully replace those set in initIcon.
            params.addRule(isPortType ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.CENTER_IN_PARENT);
            params.addRule(isPortType ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.CENTER_IN_PARENT);
            icon.setLayoutParams(params);
        }
        if (label != null && icon != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, icon.getId());
            // Uses the current textMarginLeft, so a value given to setTextMarginLeft first takes
            // effect here.
            params.leftMargin = textMarginLeft;
            label.setLayoutParams(params);
        }
    }

    public void setIsFavorite(boolean favorite) {
        if (AndroidInstantRuntime.support($ipChange, "69316")) {
            $ipChange.ipc$dispatch("69316", new Object[]{this, favorite});
            return;
        }

        this.favorite = favorite;
    }

    /**
     * Does not call super, so the layout itself gets no click handler; the listener is reached
     * only through the icon and the label.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (AndroidInstantRuntime.support($ipChange, "69317")) {
            $ipChange.ipc$dispatch("69317", new Object[]{this, l});
            return;
        }

        this.clickListener = l;
    }

    public void setText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "69318")) {
            $ipChange.ipc$dispatch("69318", new Object[]{this, text});
            return;
        }

        if (label != null) {
            label.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "69319")) {
            $ipChange.ipc$dispatch("69319", new Object[]{this, color});
            return;
        }

        if (label != null) {
            label.setTextColor(color);
        }
    }

    public void setTextMarginLeft(int textMarginLeft) {
        if (AndroidInstantRuntime.support($ipChange, "69320")) {
            $ipChange.ipc$dispatch("69320", new Object[]{this, textMarginLeft});
            return;
        }

        // Only stored; the label already added keeps its old margin until onGravityChange builds
        // new params.
        this.textMarginLeft = textMarginLeft;
    }

    /**
     * Stores the state and picks one of four drawables: the moco pair when isMocoData is true,
     * otherwise the plain pair, each with a favorited and a not-favorited image.
     */
    public void updateFavoriteStatus(boolean isMocoData, boolean collect) {
        if (AndroidInstantRuntime.support($ipChange, "69322")) {
            $ipChange.ipc$dispatch("69322", new Object[]{this, isMocoData, collect});
            return;
        }

        setIsFavorite(collect);
        if (isMocoData) {
            if (collect) {
                updateIcon(R.drawable.st_feeds_listen_video_moco_favorited);
            } else {
                updateIcon(R.drawable.st_feeds_listen_video_moco_favorite);
            }
        } else {
            if (collect) {
                updateIcon(R.drawable.st_feeds_listen_video_favorited);
            } else {
                updateIcon(R.drawable.st_feeds_listen_video_favorite);
            }
        }
    }

    public void updateIcon(@DrawableRes int iconResId) {
        if (AndroidInstantRuntime.support($ipChange, "69324")) {
            $ipChange.ipc$dispatch("69324", new Object[]{this, iconResId});
            return;
        }
        // Ignored when the icon does not exist, so the drawable is left unchanged.
        if (icon != null) {
            icon.setImageResource(iconResId);
        }
    }
}
