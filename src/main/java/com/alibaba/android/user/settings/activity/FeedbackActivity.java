/*
 * Runs the feedback form: the user types text, attaches up to three photos picked in the album
 * screen, and submits. Photo paths arrive by a local broadcast and are kept in selectedImagePaths,
 * whose order matches the three image slots that refreshImageViews redraws after each change. On
 * submit the text is checked, then either sent at once or, when photos are attached, compressed
 * and uploaded on a worker thread, with the feedback sent after the last upload callback. A
 * progress dialog stays up from submit until the send succeeds or fails.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FeedbackObject;
import unnamed.FeedbackService;
import unnamed.ImageCompressor;
import unnamed.ResourceIds4;
import unnamed.UploadListener;
import unnamed.UploadManager;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends UserBaseActivity implements Handler.Callback {

    /**
     * Used both as the worker thread name and as part of the broadcast action that the album
     * screen sends back.
     */
    static final String tag = FeedbackActivity.class.getSimpleName();
    /**
     * The album screen is given this action name and broadcasts the chosen pictures with it, so it
     * must match the filter registered in onCreate.
     */
    static final String albumResultAction = "from_album_"+FeedbackActivity.tag;
    /**
     * Paths in display order: index i is drawn in the slot tagged i, which the remove listener
     * relies on.
     */
    List<String> selectedImagePaths = new ArrayList<String>();
    private BroadcastReceiver albumResultReceiver;

    protected ImageMagician imageLoader = null;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    /**
     * Slots 0, 1 and 2 in layout order, so a list index equals the view tag.
     */
    private List<ImageView> imageViews;
    private Button submitButton;

    EditText feedbackEdit;

    private DDProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so messages sent from the upload worker are handled
     * on the main thread.
     */
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_feedback_layout);

        this.imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");

        handler = new Handler(this);

        feedbackEdit = (EditText) findViewById(ResourceIds4.id.feedback_et);
        submitButton = (Button) findViewById(ResourceIds4.id.feedback_submit);
        firstImage = (ImageView) findViewById(ResourceIds4.id.feedback_iv1);
        secondImage = (ImageView) findViewById(ResourceIds4.id.feedback_iv2);
        thirdImage = (ImageView) findViewById(ResourceIds4.id.feedback_iv3);

        // Each tag is the slot's index into selectedImagePaths, read back when a photo is removed.
        firstImage.setTag(0);
        secondImage.setTag(1);
        thirdImage.setTag(2);

        imageViews = new ArrayList<ImageView>();
        imageViews.add(firstImage);
        imageViews.add(secondImage);
        imageViews.add(thirdImage);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackContent = feedbackEdit.getEditableText().toString();
                // This check refuses only the case where both the text and the photos are missing.
                if (TextUtils.isEmpty(FeedbackActivity.this.feedbackEdit.getEditableText().toString())
                        && FeedbackActivity.this.selectedImagePaths.size() == 0) {
                    DisplayUtils.showToast(ResourceIds4.string.feedback_no_content);
                    return;
                }

                //内容过长
                if(!TextUtils.isEmpty(feedbackContent) && feedbackContent.length() > 500){
                    String message = getString(ResourceIds4.string.feedback_text_too_long);
                    DisplayUtils.showToast(message);
                    return ;
                }

                //截留首尾空格
                feedbackContent = feedbackContent.trim();
                // Empty or whitespace-only text is refused here.
                if (!TextUtils.isEmpty(feedbackContent)) {
                } else {
                    //输入内容截留首尾空格后为空
                    String message = getString(ResourceIds4.string.feedback_text_invalid);
                    DisplayUtils.showToast(message);
                    return ;
                }

                //生成待反馈对象
                final FeedbackObject feedbackObject = new FeedbackObject();
                feedbackObject.content = feedbackContent;
                // The web view user agent is sent along with the text.
                feedbackObject.userAgent = AppContextHolder.getInstance().getWebEnvironment().getWKUserAgent();

                //是否需要上传图片
                boolean needUploadPhoto = (FeedbackActivity.this.selectedImagePaths.size() != 0);
                if (!needUploadPhoto) {
                    //无需上传图片直接反馈
                    FeedbackActivity.this.showProgress(ResourceIds4.string.feedbacking);
                    FeedbackActivity.this.submitFeedback(feedbackObject);
                } else {
                    //需要上传图片，需要在子线程中上传
                    feedbackObject.mediaIds = new ArrayList<>();
                    FeedbackActivity.this.showProgress(ResourceIds4.string.feedbacking);
                    DisplayUtils.newThread(FeedbackActivity.tag).start(new Runnable() {
                        @Override
                        public void run() {
                            //将图片压缩
                            List<String> compressedPhotoPaths = new ArrayList<>();
                            for (String photoPath : FeedbackActivity.this.selectedImagePaths) {
                                // Each photo is compressed first. A photo that yields no file is
                                // dropped, and the rest are still processed.
                                File compressedPhotoFile = ImageCompressor.compress(FeedbackActivity.this, photoPath, 800, false);
                                if (compressedPhotoFile != null && compressedPhotoFile.getAbsolutePath() != null) {
                                    compressedPhotoPaths.add(compressedPhotoFile.getAbsolutePath());
                                }
                            }

                            // If no photo compressed, message 1915 goes to the main-thread
                            // handler, which closes the progress dialog and shows the stock
                            // failure text. Nothing is uploaded or sent.
                            if (compressedPhotoPaths.size() == 0) {
                                FeedbackActivity.this.handler.sendEmptyMessage(1915);
                            } else {
                                final int fileNumber = compressedPhotoPaths.size();
                                // A one-element array acts as a counter the anonymous listeners
                                // can change, since captured locals must be final.
                                final int[] finishedCount = new int[1];
                                for (int index = 0; index < compressedPhotoPaths.size(); ++ index) {
                                    final int finalIndex = index;
                                    // One upload is started per compressed file. The feedback is
                                    // submitted once every upload has finished or failed.
                                    UploadManager.getInstance().upload(compressedPhotoPaths.get(index), new UploadListener() {
                                        @Override
                                        public void updateUploadProgress(String s, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void onUploadFinished(String s, String s1) {

                                            boolean allFinished;
                                            // Adding the id and counting happen under one lock, so
                                            // two callbacks cannot read the same count. Only the
                                            // callback that brings the count to fileNumber
                                            // submits, so the feedback is sent once. With three
                                            // files, the third callback to arrive, success or
                                            // failure, sends it.
                                            synchronized (feedbackObject.mediaIds) {
                                                feedbackObject.mediaIds.add(s1);
                                                allFinished = ++finishedCount[0] == fileNumber;
                                            }

                                            if (allFinished) {
                                                //最后一张图片上传结束
                                                FeedbackActivity.this.submitFeedback(feedbackObject);
                                            }
                                        }

                                        @Override
                                        public void onUploadFail(String s, int i, String s1) {

                                            // A failed upload adds no media id. It still counts
                                            // as done, so the feedback goes out with fewer images.
                                            boolean allFinished;
                                            synchronized (feedbackObject.mediaIds) {
                                                allFinished = ++finishedCount[0] == fileNumber;
                                            }
                                            if (allFinished) {
                                                //最后一张图片上传结束
                                                FeedbackActivity.this.submitFeedback(feedbackObject);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        // Holds the screen width, not a density.
        int density = DisplayUtils.getScreenWidth(this);
        int firstMargin = 16;
        int secondMargin = 16;
        int margin = firstMargin + firstMargin + secondMargin + secondMargin;
        int distance = 10;
        // Takes the width minus two 16 and two 16 margins and a 10 gap, split three ways. For a
        // width of 1080 that is (1080 - 64 - 10) / 3 = 335 with integer division. It is used as
        // both width and height, so each slot is square.
        int photoSize = (density - margin - distance) / 3;
        ViewGroup.LayoutParams firstImageParams = firstImage.getLayoutParams();
        firstImageParams.width = photoSize;
        firstImageParams.height = photoSize;
        firstImage.setLayoutParams(firstImageParams);
        ViewGroup.LayoutParams secondImageParams = secondImage.getLayoutParams();
        secondImageParams.width = photoSize;
        secondImageParams.height = photoSize;
        secondImage.setLayoutParams(secondImageParams);
        ViewGroup.LayoutParams thirdImageParams = thirdImage.getLayoutParams();
        thirdImageParams.width = photoSize;
        thirdImageParams.height = photoSize;
        thirdImage.setLayoutParams(thirdImageParams);

        // Called with no photos yet, so slot 0 becomes the add button and the other two are
        // hidden.
        refreshImageViews();

        albumResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                String action = arg1.getAction();
                // Chosen paths are appended after the ones already held, then the slots are
                // redrawn.
                if (action.equals(FeedbackActivity.albumResultAction)) {
                    Bundle data = arg1.getExtras();
                    ArrayList<String> chooseThumbnailIDs = null;
                    chooseThumbnailIDs = data.getStringArrayList("choose_picture_ids");
                    FeedbackActivity.this.selectedImagePaths.addAll(chooseThumbnailIDs);
                    refreshImageViews();
                }
            }
        };
        IntentFilter filter= new IntentFilter();
        filter.addAction(albumResultAction);
        EventButler eventButler = (EventButler)Doraemon.getArtifact("EVENTBUTLER");
        // The receiver is registered as a local receiver through EventButler for albumResultAction
        // only.
        eventButler.registerLocalReceiver(albumResultReceiver, this, filter);
    }

    final void refreshImageViews() {
        // Slots below size show photos and offer removal on long click. Slot size, if it exists,
        // becomes the add button, and later slots are hidden. With one photo: slot 0 shows it,
        // slot 1 is add, slot 2 is hidden. With three, all show photos and no add button remains.
        int size = Math.min(3, selectedImagePaths.size());
        for (int index = 0; index < size; ++ index) {
            this.imageViews.get(index).setVisibility(View.VISIBLE);
            imageLoader.setImageDrawable(imageViews.get(index), selectedImagePaths.get(index), null);
            // Clearing the click listener stops a slot that used to be the add button from opening
            // the album once it holds a photo.
            this.imageViews.get(index).setOnClickListener(null);
            this.imageViews.get(index).setOnLongClickListener(removeImageLongClickListener);
        }
        if (size < 3) {
            this.imageViews.get(size).setVisibility(View.VISIBLE);
            this.imageViews.get(size).setImageResource(ResourceIds4.drawable.feedback_add_image);
            this.imageViews.get(size).setOnClickListener(addImageClickListener);
            // Clearing the long click keeps the add button from opening a removal dialog.
            this.imageViews.get(size).setOnLongClickListener(null);
        }
        for (int index = size + 1; index < 3; ++ index) {
            this.imageViews.get(index).setVisibility(View.GONE);
        }
    }

    private View.OnClickListener addImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            // Asks the album for only the free slots, for example 3 - 1 = 2 when one photo is
            // attached. The fallback of 3 applies only when three or more are held, and no add
            // button is shown then.
            int availableNumberOfPhotoToAdd = 3;
            if (selectedImagePaths.size() < 3) {
                availableNumberOfPhotoToAdd = 3 - selectedImagePaths.size();
            }
            bundle.putInt("album_choose_num", availableNumberOfPhotoToAdd);
            // The album screen sends its result back with this action, which the receiver in
            // onCreate listens for.
            bundle.putString("completed_back_to_target_action", albumResultAction);
            MainModuleInterface.getInstance().nav2AlbumPage(FeedbackActivity.this,
                    FeedbackActivity.this.getPackageName(),
                    bundle);
        }
    };

    private View.OnLongClickListener removeImageLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The slot tag is the index into selectedImagePaths. This holds because photo slots
            // are filled in list order.
            final int index = (Integer)v.getTag();
            DialogHelper.Builder builder = new DialogHelper.Builder(FeedbackActivity.this);
            builder.setMessage(ResourceIds4.string.feedback_del_image)
                    .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing shifts later photos down one place, and the redraw moves
                            // them into the earlier slots, so tags still match.
                            FeedbackActivity.this.selectedImagePaths.remove(index);
                            FeedbackActivity.this.refreshImageViews();
                        }
                    })
                    .setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();

            return false;
        }
    };

    private void showProgress(int progressId) {
        // Any dialog still open is dismissed first, so only one is shown. It is made not
        // cancelable, so the user cannot close it while a send is running.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new DDProgressDialog(this);
        progressDialog.setMessage(getString(progressId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void submitFeedback(FeedbackObject feedbackObject) {
        // On success the form is reset: photos cleared, slots redrawn to the add button, text
        // emptied. On failure only the dialog closes, so the input stays for another try.
        FeedbackService.getInstance().submitFeedback(feedbackObject, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                FeedbackActivity.this.dismissProgress();
                DisplayUtils.showToast(ResourceIds4.string.feedback_success);
                FeedbackActivity.this.selectedImagePaths.clear();
                FeedbackActivity.this.refreshImageViews();
                FeedbackActivity.this.feedbackEdit.setText("");
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                dismissProgress();

                FeedbackActivity.showFailure(s1);
            }
        }, DataCallback.class, this));
    }

    private static void showFailure(String failureReason) {
        // A null or empty reason falls back to the stock failure text; handleMessage passes null
        // to get it.
        if (TextUtils.isEmpty(failureReason)) {
            DisplayUtils.showToast(ResourceIds4.string.feedback_fail);
        } else {
            DisplayUtils.showToast(failureReason);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by the upload worker when none of the photos could be compressed.
            case 1915:
                FeedbackActivity.this.dismissProgress();
                FeedbackActivity.showFailure(null);

                break;
            default:
                break;
        }
        // Returning false lets the Handler also pass the message to its own handleMessage, which
        // does nothing for a plain Handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the references to the slot views when the screen is destroyed.
        if (imageViews != null) {
            imageViews.clear();
        }
    }
}
