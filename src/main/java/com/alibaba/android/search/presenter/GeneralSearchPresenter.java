/*
 * Presenter that runs no search itself, since onLoadByPage only logs, and instead drives its view
 * from local broadcasts. The constructor binds the view and registers a receiver for the
 * "internal.ui" action. Each broadcast's "args" extra is parsed as JSON, and only for service
 * "internal.ui" it is dispatched. Action "pageStatus" forwards "status" to updatePageStatus, and
 * "keyboardShow" shows or hides the soft keyboard. destroy unregisters the receiver, ending the
 * registration made in the constructor.
 */
package com.alibaba.android.search.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.log.LogDebugUtils;
import com.calteno.open.foundation.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearchPresenter extends BaseSearchPresenter implements GeneralSearchContract.Presenter {
    /**
     * Serves both as the filter action and as the value the "service" extra must carry.
     */
    public static final String SERVICE_INTERNAL_UI = "internal.ui";
    private static final String TAG = "GeneralSearchPresenter";
    private MyReceiver receiver;

    public GeneralSearchPresenter(DingtalkBaseActivity activity, GeneralSearchContract.View generalSearchView) {
        mActivity = activity;
        mView = generalSearchView;
        // Lets the view call back into this presenter.
        mView.setPresenter(this);

        //注册广播
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_INTERNAL_UI);
        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    @Override
    public void onLoadByPage() {
        LogDebugUtils.log("onLoadByPage");
    }

    /**
     * Public way to unregister without destroy; it skips the null check on mActivity that destroy
     * makes.
     */
    public void unRegisterBroadcastReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        Logger.d(TAG, "destroy unregister receiver");
        // Both must be non-null before unregistering.
        if (receiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive intent = " + intent);
            Bundle extras = intent.getExtras();
            String action = extras.getString("action");
            String service = extras.getString("service");
            String args = extras.getString("args");
            String url = extras.getString("url");
            String cookie = extras.getString("cookie");
            String containerId =  extras.getString("containerId");
            // Bundle.getInt gives 0 when "fromType" is absent.
            int fromType = extras.getInt("fromType");

            Logger.d(TAG, "onReceive args = " + args);

            // On a parse failure the stack trace is printed and the broadcast is ignored.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(args);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Both branches require service "internal.ui"; any other action is ignored, and
            // onReceive drops the returned JSON.
            if (SERVICE_INTERNAL_UI.equals(service) && "pageStatus".equals(action)) {
                handlePageStatus(url, cookie, containerId,fromType,jsonObject);
            } else if (SERVICE_INTERNAL_UI.equals(service) && "keyboardShow".equals(action)) {
                handleKeyboardAction(url, cookie, containerId,fromType,jsonObject);
            }
        }

    }

    public JSONObject handleKeyboardAction(String url, String cookie, String containerId, int fromType, JSONObject args) {
        Logger.d(TAG, "handleKeyboardAction url = " + url + " args = " + args);
        // optInt gives 0 when "action" is missing or not a number, so such args show the keyboard;
        // values other than 0 and 1 do nothing.
        int action = args.optInt("action");
        switch (action) {
            case 0:
                ((GeneralSearchContract.View)mView).showSoftKeyboard();
                break;
            case 1:
                ((GeneralSearchContract.View)mView).hideSoftKeyboard();
                break;
        }

        // The reply is always {"result": true}, whichever action ran.
        JSONObject result = new JSONObject();
        try {
            result.put("result", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject handlePageStatus(String url, String cookie, String containerId, int fromType, JSONObject args) {
        Logger.d(TAG, "handlePageStatus url " + url + "args = " + args);
        // A missing "status" yields 0, which is still forwarded to the view.
        int status = args.optInt("status");
        ((GeneralSearchContract.View)mView).updatePageStatus(status);

        JSONObject result = new JSONObject();
        try {
            result.put("result", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
