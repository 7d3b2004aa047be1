/*
 * Video variant of the thumbnail cell: it adds a play icon and a cover-edit label, and sizes
 * itself to the video's orientation once its thumbnail loads. The label shows only when the global
 * edit config allows cover editing, and a throttled tap on it forwards item-click code 2. Size
 * caps come from maxSize, bounded by 255dp wide and 170dp high.
 */
package com.calteno.open.ugc.editor.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.editor.imgloader.ThumbnailLoader;

public class ItemVideoThumbnailHolder extends ItemThumbnailHolder {

    private ImageView playIcon;
    private int maxWidth;
    private int maxHeight;

    public ItemVideoThumbnailHolder(View itemView, @NonNull int maxSize, OnDeleteClickListener listener) {
        // The parent gets -2 instead of maxSize; here maxSize only caps the cell's dimensions.
        super(itemView, -2, listener);
        maxWidth = Math.min(maxSize, ResHelper.dpToPxI(255));
        maxHeight = Math.min(maxSize, ResHelper.dpToPxI(170));
        playIcon = itemView.findViewById(R.id.play_icon);
        TextView tv = itemView.findViewById(R.id.thumbnail_edit);
        if (((UgcEntry) UgcEntry.getInstance()).getEditConfig().isVideoCoverEditable()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tv.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(ItemVideoThumbnailHolder.this, 2);
                }
            }
        });
    }

    /**
     * Returns width then height. Landscape takes maxHeight as height with width 1.5 times it, so
     * 170 gives 255x170; portrait takes maxWidth as height with width two thirds of it, so 255
     * gives 170x255.
     */
    private int[] computeSize(boolean isH) {
        int[] args = new int[2];
        // 横向 3:2，纵向 2:3
        if (isH) {
            args[0] = (int) (1.5 * maxHeight);
            args[1] = maxHeight;
        } else {
            args[0] = (int) (maxWidth / (1.5f));
            args[1] = maxWidth;
        }
        return args;
    }

    private void applyHolderSize(boolean isH) {
        int[] size = computeSize(isH);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        itemView.setLayoutParams(lp);
    }

    private void updatePlayIconMargin(boolean isH) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) playIcon.getLayoutParams();
        // Landscape cells set the play icon's bottom margin to 13dp, portrait cells to 5.5dp.
        lp.bottomMargin = ResHelper.dpToPxI(isH ? 13 : 5.5f);
        playIcon.setLayoutParams(lp);
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageBitmap(final UgcMediaContentItem item) {
        ThumbnailLoader.loadThumbnail(item, new ThumbnailLoader.OnLoadListener() {
            @Override
            public void onLoad(Bitmap bitmap) {
                // Orientation comes from the item's thumbnail dimensions, not from the loaded
                // bitmap; a square counts as portrait.
                boolean isH = item.thumbnail.width > item.thumbnail.height;
                updatePlayIconMargin(isH);
                applyHolderSize(isH);
                mThumbnailIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getType() {
        return UgcAdapterViewType.TYPE_VIDEO_THUMBNAIL;
    }
}
