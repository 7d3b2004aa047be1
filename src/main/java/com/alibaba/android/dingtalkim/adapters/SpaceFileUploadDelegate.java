/*
 * Shows upload progress and a cancel control for a chat message that carries a space file, driving
 * a sector progress bar and an upload icon. update stores the context, message and SpaceDo,
 * deriving the SpaceDo from the message when none is given. showUploadStatusView then resets both
 * views and attaches the cancel listener. For sending or offline messages it shows progress and
 * registers a listener with UploadProgressManager, keyed by the context's hash and the message id.
 * Matching progress events go through updateProgress, and a tap on the icon cancels the upload
 * through SpaceInterface. The constructor leaves spaceDo unset, so update is what supplies it
 * before showUploadStatusView.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.video.UploadProgressManager;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceFileUploadDelegate {
    private static transient IpChange $ipChange;
    /**
     * The cancel action acts only when the message holds MultiMessageContent whose first part is
     * CustomMessageContent. It builds a SpaceDo from that part's extension map instead of using
     * the spaceDo field, hides the icon, and cancels by space id, path and file id. Any other
     * content shape leaves everything unchanged.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "60408")) {
                $ipChange.ipc$dispatch("60408", new Object[]{this, view});
            } else if (SpaceFileUploadDelegate.this.message != null && (SpaceFileUploadDelegate.this.message.messageContent() instanceof MessageContent.MultiMessageContent)) {
                MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) SpaceFileUploadDelegate.this.message.messageContent();
                if (multiMessageContent != null && multiMessageContent.contents() != null && !multiMessageContent.contents().isEmpty()) {
                    if (multiMessageContent.contents().get(0) instanceof MessageContent.CustomMessageContent) {
                        SpaceDo spaceDo = DoUtils.StringMap2Do(((MessageContent.CustomMessageContent) multiMessageContent.contents().get(0)).extension(), SpaceDo.class);
                        if (spaceDo != null) {
                            if (SpaceFileUploadDelegate.this.uploadIcon != null) {
                                SpaceFileUploadDelegate.this.uploadIcon.setVisibility(View.GONE);
                            }
                            String str = spaceDo.fileId;
                            SpaceInterface.getInterfaceImpl().cancelUploadFile(SpaceFileUploadDelegate.this.context, spaceDo.spaceId, spaceDo.path, str);
                        }
                    }
                }
            }
        }
    };
    private Context context;
    private final int maxProgress = 100;
    private Message message;
    private SectorRoundProgressBar progressBar;
    private SpaceDo spaceDo;
    private ImageView uploadIcon;
    private ApiEventListener<UploadProgressManager.UploadProgressModel> uploadProgressListener = new ApiEventListener<UploadProgressManager.UploadProgressModel>() {
        private static transient IpChange $ipChange;

        // Intermediate progress is ignored here unless a dispatch handler takes it; progress
        // reaches the bar through onDataReceived.
        @Override
        public void onProgress(Object obj, int i) {
            if (AndroidInstantRuntime.support($ipChange, "60425")) {
                $ipChange.ipc$dispatch("60425", new Object[]{this, obj, i});
            }
        }

        @Override
        public void onException(String str, String str2) {
            if (AndroidInstantRuntime.support($ipChange, "60423")) {
                $ipChange.ipc$dispatch("60423", new Object[]{this, str, str2});
            } else {
                // On an error the bar is redrawn from the message's own recorded sendProgress,
                // which hides it if that value is 100 or more.
                SpaceFileUploadDelegate.this.updateProgress(true, SpaceFileUploadDelegate.this.message.sendProgress());
            }
        }

        @Override
        public void onDataReceived(UploadProgressManager.UploadProgressModel uploadProgressModel) {
            if (AndroidInstantRuntime.support($ipChange, "60418")) {
                $ipChange.ipc$dispatch("60418", new Object[]{this, uploadProgressModel});
            } else if (uploadProgressModel != null && SpaceFileUploadDelegate.this.message != null && uploadProgressModel.messageId == SpaceFileUploadDelegate.this.message.messageId()) {
                // Both views are made visible again because showUploadStatusView may have left
                // them hidden before the first event arrived.
                if (SpaceFileUploadDelegate.this.uploadIcon != null && SpaceFileUploadDelegate.this.uploadIcon.getVisibility() != View.VISIBLE) {
                    SpaceFileUploadDelegate.this.uploadIcon.setVisibility(View.VISIBLE);
                }
                if (SpaceFileUploadDelegate.this.progressBar != null && SpaceFileUploadDelegate.this.progressBar.getVisibility() != View.VISIBLE) {
                    SpaceFileUploadDelegate.this.progressBar.setVisibility(View.VISIBLE);
                }
                SpaceFileUploadDelegate.this.updateProgress(true, uploadProgressModel.progress);
            }
        }
    };

    public SpaceFileUploadDelegate(Context context2, Message message2, @NonNull SectorRoundProgressBar sectorRoundProgressBar, @NonNull ImageView imageView) {
        this.context = context2;
        this.message = message2;
        this.progressBar = sectorRoundProgressBar;
        this.uploadIcon = imageView;
    }

    /**
     * Example: (true, 40) shows the bar at 40 out of 100; (true, 100) or more hides it as
     * finished; (false, 40) hides it whatever the value. A null bar makes this a no-op.
     */
    private void updateProgress(boolean z, int i) {
        if (AndroidInstantRuntime.support($ipChange, "60578")) {
            $ipChange.ipc$dispatch("60578", new Object[]{this, z, i});
            return;
        }
        if (this.progressBar == null) {
            return;
        }
        if (!z || i >= 100) {
            this.progressBar.setVisibility(View.GONE);
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(100, i);
    }

    public void showUploadStatusView() {
        if (AndroidInstantRuntime.support($ipChange, "60571")) {
            $ipChange.ipc$dispatch("60571", new Object[]{this});
            return;
        }
        SectorRoundProgressBar sectorRoundProgressBar = this.progressBar;
        if (sectorRoundProgressBar != null && this.uploadIcon != null) {
            // Resetting first means a reused view never keeps the bar or icon state of a
            // previously shown message.
            updateProgress(false, 0);
            this.uploadIcon.setVisibility(View.GONE);
            this.uploadIcon.setOnClickListener(this.cancelClickListener);
            // Without a context and message, or when MessageUtils says no progress should be shown
            // for this message, the views stay in the hidden state set just above.
            if (this.context != null && this.message != null && MessageUtils.showSpaceMessageUploadProgress(this.message)) {
                switch (this.message.status()) {
                    case SENDING:
                        // A sending message whose SpaceDo already counts as uploaded keeps both
                        // views hidden and registers no listener.
                        if (!MessageUtils.isSpaceFileUploaded(this.spaceDo)) {
                            this.uploadIcon.setVisibility(View.VISIBLE);
                            updateProgress(true, this.message.sendProgress());
                            // The registration key combines the context's hashCode with the
                            // message id, and events are checked against the message id again in
                            // onDataReceived.
                            UploadProgressManager.getInstance().register(this.context.hashCode(), this.message.messageId(), this.uploadProgressListener);
                            return;
                        }
                        return;
                    // Offline messages show their stored progress and are registered for updates,
                    // but the icon stays hidden, so no cancel tap is possible until an event makes
                    // it visible.
                    case OFFLINE:
                        updateProgress(true, this.message.sendProgress());
                        UploadProgressManager.getInstance().register(this.context.hashCode(), this.message.messageId(), this.uploadProgressListener);
                        return;
                    default:
                        updateProgress(false, 0);
                        return;
                }
            }
        }
    }

    public void update(Activity activity, Message message2, SpaceDo spaceDo2) {
        if (AndroidInstantRuntime.support($ipChange, "60574")) {
            $ipChange.ipc$dispatch("60574", new Object[]{this, activity, message2, spaceDo2});
            return;
        }
        this.context = activity;
        this.message = message2;
        this.spaceDo = spaceDo2;
        // When the caller passes no SpaceDo, one is derived from the message itself.
        if (this.spaceDo == null) {
            this.spaceDo = MessageUtils.getSpaceDo(message2);
        }
    }
}
