/*
 * Exposes search-history state to the UI by handing edits, delete-mode toggles, display limits and
 * saving to one HistoryRepository, and by turning the repository's Resource stream into
 * HistroyBean values on historyLiveData. historyLiveData receives nothing until loadHistory (or
 * observeAll) is called with a lifecycle owner, because that call both registers the observer and
 * calls start on the repository. When the view model is cleared, it logs the event and asks the
 * repository to save its cache, so callers need not call saveHistory themselves on exit.
 */
package com.alibaba.android.search.arch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.search.arch.baseresource.Resource;
import com.alibaba.android.search.arch.baseresource.Status;
import com.alibaba.android.search.arch.livedata.EventLiveData;
import com.alibaba.android.search.arch.livedata.HistroyLiveData;
import com.alibaba.android.search.arch.middlePage.HistoryRepository;
import com.alibaba.android.search.arch.middlePage.MiddleTopicResult;
import com.alibaba.android.search.model.middlepage.HistroyBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.utils.SearchTraceHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class SearchViewModel extends AndroidViewModel {

    /**
     * Handed out as is; nothing in this class writes to it.
     */
    private EventLiveData eventLiveData = new EventLiveData();

    public EventLiveData getEventLiveData() {
        return eventLiveData;
    }

    /**
     * Receives only successful history results, already reversed, from the observer registered in
     * loadHistory.
     */
    private HistroyLiveData historyLiveData = new HistroyLiveData();

    public HistroyLiveData getHistoryLiveData() {
        return historyLiveData;
    }

    /**
     * One repository instance is shared by every method here, so all of them act on the same
     * history state.
     */
    private HistoryRepository historyRepository = new HistoryRepository();

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void insertHistoryWords(String keyword) {
        historyRepository.insertHistoryWords(keyword);
    }

    /**
     * 修改历史词删除状态
     */
    public boolean changeHistoryWordsDelete() {
        return historyRepository.changeHistoryWordsDelete();
    }

    /**
     * 关闭删除状态
     */
    public void closeHistoryWordsDelete() {
        historyRepository.closeHistoryWordsDelete();
    }

    /**
     * 删除搜索词
     */
    public String deleteHistoryWords(MiddleResultBean resultBean) {
        return historyRepository.deleteHistoryWords(resultBean);
    }

    /**
     * The observer is registered before start is called, so the owner sees what start publishes;
     * each call adds one more observer.
     */
    public void loadHistory(LifecycleOwner owner) {
        //通过数据仓库处理
        historyRepository.getLiveData().observe(owner, new Observer<Resource<MiddleTopicResult>>() {
            @Override
            public void onChanged(@Nullable Resource<MiddleTopicResult> resource) {
                if (resource == null) {
                    return;
                }
                // Loading and error results are ignored, which leaves the last published history
                // in place.
                if (resource.status == Status.SUCCESS) {
                    final MiddleTopicResult data = resource.data;
                    HistroyBean resultListModel;
                    // The two-argument constructor is used only when delete mode is on; otherwise
                    // the list alone is passed.
                    if (data.getShowDelete()) {
                        resultListModel = new HistroyBean(data.getList(), data.getShowDelete());
                    } else {
                        resultListModel = new HistroyBean(data.getList());
                    }
                    // reverse is applied before setValue, so observers only ever receive the bean
                    // in its reversed form.
                    resultListModel.reverse();
                    historyLiveData.setValue(resultListModel);
                }
            }
        });
        historyRepository.start();

    }

    public void observeAll(LifecycleOwner owner) {
        loadHistory(owner);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        SearchTraceHelper.info(SearchViewModel.class.getSimpleName(), TOCTrackerMsgBean.builder()
                .setMsg("onCleared方法里存储历史搜索记录"));
        // Saving here covers exits where the UI never called saveHistory.
        saveHistory();
    }

    /**
     * 当退出时候保存历史记录
     */
    public void saveHistory() {
        historyRepository.saveCacheToSp();
    }

    /**
     * 设置搜索历史最大展示数量
     */
    public void setHistoryShowCount(int maxCount) {
        historyRepository.setHistoryShowCount(maxCount);
    }

    /**
     * 清除历史词
     */
    public String clearHistoryCache() {
        return historyRepository.clearCache();
    }
}
