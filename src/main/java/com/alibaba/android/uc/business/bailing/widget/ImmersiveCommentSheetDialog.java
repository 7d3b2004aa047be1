/*
 * Shows an article's comments in a bottom sheet and lets the user post a new comment or reply to
 * one comment. initDataOnDialogCreated reads the article and an optional target comment from the
 * arguments, then registers a comment-status observer, caches the article and adds a network
 * listener. initViewOnViewCreated builds the input bar and list, then refreshCommentView posts UI
 * work that builds the CommentDataKey and binds it. Taps on the bar open a lazily built
 * UgcCommentInputDialog, whose callbacks send through ICommentDataService and keep drafts in the
 * input record service. Status changes toggle the bar and picture button, a reconnect retries a
 * failed load-more, and onDismiss undoes the cache, observer and listener.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.bailing.listener.IDialogNetworkChangeListener;
import com.alibaba.android.uc.business.bailing.listener.ITransferCommentDataListener;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.comment.commentlist.CommentListPresenter;
import com.alibaba.android.uc.business.comment.commentlist.CommentListView;
import com.alibaba.android.uc.business.comment.commentlist.CommentListViewAdapter;
import com.alibaba.android.uc.business.comment.commentlist.ICommentListContract;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputDialog;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInputDialogHelper;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.CommentInputCallbacks;

/**
 * 沉浸式评论弹窗
 */
