/*
 * Starts three asynchronous favorite operations from a single process-wide instance. Each one
 * first asks FavoriteProxy for the space info string, then hands it to the matching FavoriteProxy
 * call: loadMore with the caller's key, sync, or update2Server. None of the methods returns a
 * result to its caller; what happens next is left to FavoriteProxy. A failure only writes a log
 * line under the FavoriteRPC tag, and an empty or null space info string ends the chain without a
 * log. Every method, the listener callbacks included, first asks AndroidInstantRuntime whether a
 * replacement is registered for its id, and if so forwards its arguments to $ipChange.ipc$dispatch
 * instead of running its own body.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteRPC {

    /**
     * Created lazily by getInstance and kept afterwards; nothing in this class resets it.
     */
    private static FavoriteRPC instance;
    /**
     * Replacement hook read by every method here; when AndroidInstantRuntime.support is true for a
     * method's id, that method's work goes through this object instead.
     */
    private static transient IpChange $ipChange;

    /**
     * Private, so instances come only from getInstance.
     */
    private FavoriteRPC() {
    }

    /**
     * Synchronized on the class, so two threads making the first call cannot create two instances;
     * when a replacement is registered, its returned object is used and instance is neither read
     * nor set.
     */
    public static synchronized FavoriteRPC getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "42436")) {
            return (FavoriteRPC) $ipChange.ipc$dispatch("42436", new Object[0]);
        } else if (instance == null) {
            instance = new FavoriteRPC();
        }
        return instance;
    }

    /**
     * The space info must be fetched first because FavoriteProxy.loadMore needs it together with
     * key; the listener captures key and passes it on unchanged, null included.
     */
    public void loadMore(final String key) {
        if (!AndroidInstantRuntime.support($ipChange, "42446")) {
            FavoriteProxy.getInstance().getSpaceInfo(new ApiEventListener<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object param, int process) {
                    if (AndroidInstantRuntime.support($ipChange, "42418")) {
                        $ipChange.ipc$dispatch("42418", new Object[]{this, param, process});
                    }
                }

                @Override
                public void onDataReceived(String info) {
                    if (!AndroidInstantRuntime.support($ipChange, "42399")) {
                        // An empty or null info means there is nothing to page with, so no load is
                        // started and no error is logged.
                        if (!TextUtils.isEmpty(info)) {
                            FavoriteProxy.getInstance().loadMore(info, key);
                        }
                    } else {
                        $ipChange.ipc$dispatch("42399", new Object[]{this, info});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (!AndroidInstantRuntime.support($ipChange, "42408")) {
                        // Only logged: the caller of loadMore gets no failure signal.
                        Log.e("FavoriteRPC", StringUtils.getAppendString("favorite loadmore error code=", code, " reason=", reason));
                    } else {
                        $ipChange.ipc$dispatch("42408", new Object[]{this, code, reason});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("42446", new Object[]{this, key});
        }
    }

    /**
     * Same two-step flow as loadMore, but the fetched space info alone is passed to
     * FavoriteProxy.sync.
     */
    public void sync() {
        if (!AndroidInstantRuntime.support($ipChange, "42455")) {
            FavoriteProxy.getInstance().getSpaceInfo(new ApiEventListener<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object param, int process) {
                    if (AndroidInstantRuntime.support($ipChange, "42376")) {
                        $ipChange.ipc$dispatch("42376", new Object[]{this, param, process});
                    }
                }

                @Override
                public void onDataReceived(String info) {
                    if (!AndroidInstantRuntime.support($ipChange, "42360")) {
                        // As in loadMore, an empty info skips the sync silently.
                        if (!TextUtils.isEmpty(info)) {
                            FavoriteProxy.getInstance().sync(info);
                        }
                    } else {
                        $ipChange.ipc$dispatch("42360", new Object[]{this, info});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (!AndroidInstantRuntime.support($ipChange, "42369")) {
                        Log.e("FavoriteRPC", StringUtils.getAppendString("favorite sync error code=", code, " reason=", reason));
                    } else {
                        $ipChange.ipc$dispatch("42369", new Object[]{this, code, reason});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("42455", new Object[]{this});
        }
    }

    /**
     * Fetches the space info, then pushes local favorites with FavoriteProxy.update2Server; the
     * public name and the proxy method name differ.
     */
    public void upload2Server() {
        if (!AndroidInstantRuntime.support($ipChange, "42469")) {
            FavoriteProxy.getInstance().getSpaceInfo(new ApiEventListener<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object param, int process) {
                    if (AndroidInstantRuntime.support($ipChange, "42325")) {
                        $ipChange.ipc$dispatch("42325", new Object[]{this, param, process});
                    }
                }

                @Override
                public void onDataReceived(String info) {
                    if (!AndroidInstantRuntime.support($ipChange, "42304")) {
                        // An empty info skips the upload without logging.
                        if (!TextUtils.isEmpty(info)) {
                            FavoriteProxy.getInstance().update2Server(info);
                        }
                    } else {
                        $ipChange.ipc$dispatch("42304", new Object[]{this, info});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (!AndroidInstantRuntime.support($ipChange, "42318")) {
                        Log.e("FavoriteRPC", StringUtils.getAppendString("favorite upload error code=", code, " reason=", reason));
                    } else {
                        $ipChange.ipc$dispatch("42318", new Object[]{this, code, reason});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("42469", new Object[]{this});
        }
    }
}
