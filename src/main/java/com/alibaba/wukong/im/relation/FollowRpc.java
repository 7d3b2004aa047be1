/*
 * Sends follow, unfollow and list requests through the FollowIService proxy from ServiceFactory.
 * Each method wraps the caller's Callback in an RPCRequestHandler whose convertDo maps the
 * response model to FollowImpl through FollowImpl.fromModel. fetchAll uses a dictionary flag to
 * choose between one listAll call and the paged chain in fetchList. The chain asks for pages one
 * after another by cursor, adds each page to a list shared by the whole chain, and calls the
 * caller's onSuccess once when there is no positive next cursor. An error on any page goes
 * straight to onException, and the pages gathered so far are dropped.
 */
package com.alibaba.wukong.im.relation;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.relation.client.FollowIService;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class FollowRpc {
    private static transient /* synthetic */ IpChange $ipChange;

    public FollowRpc() {

    }

    /**
     * tag goes to the service unchanged, and the returned FollowModel becomes the FollowImpl
     * passed to callback.
     */
    public void follow(long openId, final long tag, Callback<FollowImpl> callback) {
        if (AndroidInstantRuntime.support($ipChange, "13304")) {
            $ipChange.ipc$dispatch("13304", new Object[]{this, new Long(openId), new Long(tag), callback});
            return;
        }
        RPCRequestHandler<FollowModel, FollowImpl> handler = new RPCRequestHandler<FollowModel, FollowImpl>(callback) {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public FollowImpl convertDo(FollowModel followModel) {
                if (AndroidInstantRuntime.support($ipChange, "12940")) {
                    return (FollowImpl) $ipChange.ipc$dispatch("12940", new Object[]{this, followModel});
                }
                return FollowImpl.fromModel(followModel);
            }
        };
        ServiceFactory.get(FollowIService.class).follow(openId, tag, handler);
    }

    /**
     * Same as follow but calls the service's unfollow; the response is still converted through
     * FollowImpl.fromModel.
     */
    public void unfollow(long openId, final long tag, Callback<FollowImpl> callback) {
        if (AndroidInstantRuntime.support($ipChange, "13344")) {
            $ipChange.ipc$dispatch("13344", new Object[]{this, new Long(openId), new Long(tag), callback});
            return;
        }
        RPCRequestHandler<FollowModel, FollowImpl> handler = new RPCRequestHandler<FollowModel, FollowImpl>(callback) {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public FollowImpl convertDo(FollowModel followModel) {
                if (AndroidInstantRuntime.support($ipChange, "12971")) {
                    return (FollowImpl) $ipChange.ipc$dispatch("12971", new Object[]{this, followModel});
                }
                return FollowImpl.fromModel(followModel);
            }
        };
        ServiceFactory.get(FollowIService.class).unfollow(openId, tag, handler);
    }

    public void fetchAll(final int pullPageSize, Callback<List<FollowImpl>> callback) {
        if (AndroidInstantRuntime.support($ipChange, "13208")) {
            $ipChange.ipc$dispatch("13208", new Object[]{this, new Integer(pullPageSize), callback});
            return;
        }
        // When the dictionary value fetch_follow_list_paged under st_im_common is true (true is
        // also the argument passed in), the paged chain runs, starting at cursor 0 with a new,
        // empty accumulator.
        if (AguaEntry.getInstance().getDictValue(
            "st_im_common", "fetch_follow_list_paged", true)) {
            fetchList(0, pullPageSize, callback, new ArrayList<FollowImpl>());
            return;
        }

        RPCRequestHandler<FollowPageModel, List<FollowImpl>> handler = new RPCRequestHandler<FollowPageModel, List<FollowImpl>>(callback) {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public List<FollowImpl> convertDo(FollowPageModel pageModel) {
                if (AndroidInstantRuntime.support($ipChange, "13000")) {
                    return (List) $ipChange.ipc$dispatch("13000", new Object[]{this, pageModel});
                }
                // A null page, or one with no models, converts to null rather than to an empty
                // list.
                if (pageModel == null) {
                    return null;
                }
                if (null == pageModel.models || pageModel.models.size() == 0) {
                    return null;
                }

                List<FollowImpl> follows = new ArrayList<FollowImpl>();
                for (FollowModel model : pageModel.models) {
                    follows.add(FollowImpl.fromModel(model));
                }
                return follows;
            }
        };

        // One request with cursor 0; in this mode no later pages are requested.
        ServiceFactory.get(FollowIService.class).listAll(0L, 0L, pullPageSize, handler);
    }

    /**
     * filterAll must not be null, and the same list is passed to every step of the chain. Example:
     * cursor 0 returns 50 follows with nextCursor 120, the call repeats with cursor 120, that page
     * returns 20 follows with nextCursor 0, and callback.onSuccess receives all 70.
     */
    public void fetchList(final long cursor, final int pullPageSize, final Callback<List<FollowImpl>> callback, @NonNull final List<FollowImpl> filterAll) {
        if (AndroidInstantRuntime.support($ipChange, "13257")) {
            $ipChange.ipc$dispatch("13257", new Object[]{this, new Long(cursor), new Integer(pullPageSize), callback, filterAll});
            return;
        }
        TraceUtil.infoOnce("FollowRpc", "fetchList cursor = " + cursor + " count = " + pullPageSize);
        FollowRPCRequestHandler handler = new FollowRPCRequestHandler(
            new Callback<FollowPage>() {
                private static transient /* synthetic */ IpChange $ipChange;

                // A failed page ends the chain and the follows gathered so far are not delivered;
                // with a null callback the error is only logged, if at all.
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "13063")) {
                        $ipChange.ipc$dispatch("13063", new Object[]{this, code, reason});
                        return;
                    }
                    if (callback != null) {
                        TraceUtil.infoOnce("FollowRpc", "fetchList callback.onException code = " + code + " msg = " + reason);
                        callback.onException(code, reason);
                    }
                }

                @Override
                public void onProgress(FollowPage object, int progress) {
                    // Progress is not passed on to the caller.
                    if (AndroidInstantRuntime.support($ipChange, "13123")) {
                        $ipChange.ipc$dispatch("13123", new Object[]{this, object, new Integer(progress)});
                    }
                }

                @Override
                public void onSuccess(FollowPage followPageObject) {
                    if (AndroidInstantRuntime.support($ipChange, "13131")) {
                        $ipChange.ipc$dispatch("13131", new Object[]{this, followPageObject});
                        return;
                    }
                    TraceUtil.infoOnce("FollowRpc", "fetchList onSuccess cursor = " + cursor);
                    // A null page ends the chain and delivers the pages gathered so far.
                    if (followPageObject == null) {
                        TraceUtil.infoOnce("FollowRpc", "fetchList onSuccess but followPageObject is null");
                        if (callback != null) {
                            callback.onSuccess(filterAll);
                        }
                        return;
                    }

                    // A page without follows adds nothing but can still continue the chain if its
                    // cursor is positive.
                    if (followPageObject.follows != null) {
                        filterAll.addAll(followPageObject.follows);
                    }
                    // nextCursor is a boxed Long, so null is checked first; null, 0 or a negative
                    // value ends the chain.
                    if (followPageObject.nextCursor != null && followPageObject.nextCursor > 0) {
                        fetchList(followPageObject.nextCursor, pullPageSize, callback, filterAll);
                    } else if (callback != null) {
                        TraceUtil.infoOnce("FollowRpc", "fetchList callback.onSuccess");
                        callback.onSuccess(filterAll);
                    }
                }
            });

        ServiceFactory.get(FollowIService.class).listAll(0L, cursor, pullPageSize, handler);
    }

    /**
     * Converts a FollowPageModel into a FollowPage and keeps the server's nextCursor, which
     * fetchList needs to request the next page.
     */
    public static class FollowRPCRequestHandler extends RPCRequestHandler<FollowPageModel, FollowPage> {
        private static transient /* synthetic */ IpChange $ipChange;

        public FollowRPCRequestHandler(Callback<FollowPage> callback) {
            super(callback);
        }

        @Override
        public FollowPage convertDo(FollowPageModel pageModel) {
            if (AndroidInstantRuntime.support($ipChange, "13150")) {
                return (FollowPage) $ipChange.ipc$dispatch("13150", new Object[]{this, pageModel});
            }
            // Returns null for a null response, which onSuccess treats as the end of the chain.
            if (pageModel == null) {
                return null;
            }

            FollowPage followPage = new FollowPage();

            // Empty or null models leave follows null rather than an empty list.
            if (null != pageModel.models && pageModel.models.size() > 0) {
                List<FollowImpl> follows = new ArrayList<FollowImpl>();
                for (FollowModel model : pageModel.models) {
                    follows.add(FollowImpl.fromModel(model));
                }
                followPage.follows = follows;
            }

            // Copied even when the page has no models, so an empty page can still point to the
            // next one.
            followPage.nextCursor = pageModel.nextCursor;
            return followPage;
        }
    }

    /**
     * Holds one converted page for the chain: the follows it contained and the cursor for the next
     * request.
     */
    private static class FollowPage {
        List<FollowImpl> follows;
        Long nextCursor;
    }
}
