/*
 * Builds the app page of the work tab as a four-column RecyclerView. Its adapter gets header views
 * (an optional spacer, a banner flipper, an ads header and an expand header) plus a flat list of
 * grid items rebuilt from the current organization's app model. refreshHomePage drives the page:
 * it reloads the org model, updates the ads header and rebuilds the banner from up to five
 * pictures. It then splits apps into plain, grouped and sectioned items, pads rows to multiples of
 * four and inserts section and title rows. gridItems is shared by reference with the adapter and
 * the team tip listener, and changes reach the screen through notifyDataSetChanged. Visibility
 * changes start two side paths: a delayed upgrade dialog on resume, and a one-time team tip
 * prepared after a background contact load.
 */
package com.alibaba.android.oa.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkbase.widgets.views.CustomViewFlipper;
import com.alibaba.android.oa.view.DDMicroGroupDialog;
import com.alibaba.android.oa.view.FirstCreateTeamTipDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MarketInfoObject;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.TopPicObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AdsConstants;
import unnamed.AdsHeaderHelper;
import unnamed.AdsHeaderHelper$1;
import unnamed.AdsHeaderHelper$2;
import unnamed.AdsHeaderHelper$3;
import unnamed.AdsHeaderHelper$4;
import unnamed.AppLogger2;
import unnamed.AppPermissionCache;
import unnamed.AppUrlUtils;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.ExpandHeaderHelper;
import unnamed.ExpandHeaderHelper$1;
import unnamed.GridItemClickHelper;
import unnamed.ImageUrlHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MicroAppGroup;
import unnamed.MicroAppManager;
import unnamed.MicroAppStatusManager;
import unnamed.MicroGridAdapter;
import unnamed.MicroGridItem;
import unnamed.OAContentHost;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.StateListener;
import unnamed.StringUtils2;
import unnamed.UpgradeInfoManager;
import unnamed.UpgradeManager;

/**
 * 公共应用页面
 */
public class CommonOAFragment extends OAContentFragment implements OAContentHost.Listener {

    /**
     * Ids checked by hasSmartApps; filled by the static block further down and shared by every
     * instance.
     */
    private static final Set<Long> smartAppIds = new HashSet<>();

    private RecyclerView gridView;
    private RelativeLayout bannerLayout;
    private CustomViewFlipper bannerFlipper;
    private TextView bannerText;
    private LinearLayout bannerDotLayout;
    MicroAppManager microAppManager;
    /**
     * Last non-null org model loaded by refreshHomePage; a failed lookup keeps the previous one,
     * and banner clicks, app opens and the upgrade dialog read corpId from it.
     */
    OrgMicroAPPObject orgModel;
    /**
     * Pictures currently in the banner, cleared and refilled on each refresh; the flipper's
     * view-change callback reads picture texts from it by index.
     */
    private List<TopPicObject> topPics;
    /**
     * Dot indicators, one per banner picture in the same order, so a flipper index addresses both
     * lists.
     */
    private List<ImageView> dotViews;
    private GestureDetector bannerGestureDetector;
    /**
     * One touch listener is put on the flipper and on each banner image, so flings anywhere on the
     * banner reach the gesture detector.
     */
    private View.OnTouchListener bannerTouchListener;
    private ImageMagician imageLoader;
    private StateListener listener;
    private View rootView;

    /**
     * Flat row model of the grid; the adapter and the team tip click listener hold this same list,
     * so it is cleared and refilled in place instead of replaced.
     */
    final List<MicroGridItem> gridItems = new ArrayList<>();
    private boolean extraItemAdded = false;

    /**
     * 判断公共应用页面是否处于可见状态
     */
    private static boolean userVisible = false;

    /**
     * Both helpers are created in onCreate, so they exist before onCreateView adds their header
     * views.
     */
    private ExpandHeaderHelper expandHeaderHelper = null;
    private AdsHeaderHelper adsHeaderHelper = null;
    MicroGridAdapter gridAdapter;

    /**
     * Defaults to showing the banner.
     */
    public static CommonOAFragment newInstance() {
        return newInstance(true);
    }

    public static CommonOAFragment newInstance(final boolean hasBanner) {
        CommonOAFragment fragment = new CommonOAFragment();
        Bundle args = new Bundle();
        // Read back in refreshHomePage with a default of true; need_default_header and
        // default_header_height are read from the same bundle but are not set here.
        args.putBoolean("has_banner", hasBanner);
        fragment.setArguments(args);
        return fragment;
    }

