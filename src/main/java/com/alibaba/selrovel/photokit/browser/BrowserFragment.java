/*
 * Shows a swipeable photo browser: it turns a list of photo objects, passed in the arguments or
 * fetched through a callback, into one pager context each, and a recycling adapter binds those
 * contexts to inflated page views. Two indexes track selection: the shallow index follows the page
 * reported by onPageSelected and marks its context as main pager, while the deep index follows the
 * page where scrolling settled and resets the image of the page left behind. onCreate must fill
 * mPagerContexts before initView attaches the adapter; removeImage, refreshPhotos and the save
 * methods all index into that same list. Each method first checks the $ipChange hook and, when it
 * supports the method's key, hands the call to it instead of running its body.
 */
package com.alibaba.selrovel.photokit.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BrowserFragment extends BaseBrowserFragment implements View.OnClickListener {
    // instant-patch hook; when set, calls are dispatched to the patch
    private static transient IpChange $ipChange;

    /**
     * Tag for every trace log written here; it is the simple class name.
     */
    private static final String logTag = BrowserFragment.class.getSimpleName();

    /**
     * Pages are keyed by their view: instantiateItem returns the view itself, destroyItem queues
     * it in mPagerCache, and later pages reuse it through the PhotoPagerHolder stored in its tag.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            IpChange ipChange = $ipChange;
            // The static hook is read once into a local so the support check and the dispatch use
            // the same instance.
            if (AndroidInstantRuntime.support(ipChange, "14764")) {
                return (Boolean) ipChange.ipc$dispatch("14764", new Object[]{this, arg0, arg1});
            } else if (arg0 == arg1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getCount() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14656")) {
                return (Integer) ipChange.ipc$dispatch("14656", new Object[]{this});
            }
            // The page count is the number of loaded contexts, so it is 0 until onCreate or the
            // fetch callback fills the list.
            return mPagerContexts.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14608")) {
                ipChange.ipc$dispatch("14608", new Object[]{this, container, Integer.valueOf(position), object});
                return;
            }
            // The key received here is the view that instantiateItem returned.
            View pagerView = (View) object;
            // Unbinding detaches the holder from its old context before the view goes to the cache
            // and is bound to another position.
            if (pagerView.getTag() != null && pagerView.getTag() instanceof PhotoPagerHolder) {
                ((PhotoPagerHolder) pagerView.getTag()).unbindPhotoContext();
            }

            container.removeView(pagerView);
            // The view keeps its holder tag while cached, which is what instantiateItem relies on
            // when it takes it back out.
            mPagerCache.add(pagerView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14728")) {
                return ipChange.ipc$dispatch("14728", new Object[]{this, container, Integer.valueOf(position)});
            }
            View pagerView;
            PhotoPagerHolder pagerHolder;
            // A cached view is reused with the holder already in its tag; only when the cache is
            // empty is a new view inflated and tagged.
            if (mPagerCache.size() > 0) {
                pagerView = mPagerCache.remove();
                pagerHolder = (PhotoPagerHolder) pagerView.getTag();
            } else {
                // Inflated without a parent because it is added to the container just below.
                pagerView = View.inflate(getActivity(), R.layout.pic_gallery_pager, null);
                pagerHolder = new PhotoPagerHolder(pagerView);
                pagerView.setTag(pagerHolder);
            }

            container.addView(pagerView);
            BasePhotoPagerContext pagerConetxt = mPagerContexts.get(position);
            pagerHolder.bindPhotoContext(pagerConetxt);
            if (pagerHolder.getGestureImageView() != null) {
                // The page number shown is one-based, so position 0 in a 5-page pager passes 1 and
                // 5 as the format arguments.
                pagerHolder.getGestureImageView().setContentDescription(String.format(
                        getString(R.string.pulldown_index_text), position + 1, getCount()));
            }

            // URLs are logged only after passing through the desensitization helper.
            PKLog.traceInfo(logTag, "instantiateItem:" + PKLog.getDesensitizationUrl(pagerConetxt.getOriginUrl())
                    + "->" + PKLog.getDesensitizationUrl(pagerConetxt.getBigUrl()));

            return pagerView;
        }

        @Override
        public int getItemPosition(Object object) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14690")) {
                return (Integer) ipChange.ipc$dispatch("14690", new Object[]{this, object});
            }
            // Looks the key up among the contexts; when it is null or not found, POSITION_NONE
            // makes the pager destroy and re-create that page, which is how notifyDataSetChanged
            // in removeImage refreshes the shown pages.
            if (object != null) {
                int index = mPagerContexts.indexOf(object);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }
    };


    /**
     * Rebuilds the context list from the given array, skipping null entries and normalizing each
     * photo first. mStartIndex is an index into the compacted list: for [a, null, b] with b as
     * current, b becomes the second context and mStartIndex is 1, not 2. If several entries equal
     * the current photo the last one wins; if none do, mStartIndex keeps its earlier value.
     */
    private void loadPhotoContexts(Object[] photoList, PhotoObject currentPhotoObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15060")) {
            ipChange.ipc$dispatch("15060", new Object[]{this, photoList, currentPhotoObject});
            return;
        }
        // Clearing first means a second call, as from the fetch callback, replaces the list
        // instead of appending to it.
        mPagerContexts.clear();

        for (int i = 0 ; i < photoList.length ; ++i) {
            if (photoList[i] == null) {
                continue;
            }

            PhotoObject photoObject = (PhotoObject) photoList[i];
            photoObject = normalizePhotoObject(photoObject);
            BasePhotoPagerContext basePhotoPagerContext = new BasePhotoPagerContext(photoObject);
            mPagerContexts.add(basePhotoPagerContext);
            if (currentPhotoObject != null && currentPhotoObject.equals(photoObject)) {
                // size - 1 is the index of the context just added.
                mStartIndex = mPagerContexts.size() - 1;
            }
        }
    }


    /**
     * If the url's host is not a Dingtalk host and no small, big or origin url is set,
     * moves the url into bigUrl and clears url.
     */
    private PhotoObject normalizePhotoObject(PhotoObject photoObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14837")) {
            return (PhotoObject) ipChange.ipc$dispatch("14837", new Object[]{this, photoObject});
        }
        if (photoObject != null && photoObject.url != null) {
            String[] splitArray = photoObject.url.split("/");
            if (splitArray.length >= 3 && !TFSImageStrategy.isDingtalkHost(splitArray[2])
                    && TextUtils.isEmpty(photoObject.smallUrl)
                    && TextUtils.isEmpty(photoObject.bigUrl)
                    && TextUtils.isEmpty(photoObject.originUrl)) {
                // picFlag is reset to 0 together with the move, and the same instance is changed
                // in place.
                photoObject.bigUrl = photoObject.url;
                photoObject.picFlag = 0;
                photoObject.url = null;
            }
        }
        // The argument itself is returned, so a null photo comes back as null.
        return  photoObject;
    }


    /**
     * Reports a tap to the listener with the shallow index and that page's photo; the range check
     * covers -1 before any selection and an index past the end after removals.
     */
    private void notifyGridClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15522")) {
            ipChange.ipc$dispatch("15522", new Object[]{this, view});
            return;
        }
        if (mOnBrowserListener != null && (mLastShallowIndex >= 0 && mLastShallowIndex < mPagerContexts.size())) {
            BasePhotoPagerContext pagerContext = mPagerContexts.get(mLastShallowIndex);
            if (pagerContext != null) {
                mOnBrowserListener.onGridClick(view, mLastShallowIndex, pagerContext.mPhotoObj);
            }
        }
    }


    /**
     * The bundle is read in onCreate under the keys "photoList", "photoList_fetcher" and
     * "current_photo".
     */
    public static BrowserFragment newInstance(Bundle arguments) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15160")) {
            return (BrowserFragment) ipChange.ipc$dispatch("15160", new Object[]{arguments});
        }
        BrowserFragment galleryFragment = new  BrowserFragment();
        galleryFragment.setArguments(arguments);
        return galleryFragment;
    }

    @Override
    public int getCurrentIndex() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14950")) {
            return (Integer) ipChange.ipc$dispatch("14950", new Object[]{this});
        }
        // This is the shallow index, -1 after onCreate until the first page is selected.
        return mLastShallowIndex;
    }

    @Override
    public String getOriginUrl(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15013")) {
            return (String) ipChange.ipc$dispatch("15013", new Object[]{this, Integer.valueOf(index)});
        }
        // index must lie within mPagerContexts, as List.get throws IndexOutOfBoundsException
        // otherwise.
        BasePhotoPagerContext pagerContext = mPagerContexts.get(index);
        if (pagerContext != null) {
            return pagerContext.getOriginUrl();
        }
        return null;
    }

    @Override
    public Bitmap getShowBitmap(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15042")) {
            return (Bitmap) ipChange.ipc$dispatch("15042", new Object[]{this, Integer.valueOf(index)});
        }
        // Same index rule as getOriginUrl; the bitmap comes from the context of that page.
        BasePhotoPagerContext pagerContext = mPagerContexts.get(index);
        if (pagerContext != null) {
            return pagerContext.getShowBitmap();
        }
        return null;
    }

    @Override
    protected void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15086")) {
            ipChange.ipc$dispatch("15086", new Object[]{this});
        } else if (mPagerContexts.size() > 0 && mPhotoViewPager != null && getActivity() != null && !getActivity().isFinishing()) {
            updateToolsVisibility();
            mViewPics.setOnClickListener(this);
            mSavePics.setOnClickListener(this);
            // The adapter is attached only now, once the contexts it counts and binds are in
            // place.
            mPhotoViewPager.setAdapter(pagerAdapter);
            mPhotoViewPager.setOnPageChangeListener(new PhotoViewPager.OnPageChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14458")) {
                        ipChange.ipc$dispatch("14458", new Object[]{this, Integer.valueOf(arg0), Float.valueOf(arg1), Integer.valueOf(arg2)});
                        return;
                    }
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14517")) {
                        ipChange.ipc$dispatch("14517", new Object[]{this, Integer.valueOf(arg0)});
                        return;
                    }
                    // Shallow selection is updated before the external listener is told, so
                    // getCurrentIndex already returns the new page inside that listener.
                    onShallowPagerSelected(arg0);
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageSelected(arg0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14439")) {
                        ipChange.ipc$dispatch("14439", new Object[]{this, Integer.valueOf(arg0)});
                        return;
                    }
                    // State 0 is taken as the settled state: only then does the deep selection
                    // move and the tool dismissal get rescheduled; any other state removes the
                    // pending dismissal message.
                    if (arg0 == 0) {
                        onDeepPagerSelected(mPhotoViewPager.getCurrentItem());
                        dismissToolsDelayed();
                    } else {
                        removeToolDismissMessage();
                    }

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageScrollStateChanged(arg0);
                    }
                }
            });

            // Moving to a non-zero start page raises onPageSelected, which does the shallow
            // selection; moving to the item already shown raises no event, so start index 0 is
            // selected by hand below.
            mPhotoViewPager.setCurrentItem(mStartIndex);

            if (mStartIndex == 0) {
                onShallowPagerSelected(mStartIndex);
            }
            // Deep selection is done directly because setup involves no settled scroll state that
            // would trigger it.
            onDeepPagerSelected(mStartIndex);
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15217")) {
            ipChange.ipc$dispatch("15217", new Object[]{this, view});
            return;
        }
        // Both buttons report the tap with the current page; the save button is also hidden after
        // its tap.
        int viewId = view.getId();
        if (viewId == R.id.iv_pic_list) {
            notifyGridClick(view);
        } else if (viewId == R.id.iv_pic_save) {
            notifyGridClick(view);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15263")) {
            ipChange.ipc$dispatch("15263", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Without arguments the context list stays empty, so initView does nothing.
        Bundle argments = getArguments();
        if (argments == null) {
            return;
        }

        // A given photo list takes priority; the fetcher is used only when no list is present.
        Object[] photoList = (Object[]) argments.getSerializable("photoList");
        final PhotoObjectsFetcher photoListFetcher = (PhotoObjectsFetcher) argments.getSerializable("photoList_fetcher");
        final PhotoObject current = (PhotoObject) argments.getSerializable("current_photo");
        // The current photo is normalized by the same rule as the list items, so the equality
        // check in loadPhotoContexts compares objects in the same shape.
        final PhotoObject currentPhotoObject = normalizePhotoObject(current);
        if (photoList != null) {
            loadPhotoContexts(photoList, currentPhotoObject);
        } else if (photoListFetcher != null) {
            // The fetched photos arrive later through this callback; on success the contexts are
            // rebuilt and initView is rerun, and a null array is ignored.
            photoListFetcher.fetchPhotoObjects(new com.alibaba.wukong.Callback<PhotoObject[]>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(PhotoObject[] photoObjectArr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14382")) {
                        ipChange.ipc$dispatch("14382", new Object[]{this, photoObjectArr});
                        return;
                    }
                    if (photoObjectArr != null) {
                        loadPhotoContexts(photoObjectArr, currentPhotoObject);
                        initView();
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14332")) {
                        ipChange.ipc$dispatch("14332", new Object[]{this, code, reason});
                    }
                }

                @Override
                public void onProgress(PhotoObject[] photoObjectArr, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "14364")) {
                        ipChange.ipc$dispatch("14364", new Object[]{this, photoObjectArr, Integer.valueOf(i)});
                    }
                }
            });
        }

        // Starting both indexes at -1 lets the first selection of any page, including 0, pass the
        // same-index checks in the selection methods.
        mLastShallowIndex = -1;
        mLastDeepIndex = -1;
    }

    @Override
    protected  void onDeepPagerSelected(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15306")) {
            ipChange.ipc$dispatch("15306", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // A repeat of the current deep index is ignored, so settling again on the same page keeps
        // its image.
        if (mLastDeepIndex == position) {
            return;
        }

        // The previous index is range-checked because it is -1 at first and may lie past the end
        // after a removal. Example: deep index 2, settling on 3 resets context 2 and stores 3.
        if (mLastDeepIndex >= 0 && mLastDeepIndex < mPagerContexts.size()) {
            BasePhotoPagerContext basePhotoPagerContext = mPagerContexts.get(mLastDeepIndex);
            if (basePhotoPagerContext != null) {
                basePhotoPagerContext.resetImage();
            }
        }

        mLastDeepIndex = position;
    }

    @Override
    protected  void onShallowPagerSelected(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15534")) {
            ipChange.ipc$dispatch("15534", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // Moves the main-pager flag from the previous shallow page to the new one, then refreshes
        // the tools.
        if (mLastShallowIndex == position) {
            return;
        }

        if (mLastShallowIndex >= 0 && mLastShallowIndex < mPagerContexts.size()) {
            BasePhotoPagerContext basePhotoPagerContext = mPagerContexts.get(mLastShallowIndex);
            if (basePhotoPagerContext != null) {
                PKLog.traceInfo(logTag, mLastShallowIndex + "setMainPager:false");
                basePhotoPagerContext.setMainPager(false);
            }
        }

        mLastShallowIndex = position;
        // position is not range-checked here, so callers must pass a valid index or List.get
        // throws.
        BasePhotoPagerContext basePhotoPagerContext = mPagerContexts.get(position);
        if (basePhotoPagerContext != null) {
            PKLog.traceInfo(logTag, position + "setMainPager:true");
            basePhotoPagerContext.setMainPager(true);
        }

        // The delayed tool dismissal is restarted and tool visibility updated for the newly
        // selected page.
        dismissToolsDelayed();
        updateToolsVisibility();
    }

    @Override
    public void refreshPhotos(Bundle arguments) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15579")) {
            ipChange.ipc$dispatch("15579", new Object[]{this, arguments});
            return;
        }
        if (arguments == null) {
            return;
        }

        // The requested photo is normalized the same way as the loaded ones before the equality
        // search.
        PhotoObject photoObject = (PhotoObject) arguments.getSerializable("current_photo");
        photoObject = normalizePhotoObject(photoObject);

        // Without a photo to find, the pager keeps its page.
        if (photoObject == null) {
            return;
        }

        int size = mPagerContexts.size();
        for (int i = 0 ; i < size ; i++) {
            BasePhotoPagerContext pagerContext = mPagerContexts.get(i);
            if (pagerContext == null || pagerContext.mPhotoObj == null) {
                continue;
            }

            // The first context whose photo equals the request wins, and the pager jumps to it
            // without animation.
            if (photoObject.equals(pagerContext.mPhotoObj)) {
                mStartIndex = i;

                // For a page other than the shallow one, the deep selection is also moved here
                // directly; for the page already shown, only the pager position is set.
                if (i != mLastShallowIndex) {
                    mPhotoViewPager.setCurrentItem(i, false);
                    onDeepPagerSelected(mStartIndex);
                } else {
                    mPhotoViewPager.setCurrentItem(i, false);
                }
                return;
            }
        }
    }

    @Override
    public PhotoObject removeImage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15594")) {
            return (PhotoObject) ipChange.ipc$dispatch("15594", new Object[]{this});
        }
        // Nothing is removed when no valid page is selected, and null is returned.
        if (mLastShallowIndex < 0 || mLastShallowIndex >= mPagerContexts.size()) {
            return null;
        }

        BasePhotoPagerContext pagerContext = mPagerContexts.get(mLastShallowIndex);
        if (pagerContext == null) {
            return null;
        }

        // The removed context is kept in a local so it can be cleaned up and its photo returned
        // after the list changes.
        mPagerContexts.remove(mLastShallowIndex);

        // Removing the last photo finishes the activity instead of refreshing the pager.
        if (mPagerContexts.size() == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // The removed index is kept while both indexes go to -1, so the selection calls below
            // are not skipped by their same-index checks.
            int requestLastShallowIndex = mLastShallowIndex;
            mLastShallowIndex = -1;
            mLastDeepIndex = -1;

            // The pages are rebuilt from the shortened list before the new selection is applied.
            pagerAdapter.notifyDataSetChanged();

            // Example with 5 photos: removing index 4 leaves 4, so the requested index equals the
            // size and the deep selection moves to 3; removing index 1 leaves the former index 2
            // at 1, which gets both selections.
            if (requestLastShallowIndex == mPagerContexts.size()) {
                onDeepPagerSelected(requestLastShallowIndex - 1);
            } else {
                onShallowPagerSelected(requestLastShallowIndex);
                onDeepPagerSelected(requestLastShallowIndex);
            }

            updateToolsVisibility();
        }

        // The removed context has its work cancelled and its resources recycled in both branches,
        // and its photo is returned to the caller.
        pagerContext.cancelAll();
        pagerContext.recycleAll();
        return pagerContext.mPhotoObj;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15486")) {
            ipChange.ipc$dispatch("15486", new Object[]{this});
            return;
        }
        // Every context is cancelled and recycled before the base class is destroyed.
        int size = mPagerContexts.size();
        for (int i = 0 ; i < size ; ++i) {
            BasePhotoPagerContext pagerContext = mPagerContexts.get(i);
            pagerContext.cancelAll();
            pagerContext.recycleAll();
        }

        super.onDestroy();
    }

    @Override
    public void saveImage(int pagerIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15605")) {
            ipChange.ipc$dispatch("15605", new Object[]{this, Integer.valueOf(pagerIndex)});
            return;
        }
        // Saving without a flag is the same as passing false for asynchronous saving.
        saveImage(pagerIndex, false);
    }

    @Override
    public void saveImage(int pagerIndex, boolean asynSaveImage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15666")) {
            ipChange.ipc$dispatch("15666", new Object[]{this, Integer.valueOf(pagerIndex), Boolean.valueOf(asynSaveImage)});
            return;
        }
        // pagerIndex must be a valid index into mPagerContexts; the context does the saving
        // itself.
        BasePhotoPagerContext pagerContext = mPagerContexts.get(pagerIndex);
        if (pagerContext != null) {
            pagerContext.saveImage(asynSaveImage);
        }
    }

    @Override
    public void saveImageCallback(int pagerIndex, boolean asynSaveImage, com.alibaba.wukong.Callback<String> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15740")) {
            ipChange.ipc$dispatch("15740", new Object[]{this, Integer.valueOf(pagerIndex), Boolean.valueOf(asynSaveImage), callback});
            return;
        }
        // Without a name, null is passed as the photo name.
        saveImageCallback(pagerIndex, asynSaveImage, callback, null);
    }

    @Override
    public void saveImageCallback(int pagerIndex, boolean asynSaveImage, com.alibaba.wukong.Callback<String> callback, String photoName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15823")) {
            ipChange.ipc$dispatch("15823", new Object[]{this, Integer.valueOf(pagerIndex), Boolean.valueOf(asynSaveImage), callback, photoName});
            return;
        }
        // Same index rule as saveImage; callback and name are handed to the context unchanged.
        BasePhotoPagerContext pagerContext = mPagerContexts.get(pagerIndex);
        if (pagerContext != null) {
            pagerContext.saveImageCallback(asynSaveImage, callback, photoName);
        }
    }

    @Override
    public Object getCurrentObject() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14970")) {
            return ipChange.ipc$dispatch("14970", new Object[]{this});
        }
        return null;
    }

    @Override
    public void setOnBrowserListener(OnBrowserListener onBrowserListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15876")) {
            ipChange.ipc$dispatch("15876", new Object[]{this, onBrowserListener});
            return;
        }
        // This listener receives the taps forwarded by notifyGridClick.
        mOnBrowserListener = onBrowserListener;
    }

    @Override
    public void setOriginShow(boolean pIsOriginShow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15897")) {
            ipChange.ipc$dispatch("15897", new Object[]{this, Boolean.valueOf(pIsOriginShow)});
            return;
        }
        mIsOriginShow = pIsOriginShow;
    }

    @Override
    public void setGridShow(boolean pIsGridShow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15850")) {
            ipChange.ipc$dispatch("15850", new Object[]{this, Boolean.valueOf(pIsGridShow)});
        } else {
            mIsGridShow = pIsGridShow;
        }
    }
}
