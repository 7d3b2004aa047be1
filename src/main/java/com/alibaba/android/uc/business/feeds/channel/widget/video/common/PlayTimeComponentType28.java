/*
 * Builds a bottom overlay for a video card as one FrameLayout holding two siblings. On the left is
 * a row with an icon-font glyph from icon_Y_bailing_yinhao plus the bean's coreReason. On the
 * right is a rounded tag with an icon-font play glyph plus the bean's desc. Every view is created
 * in the constructor, and attach only adds the prepared root to the parent's bottom edge. bind
 * fills both texts and hides the reason pieces when coreReason is empty. unbind clears both texts
 * but leaves visibility as the last bind set it.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PlayTimeComponentType28 implements ISTVideoWidgetComponent<Article> {

    /**
     * The single view handed to the parent in attach; infoLayout and tagLayout are its two
     * children.
     */
    private FrameLayout rootLayout;

    private IconFontTextView playIcon;

    private TextView descText;

    private LinearLayout infoLayout;

    /**
     * Shown or hidden together with coreReasonText in bind, so the glyph never appears without its
     * text.
     */
    private IconFontTextView coreReasonIcon;

    private TextView coreReasonText;

    private LinearLayout tagLayout;
    /**
     * Two size resources drive the layout: dimen_12 for the tag's icon and text, and dimen_14 for
     * the reason icon and text. Each icon is a square view as wide as its font size.
     */
    public PlayTimeComponentType28(Context context) {
        int iconTextSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_green_color));
        int[] colors = {
                ResHelper.getColor(R.integer.alpha_25,R.color.common_default_gray_color),
                ResHelper.getColor(R.integer.alpha_0,R.color.common_default_gray_color),
        };
        // The gradient starts at the bottom with the alpha_25 gray and fades to the alpha_0 gray
        // at the top; setBackground replaces the whole background drawable.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        rootLayout.setBackground(gd);

        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        int infoIconTextSize =  ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        coreReasonIcon = new IconFontTextView(context);
        coreReasonIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX,infoIconTextSize);
        coreReasonIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        coreReasonIcon.setText(ResHelper.getString(R.string.icon_Y_bailing_yinhao));
        // The icon box is infoIconTextSize square and vertically centred against the dimen_20-tall
        // reason text beside it.
        LinearLayout.LayoutParams coreParams = new LinearLayout.LayoutParams(infoIconTextSize,infoIconTextSize);
        coreParams.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(coreReasonIcon,coreParams);

        coreReasonText = new TextView(context);
        // Kept to a single line so the text fits the fixed dimen_20 row height set below.
        coreReasonText.setMaxLines(1);
        coreReasonText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        coreReasonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,infoIconTextSize);
        coreReasonText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        coreReasonText.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3),0,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5),ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
        coreReasonText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams coreLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        coreLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(coreReasonText,coreLayoutParams);

        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // No gravity is set, so the row sits at the root's top-left; the wide right margin
        // reserves the area where the right-aligned tag is drawn.
        infoParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        infoParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_66);
        rootLayout.addView(infoLayout,infoParams);

        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The tag background is its own rounded rectangle filled with the alpha_50 black color,
        // drawn over the root gradient.
        GradientDrawable tagDrawable = new GradientDrawable();
        tagDrawable.setColor(ResHelper.getColor(R.integer.alpha_50,R.color.common_default_black_color));
        tagDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        tagLayout.setBackground(tagDrawable);

        playIcon = new IconFontTextView(context);
        playIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX,iconTextSize);
        playIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        playIcon.setText(ResHelper.getString(R.string.icon_Y_play));
        LinearLayout.LayoutParams tagPlayIconParam = new LinearLayout.LayoutParams(iconTextSize,iconTextSize);
        tagPlayIconParam.gravity = Gravity.CENTER_VERTICAL;
        // This dimen_5 left margin and descText's dimen_5 right padding give equal spacing at both
        // ends of the tag.
        tagPlayIconParam.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        tagLayout.addView(playIcon,tagPlayIconParam);
        int rightPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);

        descText = new TextView(context);
        descText.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3),0,rightPadding,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setMaxLines(1);
        descText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,iconTextSize);
        descText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams tagTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        tagTextParams.gravity = Gravity.CENTER_VERTICAL;
        tagLayout.addView(descText,tagTextParams);

        // FrameLayout measures children with their margins, so this bottom margin adds to the
        // root's wrap_content height below the tag.
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.bottomMargin = margin;
        tagParams.rightMargin = margin;
        // Only horizontal gravity is given, so the tag sits at the top-right of the root, level
        // with the reason row.
        tagParams.gravity = Gravity.RIGHT;
        rootLayout.addView(tagLayout,tagParams);

    }

    @Override
    public void attach(ViewGroup parent) {
        // The root is pinned to the parent's bottom at full width, and its height follows the
        // taller child plus margins; since rootLayout is built once, a second attach would throw.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        parent.addView(rootLayout,params);
    }

    @Override
    public void unbind() {
        // Only the texts are reset; the reason views keep the visibility from the last bind until
        // the next bind recomputes it.
        descText.setText("");
        coreReasonText.setText("");
    }

    @Override
    public void bind(Article article) {
        // The locals start empty, but views change only inside the null check, so a null article
        // or bean leaves earlier text shown.
        String title = "";
        String coreReason = "";
        if (article != null && article.getBean() != null) {
             title = article.getBean().desc;
             // desc is written without an emptiness check, and the tag is never hidden, so an
             // empty desc still shows the play glyph in its capsule.
             descText.setText(title);
             coreReason = article.getBean().coreReason;
            // TextUtils.isEmpty treats null and "" alike: coreReason "" hides both icon and text,
            // while "abc" shows both with that text.
            if (!TextUtils.isEmpty(coreReason)) {
                coreReasonText.setText(article.getBean().coreReason);
                coreReasonText.setVisibility(View.VISIBLE);
                coreReasonIcon.setVisibility(View.VISIBLE);
            } else {
                // 重置不显示的样式
                coreReasonText.setVisibility(View.GONE);
                coreReasonIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void init() {

    }
}
