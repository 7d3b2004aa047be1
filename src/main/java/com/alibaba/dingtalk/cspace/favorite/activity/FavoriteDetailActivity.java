/*
 * Shows the detail of one favorite inside an embedded fragment and offers forward, save-to-space
 * and delete from a bottom menu. onCreate reads fav_id and org_id from the intent and places a
 * FavoriteDetailFragment built from that id. When loadData receives a view model, it stores it and
 * rebuilds the options menu, which only then gains the "more" action. Tapping that action opens
 * showMoreMenu, whose dialog rows map to action codes handled by handleItemSelected. A successful
 * delete broadcasts favorite_action_delete locally with the id, asks FavoriteRPC to upload, and
 * closes the screen.
 */
package com.alibaba.dingtalk.cspace.favorite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.compat.WebViewCompat;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteForwardManager;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteRPC;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteDetailFragment;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteDetailFragmentListener;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class FavoriteDetailActivity extends FavoriteVoiceBaseActivity implements FavoriteDetailFragmentListener {

    /**
     * When this is set and supports a method's key, each method below hands its call to it and
     * returns without running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * These action codes are stored as values in the dialog's row map and switched on in
     * handleItemSelected; they are not row positions.
     */
    public static final int MENU_ITEM_FORWARD = 1;

    public static final int MENU_ITEM_SPACE = 2;

    public static final int MENU_ITEM_DELETE = 3;

    /**
     * Stays 0 when the intent is null or lacks fav_id, and is still passed to the fragment.
     */
    private long favoriteId;

    /**
     * Null until loadData supplies one; while null the "more" action is not added and showMoreMenu
     * returns at once.
     */
    private FavViewModel viewModel;

    /**
     * Only used as the organization passed to FavoriteNavigator.save2Space.
     */
    private long orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42991")) {
            $ipChange.ipc$dispatch("42991", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        initiliazeVoice();
        setContentView(R.layout.activity_space_blank);
        int containerId = R.id.fragment_container;
        mParentView = findViewById(containerId);
        setTitle(getString(R.string.favorite_detail_title));
        // Both extras default to 0 when missing.
        if (null != getIntent()) {
            favoriteId = getIntent().getLongExtra("fav_id", 0L);
            orgId = getIntent().getLongExtra("org_id", 0L);
        }
        FavoriteDetailFragment fragment = FavoriteDetailFragment.getFrament(favoriteId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Allowing state loss keeps the commit from throwing if the activity's state was already
        // saved.
        transaction.commitAllowingStateLoss();

        WebViewCompat.compat();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "43001")) {
            return (Boolean) $ipChange.ipc$dispatch("43001", new Object[]{this, menu});
        }
        // The first menu build usually happens before the model arrives; loadData's
        // supportInvalidateOptionsMenu makes this run again with a model.
        if (viewModel != null) {
            int resId = R.string.more;
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getString(resId));
            // Taps go to this action view's throttled listener, which opens showMoreMenu.
            item.setActionView(StActionBarMenuTextView.create(this, resId, new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "42854")) {
                        $ipChange.ipc$dispatch("42854", new Object[]{this, view});
                        return;
                    }
                    showMoreMenu();
                }
            }));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void showMoreMenu() {
        if (AndroidInstantRuntime.support($ipChange, "43046")) {
            $ipChange.ipc$dispatch("43046", new Object[]{this});
            return;
        }
        if (viewModel == null) {
            return;
        }
        StBottomMenuDialog.Builder builder = StBottomMenuDialog.from(this);
        // Counts the rows added so far, so each row's position can be mapped to its action code.
        int index = 0;

        // maps the dialog row position to the menu action
        final Map<Integer, Integer> menuActions = new HashMap<Integer, Integer>();
        // Forward is left out for view type 2. For type 3 with a space entrance the rows are
        // forward 0, save 1, delete 2; for type 2 only delete at 0.
        if (viewModel.getViewType() != 2) {
            builder.addMenuItem(R.string.forward_action);
            menuActions.put(index, MENU_ITEM_FORWARD);
            index++;
        }
        if (viewModel.getViewType() == 3
                && SpaceNavigator.hasSpaceEntrance()) {
            builder.addMenuItem(R.string.space_save);
            menuActions.put(index, MENU_ITEM_SPACE);
            index++;
        }
        // Delete is always added, as the last row, under the current index.
        builder.addMenuItem(R.string.space_file_delete);
        menuActions.put(index, MENU_ITEM_DELETE);
        builder.setOnClickListener(new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (AndroidInstantRuntime.support($ipChange, "42874")) {
                    $ipChange.ipc$dispatch("42874", new Object[]{this, dialogInterface, i});
                    return;
                }
                // i is the tapped row position; a position with no entry in the map does nothing.
                Integer id = menuActions.get(i);
                if (id != null) {
                    handleItemSelected(id);
                }
            }
        });
        builder.show();
    }

    public void handleItemSelected(int selected) {
        if (AndroidInstantRuntime.support($ipChange, "42943")) {
            $ipChange.ipc$dispatch("42943", new Object[]{this, selected});
            return;
        }
        // Each branch first records a click statistic with status "detail", then runs its action
        // on the current view model.
        switch (selected) {
            case MENU_ITEM_FORWARD:
                Map<String, String> forwardMap = new HashMap();
                forwardMap.put("status", "detail");
                DoraemonTools.getStatistics().ctrlClicked("collection_send_click", forwardMap);
                FavoriteForwardManager favoriteForwardManager = new FavoriteForwardManager(viewModel);
                favoriteForwardManager.forward(this);
                break;
            case MENU_ITEM_SPACE:
                Map<String, String> spaceMap = new HashMap();
                spaceMap.put("status", "detail");
                DoraemonTools.getStatistics().ctrlClicked("collection_save_click", spaceMap);
                FavoriteNavigator.save2Space(this, viewModel, orgId);
                break;
            case MENU_ITEM_DELETE:
                Map<String, String> deleteMap = new HashMap();
                deleteMap.put("status", "detail");
                DoraemonTools.getStatistics().ctrlClicked("collection_delete_click", deleteMap);
                // Deletion is by the view model's id; the activity closes only from the success
                // callback.
                FavoriteProxy.getInstance().delete(
                        viewModel.getId(),
                        new FavoriteProxyListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void deleteSuccess(boolean realDelete) {
                                if (AndroidInstantRuntime.support($ipChange, "42894")) {
                                    $ipChange.ipc$dispatch("42894", new Object[]{this, realDelete});
                                    return;
                                }
                                super.deleteSuccess(realDelete);
                                // FavoriteListActivity listens for this action and removes the
                                // favorite with this fav_id from its list.
                                Intent myIntent = new Intent("favorite_action_delete");
                                myIntent.putExtra("fav_id", viewModel.getId());
                                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(myIntent);
                                // Called after the local broadcast and before the screen is
                                // finished.
                                FavoriteRPC.getInstance().upload2Server();
                                FavoriteDetailActivity.this.finish();
                            }
                        }
                );
                break;
        }
    }

    @Override
    public void loadData(FavViewModel favViewModel) {
        if (AndroidInstantRuntime.support($ipChange, "42979")) {
            $ipChange.ipc$dispatch("42979", new Object[]{this, favViewModel});
            return;
        }
        // A null model is ignored and any earlier one is kept.
        if (favViewModel != null) {
            this.viewModel = favViewModel;
            // Rebuilds the options menu so onCreateOptionsMenu sees the new model and adds the
            // "more" action.
            supportInvalidateOptionsMenu();
        }
    }
}
