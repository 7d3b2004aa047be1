/*
 * Feeds one emotion page: position 0 is a header showing the resource name, and positions 1..n
 * show the resource's emotions at index position minus one. setData must run before holders are
 * created, because the header takes the resource when it is built. The clickable flag decides
 * whether emotion cells get tap and long-press handlers; both report the emotion index and item to
 * the PreviewListener, with long press used for preview.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class EmotionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EmotionResourceItem> items;
    private PreviewListener listener;
    private boolean clickable;
    private EmotionResource resource;

    EmotionRecyclerAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    void setData(EmotionResource resource, PreviewListener listener) {
        this.resource = resource;
        // Reads resource.emotions.emotions directly, so the resource and its emotions object must
        // be non-null.
        items = resource.emotions.emotions;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Nullable
    public EmotionResourceItem getData(int index) {
        // Returns null for the header and for any index past the list. For example, index 3 maps
        // to items.get(2), and index 0 maps to null.
        return getItemViewType(index) == 1 && index > 0 ? (index - 1 < items.size() ? items.get(index - 1) : null) : null;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so a null or empty list still shows one row.
        return (items != null ? items.size() : 0) + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is never rebound, so its text stays the resource it was created with. With
        // null items the count is 1, only position 0 arrives, and the list is never read.
        if (getItemViewType(position) == 1 && position - 1 < items.size()) {
            ((EmotionViewHolder) holder).bind(clickable, items.get(position - 1), listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is a plain TextView built in code rather than inflated.
            return new TabHeaderViewHolder(new TextView(parent.getContext()), resource);
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_input_emotion_item, parent, false);
        return new EmotionViewHolder(root);
    }

    static class TabHeaderViewHolder extends RecyclerView.ViewHolder {

        public TabHeaderViewHolder(@NonNull TextView headerView, EmotionResource resource) {
            super(headerView);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The text size is given in pixels converted from 14dp. Single-line text is ellipsized
            // at the end, with 16dp padding above and 12dp below.
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14));
            headerView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            headerView.setPadding(0, ResHelper.dpToPxI(16), 0, ResHelper.dpToPxI(12));
            headerView.setMaxLines(1);
            headerView.setSingleLine();
            headerView.setEllipsize(TextUtils.TruncateAt.END);
            headerView.setText(resource.name);
        }
    }

    public static class EmotionViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView desc;

        EmotionViewHolder(@NonNull View root) {
            super(root);
            image = root.findViewById(R.id.emotion_image);
            desc = root.findViewById(R.id.emotion_desc);
            desc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        /**
         * Because clickable is fixed per adapter, cells either get both listeners on every bind or
         * never get them. The thumbnail loads either way.
         */
        void bind(boolean clickable, EmotionResourceItem emotionResourceItem, PreviewListener listener) {
            desc.setText(emotionResourceItem.name);
            if (clickable) {
                itemView.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (listener != null) {
                            // The position is read at click time and has the header subtracted, so
                            // adapter position 5 reports emotion index 4.
                            listener.onClick(getAdapterPosition() - 1, emotionResourceItem);
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onPreview(v, getAdapterPosition() - 1, emotionResourceItem);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
            EmotionImgLoader.loadThumbnail(emotionResourceItem, image);
        }
    }
}
