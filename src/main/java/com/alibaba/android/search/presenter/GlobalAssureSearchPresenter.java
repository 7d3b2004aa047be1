/*
 * Fills the shared result list with assure snapshot results for the current keyword and shows them
 * in the all-results view under SearchGroupType.ASSURE. Base onSearch reaches searchAssure through
 * onLoadByPage. The query runs only when the assure area is open, the current search is permitted,
 * and the factory returns a presenter. Results arrive through a listener passed through the
 * EventButler artifact together with the activity. Null or empty results leave the list as it was.
 */
package com.alibaba.android.search.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.assure.AssureSearchPresenterFactory;
import com.alibaba.android.search.assure.IAssureSearchPresenter;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.fragment.ContactDetailSearchFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.utils.Preconditions;

import java.util.Collection;

public class GlobalAssureSearchPresenter extends BaseSearchPresenter implements IGlobalAssureSearchPresenter.Presenter {
    public GlobalAssureSearchPresenter(@NonNull DingtalkBaseActivity activity, @NonNull final IGlobalAssureSearchPresenter.View assureSearchView) {
        // Fails fast on a null activity or view.
        Preconditions.checkNotNull(activity, "activity = null");
        Preconditions.checkNotNull(assureSearchView, "view = null");
        this.mActivity = activity;
        this.mView = assureSearchView;
        assureSearchView.setPresenter(this);
    }

    @Override
    public void onLoadByPage() {
        searchAssure();
    }

    @Override
    public void setKeyWord(@Nullable String kwd) {
        // Sets the keyword without starting a search; call searchAssure afterwards to query.
        this.mKeyWord = kwd;
    }

    @Override
    public void searchAssure() {
        if (SearchInterface.getInterfaceImpl().isAssureAreaOpen() && ContactDetailSearchFragment.isCurrentSearchPermited(this.mActivity)) {
            IAssureSearchPresenter priAssureSearchPresenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
            if (priAssureSearchPresenter != null) {
                // The listener is passed to butler.newCallback along with ISupplyListener.class
                // and the activity, and the returned object, not the raw listener, goes to
                // getSnapshot.
                EventButler butler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                ISupplyListener<Collection<AssureModel>> searchResultListener = butler.newCallback(new ISupplyListener<Collection<AssureModel>>() {
                    @Override
                    public void onGetResult(@Nullable Collection<AssureModel> models) {
                        // Null or empty results return early, so the previous results stay shown.
                        if (Lists.isNullOrEmpty(models)) {
                            return;
                        }
                        if (models != null) {
                            // Results replace the list rather than being appended.
                            mDataList.clear();
                            mDataList.addAll(AssureModel.getBaseModels(models));
                            // Only views of the assure contract are updated.
                            if (mView instanceof IGlobalAssureSearchPresenter.View) {
                                ((IGlobalAssureSearchPresenter.View) mView).updateAllFragment(SearchGroupType.ASSURE, mDataList);
                            }
                        }
                    }
                }, ISupplyListener.class, this.mActivity);

                // Uses the keyword held when searchAssure is called.
                priAssureSearchPresenter.getSnapshot(this.mKeyWord, searchResultListener);
            }
        }
    }
}
