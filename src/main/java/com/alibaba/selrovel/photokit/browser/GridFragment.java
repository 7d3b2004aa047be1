/*
 * Shows a grid of PhotoObject images and picks which one is current. newInstance stores the Bundle
 * as arguments. handleBundle uses a serialized photoList array if one is present; otherwise it
 * asks a PhotoObjectsFetcher and, on success, fills mPhotoList and calls initView. getAdapter
 * wraps mPhotoList in PictureListAdapter, and getSwipeObjects pairs each visible photo's id with
 * its on-screen image view.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.photokit.R;

import java.util.ArrayList;

public class GridFragment extends BaseGridFragment {

    public static final String TAG = GridFragment.class.getSimpleName();

    /**
     * Copies every entry, nulls included, so mCurIndex is the array index of the last element
     * equal to currentPhoto. The match uses PhotoObject.equals, which compares only the id and the
     * URLs.
     */
    private void updatePhotoList(Object[] objects, PhotoObject currentPhoto, boolean hasMore) {
        mPhotoList.clear();
        mSize = objects.length;
        boolean isExist = false;
        for (int i = 0; i < mSize; i++) {
            mPhotoList.add(objects[i]);
            if (currentPhoto != null && currentPhoto.equals(objects[i])) {
                mCurIndex = i;
                isExist = true;
            }
        }
        //未找到当前图片时定位到列表末尾
        if (!isExist && hasMore) {
            // hasMore is the scroll_to_bottom flag. For example, five photos with no match and the
            // flag set give index 4; with the flag clear, mCurIndex keeps its earlier value.
            mCurIndex = mSize - 1;
        }
    }

    public static GridFragment newInstance(Bundle bundle) {
        if (bundle == null) {
            // Logs and returns null for a missing Bundle, so callers must check the result.
            PKLog.e(TAG, "Bad param bundle,it is null.");
            return null;
        }
        GridFragment instance = new GridFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected BasePictureListAdapter getAdapter() {
        return new PictureListAdapter(getActivity(), mPhotoList);
    }

    @Override
    public ArrayList<SwipeObject> getSwipeObjects() {
        ArrayList<SwipeObject> swipeObjects = new ArrayList<>();
        ListAdapter adapter = mGridView.getAdapter();
        int firstVisiblePosition = mGridView.getFirstVisiblePosition();
        int lastVisiblePosition = mGridView.getLastVisiblePosition();
        // Child views are indexed from the first visible position, hence i - firstVisiblePosition.
        // An exception at any position is swallowed, and that photo is left out.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            try {
                Object itemData = adapter.getItem(i);
                if (itemData instanceof PhotoObject) {
                    PhotoObject photoObject = (PhotoObject) itemData;
                    View view = mGridView.getChildAt(i - firstVisiblePosition);
                    if (view != null) {
                        View imageView = view.findViewById(R.id.iv_pic);
                        SwipeObject swipeObject = SwipeUtils.getSwipeObject(photoObject.id, imageView);
                        swipeObjects.add(swipeObject);
                    }
                }
            } catch (Exception e) {
            }
        }
        return swipeObjects;
    }

    @Override
    protected void handleBundle(Bundle bundle) {
        Object[] photoList = (Object[]) bundle.getSerializable("photoList");
        PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
        final PhotoObject currentPhoto = (PhotoObject) bundle.getSerializable("current_photo");
        final boolean isFromCamera = bundle.getBoolean("scroll_to_bottom", false);


        // A direct array takes priority over the fetcher. In this branch initView is not called
        // here, unlike in the fetcher branch.
        if (photoList != null) {
            this.updatePhotoList(photoList,currentPhoto,isFromCamera);
        } else if (fetcher != null) {
            fetcher.fetchPhotoObjects(new Callback<PhotoObject[]>() {
                @Override
                public void onSuccess(PhotoObject[] data) {
                    if (data != null) {
                        updatePhotoList(data, currentPhoto, isFromCamera);
                        initView();
                    }
                }

                // Fetch failures and progress are ignored, leaving the grid as it was.
                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(PhotoObject[] data , int progress) {

                }
            });
        }
    }

}
