/*
 * A non-focusable RecyclerView laid out as a 3-column grid that shows up to three thumbnails of
 * one comment. setDataSet passes the list and the click listener to the inner adapter, which then
 * refreshes every item. Each item is a square PicItemView that loads its image. On the third cell,
 * when more than three images exist, it also shows a bottom mask with the total count. A tap
 * reports the cell's adapter position to the listener.
 */
package com.alibaba.android.uc.business.comment.commentlist.item.content;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * 评论图片Gallery
 */
public class CommentItemGallery extends UnFocusableRecyclerView {

    private Adapter adapter;

    public CommentItemGallery(@NonNull Context context) {
        super(context);
        // With no item animator, the full refresh in setDataSet rebinds cells without change
        // animations.
        setItemAnimator(null);
        setLayoutManager(new GridLayoutManager(context, 3));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Horizontal spacing is split so that every cell gives up the same total width,
                // 2/3 of row: column 0 takes it all on the right, column 2 all on the left, and
                // column 1 a third on each side. If row is 12px, that gives 8, 4+4 and 8, so each
                // of the two gaps is 12px.
                int position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                int row = ResHelper.dpToPxI(4f);
                if (position == 0) {
                    outRect.right = row * 2 / 3;
                } else if (position == 2) {
                    outRect.left = row * 2 / 3;
                } else {
                    outRect.left = outRect.right = row / 3;
                }
            }
        });

        adapter = new Adapter();
        setAdapter(adapter);
    }

    public static class Adapter extends RecyclerView.Adapter<VH> {
        private List<CommentImgInfo> dataSet;
        private OnPreviewClickListener listener;

        private Adapter() {
        }

        @Override
        public int getItemCount() {
            // The count is capped at three, and a null list yields no items.
            return dataSet != null ? Math.min(dataSet.size(), 3) : 0;
        }

        public void setDataSet(List<CommentImgInfo> dataSet, OnPreviewClickListener listener) {
            this.dataSet = dataSet;
            this.listener = listener;
            // Every call triggers a full rebind of all visible cells.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            int count = dataSet.size();
            // Only position 2 shows the count, and only when the list holds more than three
            // images. With 5 images, the third cell shows the total 5, not the number of hidden
            // images.
            holder.bindData(count > 3 && position == 2, dataSet.get(position), count, listener);
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(new PicItemView(parent.getContext()));
        }

    }

    public static final class VH extends RecyclerView.ViewHolder {
        private PicItemView picItem;

        public VH(PicItemView view) {
            super(view);
            picItem = view;
        }

        public void bindData(boolean showCountText, CommentImgInfo info, int totalCount, final OnPreviewClickListener previewListener) {
            picItem.bindData(showCountText, info, totalCount);
            // The click listener is replaced on each bind, so it always uses the listener from the
            // latest setDataSet.
            picItem.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (previewListener != null) {
                        // The position is read at click time, so it reflects where the holder
                        // currently sits in the adapter.
                        previewListener.onPreview(getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    public interface OnPreviewClickListener {
        void onPreview(int index, View view);
    }

    public static class PicItemView extends RatioImageView {

        private TextView countText;
        private View maskView;

        public PicItemView(Context context) {
            super(context);
            setUseDrawV2(true);
            setLoadWhenDetach(true);
            // A ratio of 1 with base lint 1 keeps every cell square at the grid column width.
            setRatio(1);
            setBaseLint(1);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            initViews(context);
        }

        private void initViews(Context context) {
            // bottom mask
            maskView = ImageTextMaskView.build().create(context, 0);
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
            maskParams.gravity = Gravity.BOTTOM;
            addView(maskView, maskParams);

            // count text
            countText = new TextView(context);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(12f));
            countText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            countText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.rightMargin = params.bottomMargin = ResHelper.dpToPxI(6);
            addView(countText, params);
        }

        // load image and show or hide the count overlay
        void bindData(boolean showCountText, CommentImgInfo info, int totalCount) {
            // A null info loads an empty URL, and the count overlay is still updated below.
            simpleLoadImage(info == null ? "" : info.url);
            if (showCountText) {
                showCount(totalCount);
            } else {
                hideCount();
            }
        }

        private void hideCount() {
            maskView.setVisibility(GONE);
            countText.setVisibility(GONE);
        }

        private void showCount(int totalCount) {
            // The total is formatted into a string resource as text.
            countText.setText(ResHelper.getString(R.string.st_feeds_flow_picture_num, String.valueOf(totalCount)));
            maskView.setVisibility(VISIBLE);
            countText.setVisibility(VISIBLE);
        }
    }

    /**
     * The adapter stores the list reference as given and caps display at three entries.
     */
    public void setDataSet(List<CommentImgInfo> thumbnails, OnPreviewClickListener listener) {
        adapter.setDataSet(thumbnails, listener);
    }

}
