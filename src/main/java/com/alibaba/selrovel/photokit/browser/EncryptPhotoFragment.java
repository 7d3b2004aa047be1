/*
 * Shows a swipeable pager of message photos that are fetched asynchronously. onCreate reads the
 * focused message and a fetcher from the arguments and starts the fetch. When the fetch succeeds,
 * fillPagerContexts builds one pager context per non-null message and initView attaches the
 * adapter and page listener. The adapter binds recycled or newly inflated page views to
 * mPagerContexts by position. The selection handlers track mLastShallowIndex (the selected page)
 * and mLastDeepIndex (the page where scrolling settled) so the previous page's context can be
 * demoted or reset; removeImage, refreshPhotos and the save methods index into the same list.
 */
package com.alibaba.selrovel.photokit.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.photokit.R;

import java.util.List;

public class EncryptPhotoFragment extends BaseBrowserFragment implements View.OnClickListener {

    /**
     * Page views are reused: destroyItem puts each removed view into mPagerCache with its holder
     * still in the tag, and instantiateItem takes from that cache before inflating a new layout.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        public void destroyItem(ViewGroup container, int position, Object object) {
            View viewShell = (View) object;
            // The holder is unbound from its context before the view is cached, so the next
            // bindPhotoContext in instantiateItem starts from an unbound holder.
            if (viewShell.getTag() != null && viewShell.getTag() instanceof PhotoPagerHolder) {
                ((PhotoPagerHolder)viewShell.getTag()).unbindPhotoContext();
            }
            container.removeView(viewShell);
            mPagerCache.add(viewShell);
        }

        public int getCount() {
            // The count comes from mPagerContexts, which pages are bound from by the same position.
            // It is 0 until a fetch succeeds.
            return mPagerContexts.size();
        }

        // Looks the page object up in photoMessages; when it is not found, POSITION_NONE makes the
        // ViewPager destroy and re-instantiate that page after notifyDataSetChanged, which
        // removeImage calls.
        public int getItemPosition(Object object) {
            if (object != null && photoMessages != null) {
                int pos = photoMessages.indexOf(object);
                if (pos >= 0) {
                    return pos;
                }
            }
            return POSITION_NONE;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View viewShell = null;
            PhotoPagerHolder holder = null;

            // A cached view already carries its PhotoPagerHolder as its tag, so only a freshly
            // inflated view needs a new holder.
            if (mPagerCache.size() > 0) {
                viewShell = mPagerCache.remove();
                holder = (PhotoPagerHolder) viewShell.getTag();
            } else {
                viewShell = View.inflate(getActivity(), R.layout.pic_gallery_pager, null);
                holder = new PhotoPagerHolder(viewShell);
                viewShell.setTag(holder);
            }
            container.addView(viewShell);
            // The position is always below getCount, which is mPagerContexts.size(), so this get
            // stays in range.
            holder.bindPhotoContext(mPagerContexts.get(position));
            if (holder.getGestureImageView() != null) {
                // Fills the format with the 1-based page number and the total, e.g. 1 and 5 for
                // the first of five pages.
                holder.getGestureImageView().setContentDescription(String.format(getString(R.string.pulldown_index_text), position + 1, getCount()));
            }
            return viewShell;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

            /**
             * The message to open on, read from the "current_photo" argument and matched by
             * messageId in fillPagerContexts.
             */
            private Message currentPhoto;
            /**
             * Supplies the message list asynchronously and a PhotoObject for each message; without
             * it nothing is fetched and the pager stays empty.
             */
            private EncryptPhotoObjectsFetcher photoFetcher;
            /**
             * The last non-empty fetched list, kept for getItemPosition.
             */
            private List<Message> photoMessages;
        
    /**
     * Rebuilds the contexts from scratch. Null messages get no context. Without a fetcher a null
     * context is still added, so slots stay aligned with the non-null messages. mStartIndex keeps its
     * old value if the focused photo is not found.
     */
    private void fillPagerContexts(List<Message> fetchedPhotos, Message focusedPhoto) {

        // Clearing first keeps a second successful fetch from appending to the old contexts.
        mPagerContexts.clear();

        if (fetchedPhotos != null && fetchedPhotos.size() > 0) {
            for (int i = 0; i < fetchedPhotos.size(); i++) {

                Message thisPhoto = fetchedPhotos.get(i);

                if (thisPhoto != null) {
                    EncryptPhotoPagerContext ctx = null;
                    if (photoFetcher != null) {
                        PhotoObject photoObj = photoFetcher.getPhotoObject(thisPhoto, null);
                        ctx = new EncryptPhotoPagerContext(thisPhoto, photoObj);
                    }
                    mPagerContexts.add(ctx);
    
                    // The start index is the slot just added, which differs from i when earlier
                    // messages are null: for [A, null, B] with B focused, i is 2 but mStartIndex
                    // becomes 1. If several messages share the focused id, the last one wins.
                    if (focusedPhoto != null && focusedPhoto.messageId() == thisPhoto.messageId()) {
                        mStartIndex = mPagerContexts.size() - 1;
                    }
                }
            }
        }
    }

