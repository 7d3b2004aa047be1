/*
 * Shows a scrollable grid of emotion items, each cell an image with an optional caption, and
 * reports taps on an item through an EmotionClickListener. setData copies the items into an
 * internal list that a private BaseAdapter reads, and updateLayout changes the column count and
 * image size and then makes the adapter rebind. Each bound cell stores its position as a tag on
 * both the cell and its image. Two click listeners read those tags back, check the range and pass
 * the matching item on.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView.EmotionClickListener;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView.EmotionItem;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppResources2;
import unnamed.DisplayUtils;
import unnamed.ImageHelper;
import unnamed.ParamHelper;

public class EmotionVerticalGridView extends FrameLayout {
    /**
     * Image width and height in dip, used until updateLayout supplies positive pixel sizes.
     */
    private static int defaultSize = 50;
    private static int baseOffset = 0;
    /**
     * Left and right padding of the grid in dip, converted to pixels in the constructor.
     */
    private static int horizontalPadding = 15;

    private GridView gridView;
    private BaseAdapter adapter;
    private List<EmotionItem> items;

    private View.OnClickListener itemClickListener;
    private View.OnClickListener cellClickListener;
    private EmotionClickListener emotionClickListener;

    /**
     * Pixel sizes that getView reads on every bind; itemWidth and itemHeight change only through
     * updateLayout, and verticalSpacing stays at its constructor value.
     */
    private int verticalSpacing, itemWidth, itemHeight;

    private ImageMagician imageMagician;

    public EmotionVerticalGridView(@NonNull Context context) {
        this(context, null);
    }

    public EmotionVerticalGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionVerticalGridView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new ArrayList<EmotionItem>();
        // The adapter reads items, itemWidth, itemHeight, the click listeners and imageMagician at
        // bind time, not when it is created. The fields assigned later in this constructor are
        // therefore in place before setAdapter at the end lets the grid call getView.
        adapter = new BaseAdapter() {


            private LayoutInflater inflater;

            @Override
            public final Object getItem(int position) {
                return getEmotion(position);
            }

            @Override
            public final int getCount() {
                return items.size();
            }

            private EmotionItem getEmotion(int position) {
                return items.get(position);
            }

            @Override
            public final long getItemId(int position) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                return position;
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                ViewHolder holder;
                // The inflater is created on the first bind and reused for every later cell.
                if (inflater == null) {
                    inflater = LayoutInflater.from(getContext());
                }
                if (convertView == null) {
                    convertView = inflater.inflate(AppResources2.layout.emotion_grid_item, parent, false);
                    holder = new ViewHolder();
                    // The ViewHolder goes in the view's plain tag, while the position below uses
                    // the keyed tag icon_tag, so the two do not overwrite each other.
                    convertView.setTag(holder);
                    holder.imageView = (ImageView) convertView
                            .findViewById(AppResources2.id.iv_image);
                    holder.textView = (TextView) convertView.findViewById(AppResources2.id.tv_name);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Re-tagged on every bind, recycled or not, so a reused cell reports its current
                // position and not the one it was inflated for.
                convertView.setTag(AppResources2.tags.icon_tag, position);
                convertView.setOnClickListener(cellClickListener);

                // The image's plain tag is the position that itemClickListener reads, so taps on
                // the image and on the rest of the cell both end in onEmotionClick for the same
                // item.
                holder.imageView.setTag(position);
                ImageHelper.prepareImageView(holder.imageView);
                holder.imageView.setOnClickListener(itemClickListener);
                // The existing params object is changed in place, and only when it differs, so
                // recycled cells take the size from the latest updateLayout; with the defaults
                // that is 50 dip square.
                ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                if (lp.width != itemWidth || lp.height != itemHeight) {
                    lp.height = itemHeight;
                    lp.width = itemWidth;
                }

                EmotionItem emotion = getEmotion(position);
                // Cleared first so a recycled cell keeps no description from its previous item; it
                // is set again only when accessibilityInfo exists.
                holder.imageView.setContentDescription(null);
                // Only a null element placed in the list by setData reaches here; removing the
                // image tag makes itemClickListener ignore taps on the image.
                if (emotion == null) {
                    holder.imageView.setTag(null);
                    holder.imageView.setImageDrawable(null);
                    holder.textView.setText(null);
                    holder.textView.setVisibility(View.GONE);
                    imageMagician.setImageDrawable(holder.imageView, null, null);
                } else {
                    // A positive localResId selects a bundled resource. Zero or negative falls to
                    // loading by emotionId through imageMagician with parameters built for
                    // CUSTOM_EMOTION, and the same map and itemClickListener go to
                    // ImageHelper.bindCustomEmotion.
                    if (emotion.localResId > 0) {
                        imageMagician.setImageDrawable(holder.imageView, null, null);
                        holder.imageView.setImageResource(emotion.localResId);
                    } else {
                        holder.imageView.setImageDrawable(null);
                        Map<String, String> ext;
                        ext = ParamHelper.buildParams("CUSTOM_EMOTION", null, null, null);
                        imageMagician.setImageDrawable(holder.imageView, emotion.emotionId, null, ext, null);
                        ImageHelper.bindCustomEmotion(holder.imageView, emotion.emotionName, ext, null, itemClickListener);
                        ImageHelper.refreshImageView(holder.imageView);
                    }
                    // The caption shows the item's imageUrl text and is hidden with GONE when that
                    // is null or empty, so it takes no space in the cell.
                    if (TextUtils.isEmpty(emotion.imageUrl)) {
                        holder.textView.setText(null);
                        holder.textView.setVisibility(View.GONE);
                    } else {
                        holder.textView.setText(emotion.imageUrl);
                        holder.textView.setVisibility(View.VISIBLE);
                    }
                    if (emotion.accessibilityInfo != null) {
                        holder.imageView.setContentDescription(emotion.accessibilityInfo.getTalkBackDescription());
                    }

                }

                return convertView;
            }
        };
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        itemClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Acts only when the tag is an Integer inside the current list, so a stale
                // position left after setData shrank the list is ignored instead of throwing.
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    if (position >= 0 && position < items.size()) {
                        if (emotionClickListener != null) {
                            emotionClickListener.onEmotionClick(items.get(position));
                        }
                    }
                }
            }
        };

        cellClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Same checks as itemClickListener, but on the keyed icon_tag of the whole cell.
                Object position = v.getTag(AppResources2.tags.icon_tag);
                if (position != null && position instanceof Integer) {
                    int pos = (int) position;
                    if (pos >= 0 && pos < items.size()) {
                        if (emotionClickListener != null) {
                            emotionClickListener.onEmotionClick(items.get(pos));
                        }
                    }
                }
            }
        };

        verticalSpacing = DisplayUtils.dipToPixel(getContext(), 0.0F);
        itemWidth = DisplayUtils.dipToPixel(getContext(), defaultSize);
        itemHeight = DisplayUtils.dipToPixel(getContext(), defaultSize);

        gridView = new GridView(getContext());
        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridView.setVerticalSpacing(verticalSpacing);
        // Padding is applied on the left and right only; top and bottom stay zero.
        int padding = DisplayUtils.dipToPixel(getContext(), horizontalPadding);
        gridView.setPadding(padding, 0, padding, 0);
        gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        addView(gridView);
        gridView.setAdapter(adapter);
    }

    /**
     * A non-positive columns value leaves the column count as it is, and the size changes only
     * when both width and height are positive, taken as pixels. For example, updateLayout(4, 0, 0)
     * sets four columns and keeps the image size without rebinding.
     */
    public final void updateLayout(int columns, int width, int height){
        if (columns > 0) {
            gridView.setNumColumns(columns);
        }
        if (height > 0 && width > 0) {
            itemHeight = height;
            itemWidth = width;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents by copying the elements into the internal list, so later changes to
     * the caller's list do not show until setData is called again; null or an empty list leaves
     * the grid empty.
     */
    public void setData(List<EmotionItem> emotions) {
        items.clear();
        if (emotions != null && !emotions.isEmpty()) {
            items.addAll(emotions);
        }
        adapter.notifyDataSetChanged();
    }

    public void setEmotionClickListener(EmotionClickListener listener) {
        emotionClickListener = listener;
    }

    final static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
