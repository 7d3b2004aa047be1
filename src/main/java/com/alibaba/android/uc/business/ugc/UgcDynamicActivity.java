/*
 * Activity where the user writes a post from text (optionally tagged with topics) and media items,
 * then publishes it through UgcDynamicViewModel. initData validates the intent extras and initView
 * wires the editor, submit and back controls. initViewModel then reads editorView, so initView
 * must run first; it restores saved text and media and observes the view model's LiveData. Each
 * edit is copied back into the view model, and pick, preview and thumbnail results are applied to
 * the editor and then reset to null. Loading, progress and publish-result states drive the
 * dialogs, while exitConfirmed decides whether onBackPressed prompts before leaving.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.topic.TopicSelectActivity;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.dialog.UgcProgressDialog;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.utils.WatermarkUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.config.EditTextConfig;
import com.calteno.open.ugc.editor.OnContentEditListener;
import com.calteno.open.ugc.editor.UgcEditorView;
import com.calteno.open.ugc.editor.ext.OnExtActionClickListener;
import com.calteno.open.ugc.utils.UgcEditorUtils;
import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;
import com.calteno.open.ugc.widget.sortable.OnItemClickListener;

import java.util.List;

/**
 * 动态编辑页面
 */
public class UgcDynamicActivity extends UgcBaseActivity<UgcDynamicViewModel>{
    private UgcEditorView editorView;
    private TextView submitView;

    /**
     * Holds whichever dialog showLoading created last: a UgcProgressDialog or the plain loading
     * dialog. updateProgress only updates the progress kind.
     */
    private Dialog loadingDialog;
    /**
     * The last state-loss or fail-and-retry dialog. It is dismissed before a publish result is
     * shown and in onDestroy; the success and not-allowed dialogs are not stored here.
     */
    private Dialog pendingDialog;

    /**
     * Only 0 or 3 pass initData, and the default is 3. A value of 3 also requires a platformId and
     * selects the platform-specific success text.
     */
    private int platform;
    private int pubChannel;
    private String platformId;

    private boolean supportRefTopic; // 支持关联话题
    private TagInfo defaultTopicTag; // 默认关联话题
    private boolean userContentEnabled; // 用户未拉黑
    private boolean allowPublishVideo; // 是否允许发布视频
    /**
     * Latest text item reported by the editor. It stays null until the first edit callback, so the
     * submit tracker then gets null topic ids.
     */
    private UgcTextContentItem textContent;

    /**
     * Once true, onBackPressed stops intercepting and lets the activity close. It is set by
     * confirming the state-loss dialog or by leaving from the fail dialog.
     */
    private boolean exitConfirmed;

