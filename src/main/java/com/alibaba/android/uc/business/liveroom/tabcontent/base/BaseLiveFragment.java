/*
 * Base for live-room tab fragments. In onCreate it obtains a per-fragment view model of the class
 * the subclass names, and in onViewCreated it runs three steps in a fixed order: reading
 * arguments, observing LiveData and setting up the bottom inset. The room-level LiveRoomViewModel
 * is looked up lazily from the context and supplies the room id and the toolbar state. The toolbar
 * state sets the root view's bottom margin so content stays clear of the bottom bar. The
 * ILiveRoomView hooks default to no touch interception and hand margin changes to
 * CommentViewBottomMarginHelper.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.uc.base.view.BaseLayoutFragment;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.base.view.refresh.tips.IPullToRefreshTipsGenerator;
import com.alibaba.android.uc.business.liveroom.model.LiveRoomToolbarStatus;
import com.alibaba.android.uc.business.liveroom.model.LiveRoomViewModel;
import com.calteno.mvvm.BaseViewModel;

import unnamed.CommentViewBottomMarginHelper;

public abstract class BaseLiveFragment<T extends BaseViewModel> extends BaseLayoutFragment implements ILiveRoomView {

    @NonNull
    private T menuViewModel;
    private LiveRoomViewModel liveRoomViewModel;

    /**
     * 更新当前页面底部的margin
     *
     * @param data 底部大条状态数据
     */
    private void updateToolbarMargin(LiveRoomToolbarStatus data) {
        // Only a root view whose layout params carry margins is adjusted; before the view exists,
        // or under other params, the call does nothing.
        View view = getView();
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int height = 0;
            // A hidden toolbar gives a margin of 0. For example, visible with height 120 gives a
            // bottom margin of 120, while hidden gives 0 and the content takes back that space.
            if (data.isVisible()) {
                height = data.getHeight();
            }
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, height);
        }
    }

    protected void configEdgeInsect() {
        LifecycleOwner lifecycleOwner = ContextUtils.getLifecycleOwner(getContext());
        // The method returns early when no lifecycle owner can be found from the context.
        // Otherwise the observer is tied to the view lifecycle, so it stops when the view is
        // destroyed.
        if (lifecycleOwner == null) {
            return;
        }

        getLiveRoomViewModel().getToolbarLayoutData().observe(getViewLifecycleOwner(), this::updateToolbarMargin);
    }

    public LiveRoomViewModel getLiveRoomViewModel() {
        // The model is found from the context once and then cached, so the first call needs the
        // fragment to have a context.
        if (liveRoomViewModel == null) {
            liveRoomViewModel = LiveRoomViewModel.get(getContext());
        }

        return liveRoomViewModel;
    }

    @NonNull
    public T getMenuViewModel() {
        return menuViewModel;
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public String getRoomId() {
        String id = getLiveRoomViewModel().getRoomIdLiveData().getValue();
        // A room id that is not yet set comes back as an empty string, never null.
        return id == null ? "" : id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuViewModel = obtainViewModel(getViewModelClass());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArgumentParams();
        observeLiveData();
        configEdgeInsect();
    }

    /**
     * 获取参数
     */
    protected abstract void getArgumentParams();

    @Nullable
    public String getFragmentTag() {
        // Returning null here means FragmentViewHolder adds the fragment without a tag.
        return null;
    }

    /**
     * FragmentViewHolder uses this as its own view id and as the container id for the add
     * transaction.
     */
    @IdRes
    public abstract int getResId();

    @NonNull
    protected abstract IPullToRefreshTipsGenerator getTipsGenerator();

    protected abstract Class<T> getViewModelClass();

    /**
     * 监听viewmodel数据变化
     */
    protected void observeLiveData() {

    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void updateBottomMargin(int height) {
        CommentViewBottomMarginHelper.setBottomMargin(this, height);
    }
}
