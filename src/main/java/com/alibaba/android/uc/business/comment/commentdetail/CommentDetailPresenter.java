/*
 * Runs the comment-detail screen: it keeps the launch bundle, the activity context, the detail
 * window and the comment key, which callers supply through the setters before events arrive. For
 * event ids 16 and 20, handleEvent opens a reply input dialog. That dialog's callbacks take the
 * hint and any saved draft from the comment data service, report confirm and cancel taps to the
 * parent observer, send the reply, and save or remove the draft. Back presses and exit events pop
 * the top window from the activity's window manager, and one window state change clears the cached
 * comments for the key. Each method first forwards to the IpChange dispatcher when one is
 * registered for its key.
 */
package com.alibaba.android.uc.business.comment.commentdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.comment.commentlist.CommentModelTypeUtils;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputDialog;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInputDialogHelper;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommentErrorCallbacks;
import unnamed.CommentInputCallbacks;

public class CommentDetailPresenter extends ICommentDetailContract.AbstractCommentDetailPresenter {
    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support reports a handler for
     * the method's string key, the call is forwarded through ipc$dispatch and the body below is
     * skipped.
     */
    private static transient IpChange $ipChange;
    private ICommentDetailContract.AbstractCommentDetailWindow detailWindow = null;
    private Bundle extras;
    /**
     * Used to build the dialog's activity, to find the window behind a view and to pop windows; it
     * stays null until setActivityContext is called, so that call must come before handleEvent or
     * an exit.
     */
    private STActivityContext activityContext = null;
    /**
     * Key of the comment on show, read at call time by the dialog callbacks; null until
     * setCommentDataKey, and most uses check it first.
     */
    private CommentDataKey commentKey = null;

    /**
     * The parent observer goes to the base class and is later reached as mParentObserver to report
     * dialog taps; the bundle is kept as given and handed back by getExtraBundle.
     */
    public CommentDetailPresenter(IObserver parentObserver, @NonNull Bundle bundle) {
        super(parentObserver);
        this.extras = bundle;
    }

