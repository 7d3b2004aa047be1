/*
 * Lets the user drill down a region tree, narrowed to the node keyed "中国", one level per list
 * screen, and reports the chosen path. initData builds the tree on a worker thread, then on the
 * main thread presets firstRegion and shows its children. Each row tap goes to selectRegion, which
 * records the region in the first empty level field and either lists its children or, at a leaf,
 * calls onSelectedRegion. That method turns the chosen levels into a key, names and a code, clears
 * the levels, sends a local "selector_region" broadcast and finishes; back presses undo one level
 * at a time.
 */
package com.alibaba.android.user.profile.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.RegionUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.presenter.region.RegionImpl;
import com.alibaba.android.user.profile.adapter.RegionAdapter;
import com.alibaba.android.user.profile.util.RegionManager;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.IOException;
import java.util.Iterator;

/**
 * The four level fields work as a stack of the current path: a non-null field means that level is
 * chosen. regionLevel (3 when the extra is absent) is the depth passed to RegionImpl, and
 * activityIdentify is echoed in the broadcast so the opening page can recognise its own result.
 */
public class SelectorCityV2Activity extends UserBaseActivity {
    /**
     * listview
     */
    private ListView listView;
    /**
     * adapter
     */
    private RegionAdapter adapter;
    /**
     * rootRegion
     */
    private RegionUtils.Region rootRegion;

    /**
     * 第一级
     */
    private RegionUtils.Region firstRegion;
    /**
     * 第二级
     */
    private RegionUtils.Region secondRegion;
    /**
     * 第三级
     */
    private RegionUtils.Region thirdRegion;
    /**
     * 第四级
     */
    private RegionUtils.Region fourthRegion;

    /**
     * 加载的地区级别
     */
    private int regionLevel;

    /**
     * 用于区分来源的页面
     */
    private String activityIdentify;

    /**
     * 选中region (包括国/省/市/区)
     */
    private void selectRegion(RegionUtils.Region region) {
        // Fills the first null level, so with firstRegion preset to the 中国 node the first tap
        // lands in secondRegion; once all four are set, a further region is not stored, but its
        // children are still shown.
        if (null == firstRegion) {
            firstRegion = region;
        } else if (null == secondRegion) {
            secondRegion = region;
        } else if (null == thirdRegion) {
            thirdRegion = region;
        } else if (null == fourthRegion) {
            fourthRegion = region;
        }
        //如果还有下级
        if (null != region.list() && region.list().size() != 0) {
            // A region with children replaces the list and scrolls back to the top; one whose list
            // is null or empty ends the selection at once.
            adapter.setList(region.list());
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            //没有下级也要选中
            onSelectedRegion();
        }

    }

