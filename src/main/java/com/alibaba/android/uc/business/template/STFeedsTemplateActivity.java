/*
 * Hosts a feeds page built from a template. The view model class is looked up in the activity's
 * meta-data, keyed by the launch URI path or by an intent extra, and the page info it returns
 * builds the header and the component fragments. onCreate must resolve that view model and a
 * non-empty page id before it wires views, listeners and observers, and only then starts the load
 * with the state set to LOADING. Each page info result replaces the component fragments by type,
 * sets the header's scrolling and visibility, and may add a floating button. A null result shows
 * the error page on the first load, or a toast on a refresh. Components and the activity share an
 * event view model, where integer ids stand for header offset, header expansion and floating
 * button clicks.
 */
package com.alibaba.android.uc.business.template;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.fragment.LoadingFragment;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateFloatingBtnInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.LoadingViewModel;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEventViewModel;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.ucfeeds.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = TemplatePageConst.PAGE_TEMPLATE_NATIVE, group = "Feeds")
public class STFeedsTemplateActivity extends BaseFeedsActivity {

    protected FrameLayout mRootView;
    protected STFeedsBaseTemplateViewModel mTemplateViewModel;
    protected STTvbTabLayout mTabLayout;
    /**
     * Intent extra holding the meta-data key, read only when the launch URI has no path.
     */
    public static final String PARAMS_URI_PATH = "params_uri_path";

    // CHECKSTYLE:OFF
    private LoadingViewModel loadingViewModel;
    private STFeedsTemplateEventViewModel eventViewModel;
    private View backButton;
    private View floatingButton;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private AppBarLayout.LayoutParams toolbarLayoutParams;

    /**
     * Keyed by component type, so a page info result holds at most one live fragment per type, and
     * back presses reach each of them.
     */
    private final Map<Integer, STFeedsBaseComponentFragment<?>> componentFragments = new HashMap<>();
    /**
     * Kept in a field so the same instance can be removed from the queue before it is posted
     * again.
     */
    private Runnable expandAppBarRunnable = new Runnable() {
        @Override
        public void run() {
            appBarLayout.setExpanded(true);
        }
    };

    // CHECKSTYLE:ON