public class ImmersiveCommentSheetDialog extends BottomSheetDialog implements View.OnClickListener, IObserver,
                                                                              ICommentListContract.ICommentOperateListener,
                                                                              IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>,
                                                                              IDialogNetworkChangeListener {

    /**
     * Kept in a field so onDismiss can pass the same instance to LWP.removeNetworkListener; set
     * only by registerNetworkListener.
     */
    private NetWorkChangeListener networkListener;
    /**
     * Read from the "comment_from_listen_video" argument (false when absent) and passed to every
     * stat tracking call in this class.
     */
    private boolean fromListenVideo = false;

    /**
     * Forwards only connect events to the dialog, holding it through a WeakReference so the LWP
     * registration alone does not keep the dialog reachable.
     */
    public class NetWorkChangeListener extends NetworkListener.NetworkListenerAdapter {
        private WeakReference<IDialogNetworkChangeListener> listenerRef;

        public NetWorkChangeListener(IDialogNetworkChangeListener listener) {
            listenerRef = new WeakReference<IDialogNetworkChangeListener>(listener);
        }

        @Override
        public void onConnected() {
            // The referent is cleared once the dialog is garbage collected; the event is then
            // ignored.
            IDialogNetworkChangeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onNetworkConnect();
            }
        }
    }

    /**
     * Set only in initDataOnDialogCreated from the navigation bridge; when it stays null,
     * refreshCommentView dismisses the sheet.
     */
    private Article article;
    /**
     * When non-null the sheet is in reply mode: the title changes, dataKey carries this comment's
     * id, and sending goes through addReplyComment instead of addComment.
     */
    private CommentModel commentModel;
    /**
     * Created in setupCommentList; refreshCommentView, bindCommentData and onNetworkConnect all
     * read it afterwards.
     */
    private ICommentListContract.AbstractCommentListView commentListView;

    private FrameLayout contentContainer;
    private FrameLayout bottomContainer;
    private ImageView closeView;
    private TextView inputTextView;
    private IconFontTextView picInputView;
    private TextView titleView;

    /**
     * Built on the UI thread inside refreshCommentView, so it is null until that runnable has run;
     * the input dialog callbacks check it before use.
     */
    private CommentDataKey dataKey;
    private ITransferCommentDataListener transferListener;
    /**
     * Built lazily by showInputDialog and set back to null in its own onDismiss callback, so the
     * next tap creates a new dialog with a freshly captured openAlbum flag.
     */
    private UgcCommentInputDialog inputDialog;

    /**
     * Returns a deep copy so the copy can be changed without touching the caller's model; returns
     * null both for null input and when deepClone throws, after printing the stack trace.
     */
    private CommentModel cloneCommentModel(CommentModel commentModel) {
        if (commentModel == null) {
            return null;
        }

        CommentModel model = null;

        try {
            model = commentModel.deepClone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Needs contentContainer to be found first. The presenter gets an empty Bundle, hides the
     * comment header and registers this dialog as its detail listener; view and presenter are then
     * linked both ways before the view is added.
     */
    private void setupCommentList() {
        ICommentListContract.AbstractCommentListPresenter commentListPresenter = new CommentListPresenter(this, new Bundle());

        commentListView = new CommentListView(getContext(), this);
        commentListView.setTag(R.id.tag_comment_user_white_bg_color, true);

        commentListPresenter.setView(commentListView);
        commentListPresenter.showCommentHeader(false);
        commentListPresenter.addToCommentDetailListener(this);

        commentListView.setPresenter(commentListPresenter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        commentListView.setLayoutParams(params);

        contentContainer.addView(commentListView);
    }

    /**
     * Builds a horizontal bar with a one-line hint field that takes the spare width (weight 1) and
     * a picture icon 18dp to its right. Both views route clicks to onClick by their ViewIdUtils
     * ids, and the bar is added to bottomContainer, which must already be found.
     */
    private void setupInputBar() {
        LinearLayout inputBar = new LinearLayout(getContext());
        STFeedsUtils.ignoreItemViewForceDark(inputBar);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        inputBar.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        inputBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        inputTextView = new TextView(getContext());
        STFeedsUtils.ignoreItemViewForceDark(inputTextView);
        inputTextView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_INPUT);
        inputTextView.setMaxLines(1);
        inputTextView.setEllipsize(TextUtils.TruncateAt.END);
        inputTextView.setText(AguaUtils.getCommentHint("comment_place_holder", ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)));
        inputTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        inputTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        inputTextView.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
            ResHelper.getColor(R.color.common_default_gray10_color)));
        inputTextView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        inputTextView.setLayoutParams(params);
        inputTextView.setOnClickListener(this);
        inputBar.addView(inputTextView);

        picInputView = new IconFontTextView(getContext());
        picInputView.setId(ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT);
        picInputView.setOnClickListener(this);
        picInputView.setGravity(Gravity.CENTER);
        // The 24dp size is converted to pixels first, so the unit passed is COMPLEX_UNIT_PX.
        picInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(24));
        picInputView.setText(ResHelper.getText(R.string.icon_Y_picture));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.dpToPxI(18);
        inputBar.addView(picInputView, params);

        bottomContainer.addView(inputBar);

        // Cases: article present with comments disabled hides the whole bar; otherwise the picture
        // icon shows only for a non-null article with image comments enabled, so a null article
        // leaves the bar visible without the icon.
        if (article != null && !article.isCommentEnabled()) {
            // 关闭评论时，直接隐藏输入盒子
            bottomContainer.setVisibility(View.GONE);
        } else {
            // 按文章配置决定是否显示图片输入
            picInputView.setVisibility(article != null && article.isCommentImgEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新评论详情视图
     */
    private void refreshCommentView() {

        // Posted to the UI thread, so the fields it reads are the ones current when the runnable
        // runs, not when refreshCommentView was called.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (article == null) {
                    dismiss();
                    return;
                }

                // A new key is built on every refresh from the article, then switched to reply
                // mode below when a target comment exists.
                dataKey = buildCommentDataKey(article);

                titleView.setText(ResHelper.getString(R.string.st_feeds_comment_opinion));

                // In reply mode the key's comment id comes from the target comment, and the same
                // id is later used to store and restore the input draft.
                if (commentModel != null) {
                    // 回复
                    dataKey.setCommentId(commentModel.getCommentId());
                    titleView.setText(ResHelper.getString(R.string.st_feeds_comment_detail_comments));
                }

                // clone
                commentListView.setCommentDataKey(dataKey, cloneCommentModel(commentModel));
                // The list first received a clone of the model; bindCommentData then clears
                // replies on the original model and sets the key again with that original.
                bindCommentData(dataKey, commentModel);

            }
        });

    }

    /**
     * Subscribes by article id; status updates arrive in onDataChanged, and onDismiss unregisters
     * with the same id.
     */
    private void registerStatusObserver2() {
        if (article == null) {
            return;
        }

        Services.get(ICommentDataService.class)
            .getArticleCommentStatusDataService()
            .registerStatusObserver(article.getId(), this);

    }

    /**
     * Registration happens once per dialog from initDataOnDialogCreated; only the connect callback
     * is handled, by onNetworkConnect.
     */
    private void registerNetworkListener() {
        networkListener = new NetWorkChangeListener(this);
        LWP.addNetworkListener(networkListener);
    }

    /**
     * Updates the input bar from the target comment, then hands key and comment to the list. A
     * read-only comment hides the bar; otherwise the hint becomes the reply placeholder plus the
     * user name, or the configured default hint.
     */
    private void bindCommentData(@NonNull CommentDataKey source, CommentModel item) {
        if (commentListView == null) {
            dismiss();
        }

        // Clears replies on the passed model before it reaches the list.
        if (item != null) {
            item.setCommentReplies(null);
        }

        if (commentListView.getAdapter() instanceof CommentListViewAdapter) {
            CommentListViewAdapter adapter = (CommentListViewAdapter) commentListView.getAdapter();
            // Sets model type 0 only when the adapter is a CommentListViewAdapter; other adapters
            // are left alone.
            adapter.setCommentModelType(0);
        }

        if (item != null && item.isReadOnly()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            if (item != null && !TextUtils.isEmpty(item.getUserName())) {
                inputTextView.setText(
                    ResHelper.getString(R.string.st_feeds_comment_reply_placeholder) + item.getUserName());
            } else {
                // Hint text comes from the "comment_place_holder" config key, with the string
                // resource as fallback, matching setupInputBar.
                inputTextView.setText(AguaUtils.getCommentHint("comment_place_holder",
                    ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)));
            }
        }

        commentListView.setCommentDataKey(source, item);

    }

    /**
     * openAlbum is captured only when the dialog is created; the context callbacks below read the
     * fields at call time, so they see the current commentModel, dataKey and article.
     */
    private void showInputDialog(final boolean openAlbum) {
        if (inputDialog == null) {
            inputDialog = new UgcCommentInputDialog(getContext());
            inputDialog.setInputContext(new InputCommentContext() {
                @Override
                public void onSwitchStyle(CommentInputBean bean) {
                    CommentInputCallbacks.onSwitchStyle(this, bean);
                }

                @Override
                public void onLocationChanged(CommentInputBean bean) {
                    CommentInputCallbacks.onLocationChanged(this, bean);
                }

                @Override
                public InputCommentConfig initConfig() {
                    // With a user name "abc" the hint is "回复abc"; without a target comment or name
                    // the helper's default hint for type 0 is used.
                    String hint = commentModel != null && !TextUtils.isEmpty(commentModel.getUserName()) ?
                        String.format("回复%1$s", commentModel.getUserName()) :
                        CommentInputDialogHelper.getDefaultHintStr(0);

                    return InputCommentConfig.builder()
                        .defaultHint(hint)
                        .inputImgEnable(picInputView.getVisibility() == View.VISIBLE).build();
                }

                @Override
                public void onDismiss(CommentInputBean info, boolean triggerByClick) {
                    // Cleared first so a later tap builds a new dialog even if the tracking or
                    // record calls below fail.
                    inputDialog = null;

                    // Cancel stats are sent only when the close came from a click, choosing the
                    // reply or comment event by whether a named target comment exists.
                    if (triggerByClick) {
                        if (commentModel != null && !TextUtils.isEmpty(commentModel.getUserName())) {
                            // 回复框关闭
                            ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_reply_cancel_btn", fromListenVideo, article);
                        } else {
                            // 评论关闭
                            ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_cancel_btn", fromListenVideo, article);
                        }
                    }

                    // Stores the unsent input under article id and comment id, which initContent
                    // reads back the next time the dialog opens.
                    if (dataKey != null) {
                        Services.get(ICommentDataService.class)
                            .getCommentInputRecordDataService()
                            .upsertRecord(dataKey.getArticleId(), dataKey.getCommentId(), null, info);
                    }
                }

                @Override
                public void sendMessage(CommentInputBean info) {
                    // No target comment means a new top-level comment on the article; otherwise a
                    // reply to commentModel.
                    if (commentModel == null) {
                        ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_confirm_btn", fromListenVideo, article);
                        Services.get(ICommentDataService.class).addComment(dataKey, info, new ICommentObserver<String>() {
                            @Override
                            public void onError(int status, String message) {
                                // The two-argument error delegates to the three-argument one with
                                // a null reason, so both paths share the toast logic.
                                onError(status, message, null);
                            }

                            // A toast is shown only when the message is non-empty and the error
                            // extra is not a Baxia error per RequestCallback.isBaxiaError.
                            @Override
                            public void onError(int code, String msg, ErrorReason errorReason) {
                                // 过滤 Baxia 错误
                                if (!RequestCallback.isBaxiaError(errorReason == null ? null : errorReason.getExtra())
                                    && !TextUtils.isEmpty(msg)) {
                                    // 发布失败, 提示错误信息
                                    ToastManager.getInstance().showToast(msg, 0);
                                }
                            }

                            @Override
                            public void onDataChange(String s) {
                                // On success the draft is removed with null comment and reply ids;
                                // in comment mode dataKey's comment id is never set, matching the
                                // key used by upsertRecord.
                                Services.get(ICommentDataService.class)
                                    .getCommentInputRecordDataService()
                                    .removeRecord(dataKey.getArticleId(), null, null);
                            }
                        });

                    } else {
                        ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_reply_confirm_btn", fromListenVideo, article);
                        Services.get(ICommentDataService.class).addReplyComment(dataKey, commentModel, info, new ICommentObserver<String>() {
                            @Override
                            public void onError(int status, String message, ErrorReason errorReason) {
                                // For replies the three-argument error drops the reason and
                                // delegates to the two-argument one, which only checks for an
                                // empty message.
                                onError(status, message);
                            }

                            @Override
                            public void onDataChange(String s) {
                                // The reply draft is removed using the comment's real id for this
                                // key and its reply id.
                                Services.get(ICommentDataService.class)
                                    .getCommentInputRecordDataService()
                                    .removeRecord(dataKey.getArticleId(), commentModel.getRealCommentId(dataKey), commentModel.getReplyId());
                            }

                            @Override
                            public void onError(int i, String s) {
                                // 发布失败, 提示错误信息
                                if (!TextUtils.isEmpty(s)) {
                                    ToastManager.getInstance().showToast(s, 0);
                                }
                            }
                        }, true);
                    }
                }

                @NonNull
                @Override
                public Map<String, Object> getStatExt() {
                    // Stat extras carry the article under the key "article", possibly null.
                    Map<String, Object> data = new HashMap<>();
                    data.put("article", article);
                    return data;
                }

                @Override
                public CommentInputBean initContent() {
                    // Restores a saved draft for the current article and comment; returns null
                    // before dataKey is built.
                    return dataKey != null ? Services.get(ICommentDataService.class)
                        .getCommentInputRecordDataService()
                        .getRecord(dataKey.getArticleId(), dataKey.getCommentId(), null) : null;
                }
            });

            // The album opens only after the input dialog's view exists, via triggerOpenPhotoAlbum
            // on the dialog passed in.
            inputDialog.setViewStateListener(new IInputDialog.IViewStateListener() {
                @Override
                public void onViewCreated(IInputDialog ref) {
                    if (openAlbum) {
                        ref.triggerOpenPhotoAlbum();
                    }
                }
            });
        }

        // Shows the dialog only when it is not already visible, then focuses its edit text.
        if (inputDialog != null && !inputDialog.isShowing()) {
            inputDialog.show();
            inputDialog.getEditText().requestFocus();
        }
    }

    /**
     * The article is cached by id with an empty-string second argument; onDismiss removes the same
     * id.
     */
    private void addArticleCache() {
        // 缓存当前 article 数据
        IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
        if (service != null && article != null) {
            service.addCache(article.getId(), new ArticleItemWrapper(article.getBean(), ""));
        }
    }

    /**
     * Fills the key from the card passed in; the fields below the id and item type go into the
     * WebSource extra map.
     */
    private CommentDataKey buildCommentDataKey(AbstractCardData article) {
        CommentDataKey source = new CommentDataKey();
        AssertUtil.mustNotNull(article);
        if (article == null) {
            return source;
        }

        source.setArticleId(article.getId());
        // The item type is stored as its decimal string, so type 67 is stored as "67".
        source.setItemType(String.valueOf(article.getItem_type()));
        // 圈子类型
        if (article.getItem_type() == 67) {
            source.setStudyStyleId("feeds_circle");
        }

        try {
            // The URL gets a read_id query parameter set to the video stat helper's play id for
            // this article, and the article title goes with it.
            WebSource wse = WebSource.build(
                URLUtil.addParamsToUrl(article.getUrl(), "read_id", ClientEventStat.getInstance().getVideoStatHelper().getPlayId(article)),
                article.getTitle());
            Map extra = wse.getExtra();
            // The article object itself travels in the extra map under a fixed key.
            extra.put("C60B0675CD123206F03C85D9CAC0F7D6", article);

            // For type 67 a JSCommentInfo with bizScene "1" is added under its own key.
            if (article.getItem_type() == 67) {
                // 添加业务场景类型
                JSCommentInfo info = new JSCommentInfo();
                info.commentExtra = new HashMap<>();
                info.commentExtra.put("bizScene", "1");
                extra.put("267AB32C07D8536C012928534764CC44", info);
            }

            // These values come from the dialog's own article field, not the parameter;
            // onDataChanged later overwrites the image-enabled entry under the same key.
            if (this.article != null) {
                if (this.article.getLocalExt() != null) {
                    Object info = this.article.getLocalExt().get("comment_jump_transfer_info");
                    extra.put("comment_jump_transfer_info", info);

                }
                extra.put("B4041A8A1820682CF8A52698CE48B976", this.article.isCommentImgEnabled());
            }
            source.setWebSource(wse);
        } catch (Throwable e) {
            AssertUtil.fail(e.getMessage());
        }

        return source;

    }

    /**
     * Returns false for VR-type articles, as judged by VideoUtil.isVrType.
     */
    @Override
    public boolean extendMoveUpCondition() {
        return !VideoUtil.isVrType(article);
    }

    @Override
    public int getBottomSheetDialogHeight() {
        // The height is taken from VideoUtil for the current article.
        return VideoUtil.getBottomSheetDialogHeight(article);
    }

    /**
     * Maps three event ids to comment stat events and ignores all others; the result is false for
     * every event.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, @Nullable EventParams params1) {

        switch(eventId) {
            case 4022:
                // 回复取消操作
                ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_reply_cancel_btn", fromListenVideo, article);
                break;

            case 4023:
                // 回复确认操作
                ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_reply_confirm_btn", fromListenVideo, article);
                break;

            case 17:
                // 点赞事件
                ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_like_btn", fromListenVideo, article);
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * The bridge data must be an Article; otherwise the sheet dismisses without registering
     * anything.
     */
    @Override
    public void initDataOnDialogCreated() {
        Bundle args = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(args);
        if (bridge != null && bridge.data() instanceof Article) {
            this.article = (Article) bridge.data();

            // The target comment is optional; any serializable that is not a CommentModel leaves
            // reply mode off.
            Serializable ser = args.getSerializable("immersive_comment_model");
            fromListenVideo = args.getBoolean("comment_from_listen_video", false);
            if (ser instanceof CommentModel) {
                commentModel = (CommentModel) ser;
            }

            // 注册评论状态变化
            registerStatusObserver2();
            // The bridge is removed only after its data and the arguments have been read.
            STSchemaBridgeHelper.removeBridge(args);

            // 缓存 article 数据
            addArticleCache();

            // 注册网络变化监听
            registerNetworkListener();
        } else {
            dismiss();
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_immersive_comment_sheet_layout;
    }

    /**
     * Order matters: the containers and title must be found before setupInputBar and
     * setupCommentList use them, and refreshCommentView runs last because it needs titleView, the
     * input field and commentListView.
     */
    @Override
    public void initViewOnViewCreated() {
        closeView = getView().findViewById(R.id.immersive_dialog_close);
        closeView.setOnClickListener(this);

        contentContainer = getView().findViewById(R.id.immersive_comment_content);
        bottomContainer = getView().findViewById(R.id.immersive_comment_bottom);

        titleView = getView().findViewById(R.id.dialog_title_text);

        // The title uses a typeface created by TypeFaceUtil.createFZTEYS.
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        setupInputBar();
        setupCommentList();
        refreshCommentView();
    }

    /**
     * Dispatches by view id: close dismisses with state loss allowed, the text field opens the
     * input dialog, and the picture icon opens it with the album.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.immersive_dialog_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_INPUT) {
            showInputDialog(false);
        } else if (v.getId() == ViewIdUtils.COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT) {
            showInputDialog(true);
        }
    }

    /**
     * Hands a deep copy with expand status set to true to the transfer listener, so the list's own
     * model is unchanged.
     */
    @Override
    public void onClickToComment(CommentModel comment) {
        if (comment != null) {
            CommentModel model = cloneCommentModel(comment);
            model.setExpandStatus(true);

            transferListener.onCommentItemClick(model);
        }
    }

    /**
     * The broadcast action includes the host activity's hashCode, e.g. a hash of 12345 gives
     * "action_feeds_close_album_activity_12345", so it targets receivers registered for this
     * activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 关闭窗口时，发送广播，通知关闭相册页面
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent(String.format("action_feeds_close_album_activity_%s", getActivity().hashCode())));
        }
    }

    /**
     * Undoes setup: removes the article cache, closes any open input dialog, and unregisters the
     * status observer and network listener.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // 关闭时，释放article相关的数据
        IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
        if (service != null && article != null) {
            service.removeCache(article.getId());
        }

        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = null;

        if (article != null) {
            Services.get(ICommentDataService.class)
                .getArticleCommentStatusDataService()
                .unregisterStatusObserver(article.getId(), this);

            // Removal is inside the article check because the listener is registered only when
            // initDataOnDialogCreated found an article.
            LWP.removeNetworkListener(networkListener);
        }
    }

    /**
     * Retries loading only when the adapter shows an error tail; otherwise the reconnect is
     * ignored.
     */
    @Override
    public void onNetworkConnect() {
        if (commentListView == null) {
            return;
        }

        CommentListViewAdapter adapter = (CommentListViewAdapter) commentListView.getAdapter();
        if (adapter == null || !adapter.hasErrorTail()) {
            return;
        }

        // The load-more request is posted through ThreadManager.post with type 2 rather than run
        // on the listener's thread.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                commentListView.requestLoadMore();
            }
        });

    }

    /**
     * Below API 26 (O) the dialog window's soft input mode is set to adjust nothing; from O upward
     * the window is left unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * Receives clicked comments from onClickToComment; nothing else in this class sets it.
     */
    public void setTransferCommentDataListener(ITransferCommentDataListener listener) {
        this.transferListener = listener;
    }

    /**
     * Applies a status change to the bar, the picture icon, the article bean's image flag and the
     * current key's WebSource extra, so later input dialogs and key reads see the new values.
     */
    @Override
    public void onDataChanged(String id, IArticleCommentStatusDataService.ArticleCommentStatus status) {
        // 动态修改输入框
        if (status != null) {
            bottomContainer.setVisibility(status.commentEnabled ? View.VISIBLE : View.GONE);
            picInputView.setVisibility(status.commentImgEnabled ? View.VISIBLE : View.GONE);
            if (article != null) {
                article.getBean().commentImgEnabled = status.commentImgEnabled;
            }
            if (dataKey != null && dataKey.getWebSource() != null) {
                dataKey.getWebSource().getExtra().put("B4041A8A1820682CF8A52698CE48B976", status.commentImgEnabled);
            }
        }
    }
}
