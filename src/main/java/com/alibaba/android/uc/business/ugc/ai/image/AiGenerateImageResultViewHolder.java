/*
 * Binds one grid cell of an AI-generated image. If a cached local file exists it is loaded at
 * once; otherwise Glide downloads the remote URL to a file, AiGenerateImageMediaBuilder turns it
 * into a media item, and that item's local file is then loaded into the image. Each step is
 * asynchronous and holders are recycled, so before starting a step or updating views the code
 * checks getAdapterPosition() against the bound position. The checkbox appears only after a
 * successful render. A failure at any stage shows a placeholder, and clicks are reported by the
 * current adapter position.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceLogger;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;

/**
 * The AI generate image result view holder.
 */
public class AiGenerateImageResultViewHolder extends RecyclerView.ViewHolder {
    final RatioImageView imageView;
    final CheckBox checkBox;
    /** Placeholder shown when the image fails to load. */
    final View failurePlaceholder;

    /** The Ai generate image result view holder. */
    public AiGenerateImageResultViewHolder(@NonNull View itemView) {
        super(itemView);
        // The item view itself must be a RatioImageView; the checkbox and failure placeholder are
        // looked up inside it.
        imageView = (RatioImageView) itemView;
        checkBox = itemView.findViewById(R.id.ai_image_checkbox);
        failurePlaceholder = itemView.findViewById(R.id.ai_image_failure_placeholder);
        imageView.setBaseLint(1);
        // Default 4:3 until updateImageRatio replaces it.
        imageView.setRatio(4f / 3f);
        imageView.setRadius(ResHelper.dpToPxI(4f));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        imageView.showBorder(false);
        imageView.setUseDrawV2(true);
    }

    /** Bind. */
    public void bind(
            int position,
            @NonNull AiEditImageInfo imageInfo,
            @Nullable String taskDir,
            boolean isSelected,
            @Nullable UgcMediaContentItem cachedItem,
            @NonNull AiImageItemListener listener) {
        // Each bind resets the checkbox, placeholder and background and clears the previous Glide
        // request and drawable, so a recycled holder shows nothing of its old item while the new
        // load runs.
        checkBox.setChecked(isSelected);
        checkBox.setVisibility(View.GONE);
        failurePlaceholder.setVisibility(View.GONE);
        imageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        if (ContextUtils.isActivityActive(imageView.getContext())) {
            Glide.with(imageView.getContext()).clear(imageView.getInnerImageView());
        }
        imageView.getInnerImageView().setImageDrawable(null);
        bindItemClicks(listener);

        // Only a cached item with a non-empty filePath counts as local.
        boolean hasLocalCache = cachedItem != null && !TextUtils.isEmpty(cachedItem.filePath);

        // The cached path passes no fresh item, so neither cover rendering nor load failure is
        // reported to the listener for it.
        if (hasLocalCache) {
            // A local file already exists, so load it directly without fetching remotely.
            loadLocalImage(position, new File(cachedItem.filePath), null, listener);
        } else {
            // No usable cache, so the image is fetched from ossObjectUrl and built into a local
            // item first.
            fetchRemoteImage(position, imageInfo.ossObjectUrl, taskDir, listener);
        }
    }

    /** Update image ratio. */
    void updateImageRatio(float ratio) {
        // Non-positive values are ignored, keeping the current ratio; a valid value is inverted,
        // e.g. 0.75 sets 4/3 on the image view.
        if (ratio > 0) {
            imageView.setRatio(1f / ratio);
        }
    }

