/*
 * Shows the images passed in the fragment arguments in a swipeable pager and lets the host remove
 * the image currently on screen. onCreate copies the serialized list into two lists:
 * originPreviewItems keeps the starting set, and previewItems is the working list that the adapter
 * displays and removeCurrentItem shrinks. onViewCreated builds the adapter and pager, forwards
 * page selection, scroll and click events to an optional listener, and reports the starting page
 * once. removeCurrentItem uses the adapter and pager created in onViewCreated, so it must be
 * called only after the view exists.
 */
package com.alibaba.selrovel.photokit.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.wukong.photokit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemovablePicViewFragment extends Fragment {

    private final List<ImageItem> previewItems = new ArrayList<>();
    /**
     * Filled only in onCreate; removals touch previewItems alone, so this list still holds every
     * image that was passed in.
     */
    private final List<ImageItem> originPreviewItems = new ArrayList<>();

    private AlbumViewPagerAdapter adapter;
    private AlbumPhotoViewPager viewPager;
    /**
     * Starts as the index from the arguments and is then overwritten by each page-selected
     * callback; removeCurrentItem removes the item at this index.
     */
    private int currentIndex;

    /**
     * Set it before onViewCreated to receive the initial page report at the end of that method.
     */
    private OnPreviewPageChangeListener previewPageChangeListener;

    public static final RemovablePicViewFragment newInstance(Bundle bundle) {
        RemovablePicViewFragment removablePicViewFragment = new RemovablePicViewFragment();
        removablePicViewFragment.setArguments(bundle);
        return removablePicViewFragment;
    }

    public int getCurrentPreviewIndex() {
        return currentIndex;
    }

    public List<ImageItem> getOriginPreviewItems() {
        return originPreviewItems;
    }

    /**
     * 获取预览中的图片个数
     */
    public int getPreviewCount() {
        return previewItems.size();
    }

    public List<ImageItem> getPreviewItems() {
        return previewItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        final Serializable serializable = bundle.getSerializable("preview_picture_objects");
        // The instanceof test already rejects null; the cast is unchecked, so the list's elements
        // are taken to be ImageItem.
        if (serializable != null && serializable instanceof List) {
            originPreviewItems.addAll((List<ImageItem>) serializable);
            previewItems.addAll(originPreviewItems);
        }
        // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the first
        // image.
        currentIndex = bundle.getInt("current_preview_picture_index");
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_photo_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        AlbumViewPagerAdapter adapter = new AlbumViewPagerAdapter(getActivity(), previewItems,
            imageMagician);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Passing false jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.setOnPageSelectedListener(new AlbumPhotoViewPager.PageStateListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (previewPageChangeListener != null) {
                    previewPageChangeListener.onPageSelected(position, previewItems.size());
                }
            }
        });

        viewPager.setOnPageScrollListener(new AlbumPhotoViewPager.PageScrollListener() {
            @Override
            public void onPageScroll(int state) {
                if (previewPageChangeListener != null) {
                    previewPageChangeListener.onPageScroll(state);
                }
            }
        });

        adapter.setOnPageClickListener(new AlbumViewPagerAdapter.PageClickListener() {
            @Override
            public void onPageClick(int position) {
                if (previewPageChangeListener != null) {
                    previewPageChangeListener.onPageClick(position);
                }
            }
        });
        // Stored only here, so removeCurrentItem would hit a null adapter if called before the
        // view is created.
        this.adapter = adapter;
        if (previewPageChangeListener != null) {
            // Tells the host the starting position and the total count without waiting for a
            // swipe.
            previewPageChangeListener.onPageSelected(currentIndex, previewItems.size());
        }
    }

    public void removeCurrentItem() {
        // An out-of-range index, including any index on an empty list, leaves the list unchanged.
        if (currentIndex >= 0 && currentIndex < previewItems.size()) {
            previewItems.remove(currentIndex);
            adapter.notifyDataSetChanged();
            final int actualSize = previewItems.size();
            // Example: with 3 items, removing index 0 leaves size 2 > 0, so the pager stays at 0
            // and shows the next image; removing index 2 leaves size 2, so it moves to the last
            // index, 1.
            if (actualSize > currentIndex) {
                viewPager.setCurrentItem(currentIndex, false);
            } else if (previewItems.size() > 0) {
                viewPager.setCurrentItem(previewItems.size() - 1, false);
            }
        }
    }

    public void setOnPreviewPageChangeListener(OnPreviewPageChangeListener listener) {
        previewPageChangeListener = listener;
    }

    public interface OnPreviewPageChangeListener {
        void onPageClick(final int currentIndex);

        void onPageScroll(final int state);

        void onPageSelected(final int currentIndex, final int size);
    }
}
