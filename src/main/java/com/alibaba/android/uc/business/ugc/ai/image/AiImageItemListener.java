package com.alibaba.android.uc.business.ugc.ai.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.ugc.UgcMediaContentItem;

/**
 * What one generated-image cell reports to its adapter: its cover is shown (with the media item
 * built for it), its image failed, its check box or the cell itself was tapped.
 */
public interface AiImageItemListener {
    void onCoverRendered(int position, @NonNull UgcMediaContentItem item);

    void onLoadFailed(int position);

    void onCheckBoxClicked(int position);

    void onItemClicked(@NonNull Context context, int position);
}
