/*
 * Binds a media thumbnail cell that has a delete button. A delete tap first sends the adapter
 * position to the supplied listener, then calls the inherited item-click listener with code 1.
 * After layout, the delete button's touch area is widened. setImageBitmap hands the item to
 * ThumbnailLoader and sets the bitmap when the loader's callback fires.
 */
package com.calteno.open.ugc.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.editor.imgloader.ThumbnailLoader;
import com.calteno.open.ugc.widget.RoundLayout;
import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;

public class ItemThumbnailHolder extends BaseSortableViewHolder {
    /**
     * Public so the video subclass can set the bitmap after resizing the cell.
     */
    public ImageView mThumbnailIv;

    public ItemThumbnailHolder(View itemView, int maxSize, OnDeleteClickListener listener) {
        super(itemView, maxSize);
        // Corner rounding of 3dp is applied only when the root view is a RoundLayout.
        if (itemView instanceof RoundLayout) {
            ((RoundLayout) itemView).setRadius(ResHelper.dpToPxI(3));
        }
        mThumbnailIv = itemView.findViewById(R.id.thumbnail_iv);
        ImageView deleteIv = itemView.findViewById(R.id.thumbnail_delete_iv);
        deleteIv.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.ugc_item_delete,
                0xFFFFFFFF));
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(getAdapterPosition());
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(ItemThumbnailHolder.this, 1);
                }
            }
        });
        // Posted so the hit rect is read after layout; before that, the button's bounds may not be
        // measured yet.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                deleteIv.getHitRect(r);
                // Widens the area by half the width to the left and half the height downward; a
                // 20x20 rect at left 100, top 0 becomes left 90, bottom 30.
                r.left -= r.width() >> 1;
                r.bottom += r.height() >> 1;
                // 向左、向下扩大删除按钮的点击区域
                itemView.setTouchDelegate(new TouchDelegate(r, deleteIv));
            }
        });
    }

    @Override
    public int getType() {
        return UgcAdapterViewType.TYPE_THUMBNAIL;
    }

    public void setImageBitmap(final UgcMediaContentItem item) {
        ThumbnailLoader.loadThumbnail(item, new ThumbnailLoader.OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                mThumbnailIv.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Receives the adapter position of the cell whose delete button was tapped.
     */
    interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
