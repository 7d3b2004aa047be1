/*
 * Builds one cell of the channel-edit grid as a RelativeLayout. A name view fills the width and is
 * centred vertically, a small delete icon sits in the top-right corner, and a round-ended mark
 * badge sits in the top-left. initData binds a ChannelItem, and that item's fields then decide, in
 * setEditState, whether the delete icon and badge are shown and whether the name view is in its
 * add state. showView and hideView change visibility with an optional alpha-and-scale animation.
 * changeTheme reapplies colours and the badge background. channelItem must be bound through
 * initData before setEditState or hideView run, because both read its fields.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * Grid view item
 */
@SuppressLint("ViewConstructor")
public class ChannelEditItemView extends RelativeLayout {

    private static transient IpChange $ipChange;

    private TextView markView;
    private EditItemTextView nameView;
    private ImageView deleteIcon;

    private ChannelItem channelItem;

    /**
     * Length in milliseconds of the show and hide animations.
     */
    private final int animDuration = 150;

    /**
     * The bound paint is passed on to initViews, which builds all child views, so every field view
     * exists once construction ends.
     */
    public ChannelEditItemView(Context context, Paint bound) {
        super(context);
        initViews(context, bound);
    }

    /**
     * Makes the view invisible, fading and shrinking it first when anim is true. The badge is then
     * handled on every call, even when the view was already invisible: it shows the item's
     * op_showmark text when that is non-empty, and otherwise it stays invisible.
     */
    private void hideView(final View view, boolean anim) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84209")) {
            ipChange.ipc$dispatch("84209", new Object[]{this, view, anim});
            return;
        }

        // A view that is already INVISIBLE is left as it is, so repeated calls do not start new
        // animations.
        if (view.getVisibility() != View.INVISIBLE) {
            if (anim) {
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1.0f);
                va.setDuration(animDuration);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "84205")) {
                            ipChange.ipc$dispatch("84205", new Object[]{this, animation});
                            return;
                        }

                        // Runs from 1 down to 0, so alpha and both scales shrink together; at the
                        // halfway point each is 0.5.
                        float value = 1.0f - animation.getAnimatedFraction();
                        ViewUtils.setAlpha(view, value);
                        ViewUtils.setScaleX(view, value);
                        ViewUtils.setScaleY(view, value);
                    }
                });

                va.addListener(new AnimatorListenerAdapter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "84206")) {
                            ipChange.ipc$dispatch("84206", new Object[]{this, animation});
                            return;
                        }
                        // Visibility changes only when the animation ends, so the view stays
                        // visible while it shrinks.
                        view.setVisibility(View.INVISIBLE);
                    }
                });

                va.start();
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        // 内部加热标识不为空,就需要用showmark字段覆盖
        if (!StringUtil.isEmpty(channelItem.op_showmark)) {
            markView.setVisibility(View.VISIBLE);
            markView.setText(channelItem.op_showmark);
        } else {
            markView.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Children are added in the order name, delete icon, badge, and RelativeLayout draws them in
	 * that order, so the badge and icon draw on top of the name view.
	 */
	private void initViews(Context context, Paint bound) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84211")) {
            ipChange.ipc$dispatch("84211", new Object[]{this, context, bound});
            return;
        }

        nameView = new EditItemTextView(context);
        // Full width and 40dp high, centred, with the same margin dimension on the left and right;
        // the top and bottom margins are 0.
        LayoutParams nameViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(40));
        int margin = ResHelper.getDimenInt(R.dimen.iflow_channeledit_grid_item_name_margin);
        nameViewLayoutParams.addRule(CENTER_IN_PARENT);
        nameViewLayoutParams.setMargins(margin, 0, margin, 0);
        addView(nameView, nameViewLayoutParams);

        // 删除图标
        deleteIcon = new ImageView(getContext());
        ImageUtils.loadLocalImage(deleteIcon, R.drawable.st_channel_edit_del_icon);
        // A 10dp square, placed 6dp in from the right edge and 3dp down from the top.
        int iconLen = ResHelper.dpToPxI(10);
        LayoutParams deleteIconLayoutParams = new LayoutParams(iconLen, iconLen);
        deleteIconLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        deleteIconLayoutParams.addRule(ALIGN_PARENT_TOP);
        deleteIconLayoutParams.rightMargin = ResHelper.dpToPxI(6);
        deleteIconLayoutParams.topMargin = ResHelper.dpToPxI(3);
        addView(deleteIcon, deleteIconLayoutParams);
        // 圈圈图标标识
        markView = new TextView(context);

        // The badge wraps its text for width but has a fixed height; changeTheme uses the same
        // dimension to round its corners.
        LayoutParams hotViewParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.iflow_channeledit_hot_text_height)
        );

        markView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.iflow_channeledit_hot_text_size));
        markView.setGravity(Gravity.CENTER);
        int padding = ResHelper.getDimenInt(R.dimen.iflow_channeledit_hot_text_padding);
        markView.setPadding(padding, 0, padding, 0);
        hotViewParam.addRule(ALIGN_PARENT_LEFT);
        hotViewParam.addRule(ALIGN_PARENT_TOP);
        addView(markView, hotViewParam);
    }

    /**
     * Makes the view visible and, when anim is true, grows it from alpha and scale 0 up to 1.
     * Unlike hideView, visibility is set at the start, so the growth can be seen. Nothing happens
     * if the view is already VISIBLE.
     */
    private void showView(final View view, boolean anim) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84214")) {
            ipChange.ipc$dispatch("84214", new Object[]{this, view, anim});
            return;
        }

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            if (anim) {
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1.0f);
                va.setDuration(animDuration);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        IpChange ipChange= $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "84204")) {
                            ipChange.ipc$dispatch("84204", new Object[]{this, animation});
                            return;
                        }

                        // Runs from 0 up to 1, the reverse of the hide animation.
                        float value = animation.getAnimatedFraction();
                        ViewUtils.setAlpha(view, value);
                        ViewUtils.setScaleX(view, value);
                        ViewUtils.setScaleY(view, value);
                    }
                });
                va.start();
            }
        }
    }

    /**
     * 主题变化时刷新UI
     */
    public void changeTheme() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84208")) {
            ipChange.ipc$dispatch("84208", new Object[]{this});
            return;
        }

        // The name view reapplies its own background colour; this method then sets the badge text
        // to white on a red fill.
        nameView.resetChannelNameBgColor();
        markView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
		
		// The corner radius is half the badge height, so the ends are fully round; with a 16px
		// height the radius is 8px.
		ShapeDrawable drawable = DrawableUtils.getRoundRectShapeDrawable(
				ResHelper.getDimenInt(R.dimen.iflow_channeledit_hot_text_height) / 2,
				ResHelper.getColor(R.color.common_default_red_color)
		);
		
		markView.setBackgroundDrawable(drawable);
		
    }

    public ChannelItem getData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84210")) {
            return (ChannelItem) ipChange.ipc$dispatch("84210", new Object[]{this});
        }

        // Holds whatever item initData last stored, or null if initData has not yet been called.
        return channelItem;
    }

    public void initData(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84212")) {
            ipChange.ipc$dispatch("84212", new Object[]{this, channelItem});
            return;
        }

        // The item is checked by AssertUtil.mustNotNull and then stored, because hideView and
        // setEditState read its fields without any null check.
        AssertUtil.mustNotNull(channelItem);

        this.channelItem = channelItem;
        nameView.initData(channelItem);
    }

    /**
     * A view that draws one bitmap centred in its bounds, using the paint it was given.
     */
    public class IconView extends View {

        private static transient IpChange $ipChange;

        private Bitmap bitmap;
        private Paint paint;
        private Drawable drawable;

        IconView(Context context, Paint paint, Drawable drawable) {
            super(context);
            this.paint = paint;
            this.drawable = drawable;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84207")) {
                ipChange.ipc$dispatch("84207", new Object[]{this, canvas});
                return;
            }

            super.onDraw(canvas);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            // The bitmap is taken from the drawable on the first draw and cached after that; a
            // drawable that is not a BitmapDrawable leaves bitmap null, so nothing is drawn.
            if (bitmap == null && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            if (bitmap != null) {
                // The bitmap's top-left corner is offset by half its size from the centre; a 20x20
                // bitmap in a 40x40 view is drawn at (10, 10).
                canvas.drawBitmap(bitmap,
                        cx - bitmap.getWidth() / 2,
                        cy - bitmap.getHeight() / 2,
                        paint);
            }
        }
    }

    /**
     * 设置编辑状态
     *
     * @param edit true,编辑状态
     * @param anim true,点击编辑时的动画
     */
    public void setEditState(boolean edit, boolean anim) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84213")) {
            ipChange.ipc$dispatch("84213", new Object[]{this, edit, anim});
            return;
        }

        // Entering edit mode always hides the badge. Leaving edit mode goes through hideView,
        // which hides the delete icon and then shows the badge again if the item has op_showmark
        // text.
        if (edit) {
            markView.setVisibility(View.INVISIBLE);
            if (channelItem.is_default() && !channelItem.is_fixed) {
                // This path always passes true, so the icon animates in even when anim is false;
                // only items where is_default() is true and is_fixed is false get the icon.
                showView(deleteIcon, true);
            } else {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Here anim does take effect, so the icon can be hidden at once or with the shrink
            // animation.
            hideView(deleteIcon, anim);
        }

        // Set on every call, in either mode, and true only when the item is neither default nor
        // fixed.
        nameView.setAddState(!channelItem.is_default() && !channelItem.is_fixed);
    }
}
