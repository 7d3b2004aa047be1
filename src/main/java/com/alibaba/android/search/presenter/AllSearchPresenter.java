/*
 * Merges several search results into the four sections of the combined search page. Recommended
 * contacts and a pool of recommended groups fill recommendList up to a size from SearchConsts.
 * Contact and group results are then shown without any entry already recommended. The raw results
 * are stored, so the filtered lists are rebuilt whenever recommendations change, and contacts or
 * groups may arrive before or after them. Each recommend setter merges only once until clear()
 * resets its flag, and every setter pushes the non-empty sections to the view.
 */
package com.alibaba.android.search.presenter;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.ArrayList;
import java.util.List;

public class AllSearchPresenter implements AllSearchContract.Presenter {

    private DingtalkBaseActivity activity;

    private AllSearchContract.View view;

    /**
     * Group recommendations, used only to top up recommendList when it is short.
     */
    private List<BaseModel> recommendMyGroupPool = new ArrayList<>();
    /**
     * Raw results, kept so contactList and myGroupList can be rebuilt after recommendList changes.
     */
    private List<BaseModel> searchedContactList = new ArrayList<>();
    private List<BaseModel> searchedMyGroupList = new ArrayList<>();

    private List<BaseModel> assureList = new ArrayList<>();
    private List<BaseModel> recommendList = new ArrayList<>();

    /**
     * Lists shown to the view: the raw results minus anything in recommendList.
     */
    private List<BaseModel> contactList = new ArrayList<>();
    private List<BaseModel> myGroupList = new ArrayList<>();

    private String keyword;

    /**
     * Once set, the matching recommend setter skips merging; clear() resets both.
     */
    private boolean recommendContactSearched = false;
    private boolean recommendGroupSearched = false;