    private void bindItemClicks(@NonNull AiImageItemListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not at bind time, so the report follows later
                // inserts or moves. NO_POSITION, during pending layout or removal, is ignored.
                int clickPosition = getAdapterPosition();
                if (clickPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClicked(v.getContext(), clickPosition);
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox has already toggled itself by the time this listener runs, so this
                // reverts it. The visible check then changes only when the adapter rebinds with
                // the new selection, and a rejected selection leaves the box as it was.
                checkBox.setChecked(!checkBox.isChecked());
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onCheckBoxClicked(position);
            }
        });
    }

    private void loadLocalImage(
            int position,
            @NonNull File file,
            @Nullable UgcMediaContentItem freshItem,
            @NonNull AiImageItemListener listener) {
        if (getAdapterPosition() != position) {
            return;
        }
        // Glide cannot start a load for a destroyed activity, so nothing is loaded then.
        if (!ContextUtils.isActivityActive(imageView.getContext())) {
            return;
        }

        ImageView targetImageView = imageView.getInnerImageView();
        Glide.with(imageView.getContext())
                .load(file)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(
                            Drawable resource,
                            Object model,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        // The checkbox is revealed only after a render succeeds for the position
                        // this holder still shows; the touch delegate widens its tap area by 10dp.
                        if (getAdapterPosition() == position) {
                            checkBox.setVisibility(View.VISIBLE);
                            UgcUtils.setTouchDelegate(imageView, checkBox, ResHelper.dpToPxI(10f));
                        }
                        // Only items just built from a download report their rendered cover.
                        if (null != freshItem) {
                            listener.onCoverRendered(position, freshItem);
                        }
                        // Returning false lets Glide go on to set the drawable, or handle the
                        // failure, as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e,
                            Object model,
                            Target<Drawable> target,
                            boolean isFirstResource) {
                        AiEditServiceLogger.e(
                                "AiGenerateImageResultViewHolder",
                                "renderFromLocalAndUnlock onLoadFailed: pos=" + position
                                        + ", file=" + file.getAbsolutePath()
                                        + ", exists=" + file.exists()
                                        + ", length=" + file.length(),
                                e);
                        // The listener is only notified for freshly built items.
                        showFailureState(position, freshItem != null ? listener : null);
                        return false;
                    }
                })
                .into(targetImageView);
    }

    /**
     * Shows the failure placeholder if this holder still shows the position, and notifies the
     * listener, if any.
     */
    private void showFailureState(int position, @Nullable AiImageItemListener listener) {
        // The placeholder is shown only if the holder still shows this position, but the listener
        // is told about the failure regardless.
        if (getAdapterPosition() == position) {
            failurePlaceholder.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onLoadFailed(position);
        }
    }

    private void fetchRemoteImage(
            int position,
            @NonNull String imageUrl,
            @Nullable String taskDir,
            @NonNull AiImageItemListener listener) {
        if (!ContextUtils.isActivityActive(itemView.getContext())) {
            return;
        }
        // asFile makes Glide download the URL into its cache and return the File rather than a
        // decoded drawable.
        Glide.with(itemView.getContext())
                .asFile()
                .load(imageUrl)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(
                            @NonNull File resource, @Nullable Transition<? super File> transition) {
                        buildLocalMedia(position, resource, imageUrl, taskDir, listener);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        AiEditServiceLogger.e("AiGenerateImageResultViewHolder",
                                "startRemoteFetch onLoadFailed: pos=" + position + ", url=" + imageUrl + ", taskDir=" + taskDir);
                        showFailureState(position, listener);
                    }

                    // The target holds no view or bitmap, so there is nothing to release on clear.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}
                });
    }

    private void buildLocalMedia(
            int position,
            @NonNull File file,
            @NonNull String imageUrl,
            @Nullable String taskDir,
            @NonNull AiImageItemListener listener) {
        // The holder was rebound during the download, so no media item is built for the stale
        // position.
        if (getAdapterPosition() != position) {
            return;
        }
        // The builder reports the position it was started with. loadLocalImage checks it against
        // the adapter position again, so a holder rebound while building ignores the result.
        AiGenerateImageMediaBuilder.buildFromCacheAsync(
                file, imageUrl, taskDir, position, new AiGenerateImageMediaBuilder.Callback() {
                    @Override
                    public void onSuccess(@NonNull UgcMediaContentItem item, int targetPosition) {
                        loadLocalImage(targetPosition, new File(item.filePath), item, listener);
                    }

                    @Override
                    public void onFailure() {
                        showFailureState(position, listener);
                    }
                });
    }
}