    /**
     * init Data 加载城市数据
     */
    private void initData() {

        if (null != getIntent()) {
            activityIdentify = getIntent().getStringExtra("activity_identify");
            regionLevel = getIntent().getIntExtra("region_level", 3);
        }

        // Every path below dismisses this dialog again, on success, on an empty tree and on
        // IOException.
        showLoadingDialogDelay(500L);

        AndTools.createThread(SelectorCityV2Activity.class.getName()).start(new Runnable() {
            @Override
            public void run() {
                try {
                    // rootRegion is written on this worker thread and read afterwards in the
                    // runnables posted to the main looper.
                    boolean dynamic = RegionManager.getInstance().useDynamicRegion();
                    rootRegion = new RegionImpl(DingtalkBase.getInstance().getApplication(), regionLevel, dynamic).getAdapterRegion();

                    // An empty tree still attaches the adapter, with no list set, so the screen
                    // shows an empty list.
                    if (null == rootRegion.list() || rootRegion.list().size() <= 0) {
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                listView.setAdapter(adapter);
                            }
                        });
                        return;
                    }

                    // 只保留「中国」节点
                    for (Iterator<RegionUtils.Region> iterator = rootRegion.list().iterator(); iterator.hasNext(); ) {
                        // Removes in place, through the iterator, every top-level node whose key
                        // is not "中国".
                        RegionUtils.Region region = iterator.next();
                        if (!"中国".equals(region.key)) {
                            iterator.remove();
                        }
                    }

                    //在主线程刷新列表
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();

                            // Only when exactly one node survives does its list become the first
                            // screen and the node itself firstRegion; otherwise firstRegion stays
                            // null and the first tap fills it.
                            if (rootRegion.list != null && rootRegion.list.size() == 1
                                    && rootRegion.list.get(0) != null) {
                                adapter.setList(rootRegion.list.get(0).list);
                                firstRegion = rootRegion.list.get(0);
                            }
                            listView.setAdapter(adapter);
                        }
                    });

                } catch (IOException e) {
                    // On I/O failure the error is logged and listView never gets an adapter.
                    dismissLoadingDialog();
                    UserLogUtil.logD("SelectorCityV2Activity", "initData error : " + e);
                }
            }
        });
    }

    /**
     * send Selected Region
     */
    private void sendSelectedRegion(String key, String regionName, String regionFullName, String tempCode) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // "selector_region" get it.
        Intent intent = new Intent("selector_region");
        intent.putExtra("region_key", key);
        intent.putExtra("tempCode", tempCode);
        intent.putExtra("regionName", regionName);
        intent.putExtra("regionFullName", regionFullName);
        intent.putExtra("activity_identify", activityIdentify);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 覆写方法:按下系统返回键时被调用
     */
    @Override
    public void onBackPressed() {
        // Back pops one level: with thirdRegion set it shows secondRegion's children and clears
        // third; with only secondRegion set it shows firstRegion's children; otherwise it closes
        // the screen.
        if (null != thirdRegion) {
            adapter.setList(secondRegion.list());
            adapter.notifyDataSetChanged();
            thirdRegion = null;
        } else if (null != secondRegion) {
            adapter.setList(firstRegion.list());
            adapter.notifyDataSetChanged();
            secondRegion = null;
        } else {
            finish();
        }
    }

    /**
     * 当activity被首次创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_city_v2);

        listView = (ListView) findViewById(R.id.lv_city);

        mActionBar.setTitle(R.string.user_profile_city);

        adapter = new RegionAdapter(SelectorCityV2Activity.this);
        adapter.setOnRegionClickListener(new RegionAdapter.OnRegionClickListener() {
            @Override
            public void onItemClick(@NonNull RegionUtils.Region region) {
                selectRegion(region);
            }
        });

        initData();
    }

    /**
     * action bar item 被点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //选中了home按钮
        if (item.getItemId() == android.R.id.home) {
            // The home button steps back a level like the system back key; every item is reported
            // as handled.
            onBackPressed();
        }
        return true;
    }

    /**
     * 选中了Region
     */
    public void onSelectedRegion() {
        // With firstRegion null nothing is broadcast and the screen just closes.
        if (firstRegion != null) {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            // Example: keys A, B, C with display names a, b, c and no fourth level give key
            // "A_B_C", regionName "c", showName "b_c" and tempCode the code of C.
            String key = ddStringBuilder.append(firstRegion.key)
                    .append((secondRegion != null) ? "_" + secondRegion.key : "")
                    .append((thirdRegion != null) ? "_" + thirdRegion.key : "")
                    .append((fourthRegion != null) ? "_" + fourthRegion.key : "")
                    .toString();
            ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            String regionName = ddStringBuilder.append((thirdRegion != null) ? thirdRegion.displayName : "")
                    .toString();
            ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            String showName = ddStringBuilder.append((secondRegion != null) ? secondRegion.displayName : "")
                    .append((thirdRegion != null) ? "_" + thirdRegion.displayName : "")
                    .append((fourthRegion != null) ? "_" + fourthRegion.displayName : "")
                    .toString();

            // showName is empty when only firstRegion is set; it then falls back to key, or to
            // regionName if key is empty.
            if (TextUtils.isEmpty(showName)) {
                showName = TextUtils.isEmpty(key) ? regionName : key;
            }

            String tempCode = "";
            if (fourthRegion != null) {
                tempCode = fourthRegion.code;
            } else if (thirdRegion != null) {
                tempCode = thirdRegion.code;
            } else if (secondRegion != null) {
                tempCode = secondRegion.code;
            } else if (firstRegion != null) {
                tempCode = firstRegion.code;
            }

            // Levels are cleared before broadcasting and finishing.
            fourthRegion = null;
            thirdRegion = null;
            secondRegion = null;
            firstRegion = null;

            sendSelectedRegion(key, regionName, showName, tempCode);

        }

        finish();
    }
}
