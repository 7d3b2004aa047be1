/*
 * Base search screen that builds a search field, debounces its text changes into the
 * onQueryTextChange hook, and manages an optional AI entry icon. onCreate reads the "query" and
 * "source" extras. If the layout has a search_layout_head header, it places the search view there.
 * Otherwise onCreateOptionsMenu adds it as an expanded menu action. Each text change goes through
 * loadNewWords and mLoadWordsRunnable to onQueryTextChange. Keyboard work and the AI entry config
 * load both run through posted runnables or callbacks, and onDestroy clears the pending posts.
 */
package com.alibaba.android.search.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.util.common.MainLooperHandler;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.R;
import com.alibaba.android.search.configuration.ai.SearchConfigLogger;
import com.alibaba.android.search.configuration.ai.SearchPageAIConfigManager;
import com.alibaba.android.search.fragment.ai.AIEntryConfigData;
import com.alibaba.android.search.fragment.ai.AutoPlayLottieView;
import com.alibaba.android.search.utils.SearchAnimManager;
import com.alibaba.android.search.widget.GlobalSearchView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.lightapp.runtime.activity.delegate.WebMenuHelper;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.io.Serializable;

/**
 * 搜索基类
 *
 */

public abstract class BaseSearchActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /**
     * 搜索 View、input 输入框
     */
    protected GlobalSearchView mSearchMenu;
    /**
     * The SearchView's inner text field, found by id in initSearchEditText; the keyboard helpers
     * null-check it because it is unset until initSearchMenu runs.
     */
    public EditText mSearchEditText;
    public ImageView mBackView;
    /**
     * Returned by getSerializableChooseCallback; this class never assigns it.
     */
    protected Serializable mSerializableCallback;
    /**
     * When true, a non-empty query is posted without the 300 ms delay but is not passed to
     * onQueryTextChange; mLoadWordsRunnable resets it after every run.
     */
    protected boolean mIsSkipSearch = false;
    public SearchAnimManager mSearchAnimManager;
    protected String mSearchSource;
    /**
     * Set in onCreate; when false, onCreateOptionsMenu hosts the search view as a menu action
     * instead.
     */
    private boolean hasSearchHeadLayout;
    /**
     * Used only as the initial query of the menu-hosted search view; it may be null here.
     */
    protected String mKeyword;
    /**
     * From the "query" extra; non-null stops showKeyboard from focusing the field, and a non-empty
     * value keeps the AI entry hidden once config arrives.
     */
    protected String mQueryKeyWords;

    //AI 入口相关
    private AutoPlayLottieView mAiLottieIcon;
    private View mAiEntryContainer;
    private AIEntryConfigData mAiEntryConfig;

    protected int mChooseMode = 2;
    /**
     * Created with the looper of the constructing thread and used only to debounce query dispatch.
     */
    private Handler mHandler = new Handler();

    public BaseSearchActivity() {
        // Created in the constructor so it exists before onCreate passes it the intent extras.
        mSearchAnimManager = new SearchAnimManager();
    }

    private RelativeLayout mSearchLayout = null;

    private void initSearchEditText() {
        // search_src_text is the platform id of SearchView's internal EditText, looked up at
        // runtime because it is not in this app's R class.
        int resId = mSearchMenu.getContext().getResources().getIdentifier("search_src_text", "id", "android");
        mSearchEditText = (EditText) mSearchMenu.findViewById(resId);
    }

    /**
     * Returns -1 unless overridden; onCreate passes the value straight to setContentView.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Returns -1 unless overridden; the value is passed to initSearchView as the hint.
     */
    protected int getSearchHint() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below.
        setContentView(getLayoutId());
        mQueryKeyWords = getIntent().getStringExtra("query");
        mSearchSource = getIntent().getStringExtra("source");

        if (mToolbar != null && mToolbar.getTitleTextView() != null) {
            mToolbar.getTitleTextView().setVisibility(View.GONE);
        }

        // The presence of this header view selects header mode over options-menu mode.
        LinearLayout searchLayoutHead = findViewById(R.id.search_layout_head);
        if (searchLayoutHead != null) {
            // On window size changes, the header's width is reset to the current window width.
            FoldScreenUtil.registerReceiver(this, searchLayoutHead, new UpdateViewSizeListener() {
                @Override
                public void updateViewSize(@NonNull Context context,
                                           @NonNull View view, @NonNull ViewGroup.LayoutParams layoutParams) {
                    int currentWindowWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(getContext());
                    layoutParams.width = currentWindowWidth;
                }
            });
            hasSearchHeadLayout = true;
            mBackView = findViewById(R.id.search_back);
            Drawable arrowDrawable = DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_black_color));
            mBackView.setImageDrawable(arrowDrawable);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow in the header hides the keyboard and finishes the activity.
                    hideKeyboard();
                    finish();
                }
            });

            // Must run before addView below, because it creates mSearchMenu.
            initSearchMenu();
            mAiEntryContainer = findViewById(R.id.ai_lottie_container);
            mAiLottieIcon = findViewById(R.id.ai_lottie_icon);
            // The AI entry starts hidden until a config arrives and allows it.
            setAiEntryVisible(false);
            bindAiEntryClickListeners();
            mSearchLayout = findViewById(R.id.search_layout);
            mSearchLayout.addView(mSearchMenu);

            Bundle bundle = getIntent().getExtras();
            // The intent extras decide the animation mode, which isImShare then checks.
            mSearchAnimManager.obtainCurrentMode(bundle);

            if (mSearchAnimManager.isImShare()) {
                mSearchAnimManager.initEnterShareListener(this,
                        mSearchMenu.getSearchFrame(), mSearchAnimManager.mCurrentAnimMode, mBackView);
            }
        } else {
            hasSearchHeadLayout = false;
        }
    }

    public void onQueryTextChange(String newText) {
        // for listening data change
    }

    /**
     * Both onCreate and onCreateOptionsMenu may call this, so the null guard ensures only the
     * first call builds the view.
     */
    public void initSearchMenu() {
        if (mSearchMenu != null) {
            return;
        }
        // init search menu
        mSearchMenu = new GlobalSearchView(this);
        // The last argument is true only when no "query" extra was passed.
        mSearchMenu.initSearchView(this, getSearchHint(), mQueryKeyWords == null);
        mSearchMenu.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView's default behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                loadNewWords(newText);
                //资讯搜索时，文本变化需要相应控制AI入口的可见性
                if (isNewsSearch() && canShowAiEntry()) {
                    setAiEntryVisible(TextUtils.isEmpty(newText));
                }
                return false;
            }
        });
        initSearchEditText();
        // Focus and keyboard are requested 50 ms later, and only when no initial query was given.
        showKeyboard(50);
    }

    protected void initSearchPageAIEntry() {
        String searchNavConfigDir = SearchPageAIConfigManager.getResDir("search_nav_bar_config");
        // Falls back when the downloaded config path is empty or missing on disk; the bundled
        // assets are used only if isLoadInternalRes allows it, else the entry stays hidden.
        boolean needLoadInternal = TextUtils.isEmpty(searchNavConfigDir) || !FileUtil.isExist(searchNavConfigDir);
        if (needLoadInternal) {
            if (SearchPageAIConfigManager.isLoadInternalRes()) {
                loadInternalAiConfig();
            } else {
                setAiEntryVisible(false);
            }
        } else {
            // The callback stores the config and shows the entry only if canShowAiEntry passes and
            // no initial query words exist.
            SearchPageAIConfigManager.getConfigData(searchNavConfigDir, new SearchPageAIConfigManager.ConfigDataCallback() {
                @Override
                public void onConfigData(AIEntryConfigData configData, long downloadResource) {
                    mAiEntryConfig = configData;
                    if (canShowAiEntry()) {
                        applyAiEntryConfig(configData, false);
                        setAiEntryVisible(TextUtils.isEmpty(mQueryKeyWords));
                    } else {
                        setAiEntryVisible(false);
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    setAiEntryVisible(false);
                }

                @Override
                public String getTag() {
                    return "SearchPageAIConfigManager";
                }
            });
        }
    }


    /**
     * Each call removes the pending runnable, so only the last change survives. For example,
     * typing "a", "ab", "abc" 100 ms apart gives one dispatch about 300 ms after "abc". Cleared
     * text and skip mode dispatch at once.
     */
    public void loadNewWords(String queryStr) {
        mHandler.removeCallbacks(mLoadWordsRunnable);
        if (TextUtils.isEmpty(queryStr)) {
            mHandler.post(mLoadWordsRunnable);
        } else {
            // 外部搜索跳转不需要延时搜索
            if (mIsSkipSearch) {
                mHandler.post(mLoadWordsRunnable);
            } else {
                mHandler.postDelayed(mLoadWordsRunnable, 300L);
            }
        }
    }

    private Runnable mLoadWordsRunnable = new Runnable() {
        @Override
        public void run() {
            // The query is read from the view, not from the triggering text, so the latest input
            // is used.
            String query = mSearchMenu.getQuery().toString().trim();
            // In skip mode, a non-empty query is not forwarded; an empty query is always
            // forwarded.
            if (!mIsSkipSearch || TextUtils.isEmpty(query)) {
                onQueryTextChange(query);
            }
            // The reset means the skip affects only one dispatch.
            resetSkipFlag();
        }
    };

    protected void resetSkipFlag() {
        mIsSkipSearch = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!hasSearchHeadLayout) {
            // Menu item id 21 with an empty title; it is expanded below so the field is shown at
            // once.
            MenuItem item = menu.add(Menu.NONE, 21, Menu.NONE, "");
            initSearchMenu();
            // Passing false sets the text without submitting it.
            mSearchMenu.setQuery(mKeyword, false);
            item.setActionView(mSearchMenu);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.expandActionView();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending keyboard and query runnables are dropped so they cannot touch views after
        // destruction.
        MainLooperHandler.instance().removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        // hideKeyboard posts after the clearing above, so its runnable is not removed.
        hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up button behaves like the header back arrow.
            case android.R.id.home: {
                hideKeyboard();
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public Serializable getSerializableChooseCallback() {
        return mSerializableCallback;
    }

    /**
     * 延时弹出键盘
     */
    public void showKeyboard(int delay) {
        // 已有查询词时不弹键盘
        if (mQueryKeyWords != null) {
            return;
        }
        // The focus call is posted rather than run directly, which gives the view time to attach
        // before the keyboard is forced.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusSearchEditText();
            }
        }, delay);

    }

    public void showKeyboard() {
        showKeyboard(0);
    }

    public void hideKeyboard() {
        // Posted to the main looper. Clearing focus and setting focusable to false stop the field
        // from taking focus again until focusSearchEditText restores it.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (mSearchEditText == null) {
                    return;
                }
                AndTools.hideKeyboard(BaseSearchActivity.this, mSearchEditText);
                mSearchEditText.clearFocus();
                mSearchEditText.setFocusable(false);
            }
        });
    }

    private void focusSearchEditText() {
        if (mSearchEditText != null) {
            // Focusability is restored here because hideKeyboard turned it off.
            mSearchEditText.setFocusable(true);
            mSearchEditText.setFocusableInTouchMode(true);
            mSearchEditText.requestFocus();
            AndTools.showKeyboardForce(BaseSearchActivity.this, mSearchEditText);
        }
    }

    /**
     * 是否显示AI入口
     */
    private boolean canShowAiEntry() {
        // A null config means none has loaded yet or loading failed.
        return mAiEntryConfig != null && mAiEntryConfig.canShow();
    }

    private void bindAiEntryClickListeners() {
        if (mAiLottieIcon != null) {
            // The activity is the listener for both views; onClick tells them apart by id.
            mAiLottieIcon.setOnClickListener(this);
        }
        if (mAiEntryContainer != null) {
            mAiEntryContainer.setOnClickListener(this);
        }
    }

    private void loadInternalAiConfig() {
        SearchPageAIConfigManager.getConfigDataFromAsset(getContext(), new SearchPageAIConfigManager.ConfigDataCallback() {
            @Override
            public void onConfigData(AIEntryConfigData configData, long downloadResource) {
                mAiEntryConfig = configData;
                if (canShowAiEntry()) {
                    applyAiEntryConfig(mAiEntryConfig, true);
                    setAiEntryVisible(TextUtils.isEmpty(mQueryKeyWords));
                } else {
                    setAiEntryVisible(false);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                setAiEntryVisible(false);
            }

            @Override
            public String getTag() {
                return "SearchPageAIConfigManager";
            }
        });
    }

    private void applyAiEntryConfig(AIEntryConfigData configData, boolean fromInternalRes) {
        if (mAiLottieIcon == null) {
            return;
        }
        // The size is applied only when both config dimensions are positive. The values are
        // converted from dp to pixels.
        if (configData.width > 0 && configData.height > 0) {
            ViewGroup.LayoutParams params = mAiLottieIcon.getLayoutParams();
            if (params != null) {
                params.height = AndTools.dp2px(getContext(), configData.height);
                params.width = AndTools.dp2px(getContext(), configData.width);
                mAiLottieIcon.setLayoutParams(params);
            }
        }

        // Bundled configs play the internal Lottie path, while downloaded ones use
        // configData.lottiePath. A failed load hides the entry either way.
        if (fromInternalRes) {
            mAiLottieIcon.loadInternalAnimAndStart(SearchPageAIConfigManager.getInternalLottiePath(), new AutoPlayLottieView.LoadLottieListener() {
                @Override
                public void onLoadResult(boolean success) {
                    if (!success) {
                        setAiEntryVisible(false);
                    }
                }
            });
        } else {
            mAiLottieIcon.loadAnimAndStart(configData.lottiePath, new AutoPlayLottieView.LoadLottieListener() {
                @Override
                public void onLoadResult(boolean success) {
                    if (!success) {
                        setAiEntryVisible(false);
                    }
                }
            });
        }
    }

    /**
     * The container and the icon are always shown or hidden together.
     */
    private void setAiEntryVisible(boolean flag) {
        if (mAiEntryContainer != null) {
            mAiEntryContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        if (mAiLottieIcon != null) {
            mAiLottieIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 当前搜索是否是资讯搜索，默认实现为false
     */
    protected boolean isNewsSearch() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the AI entry ids are handled. Nothing happens unless the config has a non-empty
        // searchSchema.
        if (viewId == R.id.ai_lottie_icon || viewId == R.id.ai_lottie_container) {
            // Any Throwable raised while navigating is logged and swallowed, so a bad schema
            // cannot crash the screen.
            try {
                hideKeyboard();
                if (mAiEntryConfig != null && !TextUtils.isEmpty(mAiEntryConfig.searchSchema)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mAiEntryConfig.searchSchema);
                    // show_options_menu is set only when the uniform web menu is not visible,
                    // using the per-URL rule.
                    if (!WebMenuHelper.uniformMenuVisible()) {
                        bundle.putBoolean("show_options_menu", WebMenuHelper.showMenuOfUrl(mAiEntryConfig.searchSchema));
                    }
                    Uri uri = Uri.parse(mAiEntryConfig.searchSchema);

                    // The schema is opened with the url bundle, then the click is tracked and
                    // logged.
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(
                            BaseSearchActivity.this, uri, bundle);
                    trackAiEntryClick();
                    SearchConfigLogger.info("click ai nav entry, navSchema:" + mAiEntryConfig.searchSchema);
                }
            } catch (Throwable throwable) {
                SearchConfigLogger.error("aiEntry navi error: " + throwable.getMessage());
            }
        }
    }

    private void trackAiEntryClick() {
        // Reports a click on element "search_ai_btn" at position "1" in module "top_bar" at
        // position "0".
        ClickEvent pageClick = new ClickEvent();
        pageClick.setModule("top_bar");
        pageClick.setModulePosition("0");
        pageClick.setElement("search_ai_btn");
        pageClick.setElementPosition("1");
        Seer.getTracker().click(pageClick);
    }
}
