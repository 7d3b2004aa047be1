/*
 * Opens the detail screen for one red-packet cluster and hands the real display work to a
 * group-detail fragment. The sender id, cluster id and type come from a serialized cluster object
 * if the intent carries one, and otherwise from separate extras. Saved instance state fills in
 * only the values the intent left unset. If the sender id or cluster id is still missing, the
 * screen shows a toast, logs the cause and closes. onSaveInstanceState writes the three values
 * back under the keys onCreate reads.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.fragments.GroupRedPacketsDetailFragment;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.ResourceIds2;
import unnamed.StringUtils2;

public class RedPacketsDetailActivity extends RedPacketsBaseActivity {

    /**
     * Starts at 0. That value picks the random-packet title and is also what the fragment receives
     * when neither the intent nor saved state sets a type.
     */
    private int type = 0;
    private long senderId;
    private String clusterId;
    private String packageName;
    private Conversation conversation;
    private RedPacketsClusterObject clusterObject;
    private RedPacketsClusterPickingStatus pickStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds2.layout.activity_redpackets_detail);

        // A cluster object in the intent takes precedence. Its sender, clusterId and type replace
        // the loose extras entirely, so those extras are ignored whenever the object is present.
        clusterObject = (RedPacketsClusterObject) getIntent().getSerializableExtra("cluster");
        pickStatus = (RedPacketsClusterPickingStatus) getIntent().getSerializableExtra("pick_status");
        if (clusterObject != null) {
            senderId = clusterObject.sender;
            clusterId = clusterObject.clusterId;
            type = clusterObject.type;
        } else {
            senderId = getIntent().getLongExtra("sender_id", 0L);
            clusterId = getIntent().getStringExtra("cluster_id");
            type = getIntent().getIntExtra("type", 0);
        }
        // The package name and conversation are read no matter which source supplied the ids, and
        // both may be null.
        packageName = getIntent().getStringExtra("package_name");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");

        // Saved values only replace ones that are still unset. A sender id of 0 or below, an empty
        // cluster id, or a type of 0 or below is overwritten, so an intent type of 0 also gives
        // way to the saved type.
        if (savedInstanceState != null) {
            if (senderId <= 0) {
                senderId = savedInstanceState.getLong("senderId");
            }

            if (TextUtils.isEmpty(clusterId)) {
                clusterId = savedInstanceState.getString("clusterId");
            }

            if (type <= 0) {
                type = savedInstanceState.getInt("type");
            }
        }

        // Both the sender id and the cluster id are required. The log line names whichever of the
        // two failed, and finish plus return stop setup before any fragment is built.
        if (senderId <= 0 || TextUtils.isEmpty(clusterId)) {
            DisplayUtils.showToast(ResourceIds2.string.wrong_arguments);
            AppLogger2.log("red_packets",
                    null,
                    StringUtils2.concat("RedPacketsDetailActivity param invalid, ",
                            senderId <= 0 ? "sendId <= 0, " : "",
                            TextUtils.isEmpty(clusterId) ? "clusterId is empty" : ""));
            finish();
            return;
        }

        if (mActionBar != null) {
            // Type 2 and type 4 each get their own enterprise-named title and type 0 gets the
            // random title. Every other value, including 1, falls back to the normal title.
            if (type == 2) {
                mActionBar.setTitle(ResourceIds2.string.dt_redenvelop_enterprise_title);
            } else if (type == 0) {
                mActionBar.setTitle(ResourceIds2.string.redpackets_title_random);
            } else if (type == 4) {
                mActionBar.setTitle(ResourceIds2.string.dt_redenvelop_enterprise);
            } else {
                mActionBar.setTitle(ResourceIds2.string.redpackets_title_normal);
            }
        }

        GroupRedPacketsDetailFragment fragment = new GroupRedPacketsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // When the ids came from loose extras, clusterObject is null and is stored as null. The
        // fragment then has to rely on the sender_id and cluster_id entries.
        bundle.putSerializable("cluster", clusterObject);
        bundle.putSerializable("pick_status", pickStatus);
        bundle.putLong("sender_id", senderId);
        bundle.putString("cluster_id", clusterId);
        bundle.putSerializable("conversation", conversation);
        bundle.putString("package_name", packageName);
        fragment.setArguments(bundle);

        // After a recreation, the fragment manager already holds the restored fragment in the
        // container. Adding only when the container is empty avoids stacking a second copy, and
        // the newly built fragment is then simply discarded.
        if (getSupportFragmentManager().findFragmentById(ResourceIds2.id.ll_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(ResourceIds2.id.ll_fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onSaveInstanceState(outState);

        // These keys differ from the intent extra keys. They must match the ones onCreate reads
        // from savedInstanceState.
        outState.putLong("senderId", senderId);
        outState.putString("clusterId", clusterId);
        outState.putInt("type", type);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DisplayUtils.prepareOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Menu item id 2 opens the help web page through the main module's web-view navigation.
        if (item.getItemId() == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://reservation.helpdesk.example/assistant?from=app_redpackets");
            MainModuleInterface.getInstance().nav2WebViewPage(this, bundle);
        }
        return super.onOptionsItemSelected(item);
    }
}
