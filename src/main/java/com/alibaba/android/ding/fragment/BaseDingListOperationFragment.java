package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.data.object.RemindAgainObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.util.List;

import unnamed.DataCallback;
import unnamed.DingService;

/**
 * Base of the paged member lists of a ding (who confirmed, who has not...). It keeps the choosing
 * mode (2 plain list, 0 picking members to remind again), runs one page load at a time through
 * {@link #loadData()}, and sends the remind-again request. Subclasses give the layout and the page
 * loading through either pair of hooks: {@link #onReset()}/{@link #onLoad()} or
 * {@link #refresh()}/{@link #loadMore()}.
 */
public abstract class BaseDingListOperationFragment extends DingtalkBaseFragment {

    /** 2 shows the plain list; 0 lets the user pick members. */
    protected int choosingMode = 2;
    /** True while a page request is out; cleared by the subclass when the answer arrives. */
    protected boolean loading;

    /** The layout of the page; used when the subclass does not override getLayoutId. */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected void setChoosingMode(int choosingMode) {
        this.choosingMode = choosingMode;
        onChoosingModeChanged(choosingMode);
    }

    protected void onChoosingModeChanged(int choosingMode) {
    }

    /** Enters the mode and hands it to {@link #setChoosingMode} (pages that override it keep the mode here). */
    protected void switchMode(int choosingMode) {
        this.choosingMode = choosingMode;
        setChoosingMode(choosingMode);
    }

    /** Loads the next page unless one is already loading. */
    protected void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        onLoad();
        loadMore();
    }

    /** Drops what was loaded and loads the first page again. */
    public void reload() {
        onReset();
        refresh();
        loading = false;
        loadData();
    }

    protected void onReset() {
    }

    protected void onLoad() {
    }

    protected void refresh() {
    }

    protected void loadMore() {
    }

    /** Reminds the given members of the ding again ({@code type} 0: remind again). */
    protected void remindAgain(long dingId, int type, List<Long> uids, DataCallback callback) {
        RemindAgainObject remind = new RemindAgainObject();
        remind.dingId = dingId;
        remind.userIds = uids;
        remind.type = type;
        DingService.getInstance().remindAgain(remind, callback);
    }
}
