/*
 * Wires a comment repository to a CommentWall view and relays fetched data to an outside callback.
 * The constructor makes this module the repository's data callback and the wall its adapter, and
 * maps each wall gesture to a RequestTrigger passed to repository.fetch. Room and foreground state
 * calls are logged and forwarded unchanged. Responses may show a new-comment alert on the wall and
 * are then passed on, unless they are New-type results with nothing added.
 */
package com.calteno.open.comment.module;

import android.content.Context;

import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.adapter.IRepository;
import com.calteno.open.comment.module.factory.IViewActionListener;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.repository.CommentRepository;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.utils.Logger;

public class CommentModule implements IDataFetchProtocol.IDataCallback {

    private final CommentRepository repository;
    private CommentWall commentWall;
    private IDataFetchProtocol.IDataCallback callback;

    public CommentModule(Context context, CommentConfig config,
            IRepository repo) {
        super();
        // The cast requires the passed repository to be a CommentRepository; any other IRepository
        // implementation fails here with ClassCastException.
        repository = (CommentRepository) repo;
        repository.setDataCallback(this);
        commentWall = new CommentWall(context);
        commentWall.setViewActionListener(createViewActionListener());
        repository.setAdapter(commentWall);
        // The config is applied last, after the data callback and adapter are attached to the
        // repository.
        setCommentConfig(config);
    }

    private IViewActionListener createViewActionListener() {
        return new IViewActionListener() {
            @Override
            public void onScrollToOldest() {
                requestData(RequestTrigger.ScrollUp);
            }

            @Override
            public void onPullUp() {
                requestData(RequestTrigger.PullUp);
            }

            @Override
            public void onPullDown() {
                requestData(RequestTrigger.PullDown);
            }

            @Override
            public void onScrollToLatest() {
                requestData(RequestTrigger.ScrollDown);
            }

            @Override
            public void onScrollToEnd() {
                requestData(RequestTrigger.SCROLL_END);
            }

            @Override
            public void onHeaderLoadMore() {
                requestData(RequestTrigger.HEADER);
            }
        };
    }

    private void requestData(RequestTrigger trigger) {
        // The log call comes before the null check, so a null trigger still appears as
        // request:null but causes no fetch.
        Logger.i("request:" + trigger);
        if (null==trigger) {
            return;
        }
        repository.fetch(trigger);
    }

    public void enterBackground() {
        Logger.i("enterBackground");
        repository.enterBackground();

    }

    public void enterForeground() {
        Logger.i("enterForeground");
        repository.enterForeground();

    }

    public void enterRoom() {
        Logger.i("enterRoom");
        repository.enterRoom();
    }

    public void exitRoom() {
        Logger.i("exitRoom");
        repository.exitRoom();
    }

    public CommentWall getCommentWall() {
        return commentWall;
    }

    @Override
    public void onDataCallback(CommentRespModel respModel) {
        // The alert is decided separately from the filter below, so it can appear even when the
        // response is not passed on.
        if (respModel.showNewMsgAlert) {
            commentWall.showNewCommentAlert();
        }
        // 非进房请求且没有新增评论时不回调
        if (respModel.requestTrigger != RequestTrigger.ENTER_ROOM
                && respModel.requestType == RequestType.New
                && respModel.addCount == 0) {
            // Example: a New-type response from a trigger other than ENTER_ROOM with addCount 0
            // stops here. The same response after entering the room, or one with addCount 1,
            // reaches the callback.
            return;
        }

        // setCallback has to be called before the repository delivers data, because callback is
        // used here without a null check.
        callback.onDataCallback(respModel);
    }

    public void setCallback(IDataFetchProtocol.IDataCallback callback) {
        this.callback = callback;
    }

    public void setCommentConfig(CommentConfig config) {
        repository.setConfig(config);
    }
}
