package com.alibaba.android.dingtalkim.imtools.popup;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.compress.CompressEvent;
import com.alibaba.selrovel.photokit.compress.CompressEventDispatcher;
import com.alibaba.selrovel.photokit.compress.CompressEventListener;
import com.alibaba.selrovel.photokit.compress.CompressEventType;
import com.alibaba.selrovel.photokit.compress.CompressedObject;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.File;

/**
 * Shows a popup with the most recently taken local picture and offers it to the listener
 * once it has been compressed.
 */
public class PopupGalleryManager {
    private static final String TAG = "PopupGalleryManager";

    /**
     * Compression of the entry has not finished yet.
     */
    private static final int STATE_COMPRESSING = 0;
    /**
     * Compression of the entry has completed.
     */
    private static final int STATE_COMPRESSED = 1;
    /**
     * Compression of the entry failed or was cancelled.
     */
    private static final int STATE_FAILED = 2;

    /**
     * This listener callback will occur when user click a picture popup.
     */
    public interface OnGalleryClickListener {
        /**
         * Callback occur when the click event occurs.
         *
         * @param imagePath path of image
         */
        void onClick(String imagePath);
    }

    /**
     * Local image entry data.
     */
    private static class ImageEntry {
        /*
         * State of compressing this entry.
         * @see Compressor
         */
        public volatile int state;
        /*
         * Path of this entry.
         */
        public volatile String path;
        /**
         * Media image id of this entry.
         */
        public long imageId;
        /**
         * Date taken of this entry.
         */
        public long dateTaken;
        /**
         * Description of this entry.
         */
        public String description;
        /**
         * True if the user clicked the popup before compression finished and is waiting for the result.
         */
        public volatile boolean pending;
    }

    /**
     * The column of local media.
     */
    private static final String[] PROJECTION = {
            "datetaken",
            "_data",
            "_id",
            "description"
    };
    /**
     * The activity hosting the popup.
     */
    private DingtalkBaseActivity activity;
    /**
     * Image presenter.
     * @see ImageMagician
     */
    private ImageMagician imageMagician;
    /**
     * The layout for tips view.
     */
    private View tipsLayout;
    /**
     * The view for show original picture.
     */
    private ImageView imageView;
    /**
     * The latest image id.
     */
    private volatile long  lastImageId;
    /**
     * The listener callback for clicking on image.
     */
    private OnGalleryClickListener clickListener;

    public PopupGalleryManager(DingtalkBaseActivity activity) {
        this.activity = activity;
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        bindViews(activity);
    }


