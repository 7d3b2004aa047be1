/*
 * Shows one user's timeline by supplying the CircleTimelineActivity hooks with a user-specific
 * adapter, loader, empty layout and icon. When the viewed user is the signed-in user, a menu
 * action with id 2 opens PostHistoryActivity.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.circle.idl.objects.SNLoadParamObject;

import unnamed.IconDrawable;
import unnamed.LoadListener;
import unnamed.R;
import unnamed.TimelineAdapter;
import unnamed.UserInfoManager;
import unnamed.UserPostLoader;
import unnamed.UserTimelineAdapter;

public class CircleUserTimeLineActivity extends CircleTimelineActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Compares the inherited userId with the current account, so other users' timelines get no
        // menu action.
        if (userId == UserInfoManager.getInstance().getCurrentUid()) {
            MenuItem menuItem = menu.add(Menu.NONE, 2, 1, R.string.dt_circle_title_comments).setIcon(cameraIcon);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected final IconDrawable createCameraIcon() {
        return iconFactory.getIcon(getString(R.string.icon_watchpost_fill));
    }

    @Override
    protected final int getEmptyLayoutId() {
        return R.layout.item_circle_usr_empty_posts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            startActivity(new Intent(this, PostHistoryActivity.class));
        }

        // Item 2 still falls through to the superclass handler after starting the history screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final TimelineAdapter createAdapter(LinearLayoutManager manager, long userId) {
        return new UserTimelineAdapter(manager, userId);
    }

    @Override
    protected final void initLoader(Activity host, SNLoadParamObject param, LoadListener loadListener) {
        // Stores the loader in the inherited postLoader field instead of returning it.
        postLoader = new UserPostLoader(host, param, loadListener);
    }
}