    private void showFloatingButton(final STFeedsTemplateFloatingBtnInfo btnInfo) {
        // The button is built once and reused. Later page loads re-add the same view, so its
        // image, size and click action stay those of the first btnInfo.
        if (floatingButton == null) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(btnInfo.getDrawableId());
            imageView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Event id 3 carries the button's action. The event observer below runs that
                    // action with this activity.
                    eventViewModel.getEventData().setValue(new STFeedsTemplateEvent<>(
                            3, btnInfo.getAction()
                    ));
                }
            });
            // The size's x and y give width and height. Only the right and bottom margins are
            // applied.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnInfo.getSize().x, btnInfo.getSize().y);
            lp.gravity = btnInfo.getGravity();
            lp.rightMargin = btnInfo.getMargin().right;
            lp.bottomMargin = btnInfo.getMargin().bottom;
            imageView.setLayoutParams(lp);
            floatingButton = imageView;
        }
        ViewUtils.addViewSafe(mRootView, floatingButton);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every header scroll is broadcast as event id 1 with the vertical offset, so components
        // can react to the collapse.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                eventViewModel.getEventData().setValue(new STFeedsTemplateEvent<>(1, verticalOffset));
            }
        });
    }

    /**
     * Must run after the three view models are resolved, because each observer dereferences them.
     */
    private void observeViewModels() {
        mTemplateViewModel.getPageInfoLiveData().observe(this, new Observer<STFeedsTemplatePageInfo>() {
            @Override
            public void onChanged(@Nullable STFeedsTemplatePageInfo pageInfo) {
                if (pageInfo == null) {
                    // Once a page has loaded, a failed refresh keeps the current content and only
                    // shows a toast. Before that, the full error page is shown instead.
                    if (mTemplateViewModel.isPageInit()) {
                        onRefreshPageError();
                    } else {
                        // 如果页面都没有初始化过，则显示加载异常的页面
                        loadingViewModel.getLoadingStateLiveData().postValue(LoadingState.ERROR);
                    }
                    return;
                }

                // Marks the page as loaded, so any later null result is treated as a refresh
                // failure.
                mTemplateViewModel.setPageInit(true);
                loadingViewModel.getLoadingStateLiveData().postValue(LoadingState.SUCCESS);

                ISTFeedsComponentFactory modelComponentFactory = mTemplateViewModel.createComponentFactory();
                // Scroll flags from the page info decide how the collapsing toolbar reacts to
                // content scrolling.
                toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
                toolbarLayoutParams.setScrollFlags(pageInfo.getScrollFlags());
                toolbarLayout.setLayoutParams(toolbarLayoutParams);
                appBarLayout.setVisibility(pageInfo.isShowHeadView() ? View.VISIBLE : View.GONE); // 是否显示头部

                for (Map.Entry<Integer, STFeedsTemplateComponentInfo<?>> entry : pageInfo.getPageComponents().entrySet()) {
                    STFeedsTemplateComponentInfo componentInfo = entry.getValue();

                    // The map entry is overwritten just below, so the old fragment must be
                    // detached first or it would stay added without being tracked.
                    STFeedsBaseComponentFragment<?> oldComponent = componentFragments.get(componentInfo.getType());
                    if (oldComponent != null && oldComponent.isAdded()) {
                        // 先移除同类型的旧组件
                        removeFragment(oldComponent);
                    }

                    STFeedsBaseComponentFragment<?> component = modelComponentFactory.createComponent(componentInfo);
                    componentFragments.put(componentInfo.getType(), component);
                    replaceFragment(componentInfo.getReplaceContentId(), component);
                }

                // 创建浮动按钮
                if (pageInfo.isFloatingBtnUsable()) {
                    showFloatingButton(pageInfo.getFloatingBtnInfo());
                }

                // The back button stays visible only while loading or on the error page, which
                // lets the user leave before any content exists.
                backButton.setVisibility(View.GONE);
            }
        });

        // Each reload request sets the state back to LOADING. The new result then arrives through
        // the page info observer above.
        loadingViewModel.getReloadLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                /* 重新加载页面数据 */
                loadingViewModel.getLoadingStateLiveData().postValue(LoadingState.LOADING);
                mTemplateViewModel.loadPageData();
            }
        });

        eventViewModel.getEventData().observe(this, new Observer<STFeedsTemplateEvent>() {
            @Override
            public void onChanged(@Nullable STFeedsTemplateEvent event) {
                switch (event.id) {
                    case 2: // 展开头部
                        // Cancels any expansion still queued, so rapid repeated requests end in a
                        // single expand.
                        ThreadManager.removeRunnable(expandAppBarRunnable);
                        ThreadManager.runOnUiThread(expandAppBarRunnable);
                        break;
                    case 3: // 点击了浮动按钮
                        if (event.data instanceof STFeedsTemplateFloatingBtnInfo.Action) {
                            ((STFeedsTemplateFloatingBtnInfo.Action) event.data).doAction(STFeedsTemplateActivity.this);
                            // LiveData keeps its last value and hands it to new observers.
                            // Replacing the click with id -1 stops the action from running again
                            // on re-delivery.
                            eventViewModel.getEventData().setValue(new STFeedsTemplateEvent<>(-1, null));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Any failure (missing activity info, missing class or wrong type) is caught, which leaves
     * mTemplateViewModel null. onCreate treats that as fatal.
     */
    private void initTemplateViewModel() {
        try {
            ActivityInfo item = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Uri uri = getIntent().getData();
            String key;
            // For example, a URI whose path is /foo uses the meta-data key /foo. With no URI or an
            // empty path, the PARAMS_URI_PATH extra is used instead.
            if (uri == null || TextUtils.isEmpty(uri.getPath())) { // 没有 Uri 路径时使用 Intent 参数
                key = getIntent().getStringExtra(PARAMS_URI_PATH);
            } else {
                key = uri.getPath();
            }

            if (TextUtils.isEmpty(key)) {
                return;
            }

            // meta-data 中按 key 配置了 ViewModel 的类名
            String className = item.metaData.getString(key);
            if (TextUtils.isEmpty(className)) {
                return;
            }

            // The class is initialized and loaded through the base view model's class loader. The
            // instance comes from the activity-scoped ViewModel store, so it survives
            // configuration changes.
            Class clazz = Class.forName(className, true, STFeedsBaseTemplateViewModel.class.getClassLoader());
            mTemplateViewModel = (STFeedsBaseTemplateViewModel) ViewModelProviders.of(this).get(clazz);
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
    }

    /*
     * 沉浸式状态栏开启时，给返回按钮增加状态栏高度的顶部偏移
     */
    private void applyStatusBarOffsetToBackButton() {
        if (isImmersiveStatusBarInitSuccess()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backButton.getLayoutParams();
            // The margin is increased in place, so this must run only once per view, as it does in
            // onCreate.
            lp.topMargin += getStatusBarHeight();
        }
    }

    /**
     * 沉浸式状态栏开启时，顶部占位增加状态栏高度
     */
    private void applyStatusBarOffsetToTopSpace() {
        if (isImmersiveStatusBarInitSuccess()) {
            // Same in-place growth for the top placeholder's height, so this too must run only
            // once.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.findViewById(R.id.top_space_holder).getLayoutParams();
            lp.height += getStatusBarHeight();
        }
    }

    public STFeedsBaseTemplateViewModel getViewModel() {
        return mTemplateViewModel;
    }

    /**
     * The loading_content container gets the loading fragment. Subclasses override this to supply
     * their own.
     */
    protected void initLoadingView() {
        // 子类可以重写以替换加载页面
        replaceFragment(R.id.loading_content, new LoadingFragment());
    }

    @Override
    public void onBackPressed() {
        boolean used = false;
        componentFragments.values();
        for (STFeedsBaseComponentFragment<?> fragment : componentFragments.values()) {
            // The non-short-circuit |= makes every component see the back press, even after one
            // has consumed it. The activity handles the press only if none did.
            used |= fragment.onBackPressed();
        }
        if (!used) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template);
        hideToolbar(); // 隐藏标题栏
        setImmersiveStatusBarBackgroundColor(Color.WHITE);

        initTemplateViewModel();

        // A null view model means the meta-data lookup failed. The activity finishes before
        // touching any view.
        if (mTemplateViewModel == null) {
            AssertUtil.fail("mTemplateViewModel must not null");
            finish();
            return;
        }

        // 找到需要的 View 便于操作
        mRootView = findViewById(R.id.root_view);
        backButton = findViewById(R.id.my_back);
        appBarLayout = findViewById(R.id.feeds_appbar_layout);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mTabLayout = findViewById(R.id.top_tab);

        mTabLayout.setColorConfig(new STTvbTabLayout.ColorConfig(
                R.color.skin_media_tv_itle_normal,
                R.color.skin_media_tv_title_select,
                R.color.skin_media_tv_title_select,
                R.color.skin_media_tv_select_line));

        // 初始化控制页面加载状态的 ViewModel
        loadingViewModel = ViewModelProviders.of(this).get(LoadingViewModel.class);

        // 初始化控制子组件事件的 ViewModel
        eventViewModel = ViewModelProviders.of(this).get(STFeedsTemplateEventViewModel.class);

        // initModel must come before getPageId, which reads state set from the intent.
        mTemplateViewModel.initModel(getIntent());

        // Without a page id there is nothing to load, so the activity closes.
        if (TextUtils.isEmpty(mTemplateViewModel.getPageId())) {
            AssertUtil.fail();
            finish();
            return;
        }

        // Listeners and observers are registered before the load starts, so the first result is
        // observed.
        bindClickListeners();
        observeViewModels();

        // 开始加载页面数据
        loadingViewModel.getLoadingStateLiveData().postValue(LoadingState.LOADING);
        mTemplateViewModel.loadPageData();

        // View 偏移计算
        applyStatusBarOffsetToBackButton();
        initLoadingView();
        applyStatusBarOffsetToTopSpace();
    }

    /**
     * Posts SUCCESS only to hide the error page. The previously loaded components stay in place
     * and a toast reports the network problem.
     */
    public void onRefreshPageError() {
        loadingViewModel.getLoadingStateLiveData().postValue(LoadingState.SUCCESS); // 隐藏加载异常页面
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips),
                Toast.LENGTH_SHORT);
    }

    @Override
    public boolean isEnableChangeSkin() {
        return true;
    }
}
