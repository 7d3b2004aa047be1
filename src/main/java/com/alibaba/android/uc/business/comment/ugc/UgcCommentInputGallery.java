/*
 * Horizontal picture strip for the comment input, backed by UgcCommentInputGalleryAdapter with
 * itself as the adapter's listener. Add and preview events pass through to an external listener
 * when one is set. Deletes are handled here: the item is removed from the adapter, and a local
 * broadcast keyed by the context's hash code is sent.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;

public class UgcCommentInputGallery extends UnFocusableRecyclerView implements UgcCommentInputGalleryAdapter.OnGalleryOpListener {

    private UgcCommentInputGalleryAdapter adapter;
    private UgcCommentInputGalleryAdapter.OnGalleryOpListener opListener;

    public UgcCommentInputGallery(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With no item animator, adapter changes are applied without animation.
        setItemAnimator(null);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Every item, including the last, gets 8dp of spacing on its right.
                outRect.right = ResHelper.dpToPxI(8.0F);
            }
        });

        adapter = new UgcCommentInputGalleryAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public void onAdd() {
        if (opListener != null) {
            opListener.onAdd();
        }
    }

    @Override
    public void onDelete(int pos) {
        // The adapter is already updated when the broadcast goes out. The intent carries no
        // extras, so receivers learn only that a delete happened, not which position.
        adapter.deleteDataSet(pos);

        // Notify listeners bound to this context that a picture was removed
        Intent intent = new Intent(String.format(UgcCommentInputConst.BROADCAST_ACTION_COMMENT_GALLERY_DELETE_PIC, getContext().hashCode()));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onPreview(int pos, View view) {
        if (opListener != null) {
            opListener.onPreview(pos, view);
        }
    }

    /**
     * The directory and list are handed to the adapter unchanged.
     */
    public void setDataSet(String dir, List<UgcMediaContentItem> dataSet) {
        adapter.setDataSet(dir, dataSet);
    }

    public void setOnGalleryOpListener(UgcCommentInputGalleryAdapter.OnGalleryOpListener opListener) {
        this.opListener = opListener;
    }
}
