/*
 * Shows a one-time onboarding sequence of three images in a single ImageView, held by a
 * process-wide singleton. initGuideView inflates the page and shows the image at mCurrentIndex.
 * Each tap advances the index, and stepping past the last image runs finishGuide, which reports
 * true to the caller's callback and releases the view. The "guide_ok" flag is saved under
 * qg_sport_guide_config as soon as the view is built. isGuideCanShowed is true once that flag is
 * stored.
 */
package com.alibaba.android.qgsport.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.callback.Callback;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NewbieGuideManager {
    private transient static IpChange $ipChange;
    private static final String GUIDE_OK = "guide_ok";
    private Callback<Boolean> mCallback;
    private ImageView mImageView;
    private int[] mPicArray;
    private int mCurrentIndex;
    private ILocalCache mLocalCache;
    private static volatile NewbieGuideManager sInstance;

    {
        // Runs before the constructor; the array order is the display order, and the index starts
        // at the first image.
        mPicArray = new int[]{R.drawable.sport_guide1, R.drawable.sport_guide2, R.drawable.sport_guide3};
        mCurrentIndex = 0;
        mLocalCache = new SpCacheImpl();
    }

    private NewbieGuideManager() {
    }

    /**
     * Both the callback and the view release happen only when a callback was given; with a null
     * callback the image stays set.
     */
    private void finishGuide() {
        if (AndroidInstantRuntime.support($ipChange, "26186")) {
            $ipChange.ipc$dispatch("26186", new Object[]{this});
            return;
        }
        if (mCallback != null) {
            mCallback.onSuccess(true);
            if (mImageView != null) {
                mImageView.setImageDrawable(null);
                mImageView = null;
            }
        }
    }

    /**
     * The method is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized NewbieGuideManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "26193")) {
            return (NewbieGuideManager) $ipChange.ipc$dispatch("26193", new Object[0]);
        }
        if (sInstance == null) {
            sInstance = new NewbieGuideManager();
        }
        return sInstance;
    }

    private void showNextPic(int position) {
        if (AndroidInstantRuntime.support($ipChange, "26210")) {
            $ipChange.ipc$dispatch("26210", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // An index equal to the array length means the last image was already shown. For example,
        // a tap on the third image moves the index from 2 to 3 and ends the guide.
        if (position >= mPicArray.length) {
            finishGuide();
        } else {
            if (mImageView != null) {
                mImageView.setImageResource(mPicArray[position]);
            }
        }
    }

    public View initGuideView(LayoutInflater inflater, Callback<Boolean> callback) {
        if (AndroidInstantRuntime.support($ipChange, "26198")) {
            return (View) $ipChange.ipc$dispatch("26198", new Object[]{this, inflater, callback});
        }
        // Inflated without a parent, so the caller must attach the returned view itself.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.page_newbie_guide, null);
        mImageView = (ImageView) view.findViewById(R.id.image_guide);
        mCallback = callback;
        // Shows the current image before the tap listener exists, so the first tap moves to the
        // next image.
        showNextPic(mCurrentIndex);
        mImageView.setOnClickListener(new View.OnClickListener() {
            private transient static IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "26173")) {
                    $ipChange.ipc$dispatch("26173", new Object[]{this, v});
                    return;
                }
                mCurrentIndex++;
                showNextPic(mCurrentIndex);
            }
        });
        // The flag is stored when the page is built, not when the guide finishes, so leaving
        // midway still records it.
        setGuideCache(GUIDE_OK);
        return view;
    }

    public boolean isGuideCanShowed() {
        if (AndroidInstantRuntime.support($ipChange, "26204")) {
            return (Boolean) $ipChange.ipc$dispatch("26204", new Object[]{this});
        }
        // Calling equals on the constant handles a missing cache value, which gives false.
        return GUIDE_OK.equals(mLocalCache.getCache("qg_sport_guide_config"));
    }

    public void setGuideCache(String cache) {
        if (AndroidInstantRuntime.support($ipChange, "26208")) {
            $ipChange.ipc$dispatch("26208", new Object[]{this, cache});
            return;
        }
        mLocalCache.saveCache("qg_sport_guide_config", cache);
    }
}
