/*
 * Base for the fragments of a template page, where each fragment shows one component. onCreateView
 * inflates the layout from getContentId and lets the subclass bind its views in onViewInit. It
 * then reads the component type from the arguments and observes the host activity's view model
 * page info. On each update it looks up this type's component and passes its bean to onDataInit.
 * The status bar helpers only act when the host is a DingtalkBaseActivity.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.base.navi.BaseFeedsFragment;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.DefaultTabTrackerGenerator;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.uc.business.template.model.ComponentType;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;

public abstract class STFeedsBaseComponentFragment<T> extends BaseFeedsFragment {
    /**
     * Argument key written by newArguments and read in onCreateView to pick this fragment's
     * component from the page info.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Replaced on every non-null page info update; stays null before the first update or when the
     * page has no component for this type.
     */
    private STFeedsTemplateComponentInfo<T> componentInfo;
    /**
     * Stays 0 when the fragment was created without arguments, because onCreateView returns before
     * reading it.
     */
    @ComponentType
    private int componentType;

    /**
     * Only when the immersive status bar is ready, this shifts the view's content below the status
     * bar and grows its height by the same amount, so the visible part keeps its size. For
     * example, a height of 100 and a bar of 24 give a height of 124 with top padding 24. The left,
     * right and bottom padding are reset to 0.
     */
    public void adapterTopPadding(View topView) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity && isImmersiveStatusBarInitSuccess()) {
            DingtalkBaseActivity act = (DingtalkBaseActivity) activity;
            int topSize = act.getStatusBarHeight();
            topView.setPadding(0, topSize, 0, 0);
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height += topSize;
        }
    }

    public static Bundle newArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        return bundle;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setImmersiveStatusBarBackgroundColor(int backgroundId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity && isImmersiveStatusBarInitSuccess()) {
            DingtalkBaseActivity act = (DingtalkBaseActivity) activity;
            act.setImmersiveStatusBarBackgroundColor(backgroundId);
        }
    }

    public STFeedsTemplateComponentInfo<T> getComponentInfo() {
        return componentInfo;
    }

    /**
     * Unlike adapterTopPadding, this does not check whether the immersive status bar was set up.
     * It returns 0 only when the host is not a DingtalkBaseActivity.
     */
    public int getStatusBarHeight() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity act = (DingtalkBaseActivity) activity;
            return act.getStatusBarHeight();
        } else {
            return 0;
        }
    }

    /**
     * The default generator ignores the bean; subclasses override this to use it.
     */
    protected ITrackerPageInfoGenerator getPageInfoGenerator(T bean) {
        return new DefaultTabTrackerGenerator();
    }

    protected int getType() {
        return componentType;
    }

    /**
     * Returns null when the fragment is not attached to an STFeedsTemplateActivity, and then
     * onCreateView never subscribes.
     */
    protected STFeedsBaseTemplateViewModel getViewModel() {
        if (this.getActivity() instanceof STFeedsTemplateActivity) {
            return ((STFeedsTemplateActivity) this.getActivity()).getViewModel();
        }
        return null;
    }

    public boolean isImmersiveStatusBarInitSuccess() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity act = (DingtalkBaseActivity) activity;
            boolean originValue = act.isImmersiveStatusBarInitSuccess();
            return originValue;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        // Views are bound before any data arrives, so onDataInit can use the fields that
        // onViewInit sets.
        onViewInit(view);
        Bundle bundle = getArguments();
        // Without arguments the fragment shows its bare layout and onDataInit is never called.
        if (null == bundle) {
            return view;
        }
        componentType = bundle.getInt(EXTRA_TYPE);
        STFeedsBaseTemplateViewModel viewModel = getViewModel();
        if (null != viewModel) {
            // 订阅更新通知
            viewModel.getPageInfoLiveData().observe(getViewLifecycleOwner(), new Observer<STFeedsTemplatePageInfo>() {
                @Override
                public void onChanged(@Nullable STFeedsTemplatePageInfo pageInfo) {
                    if (null == pageInfo) {
                        return;
                    }
                    // The cast is unchecked; the component stored for this type must carry a bean
                    // of type T, or onDataInit fails later.
                    componentInfo = (STFeedsTemplateComponentInfo<T>) pageInfo.getPageComponents().get(componentType);
                    if (null != componentInfo) {
                        onDataInit(componentInfo.getBean());
                    }
                }
            });
        }
        return view;
    }

    @LayoutRes
    protected abstract int getContentId();

    protected abstract void onDataInit(T bean);

    protected abstract void onViewInit(View contentView);
}
