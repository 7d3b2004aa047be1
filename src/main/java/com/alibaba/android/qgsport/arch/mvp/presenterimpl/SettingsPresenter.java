/*
 * Presenter that pushes a settings change through the sport state machine. changeSettings stores
 * the request and runs the CHANGE_SETTINGS input. When the callback registered on the handler
 * thread receives code 10, the stored request goes to the view model's changeSetting. One init
 * overload must run before changeSettings, because it sets the machine and registers the callback.
 * The two-argument init leaves the activity and view model unset, so loadChangeSetting then does
 * nothing.
 */
package com.alibaba.android.qgsport.arch.mvp.presenterimpl;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.arch.mvp.BasePresenter;
import com.alibaba.android.qgsport.arch.mvp.viewimpl.SettingsView;
import com.alibaba.android.qgsport.callback.Callback;
import com.alibaba.android.qgsport.state.SportInput;
import com.alibaba.android.qgsport.state.SportMachine;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.utils.HandlerThreadUtils;

public class SettingsPresenter extends BasePresenter<SettingsView> {

    private SportMachine mSportMachine;
    private SportViewModel mSportViewModel;
    private SettingBean mRequest;
    private HandlerThreadUtils mHandlerThread;
    private FragmentActivity mActivity;

    private FragmentActivity getActivity() {
        return mActivity;
    }

    private void loadChangeSetting() {
        // Both may be null: the view model after the short init, and the request until
        // changeSettings has run.
        if (mRequest != null && mSportViewModel != null) {
            mSportViewModel.changeSetting(getActivity(), mRequest);
        }
    }

    public void changeSettings(SettingBean settingBean) {
        // A null bean is ignored, so mRequest keeps the last request.
        if (settingBean == null) {
            return;
        }
        // Stored before the machine runs, so loadChangeSetting finds it whenever code 10 arrives.
        mRequest = settingBean;
        mSportMachine.run(SportInput.CHANGE_SETTINGS);
    }

    /**
     * Each call registers another callback, so calling init twice makes code 10 load the setting
     * twice.
     */
    public void init(FragmentActivity stepActivity, SportViewModel sportViewModel, HandlerThreadUtils handlerThread, SportMachine sportMachine) {
        mSportMachine = sportMachine;
        mHandlerThread = handlerThread;
        mActivity = stepActivity;
        mSportViewModel = sportViewModel;
        handlerThread.regist(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // message code 10 triggers loading the changed setting
                if (data.intValue() == 10) {
                    loadChangeSetting();
                }
            }
        });
    }

    public void init(HandlerThreadUtils handlerThread, SportMachine sportMachine){
        mSportMachine = sportMachine;
        mHandlerThread = handlerThread;
        handlerThread.regist(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // message code 10 triggers loading the changed setting
                if (data.intValue() == 10) {
                    loadChangeSetting();
                }
            }
        });
    }

}
