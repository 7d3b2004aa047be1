/*
 * Runs the function search in stages held in searchType. Function queries the local full-text
 * index of the function table. Template pages server results, taken as functions or micro
 * templates depending on a config flag. None finishes loading. Each stage's callback checks that
 * the view is active and the keyword unchanged, turns results into BaseModel entries, and merges
 * them into the shared models list through addIfAbsent. It then pushes the list to the view and
 * calls search() again, either to start the next stage or to fetch the next page. showResults can
 * also merge a snapshot from the assure area and filter the list against it.
 */
package com.alibaba.android.search.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.search.assure.AssureSearchPresenterFactory;
import com.alibaba.android.search.assure.IAssureSearchPresenter;
import com.alibaba.android.search.assure.header.AssureHeaderPresenter;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.datasource.entry.FunctionEntry;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.engine.FTSIndexBuilder;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.FunctionModel;
import com.alibaba.android.search.model.MicroTemplateModel;
import com.alibaba.android.search.model.SearchFunctionModel;
import com.alibaba.android.search.utils.FunctionLocalData;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.searchengine.models.SearchTable;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.models.SearchTask;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.ApiFactory;
import unnamed.BaseSearchPresenter;
import unnamed.ClickLogSender;
import unnamed.CollectionUtils;
import com.alibaba.android.search.configuration.ConfigManager;
import unnamed.DataCallback;
import unnamed.FunctionItem;
import unnamed.FunctionListResponse;
import unnamed.FunctionSearchCallback;
import unnamed.FunctionSearchContract;
import unnamed.ModelFactory;
import unnamed.SearchErrorLogger;
import unnamed.SearchResultListener;
import unnamed.TemplateItem;
import unnamed.TemplateListResponse;

