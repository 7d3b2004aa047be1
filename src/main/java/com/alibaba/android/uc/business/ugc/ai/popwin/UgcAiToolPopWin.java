/*
 * Builds a bottom-anchored popup that lists one tappable card per AI template and reports the
 * tapped template to a listener. The constructor builds the whole view tree at once.
 * createContentView wires up the title and the close button. It then calls createItemView for each
 * template in list order and appends each card to the items container. Tapping the close button or
 * a card dismisses the popup, and a card also hands its template to the listener.
 */
package com.alibaba.android.uc.business.ugc.ai.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.popwin.AbsUgcPopWin;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

public class UgcAiToolPopWin extends AbsUgcPopWin {
    
    private final List<AiTemplateInfo> templateList;
    private final OnItemClickListener itemClickListener;
    
    public interface OnItemClickListener {
        void onItemClick(@NonNull AiTemplateInfo template);
    }
    
    public UgcAiToolPopWin(@NonNull Activity activity,
                           @NonNull List<AiTemplateInfo> templateList,
                           @NonNull OnItemClickListener listener) {
        // Full width with a content-wrapping height, so the popup grows taller with each template
        // card.
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.templateList = templateList;
        this.itemClickListener = listener;
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.ugc_ai_tool_pop_win_bg));
        // Cards are built here, once, from the list as it stands now; a template added to the list
        // later gets no card.
        View contentView = createContentView(activity);
        setContentView(contentView);
    }
    
    private View createItemView(@NonNull Context context,
                                @NonNull ViewGroup parent,
                                @NonNull AiTemplateInfo template,
                                @NonNull Typeface titleTypeface,
                                @NonNull Typeface textTypeface) {
        // Inflating against the parent with attachToRoot false gives the card the container's
        // layout params and leaves adding it to the caller.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ugc_ai_tool, parent, false);
        
        ImageView ivIcon = itemView.findViewById(R.id.ai_tool_item_icon);
        TextView tvTitle = itemView.findViewById(R.id.ai_tool_item_title);
        TextView tvDesc = itemView.findViewById(R.id.ai_tool_item_desc);
        
        tvTitle.setTypeface(titleTypeface);
        tvDesc.setTypeface(textTypeface);
        
        tvTitle.setText(template.name);
        tvDesc.setText(template.desc);
        
        Glide.with(context).load(template.icon).into(ivIcon);
        
        // Replaces any background from the item layout with a white rectangle that has a 6dp
        // corner radius.
        itemView.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                ResHelper.dpToPxI(6.0F), ResHelper.getColor(R.color.common_default_white_color)));
        
        itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The popup is dismissed before the listener runs, so it is already closing when
                // the caller reacts to the chosen template.
                dismiss();
                itemClickListener.onItemClick(template);
            }
        });
        
        return itemView;
    }
    
    private View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwin_ugc_ai_tool, null);
        
        TextView tvTitle = contentView.findViewById(R.id.ai_tool_title);
        tvTitle.setTypeface(TypeFaceUtil.createFZTEYS(context));
        
        IconFontTextView tvClose = contentView.findViewById(R.id.ai_tool_close);
        tvClose.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
        
        LinearLayout llItems = contentView.findViewById(R.id.ai_tool_items);
        // Both typefaces are created once here and shared by every card instead of being made per
        // item.
        Typeface titleTypeface = TypeFaceUtil.createFZTEYS(context);
        Typeface textTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        
        // An empty list adds no cards, so the popup shows only the title and the close button.
        for (AiTemplateInfo template : templateList) {
            View itemView = createItemView(context, llItems, template, titleTypeface, textTypeface);
            llItems.addView(itemView);
        }
        
        return contentView;
    }
    
    public static void show(@NonNull Activity activity,
                            @NonNull List<AiTemplateInfo> templateList,
                            @NonNull OnItemClickListener listener) {
        // Anchoring to the decor view places the popup at the window's bottom edge with no offset.
        new UgcAiToolPopWin(activity, templateList, listener).showAtLocation(
                activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
