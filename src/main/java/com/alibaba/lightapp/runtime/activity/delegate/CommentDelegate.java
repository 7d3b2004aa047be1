/*
 * Manages a comment and like bar for one message inside a runtime activity, driven by the
 * launching intent's extras. onCreate calls initCommentView, which does nothing unless the extras
 * set "comment_view_show" to true. Otherwise it binds the CommentView to the message id, attaches
 * handlers for opening comments, liking and unliking, and listens for comment count broadcasts. It
 * then starts two asynchronous loads, one for topic counts and visibility and one for the current
 * like state. Each result handler that updates commentView, the state they all share, first checks
 * that the activity is active, that the view exists, or both. onDestroy removes the broadcast
 * listener, and every method first offers its call to $ipChange and skips its body if that handler
 * takes it.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.comment.CommentView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommentDelegate extends RuntimeActivityDelegate {
    private static transient IpChange $ipChange;
    // Topic error code on which the comment bar is still shown
    private static final CharSequence visibleErrorCode;
    /**
     * Set only while registered: it is created in registerCommentCountReceiver and cleared after
     * unregistering in onDestroy, so a second onDestroy does nothing.
     */
    private BroadcastReceiver commentCountReceiver;
    /**
     * Stays null when initCommentView returns early; otherwise it is the view_comment view found
     * in the activity.
     */
    CommentView commentView;

    static {
        visibleErrorCode = "14020012";
    }

    public CommentDelegate(Activity activity) {
        super(activity);
    }

    private void registerCommentCountReceiver() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52128")) {
            change.ipc$dispatch("52128", new Object[]{this});
            return;
        }

        this.commentCountReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "51989")) {
                    change.ipc$dispatch("51989", new Object[]{this, context, intent});
                    return;
                }

                if(intent != null) {
                    // Broadcasts are dropped for a null intent, an inactive activity or any other
                    // action.
                    if(AndTools.isActivityActive(CommentDelegate.this.mActivity)) {
                        if(TextUtils.equals("action_comment_count_change", intent.getAction())) {
                            // A missing extra reads as 0, and only positive counts are applied. A
                            // count of 5 becomes the shown count, while 0 or an absent value
                            // leaves the current count as it is.
                            long commentCount = intent.getLongExtra("intent_key_comment_count", 0);
                            if(commentCount > 0) {
                                CommentDelegate.this.commentView.setCommentCount(commentCount);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_comment_count_change");
        // Registered on the activity's LocalBroadcastManager; onDestroy unregisters from the same
        // singleton through getInstance(mActivity).
        LocalBroadcastManager.getInstance(this.mActivity).registerReceiver(this.commentCountReceiver, filter);
    }

    private void initCommentView() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52137")) {
            change.ipc$dispatch("52137", new Object[]{this});
            return;
        }

        // A missing activity, intent or extras, or a false "comment_view_show", ends setup here:
        // commentView stays null and no receiver or request is started.
        if(this.mActivity == null) {
            return;
        }

        if(this.mActivity.getIntent() == null) {
            return;
        }

        Bundle extras = this.mActivity.getIntent().getExtras();
        if(extras == null) {
            return;
        }

        boolean showCommentView = extras.getBoolean("comment_view_show", false);
        // title is read before the flag check but is used only when the comment page is opened.
        final String title = extras.getString("title");
        if(!showCommentView) {
            return;
        }

        final String messageId = extras.getString("message_id");
        final String conversationId = extras.getString("conversation_id");
        this.commentView = (CommentView) this.mActivity.findViewById(R.id.view_comment);
        // The same messageId used as the view's key is passed back to setProcessing and resetLike
        // by the like and unlike handlers.
        this.commentView.setKey(messageId);
        this.commentView.setCommentViewListener(new CommentView.CommentViewListener() {
            private static transient IpChange $ipChange;

            @Override
            public void commentClick() {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52056")) {
                    change.ipc$dispatch("52056", new Object[]{this});
                    return;
                }

                // messageId and conversationId are each passed twice, together with type 1, the
                // same type value given to cancelLike, createNewLike and infoTopic.
                SpaceInterface.getInterfaceImpl().navToCommentPage(CommentDelegate.this.mActivity, messageId, conversationId, 1, messageId, conversationId, title);
            }

            @Override
            public void likeGoodCancelClick() {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52061")) {
                    change.ipc$dispatch("52061", new Object[]{this});
                    return;
                }

                // Unlike result: both paths end processing for messageId, with the third
                // setProcessing argument true on success and false on failure. Only success also
                // marks the message as not liked in the IM layer; a failure is traced instead of
                // shown.
                ApiEventListener cancelListener = new ApiEventListener<CommentIContentModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(CommentIContentModel model) {
                        IpChange change = $ipChange;
                        if(AndroidInstantRuntime.support(change, "52024")) {
                            change.ipc$dispatch("52024", new Object[]{this, model});
                            return;
                        }

                        if(CommentDelegate.this.commentView != null) {
                            CommentDelegate.this.commentView.setProcessing(messageId, false, true);
                        }

                        // Utils.toLong turns the string message id into the long id that the IM
                        // interface takes.
                        IMInterface.getInterfaceImpl().setMessageLiked(conversationId, Utils.toLong(messageId), false, null);
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        IpChange change = $ipChange;
                        if(AndroidInstantRuntime.support(change, "52029")) {
                            change.ipc$dispatch("52029", new Object[]{this, errorCode, errorMessage});
                            return;
                        }

                        if(CommentDelegate.this.commentView != null) {
                            CommentDelegate.this.commentView.setProcessing(messageId, false, false);
                        }

                        TraceUtils.trace("CSpace", "likeCancel", "like cancel error: " + errorMessage);
                    }

                    @Override
                    public void onProgress(Object progress, int percent) {
                        IpChange change = $ipChange;
                        if(AndroidInstantRuntime.support(change, "52035")) {
                            change.ipc$dispatch("52035", new Object[]{this, progress, Integer.valueOf(percent)});
                        }
                    }
                };
                // The listener is wrapped by the event butler with the activity only when one
                // exists; otherwise the bare listener is handed to cancelLike.
                ApiEventListener callback = CommentDelegate.this.mActivity != null
                        ? DoraemonTools.getEventButler().newCallback(cancelListener, ApiEventListener.class, CommentDelegate.this.mActivity)
                        : cancelListener;
                SpaceInterface.getInterfaceImpl().cancelLike(messageId, 1, callback);
            }

            @Override
            public void likeGoodClick() {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52063")) {
                    change.ipc$dispatch("52063", new Object[]{this});
                    return;
                }

                // Liking goes through likeComment, which always wraps its listener with the
                // activity.
                CommentDelegate.this.likeComment(messageId, conversationId);
            }
        });
        this.registerCommentCountReceiver();
        // Both loads start once the listeners and receiver are in place; the bar becomes visible
        // only from the topic result.
        this.loadTopicInfo(conversationId, messageId, this.commentView);
        this.loadLikeState(conversationId, messageId, this.commentView);
    }

    /**
     * Sends a like for the message and reports the outcome. On success, the toast and the local
     * liked mark need an active activity, while the view's processing state is reset whenever
     * commentView exists. On failure, nothing happens once the activity is inactive.
     */
    final void likeComment(final String messageId, final String conversationId) {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52141")) {
            change.ipc$dispatch("52141", new Object[]{this, messageId, conversationId});
            return;
        }

        ApiEventListener likeListener = new ApiEventListener<CommentIContentModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(CommentIContentModel model) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52109")) {
                    change.ipc$dispatch("52109", new Object[]{this, model});
                    return;
                }

                if(AndTools.isActivityActive(CommentDelegate.this.mActivity)) {
                    AndTools.showToast(CommentDelegate.this.mActivity.getString(R.string.dt_comment_like_success));
                    // setMessageLiked with true records the like locally, and only while the
                    // activity is still active.
                    IMInterface.getInterfaceImpl().setMessageLiked(conversationId, Utils.toLong(messageId), true, null);
                }

                if(CommentDelegate.this.commentView != null) {
                    CommentDelegate.this.commentView.setProcessing(messageId, false, true);
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52114")) {
                    change.ipc$dispatch("52114", new Object[]{this, errorCode, errorMessage});
                    return;
                }

                if(!AndTools.isActivityActive(CommentDelegate.this.mActivity)) {
                    return;
                }

                // Already liked on the server side
                if("14020011".equals(errorCode)) {
                    AndTools.showToast(CommentDelegate.this.mActivity.getString(R.string.dt_im_comment_liked));
                    // This code is handled like a success: processing ends with true as in
                    // onDataReceived, and resetLike is applied in place of the error toast.
                    CommentDelegate.this.commentView.setProcessing(messageId, false, true);
                    CommentDelegate.this.commentView.resetLike(messageId, true, false);
                    return;
                }

                // Any other code shows the server's message and ends processing with false.
                AndTools.showToast(errorMessage);
                CommentDelegate.this.commentView.setProcessing(messageId, false, false);
            }

            @Override
            public void onProgress(Object progress, int percent) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52118")) {
                    change.ipc$dispatch("52118", new Object[]{this, progress, Integer.valueOf(percent)});
                }
            }
        };
        // Unlike the unlike and like-state requests, this wraps unconditionally, so mActivity is
        // passed to newCallback even if it is null.
        ApiEventListener callback = DoraemonTools.getEventButler().newCallback(likeListener, ApiEventListener.class, this.mActivity);
        SpaceInterface.getInterfaceImpl().createNewLike(messageId, 1, conversationId, callback);
    }

    /**
     * Fetches comment and like counts for the topic keyed by messageId. When called from
     * initCommentView, the commentView parameter and the field are the same view, so the handlers
     * use either one.
     */
    private void loadTopicInfo(String conversationId, final String messageId, final CommentView commentView) {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52146")) {
            change.ipc$dispatch("52146", new Object[]{this, conversationId, messageId, commentView});
            return;
        }

        ApiEventListener topicListener = new ApiEventListener<CommentITopicModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(CommentITopicModel model) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52071")) {
                    change.ipc$dispatch("52071", new Object[]{this, model});
                    return;
                }

                if(AndTools.isActivityActive(CommentDelegate.this.mActivity)) {
                    // A null model leaves the bar's visibility and counts as they are.
                    if(model == null) {
                        return;
                    }

                    // ConvertVoUtil.convertLong turns the model's count fields into the long
                    // values the view takes.
                    commentView.setCommentCount(ConvertVoUtil.convertLong(model.commentCount));
                    commentView.setLikeGoodCount(ConvertVoUtil.convertLong(model.likeCount));
                    // The bar becomes visible only once counts have arrived.
                    CommentDelegate.this.commentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52075")) {
                    change.ipc$dispatch("52075", new Object[]{this, errorCode, errorMessage});
                    return;
                }

                if(!AndTools.isActivityActive(CommentDelegate.this.mActivity)) {
                    return;
                }

                // Any code other than these two leaves visibility unchanged, but
                // every error seen while active is traced.
                if(TextUtils.equals(errorCode, "14020013")) {
                    CommentDelegate.this.commentView.setVisibility(View.GONE);
                }
                else if(TextUtils.equals(errorCode, CommentDelegate.visibleErrorCode)) {
                    CommentDelegate.this.commentView.setVisibility(View.VISIBLE);
                }

                TraceUtils.trace("CSpace", "info topic: ", "info topic error---errorCode : " + errorCode + "--objectId: " + messageId);
            }

            @Override
            public void onProgress(Object progress, int percent) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52077")) {
                    change.ipc$dispatch("52077", new Object[]{this, progress, Integer.valueOf(percent)});
                }
            }
        };
        // The wrapped callback is tied to mActivity, and infoTopic is called with the same type
        // value 1 used for likes.
        ApiEventListener callback = DoraemonTools.getEventButler().newCallback(topicListener, ApiEventListener.class, this.mActivity);
        SpaceInterface.getInterfaceImpl().infoTopic(messageId, 1, callback);
    }

    /**
     * Asks the IM layer whether the message is already liked and selects or clears the like button
     * to match. Errors are ignored apart from the dispatch check.
     */
    private void loadLikeState(String conversationId, String messageId, final CommentView commentView) {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52151")) {
            change.ipc$dispatch("52151", new Object[]{this, conversationId, messageId, commentView});
            return;
        }

        ApiEventListener likeStateListener = new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean liked) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52087")) {
                    change.ipc$dispatch("52087", new Object[]{this, liked});
                    return;
                }

                // The field is checked but the parameter is updated; both refer to the same view
                // when called from initCommentView.
                if(CommentDelegate.this.commentView == null) {
                    return;
                }

                // convertBoolean turns the boxed result into a primitive, so true selects the
                // button and false clears it.
                if(ConvertVoUtil.convertBoolean(liked)) {
                    commentView.setLikeGoodSelected(true);
                    return;
                }

                commentView.setLikeGoodSelected(false);
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52091")) {
                    change.ipc$dispatch("52091", new Object[]{this, errorCode, errorMessage});
                }
            }

            @Override
            public void onProgress(Object progress, int percent) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "52096")) {
                    change.ipc$dispatch("52096", new Object[]{this, progress, Integer.valueOf(percent)});
                }
            }
        };
        // As with unlike, the event butler wrap is used only when an activity exists.
        ApiEventListener callback = this.mActivity != null
                ? DoraemonTools.getEventButler().newCallback(likeStateListener, ApiEventListener.class, this.mActivity)
                : likeStateListener;
        IMInterface.getInterfaceImpl().isMessageLikeGood(conversationId, Utils.toLong(messageId), callback);
    }

    /**
     * Only the dispatch check runs here, so without a handler this callback has no effect; the
     * same holds for onBackStackChanged, onPause and onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52156")) {
            change.ipc$dispatch("52156", new Object[]{this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
        }
    }

    @Override
    public void onBackStackChanged(String tag) {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52161")) {
            change.ipc$dispatch("52161", new Object[]{this, tag});
        }
    }

    @Override
    public void onCreate() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52165")) {
            change.ipc$dispatch("52165", new Object[]{this});
            return;
        }

        // Setup is driven from onCreate only; onResume and onPause do not reload the counts or the
        // like state.
        this.initCommentView();
    }

    @Override
    public void onDestroy() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52167")) {
            change.ipc$dispatch("52167", new Object[]{this});
            return;
        }

        // The null check covers both an aborted setup, where no receiver was made, and a repeated
        // onDestroy after the field was cleared.
        if(this.commentCountReceiver != null) {
            LocalBroadcastManager.getInstance(this.mActivity).unregisterReceiver(this.commentCountReceiver);
            this.commentCountReceiver = null;
        }
    }

    @Override
    public void onPause() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52169")) {
            change.ipc$dispatch("52169", new Object[]{this});
        }
    }

    @Override
    public void onResume() {
        IpChange change = CommentDelegate.$ipChange;
        if(AndroidInstantRuntime.support(change, "52173")) {
            change.ipc$dispatch("52173", new Object[]{this});
        }
    }
}
