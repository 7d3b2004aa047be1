/*
 * Shows an assure header above a search ListView and removes the matching items from the main
 * results. addHeaderIfAssureAreaOpen takes a keyword snapshot from the app-wide assure presenter.
 * It stores the models and puts a fresh container and AssureSearchFragment into the parent's
 * assure_header view. startSearchAssure runs a GlobalAssureSearchPresenter whose results reach
 * searchView, which shows that container and passes the list to that fragment, so the header must
 * be built first or those results are dropped. filterFromAssureModels uses the stored models to
 * strip duplicates by id, and removeAssureFragmentIfHas takes the fragment out again.
 */
package com.alibaba.android.search.assure.header;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.assure.AssureSearchPresenterFactory;
import com.alibaba.android.search.assure.IAssureSearchPresenter;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.fragment.AssureSearchFragment;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.GlobalAssureSearchPresenter;
import com.alibaba.android.search.presenter.IGlobalAssureSearchPresenter;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.selrovel.photokit.utils.AndTools;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is to handle presenter logic, especially when assure area open.
 */
public class AssureHeaderPresenter implements IAssureHeaderPresenter {

    private final Activity activity;
    private final Fragment fragment;
    /**
     * Copied onto every BaseModel of each snapshot before it is stored or shown.
     */
    private final int chooseMode;
    /**
     * Null until the first non-empty snapshot arrives; the instance filterFromAssureModels uses
     * this as its reference list.
     */
    private Collection<AssureModel> assureModels;
    /**
     * Set when a header is built and reset to null once the fragment is removed, so a null value
     * makes removal a no-op.
     */
    private LinearLayout container;
    private AssureSearchFragment assureFragment;
    /**
     * Created on the first permitted search and reused for every later keyword.
     */
    private IGlobalAssureSearchPresenter.Presenter presenter;
    private OnSetBasePresenter basePresenterCallback;

    private final IGlobalAssureSearchPresenter.View searchView = new IGlobalAssureSearchPresenter.View() {
        @Override
        public boolean isActive() {
            return AndTools.isActivityActive(activity);
        }

        @Override
        public void dismissLoading() {
            // nothing to do
        }

        @Override
        public void showError(String errorMsg, String errorCode) {
            // 非致命错误，仅上报 oops 日志
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString(errorMsg, errorCode));
        }

        @Override
        public void showLoading() {
            // nothing to do
        }

        @Override
        public void update(List<BaseModel> models) {
            // nothing to do
        }

