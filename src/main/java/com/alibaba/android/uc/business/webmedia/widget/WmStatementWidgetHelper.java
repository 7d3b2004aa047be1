/*
 * Static helpers that build small views from an OpMark: an own-marks row with an icon and text,
 * and a statement block inflated from a layout. Each returns null when the OpMark is null.
 * Otherwise it returns a new view with no parent, which the caller must add. Colors come from the
 * caller, and the displayed text comes from getContent().
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WmStatementWidgetHelper {

    /**
     * IpChange
     */
    private transient static IpChange $ipChange;

    /**
     * Both strings are read through ResHelper once, when the class initializes, so resources must
     * be reachable at that point.
     */
    private final static String ownMarksLabel = ResHelper.getString(R.string.wm_own_marks);
    private final static String statementContent = ResHelper.getString(R.string.wm_statement_content);

    @Nullable
    public static View buildOwnMarksView(Context context, @ColorInt int titleColor, OpMark ownMarks) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WmStatementWidgetHelper.$ipChange, "91999")) {
            return (View) WmStatementWidgetHelper.$ipChange
                    .ipc$dispatch("91999", new Object[]{context, Integer.valueOf(titleColor), ownMarks});
        }
        // A null mark yields null rather than an empty view, so callers must check before adding
        // the result.
        if (ownMarks == null) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setImageResource(R.drawable.icon_wm_own_marks);
        // The icon is a square of this dimension with CENTER_INSIDE, so a larger drawable is
        // scaled down to fit but a smaller one is never enlarged.
        int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(iconSize, iconSize);
        ip.rightMargin = ResHelper.dpToPxI(2);
        linearLayout.addView(icon, ip);
        TextView contentView = new TextView(context);
        contentView.setTextColor(titleColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Text wraps to at most two lines with an ellipsis at the end. Removing font padding drops
        // the extra space above and below the glyphs next to the icon.
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setIncludeFontPadding(false);
        contentView.setText(ownMarks.getContent());
        linearLayout.addView(contentView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * 获取声明信息 View
     * @param context
     * @param titleColor
     * @param dividerColor
     * @param statement
     * @return
     */
    @Nullable
    public static View buildStatementView(Context context, @ColorInt int titleColor, @ColorInt int dividerColor,
        OpMark statement) {
        /* ipChange */
        if (AndroidInstantRuntime.support(WmStatementWidgetHelper.$ipChange, "92000")) {
            return (View) WmStatementWidgetHelper.$ipChange.ipc$dispatch("92000", new Object[]{context,
                    Integer.valueOf(titleColor), Integer.valueOf(dividerColor), statement});
        }
        if (statement == null) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_ attributes are not applied; the
        // LayoutParams used when the caller adds the view decide its size.
        View contentView = inflater.inflate(R.layout.layout_wm_statement, null);
        // The layout must contain divider_l, divider_r, title and content. A missing id makes
        // findViewById return null and the following call throw.
        contentView.findViewById(R.id.divider_l).setBackgroundColor(dividerColor);
        contentView.findViewById(R.id.divider_r).setBackgroundColor(dividerColor);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setTextColor(titleColor);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView contentTv = (TextView) contentView.findViewById(R.id.content);
        contentTv.setTextColor(titleColor);
        contentTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Only the content text is set here; the title keeps the text the layout gives it,
        // recoloured to titleColor.
        contentTv.setText(statement.getContent());
        return contentView;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WmType {
    }
}
