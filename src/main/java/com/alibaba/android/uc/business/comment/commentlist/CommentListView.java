/*
 * A RecyclerView comment list that sits inside a DetailScrollView and coordinates scrolling with
 * it. Touches pass through a ListViewTouchHelper built in setScrollView, and when a scroll reaches
 * the list's top, the tracked speed is handed to the outer view as a fling. The window swipe
 * contract is implemented so gesture code can ask whether the list is at an edge. Commands
 * arriving through processCommand rebuild or clear the comment data key, or forward page source
 * and font size changes to the presenter. The delete confirmation and the input dialog are built
 * here, with reply drafts saved and restored per article, comment and reply, and analytics sent
 * when the list becomes visible or the input opens.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputDialog;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInputDialogHelper;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.view.DetailScrollView;
import com.alibaba.android.uc.service.web.view.ListViewTouchHelper;
import com.alibaba.android.uc.service.web.view.listener.OnScrollBarShowListener;
import com.alibaba.android.uc.utils.WatermarkUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.SpeedTracker;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommentInputCallbacks;

public class CommentListView extends ICommentListContract.AbstractCommentListView implements WindowSwipeHelper.IScrollable {
    private static transient IpChange $ipChange;
    public static final int MAX_INPUT_COUNT = 140;
    private DetailScrollView scrollView;
    private ListViewTouchHelper touchHelper;
    private OnScrollBarShowListener scrollBarShowListener = null;
    /**
     * Records each vertical scroll delta from the scroll listener; its average becomes the fling
     * speed handed to the outer scroll view when the list hits its top.
     */
    private SpeedTracker speedTracker = new SpeedTracker();
    /**
     * Set by onTouchEvent; while true, reaching the top never flings the outer scroll view, so a
     * finger-driven scroll is not overridden.
     */
    private boolean isTouching = false;
    /**
     * Time in milliseconds of the last call to reportWebNavToCommentArea, whether or not it
     * reported; the initial 0 lets the first call report.
     */
    private long lastWebNavTime = 0;

    public CommentListView(Context context, IObserver iObserver) {
        super(context, iObserver);
        init();
    }

    private void reportWebNavToCommentArea() {
        if (AndroidInstantRuntime.support($ipChange, "78966")) {
            $ipChange.ipc$dispatch("78966", new Object[]{this});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Skip reporting when the previous call was less than 10 seconds ago
        if (currentTimeMillis - this.lastWebNavTime < 10000) {
            // The timestamp moves even when the report is skipped, so reporting needs a 10-second
            // quiet gap: calls at 0 s, 8 s and 16 s report only the first, because 16 minus 8 is
            // still under 10000 ms.
            this.lastWebNavTime = currentTimeMillis;
            return;
        }
        this.lastWebNavTime = currentTimeMillis;
        CommentDataKey commentDataKey = this.mCommentDataKey;
        // With no key yet, nothing is reported, although the timestamp has already been updated.
        if (commentDataKey != null) {
            WebSource webSource = commentDataKey.getWebSource();
            // A missing WebSource gives a null URL, and the same possibly null source is passed to
            // WebSourceHelper for the card data.
            ClientEventStat.getInstance().getWebStatHelper().onWebNavToCommentArea(webSource == null ? null : webSource.getUrl(), WebSourceHelper.getSTCardDataFromWebSource(webSource));
        }
    }

    /**
     * Builds the key the comment services look up by, from the card's id and its item type turned
     * into a string. A null card fails the assertion, and if execution continues, an empty key is
     * returned.
     */
    public static CommentDataKey generateCommentDataKeyFromArticle(AbstractCardData abstractCardData) {
        if (AndroidInstantRuntime.support($ipChange, "78942")) {
            return (CommentDataKey) $ipChange.ipc$dispatch("78942", new Object[]{abstractCardData});
        }
        CommentDataKey commentDataKey = new CommentDataKey();
        AssertUtil.mustNotNull(abstractCardData);
        if (abstractCardData != null) {
            commentDataKey.setArticleId(abstractCardData.getId());
            commentDataKey.setItemType(String.valueOf(abstractCardData.getItem_type()));
        }
        return commentDataKey;
    }

    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "78948")) {
            $ipChange.ipc$dispatch("78948", new Object[]{this});
            return;
        }
        // 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll effect; reaching the top is
        // handled by the listener below, which flings the outer view.
        setOverScrollMode(2);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (AndroidInstantRuntime.support($ipChange, "78917")) {
                    $ipChange.ipc$dispatch("78917", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) being false means the list is at its top, so the
                // remaining momentum is continued by the outer DetailScrollView.
                if (!recyclerView.canScrollVertically(-1)) {
                    int averageSpeed = CommentListView.this.speedTracker.getAverageSpeed(3);
                    // No fling while the outer view is being dragged or a finger is on the list,
                    // and none before setScrollView has supplied an outer view.
                    if (!(CommentListView.this.scrollView == null || CommentListView.this.scrollView.isBeingDragged || CommentListView.this.isTouching)) {
                        CommentListView.this.scrollView.fling(averageSpeed);
                    }
                }
                // The delta is recorded after the check, so the average used above covers only
                // earlier scroll steps.
                CommentListView.this.speedTracker.trackDistance(dy);
            }
        });
    }

    @Override
    public void customScrollBy(int distance) {
        if (!AndroidInstantRuntime.support($ipChange, "78939")) {
            // Window swipe scrolling is vertical only; the horizontal offset is always 0.
            scrollBy(0, distance);
        } else {
            $ipChange.ipc$dispatch("78939", new Object[]{this, Integer.valueOf(distance)});
        }
    }

    @Override
    public boolean isTopEdge(int deltaX, int deltaY) {
        if (!AndroidInstantRuntime.support($ipChange, "78951")) {
            // At the top edge the list cannot scroll further up; the deltas are ignored.
            return !canScrollVertically(-1);
        }
        return ((Boolean) $ipChange.ipc$dispatch("78951", new Object[]{this, Integer.valueOf(deltaX), Integer.valueOf(deltaY)})).booleanValue();
    }

    @Override
    public void onListVisibilityChanged(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "78953")) {
            $ipChange.ipc$dispatch("78953", new Object[]{this, Boolean.valueOf(visible)});
        } else if (visible) {
            reportWebNavToCommentArea();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (AndroidInstantRuntime.support($ipChange, "78956")) {
            $ipChange.ipc$dispatch("78956", new Object[]{this, Integer.valueOf(dx), Integer.valueOf(dy)});
            return;
        }
        // Every scroll, in either direction, asks the listener to show the scroll bar; nothing
        // happens until one has been set.
        OnScrollBarShowListener onScrollBarShowListener = this.scrollBarShowListener;
        if (onScrollBarShowListener != null) {
            onScrollBarShowListener.onShow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "78959")) {
            return ((Boolean) $ipChange.ipc$dispatch("78959", new Object[]{this, event})).booleanValue();
        }
        boolean z = true;
        // Every other action counts as touching. The
        // flag is set before delegating, so the scroll listener sees the current state.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            z = false;
        }
        this.isTouching = z;
        ListViewTouchHelper listViewTouchHelper = this.touchHelper;
        // Before setScrollView there is no helper, and the list handles touches by itself.
        if (listViewTouchHelper == null) {
            return super.onTouchEvent(event);
        }
        // When the helper declines the event, the list never sees it and the event is reported as
        // unhandled; isTouching has been updated either way.
        if (!listViewTouchHelper.onTouchEvent(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams returnValue) {
        if (AndroidInstantRuntime.support($ipChange, "78961")) {
            return ((Boolean) $ipChange.ipc$dispatch("78961", new Object[]{this, Integer.valueOf(command), params, returnValue})).booleanValue();
        }
        // Every path, handled or not, returns false, so no command is ever reported as consumed
        // here.
        if (command != 1005) {
            if (command != 1009) {
                if (command != 1028) {
                    switch (command) {
                        case 1032:
                            // Font size changes are ignored until a presenter exists.
                            ICommentListContract.AbstractCommentListPresenter abstractCommentListPresenter = this.mCommentListPresenter;
                            if (abstractCommentListPresenter != null) {
                                abstractCommentListPresenter.processFontSizeChange();
                                break;
                            }
                            break;
                    }
                } else {
                    // Replaces the key with one built from the article under ImmersiveArticle; a
                    // missing article goes through the null path of
                    // generateCommentDataKeyFromArticle.
                    setCommentDataKey(generateCommentDataKeyFromArticle((AbstractCardData) params.get(EventParamsKey.ImmersiveArticle, null)));
                }
            } else if (params != null) {
                // The WebSource from params, possibly null, goes to the presenter; when params
                // itself is null, nothing happens.
                this.mCommentListPresenter.onArticleItemSync((WebSource) params.get(EventParamsKey.WebSource, null));
            }
        } else if (this.mCommentDataKey != null) {
            // Only the cache for the current key is cleared; with no key, nothing is cleared.
            Services.get(ICommentDataService.class).clearCommentCache(this.mCommentDataKey);
        }
        return false;
    }

    @Override
    public void scrollToFirst() {
        if (AndroidInstantRuntime.support($ipChange, "78969")) {
            $ipChange.ipc$dispatch("78969", new Object[]{this});
            return;
        }
        // Both supported layout managers jump straight to item 0 with no offset; any other manager
        // leaves the position unchanged.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void setBackground(boolean isForTopFloating, @ColorInt int backgroundColor) {
        if (!AndroidInstantRuntime.support($ipChange, "78972")) {
            DetailScrollView detailScrollView = this.scrollView;
            // The list paints itself when its bottom reaches the outer view's height. Otherwise
            // the outer view is painted, so the part of it the list does not cover also gets the
            // color. Example: top 300 plus height 500 gives 800, which is less than an outer
            // height of 1000, so the DetailScrollView is painted.
            View view = (detailScrollView == null || getTop() + getHeight() >= this.scrollView.getHeight()) ? this : this.scrollView;
            if (isForTopFloating) {
                // A floating-top background goes through WatermarkUtils with the color and true
                // instead of a plain background color.
                WatermarkUtils.attachWatermark(view, backgroundColor, true);
            } else {
                view.setBackgroundColor(backgroundColor);
            }
            // Only the outer view is invalidated explicitly after the change.
            if (view == this.scrollView) {
                view.invalidate();
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("78972", new Object[]{this, Boolean.valueOf(isForTopFloating), Integer.valueOf(backgroundColor)});
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener) {
        if (AndroidInstantRuntime.support($ipChange, "78976")) {
            $ipChange.ipc$dispatch("78976", new Object[]{this, onScrollBarShowListener});
            return;
        }
        this.scrollBarShowListener = onScrollBarShowListener;
    }

    @Override
    public void setScrollView(DetailScrollView detailScrollView) {
        if (AndroidInstantRuntime.support($ipChange, "78978")) {
            $ipChange.ipc$dispatch("78978", new Object[]{this, detailScrollView});
            return;
        }
        this.scrollView = detailScrollView;
        // The touch helper is recreated for each new scroll view, so onTouchEvent routes through
        // the helper of the latest one.
        this.touchHelper = new ListViewTouchHelper(detailScrollView, this);
    }

    @Override
    public void showDeleteConfirm(final CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "78979")) {
            $ipChange.ipc$dispatch("78979", new Object[]{this, commentModel});
            return;
        }
        AlertDialog.Builder builder = new DDAlertDialog.Builder(getContext());
        builder.setMessage(ResHelper.getString(R.string.st_feeds_comment_whether_delete));
        // Cancel only lets the dialog close; deletion runs solely from the confirm button.
        builder.setNegativeButton(ResHelper.getString(R.string.st_feeds_comment_input_cancel), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "78902")) {
                    $ipChange.ipc$dispatch("78902", new Object[]{this, dialog, Integer.valueOf(which)});
                }
            }
        });
        builder.setPositiveButton(R.string.st_feeds_comments_input_ok, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "78905")) {
                    $ipChange.ipc$dispatch("78905", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                // The model captured when the dialog was built is handed to the presenter's
                // doDeleteAction.
                CommentListView.this.mCommentListPresenter.doDeleteAction(commentModel);
            }
        });
        builder.show();
    }

    /**
     * Opens the input dialog with commentModel as the reply target, or with none when it is null;
     * the hint, draft and stats all depend on that choice.
     */
    @Override
    public void showInputDialog(final CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "78982")) {
            $ipChange.ipc$dispatch("78982", new Object[]{this, commentModel});
            return;
        }
        UgcCommentInputDialog ugcCommentInputDialog = new UgcCommentInputDialog(getContext());
        // A local broadcast with action text_search_close_action is sent before the input dialog
        // opens.
        LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(new Intent("text_search_close_action"));
        ugcCommentInputDialog.setInputContext(new InputCommentContext() {
            @Override
            public void onSwitchStyle(CommentInputBean bean) {
                CommentInputCallbacks.onSwitchStyle(this, bean);
            }

            @Override
            public void onLocationChanged(CommentInputBean bean) {
                CommentInputCallbacks.onLocationChanged(this, bean);
            }

            private static transient IpChange $ipChange;

            @Override
            public InputCommentConfig initConfig() {
                String str;
                if (AndroidInstantRuntime.support($ipChange, "78894")) {
                    return (InputCommentConfig) $ipChange.ipc$dispatch("78894", new Object[]{this});
                }
                // With no model, the hint comes from the comment model type derived from the key's
                // study style id, or from an empty id when there is no key. With a model, the hint
                // is the reply placeholder followed by the user name.
                if (commentModel == null) {
                    CommentDataKey commentDataKey = CommentListView.this.mCommentDataKey;
                    str = CommentInputDialogHelper.getDefaultHintStr(CommentModelTypeUtils.getCommentModelType(commentDataKey == null ? "" : commentDataKey.getStudyStyleId()));
                } else {
                    str = ResHelper.getString(R.string.st_feeds_comment_reply_placeholder) + commentModel.getUserName();
                }
                return InputCommentConfig.builder().defaultHint(str).inputImgEnable(isImgInputEnabled()).build();
            }

            @Override
            public void sendMessage(CommentInputBean input) {
                if (AndroidInstantRuntime.support($ipChange, "78898")) {
                    $ipChange.ipc$dispatch("78898", new Object[]{this, input});
                    return;
                }
                EventParams obtain = EventParams.obtain();
                obtain.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_reply_confirm_btn");
                // The parent observer hears event 4023 before the presenter sends the input
                // together with commentModel, which may be null.
                CommentListView.this.mParentObserver.handleEvent(4023, obtain, null);
                CommentListView.this.mCommentListPresenter.sendMessage(input, commentModel);
            }

            @Override
            public void onDismiss(CommentInputBean input, boolean cancelByUser) {
                if (AndroidInstantRuntime.support($ipChange, "78897")) {
                    $ipChange.ipc$dispatch("78897", new Object[]{this, input, Boolean.valueOf(cancelByUser)});
                    return;
                }
                // Only user cancellations emit event 4022; the draft below is saved on every
                // dismissal, cancelled or not.
                if (cancelByUser) {
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.COMMENT_EVENT_TYPE, "comment_reply_cancel_btn");
                    CommentListView.this.mParentObserver.handleEvent(4022, obtain, null);
                    obtain.recycle();
                }
                // Drafts are kept only for replies, keyed by article id, the comment's real id for
                // this key and the reply id. initContent reads the same three values back, so
                // reopening a reply to that comment restores the text.
                if (!(CommentListView.this.mCommentDataKey == null || commentModel == null)) {
                    Services.get(ICommentDataService.class).getCommentInputRecordDataService().upsertRecord(CommentListView.this.mCommentDataKey.getArticleId(), commentModel.getRealCommentId(CommentListView.this.mCommentDataKey), commentModel.getReplyId(), input);
                }
            }

            @Override
            public CommentInputBean initContent() {
                if (AndroidInstantRuntime.support($ipChange, "78895")) {
                    return (CommentInputBean) $ipChange.ipc$dispatch("78895", new Object[]{this});
                }
                // Without a reply target or a key there is no stored draft, and the dialog starts
                // empty.
                if (CommentListView.this.mCommentDataKey == null || commentModel == null) {
                    return null;
                }
                return Services.get(ICommentDataService.class).getCommentInputRecordDataService().getRecord(CommentListView.this.mCommentDataKey.getArticleId(), commentModel.getRealCommentId(CommentListView.this.mCommentDataKey), commentModel.getReplyId());
            }

            @Override
            @NonNull
            public Map<String, Object> getStatExt() {
                if (AndroidInstantRuntime.support($ipChange, "78892")) {
                    return (Map) $ipChange.ipc$dispatch("78892", new Object[]{this});
                }
                HashMap hashMap = new HashMap();
                CommentDataKey commentDataKey = CommentListView.this.mCommentDataKey;
                // The map always contains the article entry, with a null value when there is no
                // data key.
                hashMap.put("article", commentDataKey == null ? null : commentDataKey.getArticle());
                return hashMap;
            }

            private boolean isImgInputEnabled() {
                if (AndroidInstantRuntime.support($ipChange, "78890")) {
                    return ((Boolean) $ipChange.ipc$dispatch("78890", new Object[]{this})).booleanValue();
                }
                Object obj;
                CommentDataKey commentDataKey = CommentListView.this.mCommentDataKey;
                // The flag is read from the WebSource extras under a fixed key; a missing key,
                // source or extra, or a value that is not a Boolean, leaves image input disabled.
                if (!(commentDataKey == null || commentDataKey.getWebSource() == null || (obj = CommentListView.this.mCommentDataKey.getWebSource().getExtra().get("B4041A8A1820682CF8A52698CE48B976")) == null || !(obj instanceof Boolean))) {
                    return ((Boolean) obj).booleanValue();
                }
                return false;
            }
        });
        // The listener is attached after the input context is set and before show, with the
        // current key and null.
        CommentInputDialogHelper.setCommentInputDialogListener(ugcCommentInputDialog, this.mCommentDataKey, null);
        ugcCommentInputDialog.show();
        CommentDataKey commentDataKey = this.mCommentDataKey;
        // Click stats are sent only when replying to an existing comment on a page that has a
        // WebSource.
        if (commentDataKey != null && commentDataKey.getWebSource() != null && commentModel != null) {
            WebSource webSource = this.mCommentDataKey.getWebSource();
            ClientEventStat.getInstance().getWebStatHelper().onWebCommentInputClick(webSource.getUrl(), WebSourceHelper.getSTCardDataFromWebSource(webSource), commentModel.getRealCommentId(this.mCommentDataKey), commentModel.getReplyId());
        }
    }

    @Override
    public boolean startFling(int velocityY) {
        if (AndroidInstantRuntime.support($ipChange, "78984")) {
            return ((Boolean) $ipChange.ipc$dispatch("78984", new Object[]{this, Integer.valueOf(velocityY)})).booleanValue();
        } else if (getVisibility() == View.GONE) {
            return false;
        } else {
            return fling(0, velocityY);
        }
    }

    @Override
    public View getListViewContainer() {
        if (AndroidInstantRuntime.support($ipChange, "78946")) {
            return (View) $ipChange.ipc$dispatch("78946", new Object[]{this});
        }
        return this;
    }

    @Override
    public boolean isLeftEdge(int deltaX, int deltaY) {
        if (AndroidInstantRuntime.support($ipChange, "78949")) {
            return ((Boolean) $ipChange.ipc$dispatch("78949", new Object[]{this, Integer.valueOf(deltaX), Integer.valueOf(deltaY)})).booleanValue();
        }
        // Always reports being at the left edge, whatever the deltas.
        return true;
    }
}