        // Only has an effect after addHeaderIfAssureAreaOpen has created the container and
        // fragment; before that, both are null and the models are dropped.
        @Override
        public void updateAllFragment(SearchGroupType grouptype, List<BaseModel> models) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (assureFragment != null) {
                assureFragment.setList(models);
            }
        }

        @Override
        public void setPresenter(IGlobalAssureSearchPresenter.Presenter presenter) {
            // With no callback set, the presenter handed over here is not passed on.
            if (basePresenterCallback != null) {
                basePresenterCallback.onSetBasePresenter(presenter);
            }
        }

    };

    /**
     * Constructor
     *
     * @param fragment   hosting fragment
     * @param chooseMode choose mode applied to the assure models
     */
    public AssureHeaderPresenter(@NonNull Fragment fragment, int chooseMode) {
        this.fragment = fragment;
        Preconditions.checkNotNull(fragment, "fragment = null");
        // The activity is read once here; if the fragment is not attached yet, it stays null, and
        // every later permission check fails because null is not a GlobalSearchActivity.
        this.activity = fragment.getActivity();
        this.chooseMode = chooseMode;
    }

    public static void filterFromAssureModels(Collection<BaseModel> models, Collection<AssureModel> assureModels) {
        if (!SearchInterface.getInterfaceImpl().isAssureAreaOpen()) {
            return;
        }
        // The iterator removal below needs a collection that supports remove. For example, with
        // model ids a, b, c and assure ids b, only a and c remain. Null entries are kept.
        if (Lists.isNullOrEmpty(models) || Lists.isNullOrEmpty(assureModels)) {
            return;
        }
        Iterator<BaseModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            BaseModel model = iterator.next();
            if (model == null) {
                continue;
            }
            if (!containsModel(assureModels, model)) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * 条件：明柜开启且当前为活跃的全局搜索页面
     */
    public static boolean isCurrentSearchPermitted(Activity activity) {
        return SearchInterface.getInterfaceImpl().isAssureAreaOpen()
                && isGlobalSearchActive(activity);
    }

    /**
     * 将选择模式设置到每个明柜模型的 BaseModel 上
     *
     * @param collection
     * @param chooseMode 选择模式
     */
    private static void applyChooseMode(Collection<? extends AssureModel> collection, int chooseMode) {
        if (collection == null) {
            return;
        }
        for (AssureModel model : collection) {
            if (model == null) {
                continue;
            }
            BaseModel baseModel = model.getBaseModel();
            if (baseModel == null) {
                continue;
            }
            baseModel.setChooseMode(chooseMode);
        }
    }

    /**
     * Linear scan that matches by BaseModel id; assure entries with no base model or no id never
     * match, and neither does a model whose own id is null.
     */
    private static boolean containsModel(Collection<AssureModel> models, BaseModel model) {
        for (AssureModel assureModel : models) {
            if (assureModel == null) {
                continue;
            }
            BaseModel base = assureModel.getBaseModel();
            if (base == null) {
                continue;
            }
            String id = base.getId();
            if (id == null) {
                continue;
            }
            if (!id.equals(model.getId())) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static boolean isGlobalSearchActive(Activity activity) {
        return activity instanceof GlobalSearchActivity
                && AndTools.isActivityActive(activity);
    }

    @Override
    public void addHeaderIfAssureAreaOpen(@Nullable String primaryKeyWord, @Nullable ListView listView) {
        if (TextUtils.isEmpty(primaryKeyWord) || listView == null) {
            return;
        }
        if (!isCurrentSearchPermitted(activity)) {
            return;
        }
        IAssureSearchPresenter assureSearchPresenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
        if (assureSearchPresenter == null) {
            return;
        }
        // The listener goes to the snapshot call through the event butler's newCallback, together
        // with the activity, and is not passed to it directly.
        assureSearchPresenter.getSnapshot(primaryKeyWord, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ISupplyListener<Collection<AssureModel>>() {
                    @Override
                    public void onGetResult(@Nullable Collection<AssureModel> result) {
                        if (Lists.isNullOrEmpty(result)) {
                            return;
                        }
                        applyChooseMode(result, chooseMode);
                        // Stored before the view checks below, so filtering still uses these
                        // models even when no header view can be placed.
                        assureModels = result;

                        // 明柜容器，添加到 ListView 父布局中的 assure_header 里
                        container = new LinearLayout(activity);
                        container.setOrientation(LinearLayout.VERTICAL);
                        container.setId(R.id.ll_assure_search_container);
                        container.setPadding(0, 0, 0, AndTools.dp2px(activity, 10.0f));

                        ViewParent parent = listView.getParent();
                        if (parent == null) {
                            return;
                        }
                        if (!(parent instanceof View)) {
                            return;
                        }
                        ViewGroup ancestor = (ViewGroup) ((View) parent).findViewById(R.id.assure_header);
                        if (ancestor == null) {
                            return;
                        }

                        // Clearing first keeps repeated calls from stacking containers that share
                        // the same id, so the fragment is added to this one.
                        ancestor.removeAllViews();
                        ancestor.addView(container);

                        // The old fragment is removed in the same transaction that adds the new
                        // one, so this presenter keeps at most one assure fragment.
                        AssureSearchFragment previousFragment = assureFragment;
                        assureFragment = new AssureSearchFragment();
                        try {
                            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                            if (previousFragment != null) {
                                transaction.remove(previousFragment);
                            }
                            // commitAllowingStateLoss lets the commit go ahead even after the
                            // host's state has been saved, and any failure is only traced.
                            transaction.add(container.getId(), assureFragment)
                                    .commitAllowingStateLoss();
                        } catch (Throwable e) {
                            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("addHeaderIfAssureAreaOpen error: ", Log.getStackTraceString(e)));
                        }
                    }
                }, ISupplyListener.class, activity));
    }

    @Override
    public Collection<AssureModel> getAssureModels() {
        return assureModels;
    }

    @Override
    public void removeAssureFragmentIfHas() {
        // Nothing is done once the activity is no longer active; container is left as it is.
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        if (container == null) {
            return;
        }
        try {
            fragment.getChildFragmentManager().beginTransaction().remove(assureFragment).commitAllowingStateLoss();
            // Cleared only after a successful commit, so a second call becomes a no-op; if the
            // commit throws, container stays set.
            container = null;
        } catch (Throwable e) {
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString("removeAssureFragmentIfHas error: ", Log.getStackTraceString(e)));
        }
    }

    @Override
    public void setBasePresenter(@Nullable OnSetBasePresenter callback) {
        basePresenterCallback = callback;
    }

    @Override
    public void startSearchAssure(@Nullable String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!isCurrentSearchPermitted(activity)) {
            return;
        }
        if (presenter == null) {
            // The cast needs the hosting activity to be a DingtalkBaseActivity; the permission
            // check above has already required a GlobalSearchActivity.
            presenter = new GlobalAssureSearchPresenter((DingtalkBaseActivity) activity, searchView);
        }
        presenter.setKeyWord(keyword);
        // The keyword must be set before searchAssure, because the search reads it from the
        // presenter.
        presenter.searchAssure();
    }

    @Override
    public void filterFromAssureModels(@Nullable Collection<BaseModel> models) {
        // Before any snapshot has arrived, assureModels is null and the models are returned
        // unchanged.
        filterFromAssureModels(models, assureModels);
    }

}
