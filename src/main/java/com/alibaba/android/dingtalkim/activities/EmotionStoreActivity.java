/*
 * Shows the store's list of emotion packages and keeps each row's state in step with package
 * download events. onCreate binds an adapter to the `packages` list and shows a loading dialog. It
 * then fills the list in up to two passes: first from the package manager's in-memory cache, when
 * the stored locale still matches, and then from the emotion service, which is asked for changes
 * since a saved version. The PackageListener refreshes single rows as downloads progress, and
 * onDestroy must unregister it. A settings menu item and a row click each open another page
 * through the navigator.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.adapters.EmotionPackageListAdapter;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.DataSyncManager;
import unnamed.EmotionPackageManager;
import unnamed.EmotionPackageManager$8;
import unnamed.EmotionPackageManager.PackageListener;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;
import unnamed.ResourceIds3.DrawableIds;
import unnamed.ResourceIds3.LayoutIds;
import unnamed.ResourceIds3.StringIds;
import unnamed.ResourceIds3.ViewIds;

public class EmotionStoreActivity extends IMBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The list and the empty view are shown one at a time; onDataReceived switches between them
     * depending on whether any packages arrived.
     */
    ListView listView;
    RimetListEmptyView emptyView;
    List<EmotionPackageObject> packages;
    EmotionPackageListAdapter adapter;
    private PackageListener packageListener;
    /**
     * This is a constant-valued final field, which lets it serve as the `case` label in
     * onOptionsItemSelected; it ties the menu item added in onCreateOptionsMenu to its click
     * handling.
     */
    private final int settingsMenuId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.emotion_store);

        actionBar.setTitle(StringIds.dt_im_emotion_activity_title_emotion_store);
        listView = (ListView) findViewById(ViewIds.list_emotion_packages);
        emptyView = (RimetListEmptyView) findViewById(ViewIds.list_emotion_empty);
        packages = new ArrayList<EmotionPackageObject>();
        adapter = new EmotionPackageListAdapter(this, packages, EmotionPackageListAdapter.MODE.NORMAL);
        listView.setAdapter(adapter);

        // The dialog stays up until the callback reports either data or an exception; both
        // handlers dismiss it.
        showLoadingDialog();

        DataCallback<List<EmotionPackageObject>> callback = new DataCallback<List<EmotionPackageObject>>() {
            @Override
            public void onDataReceived(List<EmotionPackageObject> data) {
                // Results can arrive after the activity has been closed, so the view updates are
                // skipped when it is no longer alive.
                if (!DisplayUtils.isActivityAlive(EmotionStoreActivity.this)) {
                    return;
                }

                dismissLoadingDialog();
                // A null or empty result is treated the same way: the list is hidden and the empty
                // image and text are shown instead.
                if (data != null && data.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    packages.clear();
                    packages.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setEmptyImageResource(DrawableIds.icon_emotion_store_empty);
                    emptyView.setEmptyTextContent(StringIds.dt_emotion_store_empty);
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                if (!DisplayUtils.isActivityAlive(EmotionStoreActivity.this)) {
                    return;
                }

                dismissLoadingDialog();
                // On failure only a toast appears; whatever the list already shows (for example
                // cached packages delivered earlier) is left in place.
                DisplayUtils.showToast(StringIds.network_error);
            }
        };

        // The callback is swapped for the one the event butler returns for this activity, and that
        // returned object is what both the cache path and the service request below use.
        callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, DataCallback.class, this);

        final EmotionPackageManager emotionPackageManager = EmotionPackageManager.getInstance();
        final String currentLocale = DisplayUtils.getCurrentLocale().toString();
        // The cached version is only reused when the cached list is kept
        long pv = 0L;
        if (emotionPackageManager.cachedPackages != null && emotionPackageManager.cachedPackages.size() > 0 && callback != null) {
            String lastLocale = PreferenceHelper.getString("EMOTION_PACKAGE_LOCALE");
            if (!TextUtils.equals(currentLocale, lastLocale)) {
                AppLogger2.log("im", "emo", StringUtils2.concat("get package list locale change revert version, currentLocale=", currentLocale, " lastLocale=", lastLocale));
                emotionPackageManager.cachedPackages.clear();
            } else {
                // The stored version is only sent alongside a cache that matches it, so the
                // service's reply can be applied on top of the list that was just shown.
                pv = PreferenceHelper.getLong("EMOTION_PACKAGE_VERSION");
                // The callback receives a separate list rather than the manager's cache itself.
                List<EmotionPackageObject> retObjs = new ArrayList<EmotionPackageObject>();
                retObjs.addAll(emotionPackageManager.cachedPackages);
                if (callback != null) {
                    callback.onDataReceived(retObjs);
                }
            }
        }
        AppLogger2.log("im", "emo", "get package list,ver=" + pv);
        // The request always goes out, even after cached data was shown. EmotionPackageManager$8
        // is given the manager, the current locale and the wrapped callback.
        DataSyncManager.getInstance().getEmotionService().getPackageList(pv, new EmotionPackageManager$8(emotionPackageManager, currentLocale, callback));

        // Every event that names a package posts `refreshPackage` for that id to MainHandler's
        // handler, so the adapter is touched there and not on the calling thread. Pause and
        // list-change events do nothing.
        packageListener = new PackageListener() {
            @Override
            public void onDownloadProgress(final long packageId, final int progresss) {
                final Handler uiHandler = MainHandler.getInstance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshPackage(packageId);
                    }
                });
            }


            @Override
            public void onDownloadPaused(long packageId) {

            }

            @Override
            public void onDownloadFinished(final long packageId) {
                final Handler uiHandler = MainHandler.getInstance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshPackage(packageId);
                    }
                });
            }

            @Override
            public void onDownloadFailed(final long packageId, String errReason) {
                final Handler uiHandler = MainHandler.getInstance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshPackage(packageId);
                    }
                });
            }

            @Override
            public void onPackageRemoved(final long packageId) {
                final Handler uiHandler = MainHandler.getInstance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshPackage(packageId);
                    }
                });
            }

            @Override
            public void onPackageListChanged() {

            }

            @Override
            public void onDownloadStarted(final long packageId) {
                final Handler uiHandler = MainHandler.getInstance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshPackage(packageId);
                    }
                });
            }
        };

        listView.setOnItemClickListener(this);
        // The listener is registered on the shared manager, so onDestroy has to remove it.
        EmotionPackageManager.getInstance().addPackageListener(packageListener);
    }

    @Override
    protected void onDestroy() {
        // Without this removal the manager would keep calling the listener, and through it this
        // activity's adapter, after the activity is gone.
        EmotionPackageManager.getInstance().removePackageListener(packageListener);
        // Chat screens are told, through a local broadcast, that the user is returning from the
        // store.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("intent_key_back_to_chat_msg_activity_show_keyboard"));
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no title; it appears only as an icon and is always kept in the action bar.
        final MenuItem item = menu.add(Menu.NONE, settingsMenuId, Menu.NONE, null);
        item.setIcon(DrawableIds.actbar_icon_emotion_settings);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case settingsMenuId:
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                // This opens the user's own emotion settings page.
                navigator.from(this).to("https://qr.app.example/im/emotion_mine.html");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }

        Object object = parent.getItemAtPosition(position);
        // A click on a position whose item is not an EmotionPackageObject is ignored.
        if (object == null || !(object instanceof EmotionPackageObject)) {
            return;
        }

        final EmotionPackageObject data = (EmotionPackageObject) object;
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // The rewriter puts the clicked package into the outgoing intent, so the detail page
        // receives the package object itself.
        navigator.from(this).to("https://qr.app.example/page/emotion", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_Key_emotion_package_data", data);
                return intent;
            }
        });
    }
}