    /**
     * Notifies only when a listener is set and the selected index points to a non-null context;
     * the listener gets the index and null as its third argument.
     */
    private void notifyGridClick(View view) {
        if (mOnBrowserListener != null) {
            if (mLastShallowIndex >= 0 && mLastShallowIndex < mPagerContexts.size()) {
                EncryptPhotoPagerContext ctx = (EncryptPhotoPagerContext) mPagerContexts.get(mLastShallowIndex);
                if (ctx != null) {
                    mOnBrowserListener.onGridClick(view, mLastShallowIndex, null);
                }
            }
        }

    }

    /**
     * The arguments are read in onCreate under the keys "current_photo" and "photoList_fetcher".
     */
    public static EncryptPhotoFragment newInstance(Bundle data) {
        EncryptPhotoFragment fragment = new EncryptPhotoFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCurrentIndex() {
        // Stays -1 until a page has been selected, and again briefly during removeImage.
        return mLastShallowIndex;
    }

    @Override
    public Object getCurrentObject() {
        // Out-of-range covers the -1 "nothing selected" value as well as an empty list.
        if (mLastShallowIndex < 0 || mLastShallowIndex >= mPagerContexts.size()) {
            return null;
        }
        EncryptPhotoPagerContext object = (EncryptPhotoPagerContext) mPagerContexts.get(mLastShallowIndex);
        if (object != null) {
            return object.getMessage();
        }
        return null;
    }

    @Override
    public Bitmap getShowBitmap(int i) {
        // The index must lie within mPagerContexts; a null context yields null.
        BasePhotoPagerContext ctx = mPagerContexts.get(i);
        if (ctx != null) {
            return ctx.getShowBitmap();
        }
        return null;
    }

    @Override
    public String getOriginUrl(int index) {
        // These pages offer no origin URL, so callers always get null.
        return null;
    }

    @Override
    protected void initView() {

        // initView is called from the fetch callback after the contexts are filled; any earlier
        // call returns here and does nothing until that callback runs it again.
        if (mPagerContexts.size() <= 0) {
            return;
        }
        if (mPhotoViewPager == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        updateToolsVisibility();

        mViewPics.setOnClickListener(this);
        mSavePics.setOnClickListener(this);

        mPhotoViewPager.setAdapter(pagerAdapter);
        // The pager's events drive both selection handlers before being forwarded to any outside
        // mOnPageChangeListener.
        mPhotoViewPager.setOnPageChangeListener(new PhotoViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Shallow selection follows the page as soon as it is chosen, even while the
                // scroll is still moving.
                onShallowPagerSelected(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0: idle
                if (state == 0) {
                    onDeepPagerSelected(mPhotoViewPager.getCurrentItem());
                    dismissToolsDelayed();
                } else {
                    removeToolDismissMessage();
                }

                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        // Moving to item 0 when the pager is already there fires no onPageSelected, so start index
        // 0 needs the explicit shallow selection; the deep selection is always run directly
        // because no idle scroll-state event follows the initial jump.
        mPhotoViewPager.setCurrentItem(mStartIndex);
        if (mStartIndex == 0) {
            onShallowPagerSelected(mStartIndex);
        }
        onDeepPagerSelected(mStartIndex);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The save button hides itself after notifying; the list button only notifies.
        if (id == R.id.iv_pic_save) {
            notifyGridClick(view);
            view.setVisibility(View.GONE);
        } else if (id == R.id.iv_pic_list) {
            notifyGridClick(view);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments this returns before the indices below are reset to -1.
        if (bundle == null) {
            return;
        }

        currentPhoto = (Message) bundle.getSerializable("current_photo");
        photoFetcher = (EncryptPhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
        if (photoFetcher != null) {
            // Results arrive through the callback; failure and progress are ignored, so a failed
            // fetch leaves an empty pager.
            photoFetcher.fetchPhotoObjects(new com.alibaba.wukong.Callback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> data) {
                    // A null or empty result also leaves the pager untouched.
                    if (data != null && data.size() > 0) {
                        photoMessages = data;
                        fillPagerContexts(data, currentPhoto);
                        initView();
                    }
                }

                @Override
                public void onException(String code, String reason) {

                }

                @Override
                public void onProgress(List<Message> messageList, int p) {

                }
            });
        }

        mLastShallowIndex = -1;
        mLastDeepIndex = -1;
    }

    /**
     * Called when scrolling settles on a page; the same index twice is a no-op, and otherwise the
     * previously settled page's context gets resetImage, which is empty in
     * EncryptPhotoPagerContext.
     */
    protected void onDeepPagerSelected(int position) {
        // reset last deep image
        if (mLastDeepIndex == position) {
            return;
        }
        if (mLastDeepIndex >= 0 && mLastDeepIndex < mPagerContexts.size()) {
            final BasePhotoPagerContext ctx = mPagerContexts.get(mLastDeepIndex);
            if (ctx != null) {
                ctx.resetImage();
            }
        }
        mLastDeepIndex = position;
    }

    /**
     * Demotes the previous page with setMainPager(false) and promotes the new one with
     * setMainPager(true); position must be within mPagerContexts because the second get is not
     * range-checked.
     */
    protected void onShallowPagerSelected(int position) {
        // release last shallow image
        if (mLastShallowIndex == position) {
            return;
        }
        if (mLastShallowIndex >= 0 && mLastShallowIndex < mPagerContexts.size()) {
            final BasePhotoPagerContext ctx = mPagerContexts.get(mLastShallowIndex);
            if (ctx != null) {
                // The index is concatenated directly with the text, e.g. "2setMainPager:false".
                PKLog.traceInfo("EncryptPhotoFragment", mLastShallowIndex + "setMainPager:" + false);
                ctx.setMainPager(false);
            }
        }
        mLastShallowIndex = position;

        // prepare current shallow image
        final BasePhotoPagerContext ctx = mPagerContexts.get(position);
        if (ctx != null) {
            PKLog.traceInfo("EncryptPhotoFragment", mLastShallowIndex + "setMainPager:" + true);
            ctx.setMainPager(true);
        }

        // dismiss tools delayed
        dismissToolsDelayed();

        // update tools visibility
        updateToolsVisibility();
    }

    /**
     * Jumps without animation to the page whose message has the same messageId as "current_photo";
     * if none matches, nothing changes.
     */
    @Override
    public void refreshPhotos(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        Message photoObjectBase = (Message) arguments.getSerializable("current_photo");
        if (photoObjectBase == null) {
            return;
        }
        int size = mPagerContexts.size();
        for (int i = 0; i < size; i++) {
            EncryptPhotoPagerContext pc = (EncryptPhotoPagerContext) mPagerContexts.get(i);
            if (pc != null  && pc.message != null && photoObjectBase.messageId() == pc.message.messageId()) {
                mStartIndex = i;
                // setCurrentItem fires onPageSelected for a different page, which handles the
                // shallow side, but no idle scroll event follows a non-animated jump, so the deep
                // selection is called here.
                if (mStartIndex != mLastShallowIndex) {
                    mPhotoViewPager.setCurrentItem(mStartIndex, false);
                    onDeepPagerSelected(mStartIndex);
                } else {
                    mPhotoViewPager.setCurrentItem(mStartIndex, false);
                }
                break;
            }
        }
    }

    /**
     * Removes the selected page's context and either closes the activity when none are left or
     * reselects a neighbour; the removed context is cancelled and recycled afterwards in both
     * cases, and the method always returns null.
     */
    public PhotoObject removeImage() {
        // remove current shallow index from pager
        if (mLastShallowIndex >= 0 && mLastShallowIndex < mPagerContexts.size()) {
            EncryptPhotoPagerContext pc = (EncryptPhotoPagerContext) mPagerContexts.get(mLastShallowIndex);
            if (pc != null) {
                mPagerContexts.remove(mLastShallowIndex);
                if (mPagerContexts.size() == 0) {
                    //关闭当前页面
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    final int currentIndex = mLastShallowIndex;
                    // Both indices now point at different contexts after the removal; setting them
                    // to -1 keeps the selection calls below from skipping the same index or
                    // demoting and resetting the wrong page.
                    mLastShallowIndex = -1;
                    mLastDeepIndex = -1;

                    // notify adapter
                    pagerAdapter.notifyDataSetChanged();

                    // refresh pager
                    if (currentIndex == mPagerContexts.size()) {
                        onShallowPagerSelected(currentIndex - 1);
                        onDeepPagerSelected(currentIndex - 1);
                    } else {
                        onShallowPagerSelected(currentIndex);
                        onDeepPagerSelected(currentIndex);
                    }

                    // update tools visibility
                    updateToolsVisibility();
                }

                pc.cancelAll();
                pc.recycleAll();
            }
        }
        return null;
    }

    /**
     * Delegates with force set to false.
     */
    public void saveImage(int index) {
        saveImage(index, false);
    }

    /**
     * Delegates with a null local path.
     */
    public void saveImageCallback(int index, boolean forceSave, com.alibaba.wukong.Callback<String> saveCallback) {
        saveImageCallback(index, forceSave, saveCallback, null);
    }

    @Override
    public void setGridShow(boolean gridShow) {
        this.mIsGridShow = gridShow;
    }

    @Override
    public void setOnBrowserListener(OnBrowserListener listener) {
        this.mOnBrowserListener = listener;
    }

    @Override
    public void saveImage(int index, boolean force) {
        // The index must be within mPagerContexts; a null context makes the save a no-op.
        BasePhotoPagerContext pagerContext = mPagerContexts.get(index);
        if (pagerContext != null) {
            pagerContext.saveImage(force);
        }
    }

    @Override
    public void saveImageCallback(int index, boolean forceSave, com.alibaba.wukong.Callback<String> saveCallback, String localPath) {
        BasePhotoPagerContext pagerContext = mPagerContexts.get(index);
        if (pagerContext != null) {
            pagerContext.saveImageCallback(forceSave, saveCallback, localPath);
        }
    }

    @Override
    public void setOriginShow(boolean b) {
    }


    /**
     * Pairs a fetched Message with its PhotoObject; most overrides only delegate to
     * BasePhotoPagerContext.
     */
    public class EncryptPhotoPagerContext extends BasePhotoPagerContext {

        private Message message;

        /**
         * Gives PhotoLoadCallback access to the outer fragment, for isAdded and getString.
         */
        final EncryptPhotoFragment fragment = EncryptPhotoFragment.this;

        EncryptPhotoPagerContext(Message message, PhotoObject photoObject) {
            super(photoObject);
            this.message = message;
        }

        /**
         * Set by PhotoLoadCallback to the loaded file once a load succeeds.
         */
        String localPath;

        @Override
        protected void onDismiss(long messageId) {
            // An id of 0 is treated as unset and replaced with this page's own message id when
            // there is a message.
            if (messageId == 0) {
                if (message != null) {
                    messageId = message.messageId();
                }
            }
            super.onDismiss(messageId);
        }

        @Override
        public void onImageProcessListener(int status, View view, String path, long time) {
            super.onImageProcessListener(status, view, path, time);
        }

        public Message getMessage() {
            return message;
        }

        public void saveImageCallback(boolean forceSave, com.alibaba.wukong.Callback<String> saveCallback) {
            super.saveImageCallback(forceSave, saveCallback);
        }

        @Override
        public String getOriginUrl() {
            return null;
        }

        /**
         * Both toasts are shown only while the fragment is added, because getString needs an
         * attached fragment.
         */
        private com.alibaba.wukong.Callback<String> saveCallback2 = new com.alibaba.wukong.Callback<String>() {

            @Override
            public void onException(String code, String info) {
                if (isAdded()) {
                    AndTools.showToast(getString(R.string.pic_save_fail));
                }
            }

            @Override
            public void onProgress(String data, int progress) {

            }

            @Override
            public void onSuccess(String data) {
                if (isAdded()) {
                    AndTools.showToast(getString(R.string.st_saved_to_album));
                }
            }
        };

        public void recycleAll() {
            super.recycleAll();
        }

        public void saveImage(boolean forceSave) {
            super.saveImage(forceSave);
        }

        public void onError(int errorCode, String errorMessage, String downloadUrl, View target) {
            super.onError(errorCode, errorMessage, downloadUrl, target);
        }

        public void onDownloadProgressListener(View view, int progress, String urlString) {
            super.onDownloadProgressListener(view, progress, urlString);

        }

        public void onMemoryOverflow(long totalMem, long usedMem, String[] keyList) {
            super.onMemoryOverflow(totalMem, usedMem, keyList);

        }

        public void bindHolder(PhotoPagerHolder holder) {
            super.bindHolder(holder);
        }

        /**
         * The base handler runs for its side effects, but false is always returned, so the long
         * click is reported as not consumed.
         */
        public boolean onLongClick(View v) {
            super.onLongClick(v);
            return false;

        }

        public void cancelAll() {
            super.cancelAll();
        }

        public void setMainPager(boolean mainPager) {
            super.setMainPager(mainPager);
        }

        public void unbindHolder(PhotoPagerHolder holder) {
            super.unbindHolder(holder);
        }

        @Override
        public Bitmap getShowBitmap() {
            return super.getShowBitmap();
        }

        @Override
        public void resetImage() {
        }

        public void onClick(View view) {
            super.onClick(view);
        }
    }
}