public final class FunctionSearchPresenter extends BaseSearchPresenter implements
                                                                 FunctionSearchContract.PresenterContract {
    /**
     * Current stage; search() dispatches on it and the callbacks advance it. resetSearch rewinds
     * it to Function.
     */
    FunctionSearchType searchType   = FunctionSearchType.Function;
    /**
     * Page token for the server stage; reset to "0" by reset, by resetSearch and whenever a stage
     * starts or ends.
     */
    String             nextPageToken = "0";// 微应用第一次请求传0

    public FunctionSearchPresenter(DingtalkBaseActivity activity,
                                   FunctionSearchContract.ViewContract view) {
        this.activity = activity;
        this.view = view;
        // Registers itself as the view's presenter, so the view must be ready before construction
        // ends.
        this.view.setPresenter(this);
    }

    @Override
    public final void reset() {
        super.reset();
        // Besides the base reset, clears the page token and pushes a null result list to the view.
        nextPageToken = "0";
        view.onSearchResult(null);
    }

    @Override
    public final void resetSearch() {
        super.resetSearch();
        nextPageToken = "0";
        // Rewinding to Function makes the next search() start again from the local index.
        searchType = FunctionSearchType.Function;
    }

    @Override
    public final void  search() {
        switch (searchType) {
            case Function:
                // The keyword is captured so the callback can compare it with the current one and
                // drop results of an outdated query.
                final String keyWord1 = keyWord;
                SearchResultListener functionListener = new SearchResultListener() {
                    @Override
                    public final void onSearchResult(String group, List<Map<String, String>> list) {
                        if (searchLog != null) {
                            // The cost log is sent before the stale-keyword check, so outdated
                            // queries are logged too.
                            ClickLogSender.sendSearchCostLog(searchLog, SearchLogConsts.SearchTypeCode.FUNCTION.getValue(), list == null ? 0 : list.size(), System.currentTimeMillis() - searchLog.startTime, false);
                        }
                        if (view.isActive() && SearchUtils.isSameKeyWord(keyWord1, keyWord)) {
                            if (list != null && list.size() > 0) {
                                List<BaseModel> models = new ArrayList<>();
                                for (Map<String, String> map : list) {
                                    if (map != null) {
                                        // Maps that ModelFactory cannot turn into a model are
                                        // skipped; each kept model logs the row's funid as its
                                        // value.
                                        BaseModel model = ModelFactory.create(BaseModel.ModelType.Function, map, keyWord);
                                        if (model != null) {
                                            if (searchLog != null) {
                                                model.setLogUUID(searchLog.uuid);
                                                model.setLogEntry(searchLog.entry);
                                            }
                                            model.setLogSearchType(SearchLogConsts.SearchTypeCode.FUNCTION.getValue());
                                            model.setLogValue(map.get("funid"));
                                            models.add(model);
                                        }
                                    }
                                }
                                showResults(models);
                            } else {
                                showResults(null);
                            }
                            // local functions are done, continue with the templates from the server
                            searchType = FunctionSearchType.Template;
                            // Offset, token and loadMore are reset before recursing, so the server
                            // stage starts at its first page; a stale or inactive result never
                            // reaches this point and the chain stops.
                            offset = 0;
                            nextPageToken = "0";
                            loadMore = true;
                            search();
                        }
                    }

                    @Override
                    public final void onSearchResultMap(Map<String, List<Map<String, String>>> datas) {
                    }

                    @Override
                    public final void onCanLoadMore(boolean canLoad) {
                    }
                };
                if (functionListener != null) {
                    SearchEngineAPI searchEngine = SearchEngineAPI.getInstance();
                    SearchTask searchTask = new SearchTask();
                    // The task matches the keyword against the name and desc columns of the
                    // tbfunction table and returns every FunctionEntry column under the group
                    // "function".
                    searchTask.group = "function";
                    searchTask.bizType = FTSIndexBuilder.getBizType();
                    searchTask.searchTable = new SearchTable("tbfunction");
                    searchTask.searchTable.addQueryColumns(new String[]{"name", "desc"});
                    searchTask.searchTable.addOutColumns(FunctionEntry.getColumnNames(FunctionEntry.class));

                    // without real-name verification the shopping customer message function is left out
                    boolean isRealNameAuthor = ContactInterface.getInterfaceImpl().isRealNameVerified();
                    if (!isRealNameAuthor) {
                        // The exclusion is a where clause funid != the shopping customer message
                        // id.
                        searchTask.searchTable.addWhereClause("funid", String.valueOf(FunctionLocalData.SHOPPING_CUSTOMER_MESSAGE.mId), "!=");
                    }
                    searchEngine.search(keyWord, searchTask, new FunctionSearchCallback(functionListener));
                }
                break;
            case Template:
                // When templates may not be searched, the stage jumps to None and the recursive
                // call finishes loading.
                if (canSearchTemplate()) {
                    // The flag defaults to true and selects searchFunctions, which uses an
                    // offset-based token; false selects searchTemplates, which uses the token
                    // returned by the server.
                    if (ConfigManager.getInstance().getBoolean("f_search_new_function_has_perm", true)) {
                        final String keyWord = this.keyWord;
                        DataCallback microTemplateRes = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                                new DataCallback() {
                                    @Override
                                    public final void onDataReceived(Object o) {
                                        FunctionListResponse data = (FunctionListResponse) o;
                                        // The search log is sent with the item count and message
                                        // before the keyword check.
                                        ClickLogSender.sendSearchLog(searchLog, SearchLogConsts.SearchTypeCode.MICRO_TEMPLATE.getValue(), data == null || data.items == null ? 0 : data.items.size(), data == null ? null : data.message, true);
                                        if (view.isActive() && SearchUtils.isSameKeyWord(keyWord, FunctionSearchPresenter.this.keyWord)) {
                                            try {
                                                // A null response or hasMore false ends the server
                                                // stage: searchType becomes None, loadMore false,
                                                // and offset and token go back to start.
                                                if (data == null || !data.hasMore) {
                                                    searchType = FunctionSearchType.None;
                                                    offset = 0;
                                                    nextPageToken = "0";
                                                    loadMore = false;
                                                } else {
                                                    offset += 100;
                                                    // After the first page the offset advances by the
                                                    // page size of 100 and is sent as the token.
                                                    nextPageToken = String.valueOf(offset);
                                                }
                                                if (data == null || CollectionUtils.isEmpty(data.items)) {
                                                    showResults(null);
                                                } else {
                                                    // New items are merged into a copy of the current
                                                    // list; showResults then merges that copy into the
                                                    // shared list again.
                                                    List<BaseModel> models = new ArrayList<>(FunctionSearchPresenter.this.models);
                                                    for (FunctionItem item : data.items) {
                                                        if (item != null) {
                                                            // count grows for every non-null item received
                                                            // across pages, whether or not it was a duplicate.
                                                            count++;
                                                            BaseModel model = new SearchFunctionModel(item, keyWord);
                                                            if (searchLog != null) {
                                                                model.setLogUUID(searchLog.uuid);
                                                                model.setLogEntry(searchLog.entry);
                                                            }
                                                            model.setLogSearchType(SearchLogConsts.SearchTypeCode.FUNCTION.getValue());
                                                            model.setLogValue(item.id);
                                                            // addIfAbsent drops items that repeat a local
                                                            // function by id or by name.
                                                            addIfAbsent(model, models);
                                                        }
                                                    }
                                                    showResults(models);
                                                }
                                            } catch (Exception e) {
                                                // A failure while converting is logged with the
                                                // keyword and log UUID; the finally block still
                                                // clears loading and decides whether to continue.
                                                SearchErrorLogger.logError("searchFunctionFromSvr", FunctionSearchPresenter.this.keyWord, searchLog != null ? searchLog.uuid : "", e);
                                            } finally {
                                                loading = false;
                                                // keep loading while more pages may follow, up to 80 results
                                                if (loadMore && count <= 80) {
                                                    search();
                                                } else {
                                                    // count is cleared once loading finishes so the next
                                                    // search counts from zero.
                                                    count = 0;
                                                    finishLoad();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onProgress(Object object, int i) {
                                    }

                                    @Override
                                    public final void onException(String errorCode, String errorReason) {
                                        if (searchLog != null) {
                                            // The error code and reason are stored on the log
                                            // record and a zero-result log is sent; loading is
                                            // finished only when the view is active.
                                            searchLog.errorCode = errorCode;
                                            searchLog.errorReason = errorReason;
                                            ClickLogSender.sendSearchLog(searchLog, SearchLogConsts.SearchTypeCode.MICRO_TEMPLATE.getValue(), 0, null, true);
                                        }
                                        if (view.isActive()) {
                                            finishLoad();
                                        }
                                    }
                                }, DataCallback.class, activity);
                        // searchLog.uuid is read without a null check, so a log record must exist
                        // before the server stage runs.
                        ApiFactory.getInstance().searchFunctions(searchLog.uuid, keyWord, nextPageToken, 100, microTemplateRes);
                    } else {
                        final String keyWord = this.keyWord;
                        // Unlike the flag-on branch, this callback is passed on without an
                        // EventButler wrapper.
                        DataCallback microTemplateRes = new DataCallback() {
                            @Override
                            public final void onDataReceived(Object o) {
                                TemplateListResponse data = (TemplateListResponse) o;
                                ClickLogSender.sendSearchLog(searchLog, SearchLogConsts.SearchTypeCode.MICRO_TEMPLATE.getValue(), data == null || data.items == null ? 0 : data.items.size(), data == null ? null : data.message, true);

                                if (view.isActive() && SearchUtils.isSameKeyWord(keyWord, FunctionSearchPresenter.this.keyWord)) {
                                    try {
                                        if (data == null || !data.hasMore) {
                                            searchType = FunctionSearchType.None;
                                            offset = 0;
                                            nextPageToken = "0";
                                            loadMore = false;
                                        } else {
                                            offset += 100;
                                            // The offset still advances by 100, but the token for
                                            // the next request is the one the server returned.
                                            nextPageToken = data.nextPageToken;
                                        }
                                        if (data == null || data.items == null || data.items.size() <= 0) {
                                            showResults(null);
                                        } else {
                                            List<BaseModel> models = new ArrayList<>(FunctionSearchPresenter.this.models);
                                            for (TemplateItem item : data.items) {
                                                if (item != null) {
                                                    count++;
                                                    BaseModel model = new MicroTemplateModel(item, keyWord);
                                                    if (searchLog != null) {
                                                        model.setLogUUID(searchLog.uuid);
                                                        model.setLogEntry(searchLog.entry);
                                                    }
                                                    model.setLogSearchType(SearchLogConsts.SearchTypeCode.MICRO_TEMPLATE.getValue());
                                                    model.setLogValue(item.id);
                                                    // Templates are added to the copy directly;
                                                    // duplicates are filtered later when showResults
                                                    // merges them into the shared list.
                                                    models.add(model);
                                                }
                                            }
                                            showResults(models);
                                        }
                                    } catch (Exception e) {
                                        SearchErrorLogger.logError("searchMicroTemplate", FunctionSearchPresenter.this.keyWord, searchLog != null ? searchLog.uuid : "", e);
                                    } finally {
                                        loading = false;
                                        // keep loading while more pages may follow, up to 80 results
                                        if (loadMore && count <= 80) {
                                            search();
                                        } else {
                                            count = 0;
                                            finishLoad();
                                        }
                                    }
                                }
                            }

                            @Override
                            public final void onProgress(Object object, int i) {

                            }

                            @Override
                            public final void onException(String errorCode, String errorReason) {
                                if (searchLog != null) {
                                    searchLog.errorCode = errorCode;
                                    searchLog.errorReason = errorReason;
                                    ClickLogSender.sendSearchLog(searchLog, SearchLogConsts.SearchTypeCode.MICRO_TEMPLATE.getValue(), 0, null, true);
                                }

                                if (view.isActive()) {
                                    finishLoad();
                                }
                            }

                        };
                        ApiFactory.getInstance().searchTemplates(searchLog.uuid, keyWord, nextPageToken, 100, microTemplateRes);

                    }
                } else {
                    searchType = FunctionSearchType.None;
                    search();
                }
                break;
            case None:
                // The None stage only finishes loading, which ends the recursive chain.
                finishLoad();
                break;

        }
    }

    /**
     * Non-null models are merged into the shared list, and the whole cumulative list is pushed to
     * the view. If the assure area is open and the page is permitted, an assure snapshot is then
     * requested. A non-empty snapshot re-merges roleModels, filters the list against the assure
     * data and pushes it again. An empty snapshot leaves the first push in place.
     */
    private void showResults(final List<BaseModel> roleModels) {
        if (!CollectionUtils.isEmpty(roleModels)) {
            for (BaseModel m : roleModels) {
                if (m != null) {
                    addIfAbsent(m, models);
                }
            }
        }
        // The view always receives the shared list, which holds results of every stage so far, not
        // only this batch.
        view.onSearchResult(models);
        // Assure data is loaded only when the assure area is open and this is the active global
        // search page.
        if (!SearchInterface.getInterfaceImpl().isAssureAreaOpen() || !AssureHeaderPresenter.isCurrentSearchPermitted(activity)) {
            return;
        }
        final IAssureSearchPresenter assurePresenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
        if (assurePresenter != null) {
            // The snapshot callback is wrapped through EventButler bound to the activity.
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            ISupplyListener<Collection<AssureModel>> assureCallback = eventButler.newCallback(new ISupplyListener<Collection<AssureModel>>() {
                @Override
                public final void onGetResult(@Nullable Collection<AssureModel> data) {
                    if (!CollectionUtils.isEmpty(data)) {
                        if (!CollectionUtils.isEmpty(roleModels)) {
                            for (BaseModel m : roleModels) {
                                // Re-adding is harmless: models already in the list are skipped by
                                // addIfAbsent.
                                addIfAbsent(m, models);
                            }
                        }
                        AssureHeaderPresenter.filterFromAssureModels(models, data);
                        view.onSearchResult(models);
                    }
                }
            }, ISupplyListener.class, activity);
            assurePresenter.getSnapshot(keyWord, assureCallback);
        }
    }

    /**
     * Function models are duplicates when a list entry of exactly the FunctionModel class has the
     * same function id, or any entry has the same non-empty name. Example: with FunctionModel id 5
     * named "Approval" in the list, both a FunctionModel id 5 and a FunctionModel id 9 named
     * "Approval" are skipped. Other models compare list names with their own name after
     * SearchAssureEntry strips its red tag and prefix; null entries are skipped and a null m is
     * ignored.
     */
    static void addIfAbsent(final BaseModel m, List<BaseModel> models) {
        if (m instanceof FunctionModel) {
            FunctionModel funModel = (FunctionModel) m;
            final int funId = funModel.getFunctionId();
            boolean isExist = false;
            for (BaseModel model : models) {
                // getClass() equality matches only plain FunctionModel entries, not subclasses,
                // for the id comparison.
                if (model.getClass() == FunctionModel.class) {
                    if (((FunctionModel) model).getFunctionId() == funId) {
                        isExist = true;
                        break;
                    }
                }
                final String name = model.getName();
                if (!TextUtils.isEmpty(name) && name.equals(funModel.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                models.add(m);
            }
        } else if (m != null) {
            final String name = m.getName();
            boolean isExist = false;
            final String origName = SearchAssureEntry.removeRedTagAndPrefix(name);
            for (BaseModel itor : models) {
                if (itor == null) {
                    continue;
                }
                final String itorName = itor.getName();
                if (!TextUtils.isEmpty(itorName) && itorName.equals(origName)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                models.add(m);
            }
        }
    }

    /**
     * Stages run in order Function, Template, None; search() moves forward through them via the
     * callbacks.
     */
    enum FunctionSearchType {
        Function,
        Template,
        None
    }
}