    private void bindViews(Activity activity) {
        this.tipsLayout = activity.findViewById(R.id.ll_pic_tips);
        if (tipsLayout != null) {
            this.imageView = tipsLayout.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Is the activity destroyed.
     *
     * @return true if the activity is destroyed.
     */
    private boolean isActivityDestroyed() {
        return activity == null || activity.isDestroyed();
    }

    /**
     * Is the touch event inside the layout.
     * @param v layout for tips
     * @param event touch event
     * @return true if the touch event inside the layout
     */
    private boolean isTouchInside(View v, MotionEvent event) {
        if (v != null) {
            float x = event.getX();
            float y = event.getY();

            int[] viewLocations = new int[2];
            v.getLocationOnScreen(viewLocations);

            if (x > viewLocations[0] && x < viewLocations[0] + v.getMeasuredWidth()) {
                if (y > viewLocations[1] && y < viewLocations[1] + v.getMeasuredHeight()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Obtain the compressed results of an image.
     *
     * @param entry image entry data
     */
    private void compressImage(final ImageEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.path)) {
            return;
        }

        final CompressEventListener listener = new CompressEventListener(CompressEventType.COMPLETED) {
            @Override
            public void exec(CompressEvent event) {
                if (event == null) {
                    return;
                }

                CompressedObject source = event.getSource();
                CompressEventType eventType = event.getEventType();

                // The dispatcher delivers events for every compression, so only events whose
                // origin URL matches this entry's path are handled. This works because entry.path
                // is replaced only after the match, and the listener is then unregistered.
                if (source == null || !entry.path.equals(source.getOriginUrl())) {
                    return;
                }

                switch (eventType) {
                    case COMPLETED: {
                        String compressUrl = source.getCompressUrl();
                        if (!TextUtils.isEmpty(compressUrl)) {
                            entry.path = compressUrl;
                            entry.state = STATE_COMPRESSED;
                            // Whether or not a compressed URL is present, the listener is removed
                            // after the first COMPLETED event for this path. Each entry is
                            // therefore resolved once.
                            dispatchResult(entry);
                        } else {
                            entry.state = STATE_FAILED;
                            dispatchResult(entry);
                        }
                        CompressEventDispatcher.getEventDispatcher().unRegisterListener(this);
                    }
                    break;
                    case CANCEL:
                    case FAIL: {
                        entry.state = STATE_FAILED;
                        dispatchResult(entry);
                        CompressEventDispatcher.getEventDispatcher().unRegisterListener(this);
                    }
                    break;
                }
            }
        };
        // The constructor listens only for COMPLETED, so CANCEL and FAIL are added here. Without
        // them, a failed compression would leave the entry in STATE_COMPRESSING and the loading
        // dialog open.
        listener.addListenType(CompressEventType.CANCEL);
        listener.addListenType(CompressEventType.FAIL);

        // The listener is registered before compression starts, so an event fired straight from
        // compress() is not missed.
        CompressEventDispatcher.getEventDispatcher().registerListener(listener);
        Compressor.getInstance().compress(entry.path);
    }

    /**
     * Dispatch the result after compression.
     * @param entry the compressed image entry data
     */
    private void dispatchResult(final ImageEntry entry) {
        // A result is delivered only if the user already tapped the popup while compression was
        // running. Otherwise the tap handler reads the stored state itself.
        if (entry == null || !entry.pending) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed()) {
                    if (entry.state == STATE_COMPRESSED) {
                        if (clickListener != null) {
                            clickListener.onClick(entry.path);
                        }
                    } else if (entry.state == STATE_FAILED) {
                        AndTools.showToast(R.string.dt_im_pic_compress_failed);
                    }
                    // This closes the popup and the loading dialog that the pending tap opened. It
                    // is skipped entirely once the activity is destroyed.
                    dismiss();

                    if (activity != null) {
                        activity.dismissLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * Query the latest local picture information.
     * @param context context
     * @return the information of local picture
     */
    private static ImageEntry queryLatestImage(Activity context) {
        ImageEntry imageEntry = null;

        if (context != null) {
            Cursor cursor = null;
            try {
                // The column indices below follow the order of PROJECTION. Sorting by datetaken
                // DESC makes the first row the most recent picture.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, "datetaken DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    long dateTaken = cursor.getLong(0);
                    String data = cursor.getString(1);
                    long imageId = cursor.getLong(2);
                    String description = cursor.getString(3);

                    File file = null;
                    // Null is returned when the newest row has no path or its file no longer
                    // exists. No older row is tried.
                    if (TextUtils.isEmpty(data) || (file = new File(data)) == null || !file.exists()) {
                        return imageEntry;
                    }

                    imageEntry = new ImageEntry();
                    imageEntry.imageId = imageId;
                    imageEntry.path = data;
                    imageEntry.dateTaken = dateTaken;
                    imageEntry.description = description;
                }
            } catch (Exception e) {
                TraceUtils.trace("im", TAG, CommonUtils.getStackMsg(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return imageEntry;
    }

    /**
     * We save the id of the latest image that has been seen, so that each image pops up only once.
     * @param imageEntry readied image
     * @return true if the picture has not been seen before and was taken within the last minute.
     */
    private boolean isNewImage(ImageEntry imageEntry) {
        if (imageEntry == null) {
            return false;
        }
        // Zero means the id has not been loaded yet, so the stored value is read lazily on first
        // use.
        if (lastImageId == 0) {
          lastImageId = PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(), "last_image_id");
        }
        long datePeriod = System.currentTimeMillis() - imageEntry.dateTaken;

        boolean isNew = false;
        // Pictures described as "dingtalk" are never shown and are not recorded as seen.
        if (imageEntry.imageId != lastImageId &&
                !"dingtalk".equals(imageEntry.description)) {
            // The picture must be taken less than 60 000 ms ago and not in the future. For
            // example, a picture taken 30 s ago passes, but one taken 90 s ago does not.
            isNew = datePeriod > 0 && datePeriod < 60 * 1000;

            // remember this image whether or not it is shown
            lastImageId = imageEntry.imageId;
            // The id is saved even when the picture is too old, so the same picture is never
            // checked again across launches.
            PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(), "last_image_id", lastImageId);
        }

        return isNew;
    }

    /**
     * Show tips popup.
     * @param imageEntry local imageEntry entry
     */
    private void showPreview(final ImageEntry imageEntry) {
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityDestroyed() || tipsLayout == null) {
                    return;
                }
                tipsLayout.setVisibility(View.VISIBLE);
                // The layout may be missing, and posting happens later, so the activity state and
                // the layout are checked again on the main looper.
                imageMagician.setImageDrawable(imageView, imageEntry.path, null, 5, false, false, null);
                tipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap acts on the current compression state. If compression is still
                        // running, pending is set so dispatchResult delivers the result later and
                        // closes the loading dialog.
                        if (imageEntry.state == STATE_COMPRESSED) {
                            if (clickListener != null) {
                                clickListener.onClick(imageEntry.path);
                            }
                        } else if (imageEntry.state == STATE_COMPRESSING) {
                            imageEntry.pending = true;

                            if (activity != null) {
                                activity.showLoadingDialog(R.string.dt_im_pic_encoding);
                            }
                        } else if (imageEntry.state == STATE_FAILED) {
                            AndTools.showToast(R.string.dt_im_pic_compress_failed);
                        }
                        // The popup closes on every tap, whichever branch ran.
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * Returns true when the back press only closed the visible popup, so the caller should not
     * handle it further.
     */
    public boolean onBackPressedIntercepted() {
        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            dismiss();

            return true;
        }

        return false;
    }

    /**
     * Dispatch touch event.
     * This event consumed only when the touched area is not in the view of tipsLayout
     * @param event the touching event
     * @return true will consume this event, false will be distributed to the children layout
     */
    public boolean consumeTouchEvent(MotionEvent event) {
        // While the popup is visible, every touch outside it is consumed. Only ACTION_DOWN
        // dismisses it, so the rest of that gesture does not reach the children.
        if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
            if (!isTouchInside(tipsLayout, event)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Unregister the caller when the manager is no longer required.
     */
    public void onDestroy() {
        // Clearing the listener stops results posted after destruction from reaching the caller.
        clickListener = null;
    }

    /**
     * Dismiss the image pop up view.
     */
    public void dismiss() {
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set click event listener for popup image.
     * @param onGalleryClickListener the click event listener
     */
    public void setOnClickListener(OnGalleryClickListener onGalleryClickListener) {
        this.clickListener = onGalleryClickListener;
    }

    /**
     * Start check the picture.
     */
    public void start() {
        // The media query and the preference access run off the main thread. All view work is
        // posted back through MainLooperHandler.
        AndTools.createThread(TAG, 1).start(new Runnable() {
            @Override
            public void run() {
                ImageEntry entry = queryLatestImage(activity);
                if (isNewImage(entry) && !TextUtils.isEmpty(entry.path)) {
                    // Compression starts before the preview is posted, so it runs while the user
                    // looks at the popup. A new entry's state is 0, which is STATE_COMPRESSING.
                    compressImage(entry);

                    showPreview(entry);
                }
            }
        });
    }
}
