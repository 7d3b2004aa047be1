/*
 * Hosts the favorites list fragment and listens for two local broadcasts while it lives. onCreate
 * places a FavoriteListFragment, given the inherited mMode as "favorite_selection", and then
 * registers both receivers on the application's LocalBroadcastManager. The delete receiver passes
 * each broadcast fav_id to the fragment so the removed favorite leaves the list. The send receiver
 * passes either a list of messages or a SpaceDo to send2Im or sendSpace2IM; each puts its payload
 * in the activity result when it is non-null, then finishes. onDestroy unregisters both receivers
 * and the IM download listener.
 */
package com.alibaba.dingtalk.cspace.favorite.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteListFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends FavoriteListBaseActivity {
    private static transient IpChange $ipChange;

    /**
     * Set in registerReceivers and unregistered in onDestroy from the same application-level
     * manager.
     */
    private BroadcastReceiver deleteReceiver;

    private BroadcastReceiver send2ImReceiver;

    private FavoriteListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "43158")) {
            $ipChange.ipc$dispatch("43158", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // mActivity and mParentView are inherited fields filled here for the base class.
        mActivity = this;
        initiliazeVoice();
        setContentView(R.layout.activity_space_blank);
        mActionBar.setTitle(getString(R.string.favorite_list_title));

        int containerId = R.id.fragment_container;
        mParentView = findViewById(containerId);
        listFragment = new FavoriteListFragment();
        Bundle mBundle = new Bundle();
        // The fragment reads the current selection mode from this argument.
        mBundle.putInt("favorite_selection", mMode);
        listFragment.setArguments(mBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, listFragment);
        transaction.commitAllowingStateLoss();

        // Registered after listFragment is assigned, so a delete broadcast finds the fragment in
        // place.
        registerReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "43181")) {
            return (Boolean) $ipChange.ipc$dispatch("43181", new Object[]{this, menu});
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 注册接收广播
     */
    private void registerReceivers() {
        if (AndroidInstantRuntime.support($ipChange, "43230")) {
            $ipChange.ipc$dispatch("43230", new Object[]{this});
            return;
        }
        deleteReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "43084")) {
                    $ipChange.ipc$dispatch("43084", new Object[]{this, context, intent});
                    return;
                }
                if (intent != null) {
                    // A broadcast without fav_id yields 0, which is still passed to the fragment.
                    long favoriteId = intent.getLongExtra("fav_id", 0);
                    if (listFragment != null) {
                        listFragment.favoriteDeleted(favoriteId);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("favorite_action_delete");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(deleteReceiver,
                intentFilter);

        send2ImReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "43101")) {
                    $ipChange.ipc$dispatch("43101", new Object[]{this, context, intent});
                    return;
                }
                if (intent != null) {
                    // A message list takes precedence; only without it is a SpaceDo read from the
                    // "file_space" extra.
                    if (intent.hasExtra("key_send_custom_msg")) {
                        ArrayList<IMInterface.SendMessageObject> list = intent.getParcelableArrayListExtra(
                                "key_send_custom_msg");
                        send2Im(list);
                    } else if (intent.getExtras() != null) {
                        // getSerializable gives null when "file_space" is absent; sendSpace2IM
                        // then sets no result and just finishes.
                        SpaceDo sd = (SpaceDo) intent.getExtras().getSerializable("file_space");
                        sendSpace2IM(sd);
                    }
                }
            }
        };
        IntentFilter send2ImFilter = new IntentFilter();
        send2ImFilter.addAction("favorite_action_send_2_im");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(send2ImReceiver,
                send2ImFilter);
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "43195")) {
            $ipChange.ipc$dispatch("43195", new Object[]{this});
            return;
        }
        super.onDestroy();
        // Unregistering must use the same application-level manager the receivers were registered
        // on.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(deleteReceiver);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(send2ImReceiver);
        IMInterface.getInterfaceImpl().downloadUnRegisterListener(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "43206")) {
            return (Boolean) $ipChange.ipc$dispatch("43206", new Object[]{this, item});
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void send2Im(List<IMInterface.SendMessageObject> sendMsgs) {
        if (AndroidInstantRuntime.support($ipChange, "43243")) {
            $ipChange.ipc$dispatch("43243", new Object[]{this, sendMsgs});
            return;
        }
        // The list is copied into an ArrayList because putParcelableArrayListExtra only accepts
        // that type.
        super.send2Im(sendMsgs);
        // With a null list no result is set here, but the activity still finishes.
        if (sendMsgs != null) {
            Intent intent = new Intent();
            ArrayList<IMInterface.SendMessageObject> msgs = new ArrayList<IMInterface.SendMessageObject>();
            msgs.addAll(sendMsgs);
            intent.putParcelableArrayListExtra("key_send_custom_msg", msgs);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void sendSpace2IM(SpaceDo sd) {
        if (AndroidInstantRuntime.support($ipChange, "43253")) {
            $ipChange.ipc$dispatch("43253", new Object[]{this, sd});
            return;
        }
        super.sendSpace2IM(sd);
        // Same rule as send2Im: the result is set only for a non-null SpaceDo, and the activity
        // finishes either way.
        if (sd != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_space", sd);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
