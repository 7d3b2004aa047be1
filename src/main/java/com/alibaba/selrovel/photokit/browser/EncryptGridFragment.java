/*
 * Shows a grid of encrypted-chat image messages and picks which one is current. newInstance stores
 * the Bundle as arguments. handleBundle reads a serialized EncryptPhotoObjectsFetcher, the current
 * Message and a scroll-to-bottom flag, then asks the fetcher for the messages; on success it fills
 * mPhotoList and calls initView. getAdapter hands that list and the fetcher to
 * EncryptPictureListAdapter, and getSwipeObjects pairs each visible message id with its image
 * view.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.photokit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 密聊多图浏览
 */

public class EncryptGridFragment extends BaseGridFragment {

    /**
     * getAdapter passes whatever this holds at that moment, so it is null until handleBundle has
     * read the Bundle.
     */
    EncryptPhotoObjectsFetcher fetcher;

    /**
     * Keeps only non-null messages and sets mCurIndex to the position of currentPhoto in that
     * filtered list, not in the input. For input [A, null, B] with currentPhoto B, the list
     * becomes [A, B] and mCurIndex is 1. If several entries match, the last match wins.
     */
    private void updatePhotoList(List<Message> objects, Message currentPhoto, boolean hasMore) {
        mPhotoList.clear();
        mSize = objects.size();
        boolean isExist = false;
        Message object;
        for (int i = 0; i < mSize; i++) {
            object = objects.get(i);
            if (object == null) {
                continue;
            }
            mPhotoList.add(object);
            if (currentPhoto != null && currentPhoto.equals(object)) {
                mCurIndex = mPhotoList.size() - 1;
                isExist = true;
            }
        }
        // mSize first served as the loop bound over the input; it is reset so it counts only the
        // kept entries.
        mSize = mPhotoList.size();
        //未找到当前图片时定位到列表末尾
        if (!isExist && hasMore) {
            // hasMore carries the scroll_to_bottom flag. With no match and the flag clear,
            // mCurIndex keeps its earlier value; with an empty list and the flag set, it becomes
            // -1.
            mCurIndex = mSize - 1;
        }
    }

    public static EncryptGridFragment newInstance(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        EncryptGridFragment instance = new EncryptGridFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected BasePictureListAdapter getAdapter() {
        return new EncryptPictureListAdapter(getActivity(), mPhotoList, fetcher);
    }

    @Override
    public ArrayList<SwipeObject> getSwipeObjects() {
        ArrayList<SwipeObject> swipeObjects = new ArrayList<>();
        ListAdapter adapter = mGridView.getAdapter();
        int firstVisiblePosition = mGridView.getFirstVisiblePosition();
        int lastVisiblePosition = mGridView.getLastVisiblePosition();
        // Walks only visible positions, and child views are indexed from the first one: first 10
        // and position 12 map to child 2. An exception at a position is swallowed, and that item
        // is left out.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            try {
                Object itemData = adapter.getItem(i);
                if (itemData instanceof Message) {
                    Message photoObject = (Message) itemData;
                    View view = mGridView.getChildAt(i - firstVisiblePosition);
                    if (view != null) {
                        View imageView = view.findViewById(R.id.iv_pic);
                        SwipeObject swipeObject = SwipeUtils.getSwipeObject(photoObject.messageId(), imageView);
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
        fetcher = (EncryptPhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
        final Message currentPhoto = (Message) bundle.getSerializable("current_photo");
        final boolean scrollToBottom = bundle.getBoolean("scroll_to_bottom", false);

        if (fetcher != null) {
            fetcher.fetchPhotoObjects(new Callback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> objects) {
                    if (objects != null) {
                        updatePhotoList(objects, currentPhoto, scrollToBottom);
                        initView();
                    }
                }

                // Failures and progress updates are ignored, so the grid keeps whatever it showed
                // before.
                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(List<Message> objects, int progress) {

                }
            });
        }
    }
}