    /**
     * Reads a Boolean flag from the web source's extra map under a fixed key. No key, no web
     * source, a missing entry or a non-Boolean value all give false; for example, the string
     * "true" fails the instanceof test and yields false.
     */
    @Override
    public boolean commentImgEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78718")) {
            return ((Boolean) ipChange.ipc$dispatch("78718", new Object[]{this})).booleanValue();
        }
        if (this.commentKey != null && this.commentKey.getWebSource() != null) {
            Object obj = this.commentKey.getWebSource().getExtra().get("B4041A8A1820682CF8A52698CE48B976");
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
        }
        return false;
    }

    @Override
    public Bundle getExtraBundle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78719")) {
            return (Bundle) ipChange.ipc$dispatch("78719", new Object[]{this});
        }
        return this.extras;
    }

    /**
     * Builds and shows the reply dialog for two event ids, and then passes every event on to the
     * base class.
     */
    @Override
    public boolean handleEvent(int id, EventParams eventParams, EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78720")) {
            return ((Boolean) ipChange.ipc$dispatch("78720", new Object[]{this, Integer.valueOf(id), eventParams, eventParams2})).booleanValue();
        }
        // Only ids 16 and 20 open the dialog; these ids still fall through to super.handleEvent at
        // the end, so the base class also sees them.
        if (16 == id || 20 == id) {
            UgcCommentInputDialog ugcCommentInputDialog = new UgcCommentInputDialog(this.activityContext.getActivity());
            ugcCommentInputDialog.setInputContext(new InputCommentContext() {
                private static transient IpChange $ipChange;

                @Override
                public InputCommentConfig initConfig() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78713")) {
                        return (InputCommentConfig) ipChange.ipc$dispatch("78713", new Object[]{this});
                    }
                    CommentModel queryCommentModel = Services.get(ICommentDataService.class).queryCommentModel(CommentDetailPresenter.this.commentKey);
                    // With a found model and a non-empty user name, the hint is "回复" followed by
                    // that name, e.g. name "abc" gives "回复abc". Otherwise the helper's default
                    // hint is used, picked by the model type derived from the study style id, or
                    // from "" when the key is null.
                    String str = (queryCommentModel == null || TextUtils.isEmpty(queryCommentModel.getUserName())) ? CommentInputDialogHelper.getDefaultHintStr(CommentModelTypeUtils.getCommentModelType(CommentDetailPresenter.this.commentKey == null ? "" : CommentDetailPresenter.this.commentKey.getStudyStyleId())) : String.format("回复%1$s", queryCommentModel.getUserName());
                    // Image input in the dialog follows commentImgEnable, so it is off unless the
                    // web source flag is a true Boolean.
                    return InputCommentConfig.builder().defaultHint(str)
                            .inputImgEnable(CommentDetailPresenter.this.commentImgEnable()).build();
                }

                @Override
                public CommentInputBean initContent() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78714")) {
                        return (CommentInputBean) ipChange.ipc$dispatch("78714", new Object[]{this});
                    }
                    // The draft is looked up by article id and comment id with a null third part,
                    // the same triple onDismiss uses for upsertRecord. A draft saved on dismiss is
                    // therefore restored the next time the dialog opens.
                    if (CommentDetailPresenter.this.commentKey != null) {
                        return Services.get(ICommentDataService.class).getCommentInputRecordDataService().getRecord(CommentDetailPresenter.this.commentKey.getArticleId(), CommentDetailPresenter.this.commentKey.getCommentId(), null);
                    }
                    return null;
                }

                @Override
                public void sendMessage(CommentInputBean commentInputBean) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78716")) {
                        ipChange.ipc$dispatch("78716", new Object[]{this, commentInputBean});
                        return;
                    }
                    // Reports the confirm tap to the parent as event 4023 before the reply is
                    // sent; the pooled params object is recycled right after the call returns.
                    EventParams obtain2 = EventParams.obtain();
                    obtain2.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_reply_confirm_btn");
                    CommentDetailPresenter.this.mParentObserver.handleEvent(4023, obtain2, null);
                    obtain2.recycle();
                    // The model is queried again at send time and captured as final, because the
                    // success callback reads its ids.
                    final CommentModel queryCommentModel = Services.get(ICommentDataService.class).queryCommentModel(CommentDetailPresenter.this.commentKey);
                    Services.get(ICommentDataService.class).addReplyComment(CommentDetailPresenter.this.commentKey, queryCommentModel, commentInputBean, new ICommentObserver<String>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onError(int i, String str) {
                            IpChange ipChange2 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange2, "78711")) {
                                ipChange2.ipc$dispatch("78711", new Object[]{this, Integer.valueOf(i), str});
                            } else if (!TextUtils.isEmpty(str)) {
                                ToastManager.getInstance().showToast(str, 0);
                            }
                        }

                        @Override
                        public void onDataChange(String str) {
                            IpChange ipChange2 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange2, "78710")) {
                                ipChange2.ipc$dispatch("78710", new Object[]{this, str});
                            } else {
                                // On success the stored draft is removed, keyed here by the
                                // article id, the model's real comment id for this key and its
                                // reply id.
                                Services.get(ICommentDataService.class).getCommentInputRecordDataService().removeRecord(CommentDetailPresenter.this.commentKey.getArticleId(), queryCommentModel.getRealCommentId(CommentDetailPresenter.this.commentKey), queryCommentModel.getReplyId());
                            }
                        }

                        @Override
                        public void onError(int i, String str, ErrorReason errorReason) {
                            // The three-argument error form is handed to CommentErrorCallbacks
                            // along with this observer.
                            CommentErrorCallbacks.onError(this, i, str, errorReason);
                        }
                    }, true);
                }

                @Override
                public void onDismiss(CommentInputBean commentInputBean, boolean z) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78715")) {
                        ipChange.ipc$dispatch("78715", new Object[]{this, commentInputBean, Boolean.valueOf(z)});
                        return;
                    }
                    // A true flag reports a cancel tap to the parent as event 4022. The draft is
                    // saved whenever a key exists, whatever the flag.
                    if (z) {
                        EventParams obtain2 = EventParams.obtain();
                        obtain2.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_reply_cancel_btn");
                        CommentDetailPresenter.this.mParentObserver.handleEvent(4022, obtain2, null);
                        obtain2.recycle();
                    }
                    if (CommentDetailPresenter.this.commentKey != null) {
                        Services.get(ICommentDataService.class).getCommentInputRecordDataService().upsertRecord(CommentDetailPresenter.this.commentKey.getArticleId(), CommentDetailPresenter.this.commentKey.getCommentId(), null, commentInputBean);
                    }
                }

                @Override
                @NonNull
                public Map<String, Object> getStatExt() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78712")) {
                        return (Map) ipChange.ipc$dispatch("78712", new Object[]{this});
                    }
                    // The map always carries the "article" entry, with a null value when no key is
                    // set.
                    HashMap hashMap = new HashMap();
                    hashMap.put("article", CommentDetailPresenter.this.commentKey == null ? null : CommentDetailPresenter.this.commentKey.getArticle());
                    return hashMap;
                }

                @Override
                public void onLocationChanged(CommentInputBean commentInputBean) {
                    // Location and style changes are handed to CommentInputCallbacks with this
                    // context.
                    CommentInputCallbacks.onLocationChanged(this, commentInputBean);
                }

                @Override
                public void onSwitchStyle(CommentInputBean commentInputBean) {
                    CommentInputCallbacks.onSwitchStyle(this, commentInputBean);
                }
            });
            // The view-state listener is registered through the helper along with the key; it
            // reads the captured event id when the dialog view is created.
            CommentInputDialogHelper.setCommentInputDialogListener(ugcCommentInputDialog, this.commentKey, new IInputDialog.IViewStateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onViewCreated(IInputDialog iInputDialog) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78717")) {
                        ipChange.ipc$dispatch("78717", new Object[]{this, iInputDialog});
                        return;
                    }
                    // Event 20 opens the photo album right after the input dialog appears
                    if (20 == id) {
                        iInputDialog.triggerOpenPhotoAlbum();
                    }
                }
            });
            ugcCommentInputDialog.show();
            // After the dialog shows, a web comment-input click is recorded only when the key
            // exists and carries a web source; its URL, card data and comment id go to the stat
            // helper.
            if (!(this.commentKey == null || this.commentKey.getWebSource() == null)) {
                WebSource webSource = this.commentKey.getWebSource();
                ClientEventStat.getInstance().getWebStatHelper().onWebCommentInputClick(webSource.getUrl(), WebSourceHelper.getSTCardDataFromWebSource(webSource), this.commentKey.getCommentId(), null);
            }
        }
        // Reached for every id, whether or not a dialog was opened above.
        return super.handleEvent(id, eventParams, eventParams2);
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78725")) {
            return ((Boolean) ipChange.ipc$dispatch("78725", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        // No command is handled here; every command returns false.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78721")) {
            return ((Boolean) ipChange.ipc$dispatch("78721", new Object[]{this})).booleanValue();
        }
        // Pops the current window with animation and returns true, so the back press counts as
        // handled.
        onWindowExitEvent(true);
        return true;
    }

    @Override
    public View onGetViewBehind(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78722")) {
            return (View) ipChange.ipc$dispatch("78722", new Object[]{this, view});
        }
        // Returns null unless the view is an AbsWindow and an activity context is set; otherwise
        // it asks the window manager for the window below it.
        if (!(view instanceof AbsWindow) || this.activityContext == null) {
            return null;
        }
        return this.activityContext.getWindowManager().getWindowBehind((AbsWindow) view);
    }

    @Override
    public void onWindowExitEvent(boolean showAnim) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78723")) {
            ipChange.ipc$dispatch("78723", new Object[]{this, Boolean.valueOf(showAnim)});
            return;
        }
        // Relies on setActivityContext having been called; the window manager pops the top window,
        // animating when showAnim is true.
        this.activityContext.getWindowManager().popWindow(showAnim);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78724")) {
            ipChange.ipc$dispatch("78724", new Object[]{this, absWindow, Byte.valueOf(b)});
            return;
        }
        // Only state 9 with a set key clears the cached comments for that key; every other state
        // is ignored.
        if (b == 9 && this.commentKey != null) {
            Services.get(ICommentDataService.class).clearCommentCache(this.commentKey);
        }
    }

    @Override
    public void setActivityContext(STActivityContext sTActivityContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78726")) {
            ipChange.ipc$dispatch("78726", new Object[]{this, sTActivityContext});
            return;
        }
        this.activityContext = sTActivityContext;
    }

    @Override
    public void setCommentDataKey(CommentDataKey commentDataKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78727")) {
            ipChange.ipc$dispatch("78727", new Object[]{this, commentDataKey});
            return;
        }
        // The dialog callbacks read this field when they run, not when the dialog opens, so a key
        // replaced while the dialog is open is the one that initConfig, sendMessage and onDismiss
        // use.
        this.commentKey = commentDataKey;
    }

    @Override
    public void setView(ICommentDetailContract.AbstractCommentDetailWindow abstractCommentDetailWindow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78728")) {
            ipChange.ipc$dispatch("78728", new Object[]{this, abstractCommentDetailWindow});
            return;
        }
        this.detailWindow = abstractCommentDetailWindow;
    }
}
