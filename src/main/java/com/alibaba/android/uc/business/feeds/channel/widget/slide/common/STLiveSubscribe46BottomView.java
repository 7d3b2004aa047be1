/*
 * A horizontal bottom strip for a live-room card that shows the scheduled start time on the left
 * and a fixed-size reservation button on the right. initView builds both children, and the
 * button's background comes from getGradientDrawable. The time text is written through
 * setStartTime from bind, onUpdateLiveStartTime and unbind. onSubscribeStatusChange switches the
 * button's text, text color and background alpha. The view registers as a theme observer in its
 * constructor, so onThemeChanged can recolor the button background, the strip background and the
 * time text with one skin color.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.live.STSubscribeView;
import com.alibaba.android.uc.business.topic.view.TopicAutoSizeTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

public class STLiveSubscribe46BottomView extends STSubscribeView implements IThemeObserver {
    private static transient IpChange $ipChange;
    /**
     * Kept as a field so onThemeChanged can recolor the strip background after initView has
     * wrapped it in an InsetDrawable.
     */
    private GradientDrawable insetBackground;
    private TopicAutoSizeTextView startTimeView;
    /**
     * Created in initView, so it is null until then; onSubscribeStatusChange checks for that.
     */
    private TextView subscribeButton;
    private GradientDrawable buttonBackground;

    public STLiveSubscribe46BottomView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        // Registration happens here, before initView, so onThemeChanged must tolerate null
        // children; it checks each field before use.
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    private void expandHitArea(View parent) {
        IpChange change = $ipChange;
        // When the runtime reports support for this key, the call and its arguments go to the
        // dispatcher and the body below is skipped; every method here starts with the same check.
        if (AndroidInstantRuntime.support(change, "85470")) {
            change.ipc$dispatch("85470", new Object[]{this, parent});
            return;
        }
        // 点击区域扩大
        Rect hit = new Rect();
        // The button's hit rectangle is in the parent's coordinates, which is what TouchDelegate
        // expects. It is only correct after layout, which is why initView posts this call.
        subscribeButton.getHitRect(hit);
        hit.top -= ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        hit.left -= ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        hit.bottom += ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        hit.right += ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        // Each side grows by one dimen_4, so a 42x22 button is hittable across roughly
        // (42+8)x(22+8) in those dimension units. A view holds one TouchDelegate, so this replaces
        // any earlier one on the parent.
        parent.setTouchDelegate(new TouchDelegate(hit, subscribeButton));
    }

    @Override
    public void bind(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85467")) {
            change.ipc$dispatch("85467", new Object[]{this, article});
            return;
        }
        super.bind(article);
        // With no live room, the time text is left unchanged. After unbind, that means empty.
        LiveRoom liveRoom = article.getBean().liveRoom;
        if (liveRoom != null) {
            // format takes an Object, so the long start time is boxed. The pattern yields month,
            // day and 24-hour time, with no suffix, unlike onUpdateLiveStartTime.
            String date = DateFormatUtil.getSimpleDateFormat("MM\u6708dd\u65e5 HH:mm").format(Long.valueOf(liveRoom.getStartTime()));
            setStartTime(date);
        }
    }

    public GradientDrawable getGradientDrawable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85468")) {
            return (GradientDrawable) change.ipc$dispatch("85468", new Object[]{this});
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        // The corner radii come as four x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Zeroing indices 0-1 and 6-7 keeps the left corners square and rounds only
        // the right ones by dimen_2.
        float[] radiusArray = new float[8];
        radiusArray[0] = 0;
        radiusArray[1] = 0;
        radiusArray[2] = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        radiusArray[3] = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        radiusArray[4] = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        radiusArray[5] = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        radiusArray[6] = 0;
        radiusArray[7] = 0;
        gradientDrawable.setCornerRadii(radiusArray);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    @Override
    public void initView(Context context, View.OnClickListener clickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85469")) {
            change.ipc$dispatch("85469", new Object[]{this, context, clickListener});
            return;
        }
        // 开始时间
        startTimeView = new TopicAutoSizeTextView(context, null);
        startTimeView.setGravity(Gravity.CENTER_VERTICAL);
        startTimeView.setTextColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        startTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_11));
        startTimeView.setSingleLine(true);
        startTimeView.setEllipsize(TextUtils.TruncateAt.END);
        startTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // With weight 1, the time view takes whatever width the fixed 42x22 button leaves. Long
        // text is cut with an ellipsis on a single line.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(startTimeView, lp);

        // 预约
        subscribeButton = new TextView(context);
        subscribeButton.setGravity(Gravity.CENTER);
        subscribeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subscribeButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        // The drawable is kept in a field because onSubscribeStatusChange changes its alpha and
        // onThemeChanged changes its color.
        buttonBackground = getGradientDrawable();
        subscribeButton.setBackground(buttonBackground);
        subscribeButton.setOnClickListener(clickListener);
        lp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_42), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22));
        addView(subscribeButton, lp);

        startTimeView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0);
        // This runs only after both subscribeButton and buttonBackground exist, so its null guard
        // passes and the button starts in the not-reserved state.
        onSubscribeStatusChange(false);

        // mutate lets the alpha set next, and later color changes, stay on this instance rather
        // than on drawable state shared with other users.
        insetBackground = (GradientDrawable) DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2), SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg)).mutate();
        insetBackground.setAlpha(ResHelper.getInteger(255, R.integer.alpha_8));

        // The inset pulls the tinted background in by dimen_4 at the top and bottom, so the
        // strip's visible band is shorter than the view.
        setBackground(new InsetDrawable(insetBackground, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4)));
        // The button was just added to this view, so its parent is this view. The touch delegate
        // therefore sits on this strip itself.
        View parent = (View) subscribeButton.getParent();
        if (parent != null) {
            // Posting defers the hit-area expansion until after the pending layout pass, so
            // getHitRect sees real bounds rather than zeros.
            parent.post(() -> expandHitArea(parent));

        }
    }

    @Override
    public void onSubscribeStatusChange(boolean isSubscribe) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85471")) {
            change.ipc$dispatch("85471", new Object[]{this, isSubscribe});
            return;
        }
        // The guard makes a call before initView a no-op. Reserved state shows a dimmer text color
        // and a 50-percent-resource alpha, and the unreserved state shows full values.
        if (subscribeButton != null && null != buttonBackground) {
            subscribeButton.setText(isSubscribe ? R.string.st_live_room_had_reservation : R.string.st_live_room_reservation);
            subscribeButton.setTextColor(ResHelper.getColor(isSubscribe ? R.color.common_default_white70_color : R.color.common_default_white_color));
            buttonBackground.setAlpha(ResHelper.getInteger(255, isSubscribe ? R.integer.alpha_50 : R.integer.alpha_100));
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85472")) {
            change.ipc$dispatch("85472", new Object[]{this});
            return;
        }
        // All three parts take the same skin color. buttonBackground's alpha set by
        // onSubscribeStatusChange is a separate property from this color.
        if (buttonBackground != null) {
            buttonBackground.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        }

        if (insetBackground != null) {
            insetBackground.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        }

        if (startTimeView != null) {
            startTimeView.setTextColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        }
    }

    @Override
    public void onUpdateLiveStartTime(long timeStamp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85473")) {
            change.ipc$dispatch("85473", new Object[]{this, timeStamp});
            return;
        }
        // This uses the same date pattern as bind, plus a space and a fixed suffix, so the two
        // paths produce different text for the same time.
        String date = DateFormatUtil.getSimpleDateFormat("MM\u6708dd\u65e5 HH:mm").format(Long.valueOf(timeStamp));
        setStartTime(date + " 直播");
    }

    public void setStartTime(String startTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85474")) {
            change.ipc$dispatch("85474", new Object[]{this, startTime});
            return;
        }
        // Before initView, the text is silently dropped.
        if (startTimeView != null) {
            startTimeView.setText(startTime);
        }
    }

    @Override
    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85475")) {
            change.ipc$dispatch("85475", new Object[]{this});
            return;
        }
        super.unbind();
        // The text is cleared so a recycled view does not show the previous item's time if the
        // next bind has no live room.
        setStartTime("");
    }
}