    /**
     * Whether the next window focus gain should focus the input and show the keyboard. It starts
     * true for first display and is cleared after use. The topic action sets it to whether the
     * keyboard was open, so returning from topic selection restores it.
     */
    boolean needFocusInput = true;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ugc_dynamic;
    }

    @Override
    protected boolean initData(Intent intent) {
        // A missing extra means platform 3. Any value other than 0 or 3 fails the assertion and
        // rejects the launch.
        platform = intent.getIntExtra("platform", 3);
        if (platform != 0 && platform != 3) {
            AssertUtil.fail("platform：" + platform + " invalid!");
            return false;
        }

        platformId = intent.getStringExtra("platform_id");
        // Only platform 0 may omit the id. For example, platform 3 with no "platform_id" extra
        // returns false.
        if (platform != 0 && StringUtil.isEmpty(platformId)) {
            AssertUtil.fail("platformId empty!");
            return false;
        }

        pubChannel = intent.getIntExtra("pub_channel", 2);

        supportRefTopic = intent.getBooleanExtra("support_ref_topic_tag", false);
        // Topics are supported only when the caller requests them and the feeds config also allows
        // them.
        supportRefTopic = supportRefTopic && STFeedsConfigHelper.instance().needSupportTopic();
        if (supportRefTopic) {
            // Read only when topics are supported, so otherwise defaultTopicTag stays null and
            // nothing is pre-inserted.
            defaultTopicTag = intent.getParcelableExtra("default_ref_topic_tag");
        }

        // A missing extra counts as enabled (1). Any other value, such as 0, marks the user as
        // blocked, and submit then shows the not-allowed dialog.
        userContentEnabled = intent.getIntExtra("user_content_enable", 1) == 1;
        allowPublishVideo = intent.getBooleanExtra("allow_publish_ugc_video", true);
        return true;
    }

    @Override
    protected void initView() {
        editorView = findViewById(R.id.ugc_editor);

        // 支持关联话题时，需显示话题选择组件
        boolean showTopicAction = supportRefTopic && defaultTopicTag == null;
        // The topic action bar is shown only when topics are supported and no default tag was
        // given; otherwise its listener is null. Topic tags themselves stay enabled whenever
        // topics are supported.
        editorView.setEditTextConfig(EditTextConfig.builder()
                .setTextColor(ResHelper.getColor(R.color.common_default_gold_color))
                .setTopicActionIcon(R.drawable.st_topic_sharp_icon)
                .setEnableTopicTag(supportRefTopic)
                .setExceedLenTips(ResHelper.getString(R.string.ugc_publish_word_limit_tips))
                .setDeleteStickyTips(ResHelper.getString(R.string.ugc_topic_cannot_delete_tips))
                .setMaxTextLen(UgcConfigManager.getMaxTextLength())
                .setExActionBarInfo(showTopicAction, !showTopicAction ? null : new OnExtActionClickListener() {
                    @Override
                    public void onClick(int atCount) {
                        // 打开话题选择：把键盘关闭
                        needFocusInput = UgcEditorUtils.isSoftInputShowing(UgcDynamicActivity.this);
                        UgcEditorUtils.hideSoftInput(editorView);
                        UgcTracker.ugcBtnClick("ugc_topic_select_btn", pubChannel, platform, platformId, null);
                        // Opening topic selection is posted rather than run inline, so it follows
                        // the keyboard hide request. The chosen tag comes back in
                        // onActivityResult.
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                TopicSelectActivity.openForResult(UgcDynamicActivity.this, false);
                            }
                        });
                    }
                }).build());
        editorView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@Nullable BaseSortableViewHolder holder, int id) {
                // Clicks without a view holder are ignored.
                if (holder == null) {
                    return;
                }

                int type = holder.getType();
                // Type 3 is the add-media item. Types 1 and 2 are media items, and the click id
                // picks delete (1), cover edit (2) or preview (anything else).
                if (type == 3) {
                    // 添加媒体内容item被点击
                    UgcTracker.ugcBtnClick("ugc_addpic_btn", platform, platformId);
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            // The current media list and the video permission are passed along
                            // with the request to add media.
                            mViewModel.addMediaContent(UgcDynamicActivity.this, allowPublishVideo, editorView.getResultData());
                        }
                    });
                } else if (type == 1 || type == 2) {
                    // 图片删除&预览
                    if (id == 1) {
                        // Copies the editor's current list into the view model's edit result, so
                        // the deletion survives activity recreation.
                        mViewModel.getEditResultData().setValue(editorView.getResultData());
                        UgcTracker.ugcBtnClick("ugc_picdelete_btn", platform, platformId);
                    } else if (id == 2) {
                        UgcTracker.ugcBtnClick("ugc_select_cover_btn");
                        mViewModel.editVideoCover(UgcDynamicActivity.this, editorView.getResultData());
                    } else if (!(exitConfirmed || mViewModel.publishSuccess())) {
                        // 图片pv埋点用户点击预览
                        UgcTracker.ugcBtnClick("ugc_picpre_btn", platform, platformId);
                        // The holder's adapter position minus one is passed as the start index;
                        // for example, position 3 opens preview at index 2.
                        mViewModel.toPreview(UgcDynamicActivity.this, holder.getAdapterPosition() - 1,
                                platform, platformId, editorView.getResultData());
                    }
                }
            }
        });

        submitView = (TextView) findViewById(R.id.ugc_submit);
        submitView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // ThrottleClickListener routes clicks through onSafeClick.
        submitView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Topic ids are built only when some text has been reported; otherwise null is
                // sent.
                UgcTracker.ugcBtnClick("ugc_publish_btn",
                        pubChannel, platform, platformId,
                        textContent == null ? null : TopicUtils.buildStatTopicIds(textContent.tags)
                );
                UgcEditorUtils.hideSoftInput(view);

                if (userContentEnabled) {
                    // A fresh task is built on each click from the latest textContent and the
                    // editor's current media.
                    UgcTaskParamBean taskParamBean = UgcTaskParamBean.builder()
                            .setPlatform(platform)
                            .setPlatformId(platformId)
                            .setPubChannel(pubChannel)
                            .setTextContent(textContent)
                            .setMediaContents(editorView.getResultData()).build();
                    mViewModel.publish(UgcDynamicActivity.this, taskParamBean);
                } else {
                    //用户被拉黑，不能发布
                    UgcDialogHelper.showNotAllowPub(UgcDynamicActivity.this, platform, pubChannel, new UgcDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id, int type) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                }
            }
        });

        final boolean topicActionEnabled = showTopicAction;
        editorView.setOnContentEditListener(new OnContentEditListener() {
            @Override
            public void onContentEdit(UgcTextContentItem textContentItem, List<UgcMediaContentItem> mediaContentItems) {
                // Logs the tags in debug builds only.
                logTopicTags(textContentItem);
                textContent = textContentItem;
                mViewModel.getTextContent().setValue(textContentItem);
                // 至少要有一项不为空
                boolean enabled = !(StringUtil.isEmptyWithTrim(textContentItem.content) && CollectionUtil.isEmpty(mediaContentItems));
                submitView.setEnabled(enabled);
            }

            @Override
            public void onToInsertTag(@NonNull String subString) {
                // Typing a topic trigger opens selection only when the topic action bar is shown.
                if (topicActionEnabled) {
                    TopicSelectActivity.openForResult(UgcDynamicActivity.this, true);
                }
            }
        });

        findViewById(R.id.ugc_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcTracker.ugcBtnClick("ugc_return_btn", platform, platformId);
                onBackPressed();
            }
        });

        WatermarkUtils.attachWatermark(findViewById(R.id.content_container));
    }

    @Override
    protected void initViewModel() {
        // The view model is kept across configuration changes, so its LiveData values below may
        // already hold earlier state.
        mViewModel = ViewModelProviders.of(this).get(UgcDynamicViewModel.class);
        mViewModel.init(platform, pubChannel);

        // 文本数据
        if (mViewModel.getTextContent().getValue() != null) {
            editorView.setTextContent(mViewModel.getTextContent().getValue());
        } else {
            // 默认带入默认话题标签
            if (defaultTopicTag != null) {
                // The true flag is used for the default tag, while user-picked tags in
                // onActivityResult pass false.
                editorView.addTextTag(defaultTopicTag, true);
            }
        }

        // 编辑结果
        if (mViewModel.getEditResultData().getValue() != null) {
            editorView.setMediaData(mViewModel.getEditResultData().getValue());
        }

        // Each result observer applies non-null data and then writes null, so each result is
        // consumed once. The null write re-notifies the observer, which skips it.
        mViewModel.getPickResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(@Nullable List<UgcMediaContentItem> contentItemList) {
                if (contentItemList != null) {
                    // 相册选择都是追加选择
                    editorView.appendMediaData(contentItemList);
                    // Keeps the saved edit result in step with the editor after appending.
                    mViewModel.getEditResultData().setValue(editorView.getResultData());
                    mViewModel.getPickResultData().setValue(null);
                }
            }
        });

        mViewModel.getPreviewResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(@Nullable List<UgcMediaContentItem> contentItemList) {
                if (contentItemList != null) {
                    // A preview result replaces the whole media list rather than appending to it.
                    editorView.setMediaData(contentItemList);
                    mViewModel.getEditResultData().setValue(editorView.getResultData());
                    mViewModel.getPreviewResultData().setValue(null);
                }
            }
        });

        mViewModel.getThumbnailEditResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(List<UgcMediaContentItem> contentItemList) {
                if (contentItemList != null) {
                    // Thumbnail results only update existing items, and the edit result is not
                    // rewritten here.
                    editorView.updateMediaData(contentItemList);
                    mViewModel.getThumbnailEditResultData().setValue(null);
                }
            }
        });

        mViewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // Only true shows a dialog. False never dismisses one; handlePublishResult does
                // that.
                if (isLoading != null && isLoading) {
                    postShowLoading();
                }
            }
        });

        // Progress is forwarded to the progress dialog if one is showing.
        mViewModel.getProgressState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                if (progress != null) {
                    updateProgress(progress);
                }
            }
        });

        mViewModel.getPublishResult().observe(this, new Observer<UgcBaseViewModel.PublishResult>() {
            @Override
            public void onChanged(@Nullable UgcBaseViewModel.PublishResult publishResult) {
                if (publishResult != null) {
                    // Loading is marked false before the posted handler dismisses the loading
                    // dialog. The dialog's dismiss listener shows state-loss tips only while
                    // mViewModel.isLoading() is true.
                    mViewModel.getLoadingState().setValue(false);
                    postPublishResult(publishResult);
                }
            }
        });
    }

    private void logTopicTags(UgcTextContentItem textContentItem) {
        // Release builds skip this logging.
        if (!Foundation.isDebug()) {
            return;
        }
        if (textContentItem == null || CollectionUtil.isEmpty(textContentItem.tags)) {
            return;
        }

        String tips = "";
        for (TagInfo tag: textContentItem.tags) {
            tips += tag.getText() + " ";
        }
        Logger.d("UgcEditActivity", tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            Parcelable parcelable = data.getParcelableExtra("selected_topic");
            // instanceof also rejects a missing extra, since null is not a TagInfo.
            if (parcelable instanceof TagInfo) {
                editorView.addTextTag((TagInfo)parcelable, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only when all of these hold: the user is enabled, exit is not yet
        // confirmed, the post is loading or unpublished, and submit is enabled. For example, after
        // a successful publish with loading finished, back falls through to super.
        if (userContentEnabled && !exitConfirmed && (mViewModel.isLoading() || !mViewModel.publishSuccess()) && submitView.isEnabled()) {
            // 已发布则不需要拦截
            exitConfirmed = false;
            if (mViewModel.isLoading() && loadingDialog != null && loadingDialog.isShowing()) {
                // 发布中先关闭加载框，其关闭回调会显示提示框
                dismissLoading();
            } else {
                // With no loading dialog to dismiss, the state-loss prompt is shown directly.
                showStateLossTips();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed when the activity is destroyed.
        dismissLoading();
        dismissStateDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UgcTracker.putPageArgsExtInfo(this, platform, platformId);
        UgcTracker.putPageArgsScene(this, pubChannel);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // One-shot: the flag is cleared here and set again only by the topic action.
        if (hasFocus && needFocusInput) {
            needFocusInput = false;
            // Focusing the input and showing the keyboard is delayed by 100 ms after focus is
            // gained.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    EditText editText = editorView.getInputTextView();
                    // The editor may have no input view, in which case nothing is focused.
                    if (editText != null) {
                        editText.requestFocus();
                        UgcEditorUtils.showSoftInput(editText);
                    }
                }
            }, 100L);
        }
    }

    private void dismissStateDialog() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // 该类型内容显示带进度的加载框
        if (UgcUtils.getShortItemType(editorView.getResultData()) == 67) {
            loadingDialog = UgcDialogHelper.showProgress(this, true,
                    ResHelper.getString(R.string.ugc_publish_loading_tips_common), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mViewModel.isLoading()) {
                            showStateLossTips();
                        }
                    }
                });
        } else {
            loadingDialog = UgcDialogHelper.showLoading(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mViewModel.isLoading()) {
                        showStateLossTips();
                    }
                }
            });
        }
    }

    private void showStateLossTips() {
        pendingDialog = UgcDialogHelper.showStateLossTips(this, new UgcDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id, int type) {
                dialog.dismiss();
                // Positive confirms the exit. A running publish is cancelled using the first
                // element of the task data pair, and then onBackPressed closes the page because
                // exitConfirmed is now true.
                if (DialogInterface.BUTTON_POSITIVE == type) {
                    exitConfirmed = true;
                    if (mViewModel.isLoading()) {
                        mViewModel.cancelPublish(UgcDynamicActivity.this,
                                mViewModel.getTaskData().getValue().first);
                    }
                    onBackPressed();
                    UgcTracker.ugcDialogBtnClick("ugc_confirm_btn", platform, platformId);
                } else {
                    // Cancelling while still publishing shows the loading dialog again, since it
                    // was dismissed to show this prompt.
                    if (mViewModel.isLoading()) {
                        showLoading();
                    }
                    UgcTracker.ugcDialogBtnClick("ugc_cancel_btn", platform, platformId);
                }
            }
        });
    }

    private void showFailAndRetry(String errMsg) {
        pendingDialog = UgcDialogHelper.showFailAndRetry(this, errMsg, new UgcDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id, int type) {
                // The negative button or id 0 leaves the page. Any other click retries only when
                // the network is valid; otherwise the dialog stays open.
                if (DialogInterface.BUTTON_NEGATIVE == type || id == 0) {
                    dialog.dismiss();
                    exitConfirmed = true;
                    onBackPressed();
                    UgcTracker.ugcDialogBtnClick("ugc_confirm_btn", platform, platformId);
                } else if (UgcUtils.isNetworkValid()) {
                    dialog.dismiss();
                    // Clears the previous failure before retrying.
                    mViewModel.getPublishResult().setValue(null);
                    mViewModel.retryPublish(UgcDynamicActivity.this);
                    UgcTracker.ugcDialogBtnClick("ugc_retry_upload_btn", platform, platformId);
                }
            }
        });
    }

    private void postShowLoading() {
        // The loading dialog is shown from a posted task rather than inside the observer.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    private void postPublishResult(@NonNull final UgcBaseViewModel.PublishResult publishResult) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                handlePublishResult(publishResult);
            }
        });
    }

    private void handlePublishResult(@NonNull UgcBaseViewModel.PublishResult publishResult) {
        // Any open state or loading dialog is closed first, so only the result dialog remains.
        dismissStateDialog();
        dismissLoading();

        switch (publishResult) {
            case SUCCESS:
                UgcDialogHelper.showSubmitComplete(UgcDynamicActivity.this,
                        ResHelper.getString(platform == 3 ?  R.string.ugc_publish_success_tips : R.string.ugc_publish_success_tips_common), new UgcDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id, int type) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
                break;

            case NOT_ALLOW:
                UgcDialogHelper.showNotAllowPub(UgcDynamicActivity.this, platform, pubChannel, new UgcDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id, int type) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
                break;

            default:
                // Only UNKNOWN_ERROR passes its errMsg; every other failure passes null to the
                // fail dialog.
                showFailAndRetry(publishResult != UgcBaseViewModel.PublishResult.UNKNOWN_ERROR
                        ? null : UgcBaseViewModel.PublishResult.UNKNOWN_ERROR.errMsg);
                // errMsg is a writable field on the shared enum constant. It is reset after use,
                // so a later unknown error does not show a stale message.
                UgcBaseViewModel.PublishResult.UNKNOWN_ERROR.errMsg = null;
                break;
        }
    }

    private void updateProgress(final int progress) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Progress is applied only when the current loading dialog is a showing
                // UgcProgressDialog. The plain loading dialog ignores it.
                if (loadingDialog instanceof UgcProgressDialog && loadingDialog.isShowing()) {
                    ((UgcProgressDialog) loadingDialog).setProgress(progress);
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "ugc_home_page";
    }
}
