package com.alibaba.android.uc.base.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.ViewModelProvider;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.fragment.LifecycleFragment;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.Foundation;

/**
 * {@link BaseFragment} provides some common functions.
 * Such as
 * Reading arguments, never returning a null Bundle.
 * Obtain a {@link BaseViewModel} from {@link ViewModelProvider}.
 */
public class BaseFragment extends LifecycleFragment {
    /**
     * When the runtime reports support for a method's id, each method hands the call to $ipChange
     * and skips its own body.
     */
    private static transient IpChange $ipChange;

    public BaseFragment() {
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }


    @NonNull
    protected final Bundle ensureArguments() {
        if(AndroidInstantRuntime.support($ipChange,"37363")){
            return (Bundle) $ipChange.ipc$dispatch("37363",new Object[]{this});
        }
        Bundle bundle = getArguments();
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * Using Activity scope ViewModel Provider to obtain necessary ViewModel.
     *
     * @param viewModelClass ViewModelClass.
     * @param <T>            ViewModel
     * @return ViewModel instance.
     */
    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public <T extends BaseViewModel> T obtainActivityViewModel(Class<T> viewModelClass) {
        // The ViewModel is scoped to the host Activity, so fragments of the same Activity asking
        // for the same class share one instance. requireActivity() throws IllegalStateException
        // while the fragment is not attached.
        if(AndroidInstantRuntime.support($ipChange,"37372")){
            return (T) $ipChange.ipc$dispatch("37372",new Object[]{this,viewModelClass});
        }
        //Application is the expected one.
        T t = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(viewModelClass);
        // The observer goes on this fragment's lifecycle, not the Activity's. A shared instance
        // therefore gets events from every fragment that obtained it. Adding the same observer
        // twice to one lifecycle is ignored.
        getLifecycle().addObserver(t);
        return t;
    }

    /**
     * Using currently Fragment scope ViewModel Provider to obtain necessary ViewModel.
     *
     * @param viewModelClass ViewModelClass.
     * @param <T>            ViewModel
     * @return ViewModel instance.
     */
    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public <T extends BaseViewModel> T obtainViewModel(Class<T> viewModelClass) {
        // The ViewModel is scoped to this fragment and is shared only by calls made through this
        // fragment.
        if(AndroidInstantRuntime.support($ipChange,"37392")){
            return (T) $ipChange.ipc$dispatch("37392",new Object[]{this,viewModelClass});
        }
        //Application is the expected one.
        T t = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(viewModelClass);
        getLifecycle().addObserver(t);
        return t;
    }

    /**
     * Using Activity scope ViewModel Provider to obtain necessary ViewModel.
     *
     * @param key            ViewModel key.
     * @param viewModelClass ViewModelClass.
     * @param <T>            ViewModel
     * @return ViewModel instance.
     */
    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public <T extends BaseViewModel> T obtainActivityViewModel( String key,Class<T> viewModelClass) {
        // The key selects one of several instances of the same class within the Activity's store.
        // Two different keys give two separate ViewModels.
        if(AndroidInstantRuntime.support($ipChange,"37383")){
            return (T) $ipChange.ipc$dispatch("37383",new Object[]{this,key,viewModelClass});
        }
        //Application is the expected one.
        T t = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(key, viewModelClass);
        getLifecycle().addObserver(t);
        return t;
    }

    /**
     * Using currently Fragment scope ViewModel Provider to obtain necessary ViewModel.
     *
     * @param key            ViewModel key.
     * @param viewModelClass ViewModelClass.
     * @param <T>            ViewModel
     * @return ViewModel instance.
     */
    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public <T extends BaseViewModel> T obtainViewModel(String key,Class<T> viewModelClass) {
        // Same as the Activity-keyed variant, but stored in this fragment's own ViewModel store.
        if(AndroidInstantRuntime.support($ipChange,"37402")){
            return (T) $ipChange.ipc$dispatch("37402",new Object[]{this,key,viewModelClass});
        }
        //Application is the expected one.
        T t = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(key,viewModelClass);
        getLifecycle().addObserver(t);
        return t;
    }
}
