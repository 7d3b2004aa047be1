/*
 * Static entry point for the comment feature. createCommentModule wraps the caller's fetcher in a
 * new CommentRepository and builds a CommentModule from it with the given context and config.
 * setDebug passes the level straight to Logger.init. Both methods hand off to ipc$dispatch instead
 * when AndroidInstantRuntime reports support for their key.
 */
package com.calteno.open.comment;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.module.CommentModule;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.repository.CommentRepository;
import com.calteno.open.comment.utils.Logger;

public class CommentEntry {

    private static transient IpChange $ipChange;

    public static CommentModule createCommentModule(Context context,
                                                    CommentConfig config,
                                                    IDataFetchProtocol model){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45")) {
            return (CommentModule) change.ipc$dispatch("45", new Object[]{context, config, model});
        }
        // Each call creates its own CommentRepository around the given fetcher.
        return new CommentModule(context, config, new CommentRepository(model));
    }


    public static void setDebug(int level){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "113")) {
            change.ipc$dispatch("113", new Object[]{level});
            return;
        }
        Logger.init(level);
    }
}
