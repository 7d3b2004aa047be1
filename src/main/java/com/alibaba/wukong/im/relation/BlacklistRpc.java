/*
 * Wraps the remote blacklist service. Add and remove each make one call and convert the returned
 * model to a BlacklistImpl. fetchAll checks a boolean switch from AguaEntry. When it is on,
 * fetchList walks the paged listAll API and collects every page into one list shared across its
 * recursive calls. When it is off, a single listAll call from cursor 0 is made and only that page
 * is converted. Results and errors reach the caller through its Callback.
 */
package com.alibaba.wukong.im.relation;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.relation.client.BlacklistIService;
import com.alibaba.wukong.idl.relation.models.BlacklistModel;
import com.alibaba.wukong.idl.relation.models.BlacklistPageModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class BlacklistRpc {
    public void addToBlacklist(long openId, Callback<BlacklistImpl> callback) {
        RPCRequestHandler<BlacklistModel, BlacklistImpl> rpcHandler =
                new RPCRequestHandler<BlacklistModel, BlacklistImpl>(callback) {

                    @Override
                    public BlacklistImpl convertDo(BlacklistModel model) {
                        return BlacklistImpl.fromModel(model);
                    }
                };
        BlacklistIService service = ServiceFactory.get(BlacklistIService.class);
        service.addToBlacklist(openId, rpcHandler);
    }

    /**
     * maxResult is passed unchanged to every listAll call, including each page request in the
     * paged path.
     */
    public void fetchAll(int maxResult, Callback<List<BlacklistImpl>> callback) {
        boolean useNew = AguaEntry.getInstance()
                .getDictValue("st_im_common", "fetch_black_list_paged", true);
        TraceUtil.infoOnce("BlacklistRpc", "fetchAll useNew = " + useNew);
        if (useNew) {
            fetchList(0L, maxResult, callback, new ArrayList<BlacklistImpl>());
            return;
        }
        RPCRequestHandler<BlacklistPageModel, List<BlacklistImpl>> rpcHandler =
                new RPCRequestHandler<BlacklistPageModel, List<BlacklistImpl>>(callback) {

                    @Override
                    public List<BlacklistImpl> convertDo(BlacklistPageModel modelPage) {
                        // A missing or empty page gives null on this path, while the paged path
                        // gives an empty list in the same case.
                        if (modelPage == null || modelPage.models == null
                                || modelPage.models.size() == 0) {
                            return null;
                        }

                        List<BlacklistImpl> resultList = new ArrayList<BlacklistImpl>();
                        for (BlacklistModel model : modelPage.models) {
                            resultList.add(BlacklistImpl.fromModel(model));
                        }

                        return resultList;
                    }
                };
        BlacklistIService service = ServiceFactory.get(BlacklistIService.class);
        service.listAll(0L, maxResult, rpcHandler);
    }

    // Requests pages one after another until the server returns no further cursor.
    public void fetchList(final long offset, final int maxResult,
            final Callback<List<BlacklistImpl>> callback, @NonNull final List<BlacklistImpl> blacklists) {
        // The same blacklists list is passed into every recursive call, so each page is appended
        // to one accumulator that the caller receives once.
        TraceUtil.infoOnce("BlacklistRpc", "fetchList cursor = " + offset + " count = " + maxResult);
        BlackRPCRequestHandler rpcHandler =
                new BlackRPCRequestHandler(
                        new Callback<BlacklistPageResult>() {

                    @Override
                    public void onException(String code, String reason) {
                        // On an error the pages collected so far are dropped and only the
                        // exception reaches the caller.
                        if (callback != null) {
                            TraceUtil.infoOnce("BlacklistRpc", "fetchList callback.onException code = " + code + " msg = " + reason);
                            callback.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(BlacklistPageResult data, int progress) {
                    }

                    @Override
                    public void onSuccess(BlacklistPageResult blacklistPageObject) {
                        TraceUtil.infoOnce("BlacklistRpc", "fetchList onSuccess cursor = " + offset);
                        // A null page, which convertDo returns for a null model, ends the walk
                        // successfully with whatever has been collected.
                        if (blacklistPageObject == null) {
                            TraceUtil.infoOnce("BlacklistRpc", "fetchList onSuccess but blacklistPageObject is null");
                            if (callback != null) {
                                callback.onSuccess(blacklists);
                            }
                            return;
                        }
                        List<BlacklistImpl> pageResultList = blacklistPageObject.blacklists;
                        if (pageResultList != null) {
                            blacklists.addAll(pageResultList);
                        }

                        // Example: cursor 0 returns 20 items with nextCursor 57, so the next
                        // request starts at 57. A page whose nextCursor is null or 0 ends the
                        // walk.
                        if (blacklistPageObject.nextCursor != null && blacklistPageObject.nextCursor > 0) {
                            // Each next page is requested from inside the previous page's success
                            // callback, so pages are fetched strictly one after another.
                            fetchList(blacklistPageObject.nextCursor, maxResult, callback, blacklists);
                        } else {
                            if (callback != null) {
                                TraceUtil.infoOnce("BlacklistRpc", "fetchList callback.onSuccess");
                                callback.onSuccess(blacklists);
                            }
                        }
                    }
                }
                );
        BlacklistIService service = ServiceFactory.get(BlacklistIService.class);
        service.listAll(offset, maxResult, rpcHandler);
    }

    public void removeFromBlacklist(long openId, Callback<BlacklistImpl> callback) {
        RPCRequestHandler<BlacklistModel, BlacklistImpl> rpcHandler =
                new RPCRequestHandler<BlacklistModel, BlacklistImpl>(callback) {

                    @Override
                    public BlacklistImpl convertDo(BlacklistModel model) {
                        return BlacklistImpl.fromModel(model);
                    }
                };
        BlacklistIService service = ServiceFactory.get(BlacklistIService.class);
        service.removeFromBlacklist(openId, rpcHandler);
    }

    /**
     * Turns a server page into a BlacklistPageResult: entries are converted one by one and the
     * cursor is copied as is, possibly null.
     */
    public static class BlackRPCRequestHandler
            extends RPCRequestHandler<BlacklistPageModel, BlacklistPageResult> {

        public BlackRPCRequestHandler(
                Callback<BlacklistPageResult> callback) {
            super(callback);
        }

        @Override
        public BlacklistPageResult convertDo(BlacklistPageModel model) {
            if (model == null) {
                return null;
            }

            BlacklistPageResult blacklistPageObject = new BlacklistPageResult();
            List<BlacklistModel> blacklistModels = model.models;
            // A null or empty model list leaves blacklists null. fetchList then adds nothing but
            // still follows nextCursor.
            if (blacklistModels != null && blacklistModels.size() > 0) {
                List<BlacklistImpl> blacklists = new ArrayList<BlacklistImpl>();
                for (BlacklistModel eachModel : model.models) {
                    BlacklistImpl impl = BlacklistImpl.fromModel(eachModel);
                    blacklists.add(impl);
                }
                blacklistPageObject.blacklists = blacklists;
            }
            blacklistPageObject.nextCursor = model.nextCursor;
            return blacklistPageObject;
        }
    }

    /**
     * nextCursor is a boxed Long so that a missing cursor stays null. fetchList treats null and
     * non-positive values alike as the last page.
     */
    private static class BlacklistPageResult {
        List<BlacklistImpl> blacklists;
        Long nextCursor;
    }
}
