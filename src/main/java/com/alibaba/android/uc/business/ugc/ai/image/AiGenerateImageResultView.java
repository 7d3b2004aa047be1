/*
 * Scrollable result panel that shows AI-generated images in a two-column grid above a disclaimer
 * tip, with a skeleton grid shown while generation runs. Almost every public method forwards to
 * the one adapter, which owns the images, selection, ratio and task dir. The view itself only
 * toggles the skeleton, resets the list on some states and relays the adapter's loading events to
 * an outer listener. Callers move it through states with setState, feed results with appendImages
 * and end the stream with markStreamComplete.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiSkeletonGridView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;

/** Generate image result view. */
public class AiGenerateImageResultView extends NestedScrollView {
    /**
     * Created at field initialisation, so it exists before the constructor attaches it to the
     * grid, and it is shared by every forwarding method.
     */
    private final AiGenerateImageResultAdapter adapter = new AiGenerateImageResultAdapter();
    private RecyclerView recyclerView;
    private TextView tipView;
    private AiSkeletonGridView skeletonView;
    /**
     * Read on each adapter event instead of being captured, so it can be replaced or cleared at
     * any time.
     */
    @Nullable private OnImageLoadingListener imageLoadingListener;

    public AiGenerateImageResultView(@NonNull Context context) {
        this(context, null);
    }

    public AiGenerateImageResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiGenerateImageResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_ai_image_result, this, true);
        recyclerView = findViewById(R.id.ai_image_result_inner_list);
        tipView = findViewById(R.id.ai_image_result_tip);
        skeletonView = findViewById(R.id.ai_image_result_skeleton);

        // Lets the inflated content stretch to the scroll view's full height even when few or no
        // images are present.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Two columns; GridSpacingDecoration relies on this count through position % 2 and
        // position >= 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration(ResHelper.dpToPxI(10f)));
        // The outer NestedScrollView does all scrolling, so the grid must not scroll on its own
        // and lays out at its full height.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps the grid from taking focus, so focus changes inside it do not scroll the outer
        // view.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setAdapter(adapter);
        // Registered once; it forwards to whatever imageLoadingListener holds at event time, so
        // setOnImageLoadingListener never has to touch the adapter.
        adapter.setOnImageLoadingListener(new OnImageLoadingListener() {
            @Override
            public void onCoverRendered() {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onCoverRendered();
                }
            }

            @Override
            public void onAllImagesLoaded() {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onAllImagesLoaded();
                }
            }
        });

        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipView.setText(AiAguaUtils.getGenerateImageDisclaimer());
    }

    /** Sets state. */
    public void setState(@NonNull AiLoadingStatus state) {
        // EDITING and FAIL hide the skeleton and clear the images, and LOADING shows the skeleton
        // and clears them. GEN_ING_ASYNC shows the skeleton but keeps images already appended, and
        // COMPLETE only hides the skeleton. Other values are ignored.
        switch (state) {
            case EDITING:
                skeletonView.setVisibility(View.GONE);
                adapter.submit(null);
                // Returns to the top so a new edit does not start scrolled into the old results.
                scrollTo(0, 0);
                break;
            case LOADING:
                skeletonView.setVisibility(View.VISIBLE);
                adapter.submit(null);
                break;
            case GEN_ING_ASYNC:
                skeletonView.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                skeletonView.setVisibility(View.GONE);
                break;
            case FAIL:
                skeletonView.setVisibility(View.GONE);
                adapter.submit(null);
                break;
            default:
                break;
        }
    }

    /** Sets task dir. */
    public void setTaskDir(@Nullable String taskDir) {
        adapter.setTaskDir(taskDir);
    }

    /** Sets the tip visibility. */
    public void setViewVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    /** Sets ratio. */
    public void setRatio(float ratio) {
        // The skeleton and the real cells get the same ratio, so placeholders and images have
        // matching sizes.
        skeletonView.setRatio(ratio);
        adapter.setRatio(ratio);
    }

    /** Returns hasReadyMedia state. */
    public boolean hasReadyMedia() {
        return adapter.hasReadyMedia();
    }

    /** Gets selected media items. */
    @NonNull
    public List<UgcMediaContentItem> getSelectedMediaItems() {
        return adapter.getSelectedMediaItems();
    }

    /** Sets maxSelectable. */
    public void setMaxSelectable(int maxSelectable) {
        adapter.setMaxSelectable(maxSelectable);
    }

    /** Sets on image loading listener. */
    public void setOnImageLoadingListener(@Nullable OnImageLoadingListener listener) {
        this.imageLoadingListener = listener;
    }

    /** Sets on image selection change listener. */
    public void setOnImageSelectionChangeListener(@Nullable OnSelectionChangeListener listener) {
        adapter.setOnSelectionChangeListener(listener);
    }

    /** Sets on selection rejected. */
    public void setOnSelectionRejected(@Nullable Runnable callback) {
        adapter.setOnSelectionRejected(callback);
    }

    /** Marks the stream complete. */
    public void markStreamComplete() {
        adapter.markStreamComplete();
    }

    /** Append images. */
    public void appendImages(@NonNull List<AiEditImageInfo> newItems) {
        adapter.appendImages(newItems);
    }

    /**
     * Splits one spacing between the two columns and puts a full spacing above every row but the
     * first. Example with spacing 10px: halfSpacing is 5, position 0 gets right 5 and top 0,
     * position 3 gets left 5 and top 10, so columns are 10px apart.
     */
    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int halfSpacing;
        private final int spacing;

        GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            this.halfSpacing = spacing / 2;
        }

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view being removed has no adapter position; its offsets stay at zero.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position % 2 == 0) {
                outRect.right = halfSpacing;
            } else {
                outRect.left = halfSpacing;
            }
            outRect.top = position >= 2 ? spacing : 0;
        }
    }
}
