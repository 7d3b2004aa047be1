/*
 * Backs a RecyclerView strip of picked images for a comment input: one 64dp thumbnail per media
 * item, followed by an "add" tile while fewer than MAX_IMG_COUNT items exist. setDataSet installs
 * the list and the task root directory. Each bind of a picture loads a compressed thumbnail and
 * starts PreUploadCommentPicService.doPreload for that item. Taps go to OnGalleryOpListener as
 * add, preview or delete with the adapter position. setDataSet must run before any bind, because
 * getItemViewType and onBindViewHolder read mediaItems without a null check.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.service.dataservice.comment.remote.PreUploadCommentPicService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.config.UgcEditConfig;
import com.calteno.open.ugc.editor.imgloader.ThumbnailCompressor;
import com.calteno.open.ugc.widget.AddSymbolView;

import java.util.List;

public class UgcCommentInputGalleryAdapter extends RecyclerView.Adapter<UgcCommentInputGalleryAdapter.VH> {

    /**
     * Captured in onAttachedToRecyclerView and null until then, so setDataSet or deleteDataSet
     * called before attachment skip the visibility update.
     */
    private RecyclerView recyclerView;
    private String taskRootDir;
    /**
     * Held by reference, so deleteDataSet removes entries from the caller's own list.
     */
    private List<UgcMediaContentItem> mediaItems;
    private UgcCommentInputGalleryAdapter.OnGalleryOpListener listener;

    public UgcCommentInputGalleryAdapter(UgcCommentInputGalleryAdapter.OnGalleryOpListener listener) {
        super();
        this.listener = listener;
    }

    public interface OnGalleryOpListener {
        void onAdd();
        void onDelete(int index);
        void onPreview(int index, View animatorView);
    }

    /**
     * Rebinds everything because removing a picture can make the add tile appear or move. For
     * example, deleting one of two pictures takes the count from 3 to 2, while deleting the only
     * picture takes it from 2 to 0 and hides the strip. A position outside the list throws from
     * List.remove.
     */
    public void deleteDataSet(int position) {
        mediaItems.remove(position);
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.setVisibility(getItemCount() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int pics = mediaItems != null ? mediaItems.size() : 0;
        // At the cap only pictures are shown. With no pictures the count is 0, so no add tile
        // shows on its own; the strip is hidden instead.
        if (pics >= UgcCommentInputConst.MAX_IMG_COUNT) {
            return pics;
        } else {
            // one extra slot for the "add" item
            return pics > 0 ? pics + 1 : pics;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a picture and type 1 is the add tile; the single position equal to the list
        // size is the trailing add tile.
        return position < mediaItems.size() ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    public void setDataSet(String taskRootDir, List<UgcMediaContentItem> mediaItems) {
        this.taskRootDir = taskRootDir;
        this.mediaItems = mediaItems;
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.setVisibility(getItemCount() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The add tile gets a null item, which AddItemVH ignores.
        UgcMediaContentItem item = position < mediaItems.size() ? mediaItems.get(position) : null;
        holder.bindData(taskRootDir, item, listener);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view built here must match the holder, because PicItemVH.bindData casts itemView
        // back to PicItemView.
        return viewType == 0 ?
                new PicItemVH(new PicItemView(parent.getContext())) :
                new AddItemVH(new AddItemView(parent.getContext()));
    }

    public abstract static class VH extends RecyclerView.ViewHolder {
        public VH(@NonNull View itemView) {
            super(itemView);
        }
        abstract void bindData(String taskRootDir, UgcMediaContentItem item, UgcCommentInputGalleryAdapter.OnGalleryOpListener listener);
    }

    private static class AddItemView extends AddSymbolView {

        public AddItemView(Context context) {
            super(context);
            // A 64dp square tile with 3dp rounded corners on a white background, sized to match
            // PicItemView.
            int dp64 = ResHelper.dpToPxI(64);
            setLayoutParams(new FrameLayout.LayoutParams(dp64, dp64));
            setBackground(DrawableUtils.getCornerDrawable(
                    ResHelper.dpToPxI(3),
                    ResHelper.getColor(R.color.common_default_white_color)));
        }
    }

    public static final class AddItemVH extends VH {

        public AddItemVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void bindData(String taskRootDir, UgcMediaContentItem item, UgcCommentInputGalleryAdapter.OnGalleryOpListener listener) {
            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
        }
    }

    public static final class PicItemVH extends VH {

        public PicItemVH(PicItemView itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String taskRootDir, UgcMediaContentItem item, UgcCommentInputGalleryAdapter.OnGalleryOpListener listener) {
            PicItemView itemView = (PicItemView) this.itemView;
            // Loads synchronously on every bind, capping the thumbnail at 50 KB and 512 px, with
            // taskRootDir passed as the task root.
            Bitmap bitmap = ThumbnailCompressor.loadThumbnail(item, true,
                    UgcEditConfig.builder()
                            .setImgThumbFileSize(50 * 1024)
                            .setImgThumbPixelSize(512)
                            .setTaskRootDir(taskRootDir)
                            .build());
            // Runs on every bind, including rebinds of the same item after notifyDataSetChanged.
            PreUploadCommentPicService.doPreload(item);
            AssertUtil.mustOk(bitmap != null && !bitmap.isRecycled());
            itemView.getInnerImageView().setImageBitmap(bitmap);
            // Preview receives the tapped view so the listener can animate from it, plus the
            // holder's current adapter position.
            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onPreview(getAdapterPosition(), v);
                    }
                }
            });
            itemView.deleteButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Reads the position at click time rather than at bind time, since earlier
                    // deletes shift later items. NO_POSITION, which occurs when the holder is no
                    // longer tied to adapter data, is dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onDelete(position);
                    }
                }
            });
        }
    }

    public static class PicItemView extends RatioImageView {

        private ImageView deleteButton;

        public PicItemView(Context context) {
            super(context);
            int dp64 = ResHelper.dpToPxI(64);
            setLayoutParams(new FrameLayout.LayoutParams(dp64, dp64));
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            addDeleteButton(context);
            setUseDrawV2(true);
        }

        private void addDeleteButton(Context context) {
            deleteButton = new ImageView(context);
            deleteButton.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.ugc_item_delete,
                    Color.WHITE));
            // The background is semi-transparent black, built from the alpha_50 integer and the
            // black colour resource.
            deleteButton.setBackground(
                    DrawableUtils.getRoundRectShapeDrawable(
                            0, 0, 0, ResHelper.dpToPxI(3),
                            ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)
                    ));
            // The button is 16dp square with 2dp padding, pinned to the top-right corner over the
            // thumbnail.
            int padding = ResHelper.dpToPxI(16f);
            int padding2 = ResHelper.dpToPxI(2);
            deleteButton.setPadding(padding2, padding2, padding2, padding2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(padding, padding);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(deleteButton, params);
        }
    }

}
