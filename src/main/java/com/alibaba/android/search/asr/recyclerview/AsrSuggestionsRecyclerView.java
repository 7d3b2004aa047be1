/*
 * Sets up a vertical list of suggestion rows as soon as the view is built. Every constructor
 * funnels into the three-argument one, which calls setupRecyclerView. That call puts the layout
 * manager, item spacing, layout animation and caching in place before any adapter is attached. The
 * spacing comes from AsrSuggestionsRecyclerDecoration, given the dp8 dimension converted to
 * pixels.
 */
package com.alibaba.android.search.asr.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.search.R;
import com.alibaba.android.search.asr.recyclerview.adapter.AsrSuggestionsRecyclerDecoration;

public class AsrSuggestionsRecyclerView extends RecyclerView {

    public AsrSuggestionsRecyclerView(@NonNull Context context) {
        // Passing -1 as defStyleAttr still reaches the same setup path as inflation from XML.
        this(context, null, -1);
    }

    public AsrSuggestionsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AsrSuggestionsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // LinearLayoutManager lays rows out vertically by default.
        setLayoutManager(new LinearLayoutManager(getContext()));

        RecyclerView.ItemDecoration spacingDecoration = new AsrSuggestionsRecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dp8));
        addItemDecoration(spacingDecoration);

        // layout animation for data set change
        LayoutAnimationController layoutAnimation=AnimationUtils.loadLayoutAnimation(getContext(),R.anim.asr_layout_anim);
        setLayoutAnimation(layoutAnimation);

        // optimization tips
        setHasFixedSize(true);
        // Keeps up to 10 off-screen rows ready for reuse without rebinding, above RecyclerView's
        // default of 2.
        setItemViewCacheSize(10);
    }
}
