/*
 * Single-choice tag list for one generation parameter. Every item uses the view type fixed at
 * construction: either a plain text tag or a ratio tag with an outlined icon shaped to the
 * option's ratio. Selection lives only in selectedValue. A tap stores the option's value, rebinds
 * all items so the old tag loses its highlight, and calls the optional listener when the value
 * actually changed.
 */
package com.alibaba.android.uc.business.ugc.ai.popwin;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.ai.image.AiGenerateImageUtils;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateOption;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class AiParamTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_TEXT = 0;

    public static final int TYPE_RATIO = 1;

    private final List<AiTemplateOption> options;

    /**
     * Compared with each option's value while binding; a null value, or one matching no option,
     * leaves every tag unselected.
     */
    private String selectedValue;

    /**
     * A single type for the whole list, as set by the caller, so getItemViewType ignores the
     * position.
     */
    private final int viewType;

    private final OnTagSelectedListener tagListener;

    public interface OnTagSelectedListener {

        void onTagSelected(String selectedValue);
    }

    public AiParamTagAdapter(@NonNull List<AiTemplateOption> options, String selectedValue, int viewType,
                             OnTagSelectedListener tagListener) {
        this.options = options;
        this.selectedValue = selectedValue;
        this.viewType = viewType;
        this.tagListener = tagListener;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    @Override
    public int getItemCount() {
        // A null option list shows nothing rather than throwing.
        return options != null ? options.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_RATIO) {
            View itemView = inflater.inflate(R.layout.item_ai_param_ratio_tag, parent, false);
            return new RatioViewHolder(itemView);
        }
        View itemView = inflater.inflate(R.layout.item_ai_param_text_tag, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AiTemplateOption option = options.get(position);
        // equals is called on the option's value, so a null selectedValue simply reads as not
        // selected.
        boolean selected = option.value.equals(selectedValue);

        if (holder instanceof RatioViewHolder) {
            RatioViewHolder vh = (RatioViewHolder) holder;
            vh.label.setText(option.label);

            applyRatioStyle(vh.ratioIcon, option.value, selected);
            applyTagStyle(vh.itemView, vh.label, selected);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder vh = (TextViewHolder) holder;
            vh.label.setText(option.label);
            applyTagStyle(vh.itemView, vh.label, selected);
        }

        // A new listener is set on every bind and captures this position's option, so a recycled
        // view always selects the option it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String previousValue = selectedValue;
                selectedValue = option.value;
                // Rebinds the whole list, since the adapter does not track which position held the
                // previous selection.
                notifyDataSetChanged();
                // Tapping the tag that is already selected still rebinds but does not notify.
                if (tagListener != null && !option.value.equals(previousValue)) {
                    tagListener.onTagSelected(option.value);
                }
            }
        });
    }

    private void applyTagStyle(View itemView, TextView label, boolean selected) {
        if (selected) {
            itemView.setBackground(DrawableUtils.getCornerDrawable(
                ResHelper.dpToPxI(6), ResHelper.getColor(R.color.ugc_ai_popup_tag_selected_bg_color)));
            label.setTextColor(ResHelper.getColor(R.color.ugc_ai_popup_tag_selected_text_color));
        } else {
            itemView.setBackground(DrawableUtils.getCornerDrawable(
                ResHelper.dpToPxI(6), ResHelper.getColor(R.color.common_default_gray10_color)));
            label.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        }
    }

    private void applyRatioStyle(View ratioIcon, String ratio, boolean selected) {
        // The longer side becomes 14dp and the shorter side scales by integer division. For
        // example, if the parse returns 16 and 9 and 14dp is 42px, the icon is 42 by 23 (378 / 16,
        // rounded down).
        int[] wh = AiGenerateImageUtils.parseRatioToIntArray(ratio);
        int w = wh[0];
        int h = wh[1];

        int maxSide = Math.max(w, h);
        int iconSize = ResHelper.dpToPxI(14);
        int viewW = iconSize * w / maxSide;
        int viewH = iconSize * h / maxSide;

        // The holder's existing layout params are resized in place, so a recycled view's icon size
        // is reset on every bind.
        ViewGroup.LayoutParams lp = ratioIcon.getLayoutParams();
        lp.width = viewW;
        lp.height = viewH;
        ratioIcon.setLayoutParams(lp);

        GradientDrawable stroke = new GradientDrawable();
        stroke.setShape(GradientDrawable.RECTANGLE);
        stroke.setCornerRadius(ResHelper.dpToPxI(2));
        int color = selected
            ? ResHelper.getColor(R.color.ugc_ai_popup_tag_selected_text_color)
            : ResHelper.getColor(R.color.common_default_gray75_color);
        stroke.setStroke(ResHelper.dpToPxI(1), color);
        // A transparent fill leaves only the outline, whose colour follows the label's selected
        // colour.
        stroke.setColor(Color.TRANSPARENT);
        ratioIcon.setBackground(stroke);
    }

    static class RatioViewHolder extends RecyclerView.ViewHolder {

        final View ratioIcon;

        final TextView label;

        RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            ratioIcon = itemView.findViewById(R.id.ai_tag_ratio_icon);
            label = itemView.findViewById(R.id.ai_tag_text);
            // Both holders set the default system typeface once at creation, not on each bind.
            label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        final TextView label;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.ai_tag_text);
            label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }
}