    public CommonOAFragment() {
        // Taken at construction, before any lifecycle callback reads it.
        this.microAppManager = MicroAppManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");

        expandHeaderHelper = new ExpandHeaderHelper(getActivity(), this);
        adsHeaderHelper = new AdsHeaderHelper(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_oa_main, container, false);
        gridView = (RecyclerView) rootView.findViewById(R.id.oa_fragment_gridview);
        // Four columns; padToGridRow and the extra-item rule in refreshHomePage count rows with
        // this same width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        gridView.setLayoutManager(layoutManager);
        gridView.setItemAnimator(new DefaultItemAnimator());

        // The adapter wraps gridItems itself, so later edits to that list show up after
        // notifyDataSetChanged.
        gridAdapter = new MicroGridAdapter(gridItems, getActivity(), this);
        gridView.setAdapter(gridAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When requested, a transparent spacer of the given height is added first, so it sits
            // above the banner; header order follows the order of the addHeaderView calls.
            final boolean needDefaultHeader = bundle.getBoolean("need_default_header");
            final int defaultHeaderHeight = bundle.getInt("default_header_height");
            if (needDefaultHeader) {
                final View mTitleSpaceHeader = new View(getActivity());
                mTitleSpaceHeader.setId(R.id.fakeHeader);
                mTitleSpaceHeader.setBackgroundColor(
                        getResources().getColor(android.R.color.transparent));
                mTitleSpaceHeader.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, defaultHeaderHeight));
                gridAdapter.addHeaderView(mTitleSpaceHeader);
            }
        }

        View bannerView = createBannerHeader();
        gridAdapter.addHeaderView(bannerView);

        // The ads header is added only if its helper already has a container; refreshHomePage sets
        // its visibility again according to isMarketVisible.
        if (adsHeaderHelper != null) {
            AdsHeaderHelper helper = adsHeaderHelper;
            MicroGridAdapter adapter = gridAdapter;
            if (helper.container != null && adapter != null) {
                adapter.addHeaderView(helper.adsView);
                helper.setVisible(true);
            }
        }

        // Sets up the expand header in place: inflates its layout, wires the flipper's view-change
        // callback and slide-left animations, resets its pending items, and adds it hidden with
        // auto-start off; refreshHomePage later passes it the org id through setOrgId.
        if (expandHeaderHelper != null) {
            ExpandHeaderHelper helper = expandHeaderHelper;
            MicroGridAdapter adapter = gridAdapter;
            if (helper.context != null && adapter != null) {
                helper.adapter = adapter;
                helper.headerView = LayoutInflater.from(helper.context).inflate(R.layout.fragment_common_oa_expand_header, null);
                helper.gestureDetector = new GestureDetector(helper.context, helper.new GestureListener());
                helper.flipper = (CustomViewFlipper) helper.headerView.findViewById(R.id.expand_banner_flipper);
                helper.dotLayout = (LinearLayout) helper.headerView.findViewById(R.id.expand_banner_dot_layout);
                helper.divider = helper.headerView.findViewById(R.id.view_divider);
                helper.flipper.setOnViewChange(new ExpandHeaderHelper$1(helper));
                helper.flipper.setInAnimation(AnimationUtils.loadAnimation(helper.context, R.anim.slide_left_in));
                helper.flipper.setOutAnimation(AnimationUtils.loadAnimation(helper.context, R.anim.slide_left_out));
                helper.autoScroll = helper.new AutoScroll();
                if (helper.pendingItems == null) {
                    helper.pendingItems = new ArrayList<>();
                } else {
                    helper.pendingItems.clear();
                }

                helper.flipper.setAutoStart(false);

                adapter.addHeaderView(helper.headerView);

                helper.flipper.setVisibility(View.GONE);
                helper.dotLayout.setVisibility(View.GONE);
                helper.divider.setVisibility(View.GONE);
            }
        }

        // Taps go through a 500 ms debounce: a tap within 500 ms of the last accepted one is
        // dropped, and only accepted taps move the timestamp, so taps at 0, 300 and 600 ms open
        // items at 0 and 600.
        gridAdapter.itemClickListener = new GridItemClickHelper.Listener() {

            private long lastClick = 0;

            @Override
            public void onItemClick(final int position, Object v) {
                MicroGridItem item = (MicroGridItem) v;
                if (System.currentTimeMillis() - lastClick < 500) {
                    return;
                }

                lastClick = System.currentTimeMillis();
                onGridItemClick(item);
            }
        };

        // Runs after the adapter and every header view exist, because refreshHomePage skips the
        // grid and banner while gridView or bannerLayout is null.
        refreshHomePage();
        return rootView;
    }

    /**
     * Dispatches by item type: 1 opens a group dialog, 2 and 3 open the item's app, and title,
     * filler and extra items (types -3, -1, -2) fall to default and do nothing.
     */
    final void onGridItemClick(MicroGridItem item) {
        if (item == null) {
            return;
        }

        switch (item.type) {
            case 1:
                final DDMicroGroupDialog dialog = new DDMicroGroupDialog(getActivity());
                final MicroAppGroup group = item.group;
                final long orgId = OAInterface.getInstance().getCurrentOrgId(getContext());
                // The dialog receives the group's apps and title; fillEmptySlots then runs on the
                // filled list, and the org id is set before showing.
                if (dialog.items == null) {
                    dialog.items = new ArrayList<>();
                }
                if (group != null && group.items != null) {
                    dialog.items.addAll(group.items);
                    dialog.groupTitle = group.title;
                }
                dialog.fillEmptySlots();
                dialog.orgId = orgId;
                dialog.show();
                break;
            case 2:
            case 3:
                MicroAPPObject app = item.app;
                // Needs an app, a created adapter and a loaded org model, because the open call
                // reads the org's corpId; otherwise the tap is ignored.
                if (app != null && gridAdapter != null && orgModel != null) {
                    // An app the manager flags triggers an upgrade check first; the page still
                    // opens afterwards.
                    if (microAppManager.needsUpgrade(app)) {
                        UpgradeManager.getInstance(getContext()).check(null, false);
                    }
                    // Stores the app's hintVersion under a key joined from "micro_app_show_update"
                    // and the app id, then redraws the grid.
                    if (MicroAppStatusManager.getInstance().shouldShowNewVersion(app)) {
                        PreferenceHelper.save(
                                Doraemon.getContext(),
                                StringUtils2.join(new String[]{"micro_app_show_update", String.valueOf(app.appId)}),
                                app.hintVersion);
                        gridAdapter.notifyDataSetChanged();
                    }

                    final String url = AppUrlUtils.getAppUrl(app);
                    // The rewriter adds the app's agent, app id and an OA flag to the launch
                    // intent.
                    AppUrlUtils.openPage(getActivity(), url, new CommonOAFragment$1(this, app), null, app, orgModel.corpId);

                    // Click statistics carry the current org id, the app id as category_id and the
                    // agent id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("orgid", String.valueOf(OAInterface.getInstance().getCurrentOrgId(getContext())));
                    params.put("category_id", String.valueOf(app.appId));
                    params.put("agentid", String.valueOf(app.agent));
                    CallbackFactory.getInstance().ctrlClicked(
                            CommonOAFragment.class.getSimpleName(),
                            "oa_category_click", params);

                    if (app.appId == 0) {
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_common_oa_main;
    }

    private View createBannerHeader() {
        // Inflated without a parent, because it becomes a header view of the adapter rather than
        // part of the root layout.
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_oa_header, null);
        bannerLayout = (RelativeLayout) bannerView.findViewById(R.id.oa_fragment_banner);
        bannerGestureDetector = new GestureDetector(getActivity(), new BannerGestureListener());
        bannerFlipper = (CustomViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);
        // On each page change all dots reset to normal and the one at currentIndex gets focus;
        // both index checks stop an index past the dot or picture list from throwing.
        bannerFlipper.setOnViewChange(new CustomViewFlipper.OnViewChange() {
            @Override
            public final void onChange(int currentIndex) {
                if (dotViews != null) {
                    for (int i = 0; i < dotViews.size(); i++) {
                        dotViews.get(i).setImageResource(R.drawable.dot_normal);
                    }
                    if (currentIndex < dotViews.size()) {
                        dotViews.get(currentIndex).setImageResource(R.drawable.dot_focused);
                    }
                }
                if (topPics != null && currentIndex < topPics.size()) {
                    bannerText.setText(topPics.get(currentIndex).picText);
                }
            }
        });
        // A missing animation resource is logged, and the flipper is left without these
        // animations.
        try {
            bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
            bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out));
        } catch (Resources.NotFoundException ignored) {
            ignored.printStackTrace();
        }

        bannerTouchListener = new View.OnTouchListener() {
            public final boolean onTouch(final View v, final MotionEvent event) {
                // The gesture detector's return value is passed back as the touch result.
                return bannerGestureDetector.onTouchEvent(event);
            }
        };

        bannerFlipper.setOnTouchListener(bannerTouchListener);
        bannerText = (TextView) bannerLayout.findViewById(R.id.banner_txt);
        bannerDotLayout = (LinearLayout) bannerLayout.findViewById(R.id.banner_dot_layout);
        return bannerView;
    }

    /**
     * Expects gridItems to already hold the title item and orgModel to be non-null, which
     * refreshHomePage ensures. Apps the manager marks visible for location 1 are sorted by order
     * ascending and split three ways: sectioned apps go into sectionItems, apps without a group
     * key become plain items, and apps sharing a group key merge into one group item.
     */
    private void loadMicroApps(final List<MicroAPPObject> list) {
        List<MicroAPPObject> inLocationAppList = new ArrayList<MicroAPPObject>();

        for (MicroAPPObject app : list) {
            if (microAppManager.isVisible(1, app)) {
                inLocationAppList.add(app);
            }
        }

        Collections.sort(inLocationAppList, new Comparator() {
            public final int compare(final Object o1, final Object o2) {
                final MicroAPPObject app1 = (MicroAPPObject) o1;
                final MicroAPPObject app2 = (MicroAPPObject) o2;
                return app1.order - app2.order;
            }
        });

        // Maps each group key to the index of its group item in gridItems; the indices stay valid
        // because this loop only appends.
        HashMap<String, Integer> groupLocation = new HashMap<>();
        for (MicroAPPObject app : inLocationAppList) {
            if (app.sectionId > 0) {
                MicroGridItem item = new MicroGridItem(app);

                // Each section list starts with the lowest-order app of that section, which
                // arrangeSections relies on for sorting and naming.
                if (sectionItems.get(app.sectionId) == null) {
                    List<MicroGridItem> items = new ArrayList<>();
                    items.add(item);
                    sectionItems.put(app.sectionId, items);
                } else {
                    sectionItems.get(app.sectionId).add(item);
                }
            } else {
                if (TextUtils.isEmpty(app.groupKey)) {
                    MicroGridItem item = new MicroGridItem(app);
                    gridItems.add(item);
                } else {
                    if (groupLocation.containsKey(app.groupKey)) {
                        int index = groupLocation.get(app.groupKey);
                        MicroGridItem groupItem = gridItems.get(index);
                        groupItem.addApp(app);
                    } else {
                        // The first app of a key creates a type 1 group item at the current end;
                        // e.g. apps A (key g), B (no key) and C (key g) yield a group item holding
                        // A and C, then a plain item B.
                        MicroGridItem item = new MicroGridItem(1);
                        item.addApp(app);
                        groupLocation.put(app.groupKey, gridItems.size());
                        gridItems.add(item);
                    }
                }
            }
        }

        //只有一个元素的分组直接变成普通应用
        for (MicroGridItem item : gridItems) {
            // Only type 1 items carry a group, so getCount is reached only for group items.
            if (item.type == 1 && item.group.getCount() == 1) {
                item.type = 2;
                item.group = null;
            }
        }

        List<MicroGridItem> items = gridItems;
        // When the list does not hold exactly 9 items and the org has section info under key -2,
        // one type 3 item built from that market info is appended.
        if (items.size() != 9) {
            if (orgModel.sectionInfos != null) {
                MarketInfoObject marketInfoObject = orgModel.sectionInfos.get(-2);

                if (marketInfoObject != null) {
                    MicroAPPObject microAPPObject = new MicroAPPObject();
                    microAPPObject.name = marketInfoObject.mText;
                    microAPPObject.rawHomepage = marketInfoObject.mUrl;
                    microAPPObject.corpId = marketInfoObject.corpId;
                    microAPPObject.icon = marketInfoObject.mIcon;
                    MicroGridItem item = new MicroGridItem(microAPPObject);
                    item.type = 3;
                    items.add(item);
                }
            }
        }
    }

    /**
     * 一顿padding
     */
    private static void padToGridRow(List<MicroGridItem> list) {
        // Appends type -1 filler items until the size is a multiple of four, matching the grid
        // width; e.g. 10 items get 2 fillers to reach 12, 12 items get none, and a null list is
        // ignored.
        if (list != null) {
            final int mod = list.size() % 4;
            if (mod > 0) {
                final int padding = 4 - mod;
                for (int i = 0; i < padding; i++) {
                    MicroGridItem paddingItem = new MicroGridItem(-1);
                    list.add(paddingItem);
                }
            }
        }
    }

    @Override
    public final void refreshHomePage() {
        // An org id of -1 stops the whole refresh, leaving even the progress indicator as it is.
        final long orgId = OAInterface.getInstance().getCurrentOrgId(getContext());
        if (orgId == -1 || microAppManager == null) {
            return;
        }

        // A null model from the manager keeps the previous orgModel, so the page keeps showing the
        // last loaded org's data.
        OrgMicroAPPObject model = microAppManager.getOrgApp(orgId);
        if (model != null) {
            orgModel = model;
        }

        // isMarketVisible returns true only when orgModel and its marketInfo are non-null, and the
        // marketInfo read below depends on that.
        if (adsHeaderHelper != null) {
            if (!isMarketVisible()) {
                adsHeaderHelper.setVisible(false);
            } else {
                adsHeaderHelper.setVisible(true);

                AdsHeaderHelper helper = adsHeaderHelper;
                MarketInfoObject marketInfo = orgModel.marketInfo;
                if (marketInfo != null && helper.container != null) {
                    final String homepage = AppUrlUtils.formatUrl(marketInfo.mUrl, marketInfo.corpId);
                    String adminUrl = StringUtils2.join(
                            new String[]{homepage, "#home/admin"});
                    // Listeners are rebound only when the computed URL differs from the one the
                    // helper holds, so repeated refreshes with the same data leave them alone.
                    if (!TextUtils.isEmpty(adminUrl) && !adminUrl.equals(helper.adminUrl)) {
                        helper.adminUrl = adminUrl;
                        View.OnClickListener adminClick = new AdsHeaderHelper$3(helper);
                        helper.adminView.setOnClickListener(adminClick);
                    }

                    if (!TextUtils.isEmpty(homepage) && !homepage.equals(helper.marketUrl)) {
                        helper.marketUrl = homepage;
                        View.OnClickListener marketClick = new AdsHeaderHelper$4(helper);
                        helper.marketView.setOnClickListener(marketClick);

                        // Registration with the ads interface happens at most once per helper,
                        // guarded by adsRegistered, and only on a refresh where the market
                        // homepage changed.
                        if (!helper.adsRegistered) {
                            // 广告回调与点击共用同一个地址容器
                            String[] adsUrl = new String[1];
                            AdsInterface.getInterfaceImpl().register(AdsConstants.OA_ADS_KEY, new AdsHeaderHelper$1(helper, adsUrl));
                            View.OnClickListener adsClick = new AdsHeaderHelper$2(helper, adsUrl);
                            helper.adsButton.setOnClickListener(adsClick);
                            helper.adsRegistered = true;
                        }
                    }
                }
            }
        }

        // Banner and grid are rebuilt only after onCreateView has set gridView and a model has
        // been loaded.
        if (gridView != null && orgModel != null) {
            //load banner
            if (bannerLayout != null) {
                // The banner shows when the has_banner argument (default true) allows it and
                // either the org's or the official picture list is non-empty; the org list wins
                // when both have pictures.
                boolean visible = getArguments().getBoolean("has_banner", true)
                        && (orgModel.topPicList != null && orgModel.topPicList.size() > 0
                        || orgModel.officialTopPicList != null && orgModel.officialTopPicList.size() > 0);
                if (!visible) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    if (topPics == null) {
                        topPics = new ArrayList<>();
                    } else {
                        topPics.clear();
                    }

                    if (orgModel.topPicList != null && orgModel.topPicList.size() > 0) {
                        topPics.addAll(orgModel.topPicList);
                    } else if (orgModel.officialTopPicList != null) {
                        topPics.addAll(orgModel.officialTopPicList);
                    }

                    // Old pages and dots are removed before rebuilding, so repeated refreshes do
                    // not stack views.
                    this.bannerFlipper.removeAllViews();
                    bannerDotLayout.removeAllViews();

                    if (dotViews == null) {
                        dotViews = new ArrayList<>();
                    } else {
                        dotViews.clear();
                    }

                    // At most five pictures are shown; e.g. seven pictures give five pages and
                    // five dots.
                    int n = Math.min(topPics.size(), 5);
                    for (int i = 0; i < n; i++) {
                        final TopPicObject object = topPics.get(i);

                        ImageView image = topPics.size() != 0 ?
                                new ImageView(getActivity()) : new ImageView(getActivity());
                        image.setContentDescription(getString(R.string.dt_accessibility_ads));
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        // The default banner drawable shows until the resized image loads, and it
                        // stays if the media id cannot be turned into an HTTP URL.
                        image.setImageResource(R.drawable.oa_default_banner);
                        try {
                            String prePath = MediaIdManager.transferToHttpUrl(object.pic);
                            int width = 640;
                            int height = 380;
                            // Requests the picture at 640 by 380 through the resize helper.
                            prePath = ImageUrlHelper.getInstance().resize(prePath, width, height);
                            imageLoader.setImageDrawable(image, prePath, null, 6, false, false, null);
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                        }

                        // Copied to a final local for the click listener; statistics count
                        // positions from 1, so the first picture logs "banner1".
                        final int index = i;
                        image.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                //事件统计
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("type", "banner" + String.valueOf(index + 1));
                                CallbackFactory.getInstance().ctrlClicked(
                                        CommonOAFragment.class.getSimpleName(),
                                        "oa_topbanner_open_click", params);

                                String targetUrl = object.picLink;
                                // The picture link is formatted with the org's corpId at click
                                // time, using whatever orgModel holds then.
                                targetUrl = AppUrlUtils.formatUrl(targetUrl, orgModel.corpId);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", targetUrl);
                                MainModuleInterface.getInstance().openWebPage(getActivity(), bundle);
                            }
                        });

                        // Images get the shared touch listener too, so flings that start on a
                        // picture also reach the gesture detector.
                        image.setOnTouchListener(bannerTouchListener);
                        bannerFlipper.addView(image);

                        ImageView dot = new ImageView(getActivity());
                        dot.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                        );
                        dot.setImageResource(R.drawable.dot_normal);
                        dot.setPadding(4, 0, 4, 0);
                        bannerDotLayout.addView(dot);
                        dotViews.add(dot);
                    }
                    // Index 0 exists here: the visibility check means topPics holds at least one
                    // picture, so n is at least 1.
                    dotViews.get(0).setImageResource(R.drawable.dot_focused);
                    bannerText.setText(topPics.get(0).picText);
                    // A single picture turns auto flipping off and hides the dots; two or more
                    // pictures start auto flipping.
                    if (n == 1) {
                        bannerFlipper.setAutoStart(false);
                        bannerFlipper.stopFlipping();
                        bannerDotLayout.setVisibility(View.GONE);
                    } else {
                        bannerFlipper.setAutoStart(true);
                        bannerFlipper.startFlipping();
                        bannerDotLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            //load gridView
            if (orgModel.microAPPList != null) {
                // Both lists are rebuilt from scratch, and index 0 is the title item, which is why
                // hasSmartApps is given the sublist starting at 1.
                gridItems.clear();
                sectionItems.clear();

                MicroGridItem title = new MicroGridItem(-3);
                title.showTitle = true;
                gridItems.add(title);
                loadMicroApps(orgModel.microAPPList);
                // The title is named once the apps behind it are loaded.
                String groupName = hasSmartApps(gridItems.subList(1, gridItems.size())) ? getActivity().getString(R.string.dt_work_oa_tab_smart_moblie) :
                        getActivity().getString(R.string.dt_work_oa_tab_common_app);
                title.title = groupName;
                // The title counts toward padding; e.g. the title plus 9 apps is 10 items, padded
                // to 12.
                padToGridRow(gridItems);
                List<MicroGridItem> items = gridItems;
                // The type -2 extra item needs a padded list, the market hidden and at least 2
                // rows; e.g. 8 items are 2 rows and get it, leaving 9, while 4 items do not.
                if (items != null && items.size() % 4 == 0) {
                    if (!extraItemAdded && !isMarketVisible()) {
                        if (items.size() % 4 == 0) {
                            int rows = items.size() / 4;
                            // 至少两行时在末尾追加一个额外条目
                            if (rows >= 2) {
                                MicroGridItem extraItem = new MicroGridItem(-2);
                                items.add(extraItem);
                            }
                        }
                    }
                }

                // Runs after padding and the extra item, so its cut-off at index 9 also counts the
                // title, filler and extra items.
                arrangeSections();

                gridAdapter.notifyDataSetChanged();
            } else {
                // Without an app list the grid is emptied; arrangeSections then finds no sections
                // and no more than 9 items, so it changes nothing.
                gridItems.clear();
                sectionItems.clear();

                arrangeSections();

                gridAdapter.notifyDataSetChanged();
            }
        }

        // Runs even when the grid was skipped, as does hiding the progress indicator.
        if (expandHeaderHelper != null) {
            expandHeaderHelper.setOrgId(orgId);
        }
        setProgressVisible(false);
    }

    @Override
    public final void onDataChanged() {
        // Only the expand header follows data changes here; the grid is not rebuilt, and a
        // detached fragment or an org id of -1 is skipped.
        super.onDataChanged();
        if (isAdded()) {
            long orgId = OAInterface.getInstance().getCurrentOrgId(getContext());
            if (orgId == -1) {
                return;
            }

            if (expandHeaderHelper != null) {
                expandHeaderHelper.setOrgId(orgId);
            }

        }
    }

    @Override
    public final void setStateListener(final StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // userVisible is static, so the last visibility change of any instance decides what
        // happens here.
        if (userVisible) {
            long orgId = OAInterface.getInstance().getCurrentOrgId(getContext());
            UpgradeInfoManager manager = UpgradeInfoManager.getInstance();
            // The dialog is scheduled only when the org has an upgrade and
            // pref_upgrade_guide_showed is already true; removing first keeps at most one pending
            // task, which runs 500 ms later.
            if (manager.hasUpgrade(orgId)) {
                boolean showed = PreferenceHelper.get(getContext(), "pref_upgrade_guide_showed", false);
                if (showed) {
                    MainHandler.getInstance().removeCallbacks(upgradeCheckTask);
                    MainHandler.getInstance().postDelayed(upgradeCheckTask, 500);
                }
            }
        } else {
            // A resume while the page is not visible cancels any pending upgrade dialog.
            MainHandler.getInstance().removeCallbacks(upgradeCheckTask);
        }
    }

    @Override
    public final void onUserVisibilityChanged(final boolean visible) {
        // Written before any check, so hiding also resets the flag that onResume reads.
        userVisible = visible;
        if (visible && gridView != null) {
            // The work hops three times: a post to the grid view, contact initialisation on a
            // worker thread, then back to the main handler for the tip logic, where the alive
            // check covers the fragment going away meanwhile.
            gridView.post(new Runnable() {
                public final void run() {
                    DisplayUtils.createWorker("CommonOAFragment").start(new Runnable() {
                        @Override
                        public final void run() {
                            ContactInterface.getInstance().initCommonContact();

                            final int smartAppId = 158;

                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!DisplayUtils.isFragmentAlive(CommonOAFragment.this)) {
                                        return;
                                    }

                                    //可创建团队且首次显示时，准备智能建群提示框
                                    boolean shouldShowTip = ContactInterface.getInstance().canCreateTeam()
                                            && PreferenceHelper.get(getContext().getApplicationContext(), "FIRST_SHOW_CREATE_TEAM_TIPS_KEY", true)
                                            && smartAppId != 0;
                                    if (shouldShowTip) {
                                        // Sorts the app items by app order within their own
                                        // slots; titles and padding cells keep their places.
                                        List<MicroGridItem> appItems = new ArrayList<>();
                                        for (MicroGridItem item : gridItems) {
                                            if (item.app != null) {
                                                appItems.add(item);
                                            }
                                        }
                                        Collections.sort(appItems, new CommonOAFragment$12(CommonOAFragment.this));
                                        // Writes the sorted app items back only into slots that
                                        // held an app, with j as the next sorted item; e.g.
                                        // [title, B(3), filler, A(1)] becomes [title, A(1),
                                        // filler, B(3)].
                                        for (int i = 0, j = 0; i < gridItems.size(); i++) {
                                            if (gridItems.get(i).app != null) {
                                                gridItems.set(i, appItems.get(j++));
                                            }
                                        }

                                        // Ends as the index of the first item whose app id equals
                                        // smartAppId, because the loop breaks at the first match,
                                        // or stays -1 if there is none.
                                        int lastInstalledSmartPos = -1;
                                        int size = gridItems.size();
                                        for (int i = 0; i < size; i++) {
                                            MicroGridItem item = gridItems.get(i);
                                            if (item != null && item.app != null && smartAppId == item.app.appId) {
                                                lastInstalledSmartPos = i;
                                                break;
                                            }
                                        }

                                        // The tip dialog is prepared only when that app is in the
                                        // grid. It gets the index, a copy of the grid items and a
                                        // listener for that position, and the first-show flag is
                                        // cleared so later visibility changes skip this branch.
                                        if (lastInstalledSmartPos != -1) {
                                            teamTipDialog = new FirstCreateTeamTipDialog(getContext());
                                            teamTipDialog.selectedIndex = lastInstalledSmartPos;
                                            if (gridItems != null) {
                                                teamTipDialog.items.clear();
                                                teamTipDialog.items.addAll(gridItems);
                                            }
                                            teamTipDialog.pendingIndex = smartAppId;
                                            teamTipDialog.itemClickListener = new CommonOAFragment$13(CommonOAFragment.this, lastInstalledSmartPos);
                                            PreferenceHelper.put(getContext().getApplicationContext(), "FIRST_SHOW_CREATE_TEAM_TIPS_KEY", false);
                                        }
                                    } else {
                                        // When no tip is due, any tip dialog that is showing is
                                        // closed.
                                        dismissTeamTip();
                                    }
                                }

                            });
                        }
                    });
                }
            });
        }

    }

    FirstCreateTeamTipDialog teamTipDialog;

    /**
     * Only a showing dialog is dismissed and released; a prepared dialog that is not showing stays
     * referenced.
     */
    final void dismissTeamTip() {
        if (teamTipDialog != null && teamTipDialog.isShowing()) {
            teamTipDialog.dismiss();
            teamTipDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The expand header's flipper is checked only when the banner flipper exists, and it is
        // stopped only if it is flipping.
        if (bannerFlipper != null) {
            bannerFlipper.stopFlipping();
            if (expandHeaderHelper != null) {
                ExpandHeaderHelper helper = expandHeaderHelper;
                if (helper.flipper != null && helper.flipper.isFlipping()) {
                    helper.flipper.stopFlipping();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters the expand header's broadcast receiver and drops its callback, then clears
        // the upgrade manager listener, all before the superclass teardown.
        if (expandHeaderHelper != null) {
            ExpandHeaderHelper helper = expandHeaderHelper;
            if (helper.receiver != null && helper.context != null) {
                LocalBroadcastHelper.getInstance(helper.context).unregisterReceiver(helper.receiver);
            }
            helper.callback = null;
        }
        UpgradeManager.getInstance(getContext()).setListener(null);
        super.onDestroy();
    }

    /**
     * Turns horizontal flings on the banner into manual page changes and reports touch-downs while
     * the banner has several pages.
     */
    final class BannerGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            try {

                // A fling that travels more than 250 px vertically returns false, leaving it to
                // the scrolling list.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }

                // With more than one page the fling is consumed even if neither branch matches;
                // both directions need over 50 px of horizontal travel and over 50 px/s of
                // horizontal speed.
                if (bannerFlipper.getChildCount() > 1) {
                    // A finger moving left (start x larger than end x) plays the slide-left
                    // animations and shows the previous page.
                    if ((e1.getX() - e2.getX()) > 50 && Math.abs(velocityX) > 50) { // 向左滑动

                        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.slide_left_in));

                        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.slide_left_out));

                        bannerFlipper.showPrevious();

                    } else if ((e2.getX() - e1.getX()) > 50 && Math.abs(velocityX) > 50) { // 向右滑动
                        // A finger moving right plays the slide-right animations and shows the
                        // next page.
                        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.slide_right_in));

                        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.slide_right_out));

                        bannerFlipper.showNext();
                    }
                    return true;
                }
            } catch (Exception ignored) {

            }
            // An exception thrown above is swallowed, and the fling is reported as not consumed.
            return false;
        }

        public final boolean onDown(final MotionEvent e) {
            Activity activity = getActivity();
            // Reports a touch-down to the main module only when the banner has more than one page.
            if (bannerFlipper.getChildCount() > 1) {
                MainModuleInterface.getInstance().onBannerTouchDown(activity);
            }

            return super.onDown(e);
        }
    }

    /**
     * Places section blocks after the first 9 grid items, or at the end when there are fewer. It
     * adds an other-apps title where the main list continues. Each section gets a market item when
     * the org defines one for its id, is sorted by its first app's sectionOrder, padded to four,
     * and prefixed with a title named from its first app.
     */
    private void arrangeSections() {
        final int base = 9;

        if (sectionItems.size() > 0) {
            // Measured before any insertion, so only a main list longer than 9 items gets the
            // other title after the sections.
            boolean has_more = gridItems.size() > base;

            List<List<MicroGridItem>> orderList = new ArrayList<>();

            for (Integer key : sectionItems.keySet()) {
                List<MicroGridItem> values = sectionItems.get(key);
                if (orgModel.sectionInfos != null && orgModel.sectionInfos.get(key) != null) {
                    MarketInfoObject marketInfoObject = orgModel.sectionInfos.get(key);

                    MicroAPPObject microAPPObject = new MicroAPPObject();
                    microAPPObject.name = marketInfoObject.mText;
                    microAPPObject.rawHomepage = marketInfoObject.mUrl;
                    microAPPObject.corpId = marketInfoObject.corpId;
                    microAPPObject.icon = marketInfoObject.mIcon;
                    MicroGridItem item = new MicroGridItem(microAPPObject);
                    item.type = 3;
                    values.add(item);
                }
                orderList.add(values);
            }

            // Sorting reads the first item's app, which is a real sectioned app because
            // loadMicroApps starts each list with one and market items are appended after it.
            Collections.sort(orderList, new Comparator<List<MicroGridItem>>() {
                @Override
                public int compare(List<MicroGridItem> app1, List<MicroGridItem> app2) {
                    return app1.get(0).app.sectionOrder - app2.get(0).app.sectionOrder;
                }
            });

            // The insertion point is the smaller of 9 and the list size; addedSize moves it past
            // sections already inserted, keeping their sorted order.
            int count = gridItems.size() >= base ? base : gridItems.size();
            int addedSize = 0;

            for (int i = 0; i < orderList.size(); i++) {
                List<MicroGridItem> list = orderList.get(i);
                padToGridRow(list);
                MicroGridItem sectionTitle = new MicroGridItem(-3);
                sectionTitle.title = list.get(0).app.sectionName;
                list.add(0, sectionTitle);
                // E.g. 13 main items and one section of 3 apps plus a market item: no padding is
                // needed, the title makes 5, they go in at 9, and the other title lands at 14,
                // ahead of the 4 main items that had followed index 9.
                gridItems.addAll(count + addedSize, list);
                addedSize += list.size();
            }

            if (has_more) {
                MicroGridItem other = new MicroGridItem(-3);
                other.title = getActivity().getResources().getString(R.string.dt_work_oa_tab_other_app);
                //插入index为base + addedSize位置
                gridItems.add(base + addedSize, other);
            }

        } else {
            // Without sections, a list longer than 9 gets the other title at index 9 unless the
            // item there already has that type value.
            if (gridItems.size() > base && gridItems.get(base).type != R.id.oa_gridview_middle_title) {
                MicroGridItem other = new MicroGridItem(-3);
                other.title = getActivity().getResources().getString(R.string.dt_work_oa_tab_other_app);
                //插入index为base位置
                gridItems.add(base, other);
            }
        }
    }

    /**
     * Returns true only when the list has at least as many items as smartAppIds and each of the
     * first that-many items has an app whose id is in the set; with 8 ids, a group item (no app)
     * among the first 8 gives false.
     */
    private static boolean hasSmartApps(List<MicroGridItem> list) {
        int size = smartAppIds.size();
        if (list == null || list.size() < size) {
            return false;

        }
        for (int i = size - 1; i >= 0; i--) {
            MicroGridItem item = list.get(i);
            if (item.app == null || !smartAppIds.contains(item.app.appId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds and shows the upgrade dialog and is scheduled by onResume. After refreshing upgrade
     * info it uses the single item's title and URL; with several items it uses the first title as
     * extra text and the second item's title and URL. It appends "1" or "0" to the URL according
     * to isFirstCreateTeam for the current org.
     */
    private final Runnable upgradeCheckTask = new Runnable() {
        @Override
        public void run() {
            UpgradeInfoManager.getInstance().refresh();
            final DDUpgradeDialog upgradeDialog = new DDUpgradeDialog(getContext());
            upgradeDialog.setTitleText(UpgradeInfoManager.getInstance().getTitle());
            // With no items the dialog still shows, with a title but no button listeners.
            if (UpgradeInfoManager.getInstance().getItems() != null && UpgradeInfoManager.getInstance().getItems().size() > 0) {
                String url;
                if (UpgradeInfoManager.getInstance().getItems().size() == 1) {
                    upgradeDialog.messageText = UpgradeInfoManager.getInstance().getItems().get(0).title;
                    url = AppUrlUtils.formatUrl(UpgradeInfoManager.getInstance().getItems().get(0).url, orgModel.corpId);
                } else {
                    upgradeDialog.extraText = UpgradeInfoManager.getInstance().getItems().get(0).title;
                    upgradeDialog.messageText = UpgradeInfoManager.getInstance().getItems().get(1).title;
                    url = AppUrlUtils.formatUrl(UpgradeInfoManager.getInstance().getItems().get(1).url, orgModel.corpId);
                }

                if (microAppManager.isFirstCreateTeam(OAInterface.getInstance().getCurrentOrgId(getContext()))) {
                    url = StringUtils2.join(new String[]{url, "1"});
                } else {
                    url = StringUtils2.join(new String[]{url, "0"});
                }

                upgradeDialog.cancelListener = new CommonOAFragment$3(CommonOAFragment.this, upgradeDialog);
                upgradeDialog.confirmListener = new CommonOAFragment$4(CommonOAFragment.this, upgradeDialog, url);
            }

            // Touches outside the dialog do not close it.
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();

            AppLogger2.log("oa", "CommonOAFragment", "show market dlg");
        }
    };

    static {
        // Eight ids; hasSmartApps checks against the whole set, so it needs a list of at least
        // eight items.
        smartAppIds.add(-8L);
        smartAppIds.add(2L);
        smartAppIds.add(-4L);
        smartAppIds.add(158L);
        smartAppIds.add(-2L);
        smartAppIds.add(-6L);
        smartAppIds.add(-3L);
        smartAppIds.add(-5L);
    }

    /**
     * Section id to its apps; loadMicroApps fills it and arrangeSections reads it in the same
     * refresh, and it is cleared together with gridItems.
     */
    private final Map<Integer, List<MicroGridItem>> sectionItems = new HashMap<>();

    /**
     * True only when the org's market info exists and is flagged to show, and either the manager
     * allows the market for this org or the permission cache has a rule with type "1", scope
     * "GLOBAL" and the org id as target.
     */
    private boolean isMarketVisible() {
        if (orgModel == null || orgModel.marketInfo == null || !orgModel.marketInfo.mIsShow) {
            return false;
        }

        // 未单独开放时，需在全局权限中找到该组织
        if (!microAppManager.isMarketAllowed(orgModel.orgId)) {
            AppPermissionCache permissionCache = AppPermissionCache.getInstance();
            String orgId = String.valueOf(orgModel.orgId);
            boolean hasPermission = false;
            if (permissionCache.groups != null && permissionCache.groups.size() > 0 && !TextUtils.isEmpty("1")
                    && !TextUtils.isEmpty(orgId) && !TextUtils.isEmpty("GLOBAL")) {
                // The label lets the first matching rule leave both loops at once.
                search:
                for (AppPermissionCache.PermissionGroup group : permissionCache.groups) {
                    if (group.rules != null && group.rules.size() > 0) {
                        for (AppPermissionCache.PermissionRule rule : group.rules) {
                            if ("1".equals(rule.type) && orgId.equals(rule.targetId) && "GLOBAL".equals(rule.scope)) {
                                hasPermission = true;
                                break search;
                            }
                        }
                    }
                }
            }
            if (!hasPermission) {
                return false;
            }
        }

        return true;
    }

    /**
     * Forwards to the grid view, so it needs onCreateView to have run first.
     */
    @Override
    public final void setDisallowIntercept(boolean disallowIntercept) {
        gridView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
