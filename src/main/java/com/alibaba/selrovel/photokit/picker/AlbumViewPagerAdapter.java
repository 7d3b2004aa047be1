/*
 * Supplies the full-screen pages of a ViewPager that browses a list of image items, with one
 * AlbumPhotoView per page. instantiateItem takes a view from a recycle pool, or builds a new one.
 * It then loads the image or video thumbnail, tags the view with its position and records it in a
 * position-keyed map. destroyItem disposes the view, drops it from the map and returns it to the
 * pool. onPageSelected, the PageStateListener callback, uses that map to reset zoom on the page
 * being left. Taps are reported by position to an optional PageClickListener, which applies only
 * to pages built after it is set.
 */
package com.alibaba.selrovel.photokit.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.selrovel.photokit.utils.AndTools;

import java.util.LinkedList;
import java.util.List;

public class AlbumViewPagerAdapter extends PagerAdapter implements AlbumPhotoViewPager.PageStateListener {

    private Activity activity;
    private List<? extends ImageItem> items;
    private ImageMagician imageMagician;
    private SparseArray<AlbumPhotoView> pageViews;
    /**
     * Pool of views from destroyed pages: destroyItem appends and instantiateItem takes from the
     * front, so views are reused oldest first.
     */
    private List<AlbumPhotoView> recycledViews = new LinkedList<AlbumPhotoView>();
    /**
     * Index last passed to onPageSelected; -1 until a page is selected.
     */
    private int lastIndex;

    private PageClickListener pageClickListener;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap may land on a child view, so walk up the parents until reaching the
            // AlbumPhotoView that carries the position tag, or until no parent is left.
            while (!(v == null || v instanceof AlbumPhotoView)) {
                v = (View) v.getParent();
            }

            if (v == null) {
                return ;
            }

            if(pageClickListener != null) {
                try {
                    // The tag is the position set in instantiateItem; a missing tag fails unboxing
                    // and is caught below, so the tap is ignored rather than crashing.
                    int position = (Integer)v.getTag();
                    pageClickListener.onPageClick(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public AlbumViewPagerAdapter(Activity activity, List<? extends ImageItem> items, ImageMagician imageMagician) {
        this.activity = activity;
        this.items = items;
        this.imageMagician = imageMagician;
        pageViews = new SparseArray<AlbumPhotoView>();
        lastIndex = -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AlbumPhotoView albumPhotoView = (AlbumPhotoView) object;
        container.removeView(albumPhotoView);
        albumPhotoView.dispose();
        albumPhotoView.setOnClickListener(null);
        // Dropping the map entry stops onPageSelected from resetting zoom on a view that has gone
        // back to the pool.
        pageViews.remove(position);
        // The view is pooled only after dispose and listener removal, so a reused view starts
        // without the old page's click handler.
        recycledViews.add(albumPhotoView);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public int getLastCurrentIndex() {
        return lastIndex;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, which is how refreshData redraws all pages from the new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        AlbumPhotoView albumPhotoView ;
        if(recycledViews.size() > 0) {
            albumPhotoView = recycledViews.remove(0);
        } else {
            albumPhotoView = new AlbumPhotoView(activity, imageMagician);
        }

        // The view is still added and tagged when the list is empty, just with nothing loaded.
        if(items != null && items.size() > 0) {
            final ImageItem item = items.get(position);
            // type 0: image, type 1: video
            if(item.getType() == 0) {
                albumPhotoView.loadPhoto(item.getContentPath());
                albumPhotoView.getVideoPlayButton().setVisibility(View.GONE);
            } else if(item.getType() == 1) {
                albumPhotoView.loadPhoto(item.getThumbnailPath());
                albumPhotoView.getVideoPlayButton().setVisibility(View.VISIBLE);
                albumPhotoView.getVideoPlayButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = item.getContentPath();
                            if (!TextUtils.isEmpty(path)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                                AndTools.startExternalActivityCompat(activity, intent, null);
                            }
                        }
                    });
            }
        }

        // Added at index 0 of the container.
        container.addView(albumPhotoView, 0);
        albumPhotoView.setTag(position);

        // The listener is attached only if one is set when the page is built.
        if(pageClickListener != null) {
            albumPhotoView.setOnClickListener(itemClickListener);
        }

        pageViews.put(position, albumPhotoView);

        return albumPhotoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void onPageSelected(int index) {
        // Example: moving from page 2 to page 3 resets zoom on page 2's view if it is still in the
        // map (not yet destroyed), then records 3 as lastIndex.
        if(lastIndex >= 0 &&  pageViews.get(lastIndex) != null ) {
            pageViews.get(lastIndex).resetZoom();
        }

        lastIndex = index;
    }

    /**
     * Replaces the list and triggers a full rebuild of pages through getItemPosition.
     */
    public void refreshData(List<? extends ImageItem> photoEditData) {
        this.items = photoEditData;
        notifyDataSetChanged();
    }

    public void setOnPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    public interface PageClickListener {
        void onPageClick(int position);
    }
}