    public AllSearchPresenter(DingtalkBaseActivity activity, AllSearchContract.View view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    private void updateContactList() {
        if (!isRecommendDataSearched()) {
            return;
        }
        contactList.clear();
        for (BaseModel model : searchedContactList) {
            // contains uses BaseModel equality, so a model shown under recommendations is not
            // repeated under contacts.
            if (recommendList.contains(model)) {
                continue;
            }
            contactList.add(model);
        }
    }

    private void updateMyGroupList() {
        if (!isRecommendDataSearched()) {
            return;
        }
        myGroupList.clear();
        for (BaseModel model : searchedMyGroupList) {
            if (recommendList.contains(model)) {
                continue;
            }
            myGroupList.add(model);
        }
    }

    private void fillRecommendGroups() {
        if (!isRecommendDataSearched()) {
            return;
        }

        int maxSize = SearchConsts.getRecommendGroupSize(activity);
        // Tops up with pool groups not already present. Example: maxSize 3, one recommended
        // contact and pool [g1, g2, g3]: missedNum is 2, so g1 and g2 are added and the loop stops
        // before g3.
        if (recommendList.size() < maxSize && recommendMyGroupPool.size() > 0) {
            int missedNum = maxSize - recommendList.size();
            for (BaseModel poolModel : recommendMyGroupPool) {
                if (missedNum <= 0) {
                    break;
                }
                if (!recommendList.contains(poolModel)) {
                    recommendList.add(poolModel);
                    missedNum--;
                }
            }

            // Moves the first CLICKED_GROUP model to the front, and only when a top-up ran. [c1,
            // g1, gc] becomes [gc, c1, g1]. The break right after the remove and insert keeps the
            // index loop valid.
            for (int i = 0; i < recommendList.size(); i++) {
                BaseModel model = recommendList.get(i);
                if (model != null && model.getLogSearchType() == SearchLogConsts.SearchTypeCode.CLICKED_GROUP.getValue()) {
                    recommendList.remove(model);
                    recommendList.add(0, model);
                    break;
                }
            }
        }
    }

    private boolean hasGroupClickHistory() {
        // Looks up the click history for the keyword set by setKeyword.
        SearchHistoryManager.HistoryItem clickHistory = SearchHistoryManager.getInstance().getClickHistory(keyword);
        return clickHistory != null && clickHistory.isGroupClickHistory();
    }

    @Override
    public void clear() {
        recommendMyGroupPool.clear();
        searchedContactList.clear();
        searchedMyGroupList.clear();
        assureList.clear();
        recommendList.clear();
        contactList.clear();
        myGroupList.clear();
        recommendContactSearched = false;
        recommendGroupSearched = false;
        keyword = "";
    }

    @Override
    public List<BaseModel> getAssureList() {
        return assureList;
    }

    @Override
    public List<BaseModel> getContactList() {
        return contactList;
    }

    @Override
    public List<BaseModel> getMyGroupList() {
        return myGroupList;
    }

    @Override
    public List<BaseModel> getRecommendList() {
        return recommendList;
    }

    public boolean isRecommendDataSearched() {
        return true;
    }

    public void markRecommendContactSearched() {
        recommendContactSearched = true;
    }

    public void markRecommendGroupSearched() {
        recommendGroupSearched = true;
    }

    @Override
    public void setAssureContactList(List<BaseModel> list) {
        // A null list keeps the previous assured entries but still refreshes the view.
        if (list != null) {
            assureList.clear();
            assureList.addAll(list);
        }
        view.updateAssure(assureList);
        if (!contactList.isEmpty()) {
            view.updateContact(contactList);
        }
        if (!myGroupList.isEmpty()) {
            view.updateMyGroup(myGroupList);
        }
    }

    @Override
    public void setContactList(List<BaseModel> list) {
        // A null or empty list is ignored completely: the earlier results stay and the view is not
        // updated.
        if (list != null && list.size() > 0) {
            searchedContactList.clear();
            searchedContactList.addAll(list);
            updateContactList();
            if (!contactList.isEmpty()) {
                view.updateContact(contactList);
            }
        }
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setMyGroupList(List<BaseModel> list) {
        if (list != null && list.size() > 0) {
            searchedMyGroupList.clear();
            searchedMyGroupList.addAll(list);
            updateMyGroupList();
            if (!myGroupList.isEmpty()) {
                view.updateMyGroup(myGroupList);
            }
        }
    }

    @Override
    public void setRecommendContactList(List<BaseModel> list) {
        if (!recommendContactSearched) {
            recommendContactSearched = true;
            // The contact cap reuses the recommended-group size.
            int maxSize = SearchConsts.getRecommendGroupSize(activity);
            if (hasGroupClickHistory()) {
                // 如果该关键字有群聊点击历史，则比正常条数少加一条
                maxSize--;
            }
            if (list != null) {
                // When maxSize is 0 or below, the whole list is added, because subList(0, maxSize)
                // is skipped in that case.
                if (list.size() > maxSize && maxSize > 0) {
                    recommendList.addAll(list.subList(0, maxSize));
                } else {
                    recommendList.addAll(list);
                }
            }
            fillRecommendGroups();
            updateContactList();
            updateMyGroupList();
        }
        // Runs on every call, so a repeated call re-sends the current lists without merging again.
        view.updateRecommend(recommendList);
        if (!contactList.isEmpty()) {
            view.updateContact(contactList);
        }
        if (!myGroupList.isEmpty()) {
            view.updateMyGroup(myGroupList);
        }
    }

    @Override
    public void setRecommendMyGroupList(List<BaseModel> list) {
        // Unlike setRecommendContactList, a repeated call returns before refreshing the view.
        if (recommendGroupSearched) {
            return;
        }

        recommendGroupSearched = true;
        if (list != null) {
            // Appended to the pool; only clear() empties it.
            recommendMyGroupPool.addAll(list);
        }
        fillRecommendGroups();
        updateContactList();
        updateMyGroupList();
        view.updateRecommend(recommendList);
        if (!contactList.isEmpty()) {
            view.updateContact(contactList);
        }
        if (!myGroupList.isEmpty()) {
            view.updateMyGroup(myGroupList);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
