/*
 * Shows one account's mails for the folder or tag picked in a drawer menu. The list has a search
 * and mark-all-read header, a banner header, an optional folder-push guide header and a load-more
 * footer. Choosing an account (setAccountName, onAccountSelected) releases the old mail proxy
 * displayer and registers the shared observer on a new one. Choosing a folder or tag
 * (setCurrentModel) runs executeLoadMails, which switches the displayer to that model. Each
 * observer callback is posted to the handler and ends in refreshListData, which resets the adapter
 * and the empty, progress and load-more views. onActivityCreated creates the adapter and handler
 * that most other paths null-check, and releaseResources unregisters everything and clears the
 * fields.
 */
package com.alibaba.alimei.mail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.utils.MailCommonProtocolUtils;
import com.alibaba.alimei.mail.widget.FooterActionLayout;
import com.alibaba.alimei.mail.widget.MailListBannerView;
import com.alibaba.alimei.mail.widget.MailListBannerView$1;
import com.alibaba.alimei.mail.widget.MailListMoreView;
import com.alibaba.alimei.mail.widget.MailMenuView;
import com.alibaba.alimei.sdk.api.AccountAdditionalApi;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.displayer.AbsMailProxyDisplayer;
import com.alibaba.alimei.sdk.displayer.AlimeiFinder;
import com.alibaba.alimei.sdk.displayer.DisplayerObserver;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.AccountSyncManager;
import unnamed.AccountUtils2;
import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentCache;
import unnamed.BannerManager;
import unnamed.BannerModel;
import unnamed.CallbackFactory;
import unnamed.ChoiceItem;
import unnamed.ClickThrottle;
import unnamed.DisplayUtils;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.FolderModelUtils;
import unnamed.MailListAdapter;
import unnamed.MailListCallback;
import unnamed.MailSendQueue;
import unnamed.MainHandler;
import unnamed.NewMailCount;
import unnamed.PreferenceHelper;
import unnamed.QueryParams;
import unnamed.RichTextSupport;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.ValueUtils;
import unnamed.ViewFinder;

/**
 * The list mode lives in mainType and the selected folder or tag in currentModel2; most load, sync
 * and button decisions read these two fields. In refreshListData, mode 1 shows getTagList, 2
 * getUnreadList, 3 getAttachmentList, and any other value getAllDatas.
 */
public class CMailMainFragment extends AbsCMailFragment implements MailMenuView.MenuListener {
    /**
     * Changed only by incrementRefCount and decrementRefCount. releaseResources frees the
     * account's shared folder loader only when this is zero or below, so callers must keep
     * increments and decrements balanced.
     */
    private static int instanceCount = 0;
    /**
     * One observer reused across displayers: setupDisplayer registers it on each new displayer,
     * and cancelRefresh and releaseResources unregister it before the displayer is released.
     */
    private DisplayerObserver displayerObserver;
    /**
     * Source of all list data for accountName. Replaced by setupDisplayer, which finishes the host
     * activity when AttachmentCache has no displayer for the account.
     */
    private AbsMailProxyDisplayer mailProxyDisplayer;
    private MailListMoreView loadMoreView;
    private View searchHeaderView;
    private View bannerHeaderView;
    private MailListBannerView bannerView;
    View markAllReadView;
    /**
     * Copied from onScroll so that onScrollStateChanged can tell, once scrolling stops, whether
     * the last list row is on screen.
     */
    private int visibleItemCount;
    /**
     * The host activity, cast in onAttach. It stays null when the activity is not a
     * MailListCallback, so every use checks it first.
     */
    MailListCallback fragmentListener;
    private AlimeiFinder finder;
    /**
     * The selected FolderModel or MailTagModel, or null before one is chosen or after an account
     * change. Async callbacks such as FolderCountCallback compare their model against it by
     * identity and drop results for a model that is no longer shown.
     */
    public AbsBaseModel currentModel2;
    public ListView listView;
    public MailListAdapter mailAdapter;
    int firstVisibleItem;
    public DrawerLayout drawerLayout;
    public MailMenuView menuView;
    SwipeRefreshLayout.b refreshListener;
    /**
     * Outside observer of sync start, progress and end. Both the event-center listener and the
     * pull-to-refresh wrapper forward to it when it is set.
     */
    public SyncCallback syncCallback;
    private FooterActionLayout footerLayout;
    private View footerDivider;
    private View progressContainer;
    private RimetListEmptyView emptyView;
    private TextView progressText;
    private View progressView;
    private boolean isActivityCreated;
    private SwipeRefreshLayout swipeLayout;
    private ApiCallback<Boolean> loadCallback = null;
    private boolean isWriteBack = false;
    /**
     * A FragmentHandler created in onActivityCreated. It carries the delayed loading message (what
     * 1), the timeouts and the observer runnables. releaseResources empties its queue and then
     * sets it to null, after which posting paths skip their work.
     */
    Handler handler = null;
    public int mainType = 0;
    private QueryParams queryParams = new QueryParams();
    public String accountName = null;
    /**
     * Shared by the search and mark-all-read buttons. Each accepted click stamps lastClickTime
     * before acting, so isThrottled judges the next click on either button against that time.
     */
    private ClickThrottle clickThrottle = new ClickThrottle();
    public int sourceType = 0;
    private FragmentCallback fragmentCallback = null;
    /**
     * True until the first load ends, the 30-second fallback fires, or the adapter has rows. While
     * it is true, updateListVisibility keeps a hidden list hidden behind the progress view, and a
     * finished background sync leaves the swipe spinner alone. setAccountName and reloadAccount
     * set it back to true.
     */
    private boolean isFirstLoad = true;
    /**
     * The 30-second fallback that executeLoadMails posts during the first load; cancelTimeout
     * removes it and clears the field.
     */
    private Runnable timeoutRunnable = null;
    private EventListener eventListener = null;
    /**
     * Registered in onActivityCreated for unread-count and mail-sync events. It does not compare
     * account names, so events of every account reach it, as long as the activity is alive.
     */
    private EventListener unreadEventListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (!isActivityDestroyed()) {
                if ("basic_SyncMail".equals(event.action) || "basic_SyncNewMail".equals(event.action)) {
                    // While a pull-to-refresh listener exists, a finished sync (status 1 or 2)
                    // removes this listener from the event center and adds it back.
                    if (syncEventListener != null && (event.status == 1 || event.status == 2)) {
                        reregisterUnreadEventListener();
                    }

                    // Status 1 means success, 2 failure and 3 progress. For progress, param1 is
                    // the offset and param2 is narrowed to an int total.
                    if (event.status != 1 && event.status != 2) {
                        if (event.status == 3) {
                            int offset = event.param1;
                            int total = (int) event.param2;
                            if (syncCallback != null) {
                                syncCallback.onSyncProgress(offset, total);
                            }
                        }
                    } else {
                        // During the first load the spinner is left as executeLoadMails set it;
                        // afterwards any finished sync stops it.
                        if (!isFirstLoad && swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                        }

                        // Any finished sync ends the first-load phase and drops the 30-second
                        // fallback before the visibility is recomputed, so an empty result now
                        // shows the list instead of the progress view.
                        isFirstLoad = false;
                        cancelTimeout();
                        updateListVisibility();
                        if (syncCallback != null) {
                            syncCallback.onSyncComplete(event.status == 1);
                        }

                        // The statistics source for a successful sync depends on whether
                        // isCommonAccount reports the event's account as true.
                        boolean isAgentEmail = AccountUtils2.getInstance().isCommonAccount(event.accountName);
                        if (event.status == 1) {
                            StatisticsTracker.track("mail_receive_success_click");
                            if (isAgentEmail) {
                                StatisticsTracker.trackSource("mail.syncMail.imap", "AbsCMailFragment");
                            } else {
                                StatisticsTracker.trackSource("mail.syncMail", "AbsCMailFragment");
                            }
                        } else {
                            // Failures go to the shared error dialog and to error and failure
                            // statistics, with param3 passed along to trackError.
                            showErrorDialogForSync(event.exception, event.accountName);
                            StatisticsTracker.trackError("CMailMainFragment.mEventListener", event.param3, event.exception);
                            StatisticsTracker.trackFailure("mail.syncMail", event.exception);
                        }
                    }
                }

                // Unread-count changes only redraw the rows. The adapter is captured in a local so
                // the posted runnable still has it even if releaseResources clears the field
                // before the runnable runs.
                if (mailAdapter != null && "ptcpUnreadCountChanged".equals(event.action) && event.status == 1) {
                    final MailListAdapter adapter = mailAdapter;
                    if (adapter != null && !isActivityDestroyed() && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isActivityDestroyed()) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }
    };
    private EventListener syncEventListener = null;
    int loadMoreState = 0;
    /**
     * One callback instance serves every load-more request. It resets loadMoreState to 0 on
     * success and sets it to 2 on failure.
     */
    private ApiCallback<ApiCallback.VoidResult> loadMoreCallback = new LoadMoreCallback(this);

    @Override
    public final int getLayoutId() {
        return AppResources.LayoutRes.alm_cmail_fragment_mail_main;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same keys; the saved account is used only when
        // none has been set by then.
        outState.putString("useraccount", accountName);
        outState.putInt("maintype", mainType);
    }

    /**
     * True only when mainType is not 1, 2 or 3 and the model is a tag, or a folder whose
     * isSyncableFolder is true. With no model selected it is false, so loadMore does nothing and
     * pull-to-refresh only stops its spinner.
     */
    private boolean isSyncableModel() {
        boolean syncable = false;
        if (!isTagType() && !isUnreadType() && !isAttachmentType()) {
            if (currentModel2 != null) {
                if (currentModel2 instanceof MailTagModel) {
                    syncable = true;
                } else if (currentModel2 instanceof FolderModel) {
                    FolderModel _mailModel = (FolderModel) currentModel2;
                    if (_mailModel != null) {
                        syncable = _mailModel.isSyncableFolder();
                    }
                }
            }
        }

        return syncable;
    }

    @Override
    public final void initViews(View rootView) {
        // The list keeps the platform id android.R.id.list. The footer and every header are added
        // in this method, before onActivityCreated calls setAdapter, which older ListView versions
        // require.
        this.listView = (ListView) rootView.findViewById(android.R.id.list);
        loadMoreView = new MailListMoreView(getActivity());
        listView.addFooterView(loadMoreView);
        // The footer starts hidden; updateLoadMoreView and updateMoreViewVisibility decide later
        // whether it shows.
        loadMoreView.setVisibility(View.GONE);

        searchHeaderView = LayoutInflater.from(getContext()).inflate(
                AppResources.LayoutRes.alm_cmail_list_header_search_bar,
                null);
        View _searchView = ViewFinder.findView(searchHeaderView,
                AppResources.IdRes.search);
        markAllReadView = ViewFinder.findView(searchHeaderView,
                AppResources.IdRes.token_all_read);

        _searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The throttle is stamped before the search opens, so a quick second tap is judged
                // against this click's time.
                if (!clickThrottle.isThrottled()) {
                    clickThrottle.lastClickTime = System.currentTimeMillis();
                    StatisticsTracker.track("mail_search_click");
                    AccountHelper.openSearch(getActivity(), accountName, null);
                }
            }
        });

        markAllReadView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickThrottle.isThrottled()) {
                    clickThrottle.lastClickTime = System.currentTimeMillis();
                    StatisticsTracker.track("mail_markallread");
                    if (mailProxyDisplayer != null) {
                        ApiCallback<ApiCallback.VoidResult> _listener = new ApiCallback<ApiCallback.VoidResult>() {
                            public final void onSuccess(ApiCallback.VoidResult o) {
                                if (!isActivityDestroyed()) {
                                    DisplayUtils.showToast(AppResources.StringRes2.dd_cmail_token_success);
                                }

                            }

                            public void onException(AlimeiSdkException e) {
                                if (!isActivityDestroyed()) {
                                    DisplayUtils.showToast(AppResources.StringRes2.dd_cmail_token_fail);
                                }

                            }
                        };
                        // Asks the displayer to set the read status of all its mails to true. The
                        // outcome only shows a success or failure toast, and only while the
                        // activity is alive.
                        mailProxyDisplayer.changeAllReadStatus(true, _listener);
                    }
                }
            }
        });
        listView.addHeaderView(searchHeaderView);

        bannerHeaderView = LayoutInflater.from(getContext()).inflate(
                AppResources.LayoutRes.alm_cmail_list_header_banner,
                null);
        bannerView = (MailListBannerView) ViewFinder.findView(bannerHeaderView,
                AppResources.IdRes.banner_layout);
        this.listView.addHeaderView(bannerHeaderView);
        // The banner view keeps only a weak reference to the activity, and the banner manager only
        // a weak reference to the listener. The listener is created once per banner view, and the
        // banners the manager already holds are shown at once.
        MailListBannerView _bannerView = bannerView;
        FragmentActivity _activity = getActivity();
        if (_activity != null) {

            _bannerView.activityRef = new WeakReference<>(_activity);

            BannerManager _manager = BannerManager.getInstance();
            if (_bannerView.bannerListener == null) {
                _bannerView.bannerListener = new MailListBannerView$1(_bannerView);
                BannerManager.BannerListener _listener = _bannerView.bannerListener;
                _manager.listenerRef = new WeakReference<>(_listener);
            }

            _bannerView.setAds(_manager.banners);
        }

        // The empty view starts hidden. Its return-to-inbox action is wired later, in
        // updateListVisibility, because it depends on the selected model and mode.
        emptyView = (RimetListEmptyView) rootView.findViewById(AppResources.IdRes.list_empty_view);
        emptyView.setEmptyImageResource(AppResources.DrawableRes.alm_cmail_empty_icon);
        emptyView.setEmptyTextContent(AppResources.StringRes2.alm_cmail_no_mails);
        emptyView.setEmptyActionText(AppResources.StringRes2.dt_mail_return_inbox);
        emptyView.setEmptyActionTextColor(this.getResources().getColor(AppResources.ColorRes.mail_menu_text_color_selector));
        emptyView.setEmptyActionBackgroundResource(AppResources.DrawableRes.cmail_round_btn_normal);
        this.emptyView.setVisibility(View.GONE);

        this.progressContainer = rootView.findViewById(AppResources.IdRes.progressContainer);
        this.progressText = (TextView) rootView.findViewById(AppResources.IdRes.progress_text);
        this.progressView = rootView.findViewById(AppResources.IdRes.progress);

        this.footerLayout = (FooterActionLayout) ViewFinder.findView(rootView, AppResources.IdRes.action_button_layout);
        this.footerDivider = ViewFinder.findView(rootView, AppResources.IdRes.mail_footer_divider);
        this.swipeLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.IdRes.swipe_layout_mail_list);
        // The swipe spinner alternates between the two colors.
        this.swipeLayout.setColorScheme(AppResources.ColorRes.swipe_refresh_color1, AppResources.ColorRes.swipe_refresh_color2, AppResources.ColorRes.swipe_refresh_color1, AppResources.ColorRes.swipe_refresh_color2);
        // Only the first call creates the refresh listener; setCurrentModel calls this again and
        // nothing changes.
        setupRefreshListener();
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isActivityDestroyed()) {
                    // On scroll state 1, a focused view other than the list loses focus and the
                    // soft keyboard is hidden, so an open input does not stay up while the list
                    // moves. Errors here, such as a context that is not an Activity, are only
                    // printed.
                    if (1 == scrollState) {
                        try {
                            View e = ((Activity) getContext()).getCurrentFocus();
                            if (e != null && !(e instanceof ListView)) {
                                e.clearFocus();
                                DisplayUtils.hideSoftInput(CMailMainFragment.this.getActivity(), e);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    CMailMainFragment.this.mailAdapter.scrollState = scrollState;
                    // Worked example for state 0: with firstVisibleItem 10 and 8 visible rows, a
                    // getCount of 18 (headers and footer included) means the footer is on screen
                    // and loadMore runs. The rows are redrawn whether or not it does.
                    if (scrollState == 0) {
                        // reached the end of the list: try to load older mails
                        if (firstVisibleItem + visibleItemCount == listView.getCount()) {
                            loadMore();
                        }

                        mailAdapter.notifyDataSetChanged();
                    }

                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CMailMainFragment.this.visibleItemCount = visibleItemCount;
                CMailMainFragment.this.firstVisibleItem = firstVisibleItem;
                boolean scrollTop = false;
                CMailMainFragment c = CMailMainFragment.this;
                // scrollTop is true only when the first position is shown and the top of its view
                // sits exactly at 0. The host learns the top state and the first position on every
                // scroll callback.
                if (c.firstVisibleItem == 0 && c.listView.getChildCount() > 0) {
                    View child = c.listView.getChildAt(0);
                    if (child != null && child.getTop() == 0) {
                        scrollTop = true;
                    }
                }

                if (fragmentListener != null) {
                    fragmentListener.onScrollPosition(scrollTop, c.firstVisibleItem);
                }

            }
        });
        List<BannerModel> _banners = BannerManager.getInstance().banners;
        // The folder-push guide header is added only when there are no banners, folder push is
        // supported and the preference flag is still false. Clicking it opens settings with the
        // account, sets the flag and removes the header, so it does not return.
        if ((_banners == null || _banners.isEmpty()) && RichTextSupport.isFolderPushSupported()
                && !PreferenceHelper.getBoolean("pref_key_guide_folder_push_setting_show", false)) {
            final View _header = LayoutInflater.from(getContext()).inflate(
                    AppResources.LayoutRes.alm_cmail_list_header_guide_folders_push, null);
            _header.findViewById(AppResources.IdRes.goto_folder_push_settings).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("guide_push", true);
                    extras.putString("guide_push_account", CMailMainFragment.this.accountName);
                    CMailMainFragment.this.openUrl("/mail/settings.html", extras);
                    PreferenceHelper.putBoolean("pref_key_guide_folder_push_setting_show", true);
                    listView.removeHeaderView(_header);
                }
            });
            this.listView.addHeaderView(_header);
        }

        // The footer action bar stays hidden until edit mode turns it on in onEditModeChanged.
        this.footerLayout.setOnMenuItemClickListener(actionListener);
        this.footerLayout.setVisibility(View.GONE);
    }

    /**
     * When the user refreshes a syncable model, refreshMail runs with a wrapper that forwards
     * start and progress to syncCallback and stops the spinner on completion. Otherwise the
     * spinner stops at once.
     */
    private void setupRefreshListener() {
        if (this.refreshListener == null) {
            this.refreshListener = new SwipeRefreshLayout.b() {
                @Override
                public void a() {
                    if (!isActivityDestroyed()) {
                        if (isSyncableModel()) {
                            refreshMail(new SyncCallback() {
                                @Override
                                public void onRefreshStart() {
                                    if (CMailMainFragment.this.syncCallback != null) {
                                        CMailMainFragment.this.syncCallback.onRefreshStart();
                                    }

                                }

                                @Override
                                public void onSyncProgress(int current, int total) {
                                    if (CMailMainFragment.this.syncCallback != null) {
                                        CMailMainFragment.this.syncCallback.onSyncProgress(current, total);
                                    }

                                }

                                @Override
                                public void onSyncComplete(boolean success) {
                                    swipeLayout.setRefreshing(false);
                                    if (CMailMainFragment.this.syncCallback != null) {
                                        CMailMainFragment.this.syncCallback.onSyncComplete(success);
                                    }

                                }
                            });
                        } else {
                            swipeLayout.setRefreshing(false);
                        }

                    }
                }
            };
            this.swipeLayout.setOnRefreshListener(this.refreshListener);
        }
    }

    @Override
    public final ListView getListView() {
        return this.listView;
    }

    @Override
    public final String getAccountName() {
        return this.accountName;
    }

    /**
     * Returns early when the name equals the current one. A null argument still resets when the
     * current name is non-null, and so does null over null, because of the first test. A reset
     * clears first-load state, model, finder and mode, then releases the old displayer before
     * registering the observer on the new one.
     */
    public final void setAccountName(final String accountName) {
        if (this.accountName == null || !this.accountName.equals(accountName)) {
            this.accountName = accountName;
            this.isFirstLoad = true;
            this.currentModel2 = null;

            this.finder = null;
            this.mainType = 0;
            // The old displayer must lose the shared observer before setupDisplayer registers it
            // again, or the old displayer could keep calling into this fragment.
            cancelRefresh();
            this.setupDisplayer();

            // Posted to MainHandler. The adapter is touched only while the activity is alive, and
            // setData(null) leaves the list empty until the new displayer reports data.
            MainHandler.getInstance().post(new Runnable() {
                public void run() {
                    Activity _activity = getActivity();
                    if (_activity != null && !ActivityUtils.isActivityDestroyed(_activity)) {
                        if (mailAdapter != null) {
                            mailAdapter.setAccountName(CMailMainFragment.this.accountName);
                            mailAdapter.setData(null);
                        }

                    } else {
                        AppLogger.log("AbsCMailFragment", "activity is destroyed");
                    }
                }
            });

            // The result of the sent-folder copy setting is only logged; a missing MailApi is
            // logged too, and the account switch goes on either way.
            MailApi mailApi = AttachmentCache.getMailApi(accountName);
            if (mailApi != null) {
                mailApi.autoSetCopySendMail2SentFolder(new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (ValueUtils.valueOrDefault(aBoolean, false)) {
                            AppLogger.logMessage("auto save sent mail to sent folder from client");
                        }
                    }

                    @Override
                    public void onException(AlimeiSdkException e) {
                        AppLogger.logException("autoSetCopySendMail2SentFolder", e);
                    }
                });
            } else {
                AppLogger.log("AbsCMailFragment", "setUserAccountName autoSetCopySendMail2SentFolder fail for mailApi is null");
            }

        }
    }

    /**
     * Always re-reads the displayer for accountName and registers the single observer on it;
     * executeLoadMails calls this before every load. With no displayer the host activity finishes.
     * Each observer callback posts refreshListData to the handler, with preloaded true only for
     * onPreloadSuccess. Load start and load errors are ignored.
     */
    private void setupDisplayer() {
        this.mailProxyDisplayer = AttachmentCache.getMailProxyDisplayer(this.accountName);
        if (this.mailProxyDisplayer == null) {
            AppLogger.log("AbsCMailFragment", "obtain mailProxy displayer fail");
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }

        } else {
            if (this.displayerObserver == null) {
                this.displayerObserver = new DisplayerObserver() {
                    @Override
                    public void onPreloadSuccess() {
                        if (!isActivityDestroyed() && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListData(true);
                                }
                            });
                        }

                    }

                    @Override
                    public void onLoadSuccess() {
                        if (!isActivityDestroyed() && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListData(false);
                                }
                            });
                        }

                    }

                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadError(AlimeiSdkException error) {
                    }

                    @Override
                    public void onDataChanged() {
                        if (!isActivityDestroyed() && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListData(false);
                                }
                            });
                        }

                    }
                };
            }

            this.mailProxyDisplayer.registerObserver(this.displayerObserver);
        }
    }

    /**
     * With preloaded true, only the adapter data, list visibility and button change. With false,
     * the footer, an automatic extra page and the folder unread count follow. Example: mode 0, a
     * syncable inbox and 3 rows make canLoadMore true, so the footer shows. Since 3 is at most 5
     * and the footer is visible, loadMore fetches another page.
     */
    private void refreshListData(boolean preloaded) {
        if (!isActivityDestroyed()) {
            if (mailAdapter != null) {
                mailAdapter.setAccountName(accountName);
                if (isTagType()) {
                    // Tag lists are queried with the same "6" that setMainType writes as the query
                    // sortField.
                    mailAdapter.setData(mailProxyDisplayer.getTagList("6"));
                } else if (isUnreadType()) {
                    mailAdapter.setData(mailProxyDisplayer.getUnreadList());
                } else if (isAttachmentType()) {
                    mailAdapter.setData(mailProxyDisplayer.getAttachmentList());
                } else {
                    mailAdapter.setData(mailProxyDisplayer.getAllDatas());
                }

                // Visibility is recomputed right after the data changes, so the progress or empty
                // view matches the new row count.
                updateListVisibility();
            }

            if (!preloaded) {
                if (canLoadMore()) {
                    updateLoadMoreView(true);
                } else {
                    updateLoadMoreView(false);
                }

                int count = 0;
                if (mailAdapter != null) {
                    count = mailAdapter.getCount();
                }

                // A short list of 5 rows or fewer pulls the next page at once instead of waiting
                // for a scroll to the end.
                if (count <= 5 && loadMoreView != null && loadMoreView.getVisibility() == View.VISIBLE) {
                    loadMore();
                }

                AbsBaseModel _model = currentModel2;
                if (_model != null && _model instanceof FolderModel) {
                    FolderApi _folderApi = AttachmentCache.getFolderApi(accountName);
                    if (_folderApi != null) {
                        // The callback keeps the model it was made for, so a result arriving after
                        // another folder was chosen is dropped.
                        FolderCountCallback _folderListener = new FolderCountCallback(CMailMainFragment.this, _model);
                        _folderApi.queryFolderMsgUnreadCountStatus(((FolderModel) _model).getId(), queryParams, _folderListener);
                    } else {
                        AppLogger.log("AbsCMailFragment", "queryFolderStateCount fail for folderApi is null");
                    }
                }
            }

            // Runs for both kinds of load, so mark-all-read follows the new row count.
            updateButtonState();
        }
    }

    /**
     * Only exceptions carrying an SDKError reach the shared error handler for the mail-list scene.
     * Others, and a null exception, show nothing. The TrustCertificateTask gives the dialog
     * actions bound to this account.
     */
    private void showErrorDialogForSync(AlimeiSdkException exception, String accountName) {
        if (exception != null) {
            SDKError apiError = exception.getApiError();
            if (apiError != null) {
                MailCommonProtocolUtils.handleError(getActivity(), null, MailCommonProtocolUtils.Scene.MAIL_LIST,
                        apiError.getErrorCode(), exception.getErrorMsg(), new TrustCertificateTask(this, accountName));
            }
        }
    }

    /**
     * Removing before adding keeps the listener from being registered twice with the event center.
     */
    private void reregisterUnreadEventListener() {
        if (this.unreadEventListener != null) {
            AccountProvider.getEventCenter().removeListener(this.unreadEventListener);
            AccountProvider.getEventCenter().addListener(this.unreadEventListener, "ptcpUnreadCountChanged", "basic_SyncMail", "revokeMailStatusChanged");
        }
    }

    /**
     * Stores the mode in the fragment and in the query params with sortField "6". Before
     * onActivityCreated, or with no account yet, only these fields change and nothing reloads.
     */
    public final void setMainType(int mainType) {
        this.mainType = mainType;
        this.queryParams.mainType = mainType;
        this.queryParams.sortField = "6";
        if (this.isActivityCreated && this.accountName != null) {
            this.updateEmptyView();
        }

    }

    /**
     * Modes 1 to 3 show only the filter-empty description, and any other mode shows the no-mails
     * title without a description. Then the footer is recomputed and the mails load again.
     */
    private void updateEmptyView() {
        if (this.loadMoreView != null) {
            // The footer is hidden first and then set to visible or invisible by
            // updateMoreViewVisibility, so a stale visible footer does not survive a mode change.
            this.loadMoreView.setVisibility(View.GONE);
        }

        switch (this.mainType) {
            case 1:
                if (this.emptyView != null) {
                    this.emptyView.setEmptyTextContent(0);
                    this.emptyView.setEmptyDescription(AppResources.StringRes2.dt_cmail_list_filter_empty);
                }
                break;
            case 2:
                if (this.emptyView != null) {
                    this.emptyView.setEmptyTextContent(0);
                    this.emptyView.setEmptyDescription(AppResources.StringRes2.dt_cmail_list_filter_empty);
                }
                break;
            case 3:
                if (this.emptyView != null) {
                    this.emptyView.setEmptyTextContent(0);
                    this.emptyView.setEmptyDescription(AppResources.StringRes2.dt_cmail_list_filter_empty);
                }
                break;
            default:
                if (this.emptyView != null) {
                    this.emptyView.setEmptyTextContent(AppResources.StringRes2.alm_cmail_no_mails);
                    this.emptyView.setEmptyDescription(0);
                }
        }

        this.updateMoreViewVisibility();
        this.executeLoadMails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            this.fragmentListener = (MailListCallback) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isActivityCreated = true;
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(this.accountName)) {
                this.accountName = savedInstanceState.getString("useraccount");
            }

            this.mainType = savedInstanceState.getInt("maintype", 0);
        }

        this.handler = new FragmentHandler(this);
        this.mailAdapter = new MailListAdapter((MailBaseActivity) this.getActivity(), this.accountName);
        this.mailAdapter.selectable = false;
        this.mailAdapter.multiChoice = false;
        // Integer.MAX_VALUE, so the adapter sets no limit on how many mails may be selected.
        this.mailAdapter.maxSelectable = 2147483647;
        this.mailAdapter.menuListener = this;
        // Taps on a row go through openMail; a direct open uses the server id with the detail
        // screen's flag false.
        this.mailAdapter.listener = new MailListAdapter.ItemListener() {
            public void onOpenMail(Activity activity, String mailServerId) {
                AccountHelper.openMailDetail(activity, mailServerId, false, null);
            }

            public void onItemClicked(MailSnippetModel mailModel) {
                openMail(mailModel);
            }
        };
        this.listView.setAdapter(this.mailAdapter);
        // The default account is used only when neither the caller nor the saved state supplied
        // one.
        if (TextUtils.isEmpty(this.accountName)) {
            this.accountName = AccountProvider.getAccountManager().getDefaultAccountName();
        }

        // Registered once here. releaseResources removes it and sets the field to null, so after
        // release this fragment gets no more sync events.
        AccountProvider.getEventCenter().addListener(this.unreadEventListener, "ptcpUnreadCountChanged", "basic_SyncMail", "basic_SyncNewMail");

        this.handler.post(new Runnable() {
            public void run() {
                try {
                    if (drawerLayout == null) {
                        drawerLayout = (DrawerLayout) getActivity().findViewById(AppResources.IdRes.drawer_layout);
                    }

                    // (re)attach the folder menu when the drawer does not host it yet
                    if (drawerLayout != null) {
                        ViewGroup _homeMenu = (ViewGroup) drawerLayout.findViewById(AppResources.IdRes.home_menu);
                        View _menuChild = _homeMenu.getChildAt(0);
                        if (_menuChild == null) {
                            initSlideMenu();
                        } else if (menuView == null) {
                            initSlideMenu();
                        } else if (_menuChild != menuView) {
                            initSlideMenu();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    AppLogger.logError("AbsCMailFragment", null, "initSlideMenu failed", t);
                }

                // The menu, once present, is pointed at the current account whether or not it was
                // rebuilt above.
                if (menuView != null) {
                    menuView.switchAccount(accountName);
                }

            }
        });
    }

    @Override
    public final void onFolderSelected(AbsBaseModel model) {
        boolean drawerOpened = this.drawerLayout != null ? this.drawerLayout.isDrawerOpen(8388611) : false;
        if (drawerOpened) {
            this.closeDrawer();
        }

        if (model != null && (model instanceof FolderModel || model instanceof MailTagModel)) {
            StatisticsTracker.track("mail_folderlist_switch");
            this.footerLayout.removeAllViews();
            List<ChoiceItem> menuItems = buildMenuItems();
            this.footerLayout.setItems(menuItems);
            ViewFinder.setVisible(this.footerLayout, false);
            ViewFinder.setEnabled(this.footerLayout, false);
            this.mainType = 0;
            this.updateMoreViewVisibility();
            if (model instanceof FolderModel) {
                FolderModel folderModel = (FolderModel) model;
                AppLogger.log("AbsCMailFragment", StringUtils2.join(new String[]{"switch to folder ", folderModel.name}));
            } else if (model instanceof MailTagModel) {
                MailTagModel tagModel = (MailTagModel) model;
                AppLogger.log("AbsCMailFragment", StringUtils2.join(new String[]{"switch to tag ", tagModel.mDisplayName}));
            }

            this.setCurrentModel(model, false);
            if (this.menuView != null) {
                this.menuView.setCurrentFolder(model);
            }

            if (this.fragmentListener != null) {
                this.fragmentListener.onFolderSwitched(model);
            }

        }
    }

    @Override
    public final void onAccountSelected(String accountName) {
        this.closeDrawer();
        if (!TextUtils.isEmpty(accountName)) {
            this.accountName = accountName;
            if (this.mailProxyDisplayer != null) {
                String lastAccount = this.mailProxyDisplayer.getAccountName();
                if (!TextUtils.equals(lastAccount, accountName)) {
                    this.currentModel2 = null;
                    this.cancelRefresh();
                    this.setupDisplayer();
                }
            }

            if (this.menuView != null) {
                this.menuView.switchAccount(accountName);
            }

            if (this.fragmentListener != null) {
                this.fragmentListener.onAccountSwitched(accountName);
            }
        }

    }

    @Override
    public final String getDefaultAccount() {
        return this.accountName;
    }

    @Override
    public final void onMenuDataChanged() {
        if (this.mailAdapter != null) {
            this.mailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The observer is unregistered before release, so the released displayer cannot report into
     * this fragment.
     */
    private void cancelRefresh() {
        if (this.mailProxyDisplayer != null) {
            this.mailProxyDisplayer.unregisterObserver(this.displayerObserver);
            this.mailProxyDisplayer.release();
        }

    }

    /**
     * The menu view is created once and reused. Each call moves it into the drawer's home_menu
     * container after removing whatever was there, and adds a drawer listener.
     */
    private void initSlideMenu() {
        if (this.menuView == null) {
            this.menuView = new MailMenuView(this.getActivity());
            this.menuView.setMenuListener(this);
        }

        ViewGroup _homeMenuContainer = (ViewGroup) this.drawerLayout.findViewById(AppResources.IdRes.home_menu);
        _homeMenuContainer.removeAllViews();
        _homeMenuContainer.addView(this.menuView);
        this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            // Opening the drawer turns on the static MailMenuView.enabled flag, starts folder and
            // tag sync without force, syncs the care-folder order, reloads the menu counts and
            // tells the host.
            public void onDrawerOpened(View drawerView) {
                AppLogger.log("AbsCMailFragment", "drawerOpened");
                MailMenuView.enabled = true;
                AttachmentCache.getFolderApi(accountName).startSyncFolder(false);
                AttachmentCache.getTagApi(accountName).startSyncTags(false);
                AttachmentCache.getFolderApi(accountName).syncCareFolderOrders(null);
                menuView.reloadCounts();
                StatisticsTracker.track("mail_folderlist");

                if (fragmentListener != null) {
                    fragmentListener.onDrawerVisibilityChanged(true);
                }

            }

            public void onDrawerClosed(View drawerView) {
            }

            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Tears down in order: the displayer and its observer, the menu's folder and tag displayers
     * and loader, the shared current folder (unless sourceType is 1), the shared folder loader
     * when instanceCount is at most 0, both event listeners, the adapter, the handler queue and
     * the timeout. Only then are the fields nulled. cancelTimeout runs while the handler is still
     * set, because it needs the handler to remove the runnable.
     */
    public final void releaseResources() {
        if (this.mailProxyDisplayer != null) {
            this.mailProxyDisplayer.unregisterObserver(this.displayerObserver);
            this.mailProxyDisplayer.release();
        }

        if (this.menuView != null) {
            MailMenuView _menu = this.menuView;
            if (_menu.folderDisplayer != null) {
                _menu.folderDisplayer.unregisterObserver(_menu.folderObserver);
                _menu.folderDisplayer.release();
            }

            if (_menu.tagDisplayer != null) {
                _menu.tagDisplayer.unregisterObserver(_menu.tagObserver);
                _menu.tagDisplayer.release();
            }

            if (_menu.loader != null) {
                _menu.loader.release();
            }

            // Marks the menu as released after its displayers and loader are freed.
            _menu.released = true;
        }

        if (this.sourceType != 1) {
            AccountHelper.setCurrentFolder((FolderModel) null);
        }

        if (instanceCount <= 0) {
            FolderModelUtils.getLoader(this.getAccountName()).releaseLoader();
        }

        this.unregisterSyncListener();
        // The unread listener is set to null so releaseResources cannot remove it twice and later
        // re-registration has nothing to add.
        if (this.unreadEventListener != null) {
            AccountProvider.getEventCenter().removeListener(this.unreadEventListener);
            this.unreadEventListener = null;
        }

        this.currentModel = null;
        this.loadMoreCallback = null;
        this.mailProxyDisplayer = null;
        this.displayerObserver = null;
        if (this.mailAdapter != null) {
            this.mailAdapter.listener = null;
            this.mailAdapter.release();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.cancelTimeout();
        this.currentModel2 = null;
        this.listView = null;
        this.progressContainer = null;
        this.emptyView = null;
        this.progressText = null;
        this.progressView = null;
        this.mailAdapter = null;
        this.swipeLayout = null;
        this.loadCallback = null;
        this.displayerObserver = null;
        this.mailProxyDisplayer = null;
        this.loadMoreView = null;
        this.fragmentCallback = null;
        this.timeoutRunnable = null;
        this.handler = null;
    }

    /**
     * Mode values: 1, 2 and 3 have their own checks here, and 0 is "all". Any other value gets
     * getAllDatas in refreshListData but is not "all" for isAllType, so load-more, refresh and the
     * inbox action treat it as filtered.
     */
    private boolean isTagType() {
        return 1 == this.mainType;
    }

    private boolean isUnreadType() {
        return 2 == this.mainType;
    }

    private boolean isAttachmentType() {
        return 3 == this.mainType;
    }

    private boolean isAllType() {
        return this.mainType == 0;
    }

    /**
     * Ignores null and any model that is neither a folder nor a tag. It records the model and
     * publishes it to AccountHelper unless sourceType is 1; a tag clears the published folder. It
     * then hides the footer and passes the folder to the adapter. With updateLocalDisplay true the
     * load goes through updateEmptyView, which also resets the empty texts and footer; with false,
     * executeLoadMails runs directly.
     */
    public void setCurrentModel(AbsBaseModel model, boolean updateLocalDisplay) {
        if (model == null || !(model instanceof FolderModel) && !(model instanceof MailTagModel)) {
            return;
        }

        this.currentModel2 = model;
        if (this.sourceType != 1) {
            if (model instanceof FolderModel) {
                AccountHelper.setCurrentFolder((FolderModel) model);
            } else {
                AccountHelper.setCurrentFolder((FolderModel) null);
            }
        }

        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }

        if (this.mailAdapter != null) {
            if (model instanceof FolderModel) {
                this.mailAdapter.setFolder((FolderModel) model);
            } else {
                this.mailAdapter.setFolder((FolderModel) null);
            }
        }

        if (updateLocalDisplay) {
            this.updateEmptyView();
        } else {
            this.executeLoadMails();
        }

        // Makes sure the pull-to-refresh listener exists once a model is set.
        this.setupRefreshListener();
    }

    @Override
    public final AbsBaseModel getCurrentFolder2() {
        return this.currentModel2;
    }

    @Override
    protected final boolean isServerSync() {
        boolean isConversation = AccountProvider.getSettings().mode == 0;
        return this.mainType == 0 && isConversation;
    }

    /**
     * With no handler the runnable cannot be removed, so the field is kept as it is.
     */
    private void cancelTimeout() {
        if (this.timeoutRunnable != null && this.handler != null) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.timeoutRunnable = null;
        }

    }

    /**
     * Stops the spinner and schedules the loading indicator 500 ms out; updateListVisibility
     * cancels it once rows arrive. With no activity yet or no model, the list is emptied and only
     * the views are updated. Otherwise the displayer is re-registered and switched to the model. A
     * folder then has its new-mail flag cleared and its visit time updated, and success of that
     * update runs checkHasNewMail. A tag gets its sync and visit times updated.
     */
    private void executeLoadMails() {
        if (this.isFirstLoad) {
            // stop waiting for the first load after 30 seconds
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        // When the first load times out, the send queue is unpaused and the
                        // first-load phase ends, so an empty list is shown instead of the progress
                        // view.
                        MailSendQueue.getInstance().setPaused(false);
                        isFirstLoad = false;
                        updateListVisibility();
                        cancelTimeout();
                    }

                }
            };
            if (!isActivityDestroyed() && this.handler != null) {
                this.handler.postDelayed(this.timeoutRunnable, 30000L);
            }
        }

        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(false);
        }

        this.showLoadingDelayed(AppResources.StringRes2.alm_cmail_loading_mails);
        // Without a model there is nothing to switch the displayer to, so the adapter is emptied
        // and the empty view and footer are recomputed instead.
        if (!this.isActivityCreated || this.currentModel2 == null) {
            DDStringBuilder _builder = DDStringBuilderProxy.getDDStringBuilder();
            _builder.append("executeLoadMails isActivityCreated:");
            _builder.append(this.isActivityCreated);
            _builder.append(", mFolderModel: ");
            _builder.append(this.currentModel2);
            AppLogger.log("AbsCMailFragment", _builder.toString());
            if (this.mailAdapter != null) {
                this.mailAdapter.setData(null);
            }

            this.updateListVisibility();
            this.updateMoreViewVisibility();
        } else {
            this.setupDisplayer();
            AppLogger.log("AbsCMailFragment", StringUtils2.join(new String[]{"real load mail time: ", String.valueOf(System.currentTimeMillis())}));
            this.mailProxyDisplayer.switchToFolder(this.currentModel2);
            if (this.currentModel2 instanceof FolderModel) {
                FolderModel _folderModel = (FolderModel) this.currentModel2;
                FolderApi folderApi = AttachmentCache.getFolderApi(this.accountName);
                if (folderApi != null) {
                    // The callback is wrapped by CallbackFactory together with this fragment; its
                    // success checks for new mail only while the activity is alive.
                    ApiCallback<ApiCallback.VoidResult> listener = CallbackFactory.getInstance().newCallback(new ApiCallback<ApiCallback.VoidResult>() {
                        @Override
                        public void onSuccess(ApiCallback.VoidResult result) {
                            if (isActivityDestroyed()) {
                                AppLogger.log("AbsCMailFragment", "changeFolderHashNewMail return for activity is destroy");
                            } else {
                                checkHasNewMail();
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                            AppLogger.logError("AbsCMailFragment", null, "changeFolderHashNewMail fail", e);
                        }
                    }, ApiCallback.class, this);
                    // The has-new-mail flag is cleared without a callback, while only the
                    // visit-time update leads to checkHasNewMail.
                    folderApi.changeFolderHashNewMail(_folderModel.serverId, false, null);
                    folderApi.updateLastVisitTime(_folderModel.serverId, listener);
                } else {
                    AppLogger.log("AbsCMailFragment", "executeLoadMails changeFolderHasNewMail fail, for folderApi is null");
                }
            } else if (this.currentModel2 instanceof MailTagModel) {
                MailTagModel _tagModel = (MailTagModel) this.currentModel2;
                TagApi tagApi = AccountProvider.obtainTagApi(this.accountName);
                if (tagApi != null) {
                    tagApi.updateLastestSyncTime(_tagModel.mTagId, null);
                    tagApi.updateLastVisitTime(_tagModel.mTagId, null);
                } else {
                    AppLogger.log("AbsCMailFragment", "executeLoadMails changeFolderHasNewMail fail, for tagApi is null");
                }
            }
        }

        this.updateButtonState();
    }

    /**
     * Mark-all-read is enabled only with a selected model. Folders must also be syncable and not
     * drafts, and the adapter, when present, must have at least one row. Example: an empty inbox
     * or any drafts folder disables the button, while a tag with rows enables it. A null adapter
     * does not disable it.
     */
    private void updateButtonState() {
        boolean markAllReadEnabled = true;
        if (this.currentModel2 == null) {
            markAllReadEnabled = false;
        }

        if (markAllReadEnabled && this.currentModel2 instanceof FolderModel) {
            FolderModel _folderModel = (FolderModel) this.currentModel2;
            if (!_folderModel.isSyncableFolder() || _folderModel.isDraftFolder()) {
                markAllReadEnabled = false;
            }
        }

        if (markAllReadEnabled && this.mailAdapter != null) {
            int count = this.mailAdapter.getCount();
            if (count <= 0) {
                markAllReadEnabled = false;
            }
        }

        // Like the list views, the button exists only once the views are made (an account switch
        // can come before that, while the mail home is being created).
        if (this.markAllReadView != null) {
            this.markAllReadView.setClickable(markAllReadEnabled);
            this.markAllReadView.setEnabled(markAllReadEnabled);
        }
    }

    /**
     * Message what 1 carries the string resource in arg1. FragmentHandler shows the progress view
     * with that text 500 ms later unless removeMessages(1) cancels it first, as happens once rows
     * exist.
     */
    private void showLoadingDelayed(int resId) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = resId;
            this.handler.sendMessageDelayed(msg, 500L);
        }

    }

    /**
     * Does nothing until the empty view, progress container and list all exist. With rows, it
     * cancels the pending loading message, hides the empty and progress views and ends the
     * first-load phase. Without rows, it schedules the empty-view swap 5 seconds out. A hidden
     * list is then shown if it has rows, or once the first load is over.
     */
    private void updateListVisibility() {
        int count = 0;
        if (this.mailAdapter != null) {
            count = this.mailAdapter.getCount();
        }

        if (this.emptyView != null && this.progressContainer != null && this.listView != null) {
            // With rows the first-load phase ends here too, even when no sync event has arrived
            // yet.
            if (count > 0) {
                if (this.handler != null) {
                    this.handler.removeMessages(1);
                }

                this.emptyView.setVisibility(View.GONE);
                this.progressContainer.setVisibility(View.GONE);
                this.isFirstLoad = false;
            } else {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // still loading after 5 seconds: show the empty view instead
                        if (DisplayUtils.isActivityValid(getActivity()) && progressContainer.getVisibility() == View.VISIBLE) {
                            if (!DisplayUtils.isNetworkAvailable(getActivity())) {
                                DisplayUtils.showToast(AppResources.StringRes2.dt_cmail_network_error);
                            }

                            if (handler != null) {
                                handler.removeMessages(1);
                            }

                            progressContainer.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                }, 5000L);
                AbsBaseModel _model = this.currentModel2;
                if (_model != null) {
                    // The check reads as (an inbox folder) or (mode other than 0), and either case
                    // means no return-to-inbox action. Example: mode 2 in any folder, or mode 0 in
                    // the inbox, gets no action. Mode 0 in a sent folder gets an action that looks
                    // up the inbox and selects it.
                    if (_model instanceof FolderModel && ((FolderModel) _model).isInboxFolder() || !this.isAllType()) {
                        this.emptyView.setEmptyActionListener(null);
                    } else {
                        this.emptyView.setEmptyActionListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(CMailMainFragment.this.accountName)) {
                                    AttachmentCache.getFolderApi(CMailMainFragment.this.accountName).queryInboxFolder(new InboxFolderCallback(CMailMainFragment.this));
                                }
                            }
                        });
                    }
                }
            }

            // A list hidden by the loading message comes back once it has rows, or, when it is
            // empty, once the first load is over. During the first load an empty list stays hidden
            // behind the progress view.
            if (this.listView.getVisibility() != View.VISIBLE) {
                if (count > 0) {
                    if (this.handler != null) {
                        this.handler.removeMessages(1);
                    }

                    this.progressContainer.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                } else if (!this.isFirstLoad) {
                    if (this.handler != null) {
                        this.handler.removeMessages(1);
                    }

                    this.progressContainer.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Calls onRefreshStart first. It completes with false when there is no account, and at once
     * with true when the displayer's current folder cannot sync. Otherwise it registers a listener
     * for new-mail and tag-mail sync events of this account. Only in mode 0 is the displayer asked
     * to refresh; other modes just wait for events.
     */
    public final void refreshMail(final SyncCallback callback) {
        if (callback != null) {
            callback.onRefreshStart();
            final String accountName = this.accountName;
            if (accountName == null) {
                callback.onSyncComplete(false);
            } else {
                FolderModel model = mailProxyDisplayer.getCurrentFolder();
                if (model != null && !model.canSyncable()) {
                    callback.onSyncComplete(true);
                } else {
                    // The listener is built only when none exists, capturing this call's callback
                    // and account. A second call while a refresh is still pending adds the
                    // existing listener again, and events keep going to the first call's callback.
                    if (this.syncEventListener == null) {
                        this.syncEventListener = new EventListener() {
                            @Override
                            public void onEvent(EventMessage event) {
                                if (!isActivityDestroyed()) {
                                    if (accountName != null && accountName.equals(event.accountName)) {
                                        if ("basic_SyncNewMail".equals(event.action) || "basic_syncTagMail".equals(event.action)) {
                                            boolean isAgentEmail = AccountUtils2.getInstance().isCommonAccount(event.accountName);
                                            if (event.status == 1) {
                                                StatisticsTracker.track("mail_receive_success_click");
                                                if (isAgentEmail) {
                                                    StatisticsTracker.trackSource("mail.syncMail.imap", event.accountName);
                                                } else {
                                                    StatisticsTracker.trackSource("mail.syncMail", event.accountName);
                                                }

                                                // Success and failure both unregister the listener,
                                                // so the next refresh builds a new one bound to its
                                                // own callback; progress events keep it registered.
                                                callback.onSyncComplete(true);
                                                unregisterSyncListener();
                                            } else if (event.status == 2) {
                                                showErrorDialogForSync(event.exception, event.accountName);
                                                StatisticsTracker.trackError("refreshMail", event.param3, event.exception);
                                                StatisticsTracker.trackFailure("mail.syncMail", event.exception);
                                                callback.onSyncComplete(false);
                                                unregisterSyncListener();
                                            } else if (event.status == 3) {
                                                int current = event.param1;
                                                int total = (int) event.param2;
                                                callback.onSyncProgress(current, total);
                                            }

                                        }
                                    }

                                }
                            }
                        };
                    }

                    if (this.syncEventListener != null) {
                        AccountProvider.getEventCenter().addListener(this.syncEventListener, "basic_SyncNewMail", "basic_syncTagMail");
                    }

                    if (this.isAllType()) {
                        this.mailProxyDisplayer.refreshMail();
                    }

                }
            }
        }
    }

    /**
     * Setting the field to null is what lets refreshMail create a fresh listener, and it tells the
     * unread listener that no pull-to-refresh is pending.
     */
    private void unregisterSyncListener() {
        if (this.syncEventListener != null) {
            AccountProvider.getEventCenter().removeListener(this.syncEventListener);
            this.syncEventListener = null;
        }

    }

    private void updateMoreViewVisibility() {
        if (this.loadMoreView != null) {
            // When load-more is not possible the footer becomes invisible rather than gone, so it
            // keeps its place at the bottom of the list.
            this.loadMoreView.setVisibility(this.canLoadMore() ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * True only in mode 0 with a syncable folder or a tag.
     */
    private boolean canLoadMore() {
        return this.mainType != 0 ? false : this.isSyncableModel();
    }

    /**
     * Shows the footer only when asked and the list has rows. Otherwise it hides the footer, and
     * with no rows and a syncable model it schedules the loading message and returns, leaving the
     * progress container as it is. Every other path hides the progress container. Example: visible
     * true with 0 rows in a syncable inbox hides the footer and shows loading 500 ms later.
     */
    public final void updateLoadMoreView(final boolean visible) {
        if (!this.isActivityDestroyed()) {
            final int count = this.mailAdapter == null ? 0 : this.mailAdapter.getCount();
            if (this.loadMoreView != null) {
                if (visible && count > 0) {
                    this.loadMoreView.setVisibility(View.VISIBLE);
                } else {
                    this.loadMoreView.setVisibility(View.GONE);
                    if (count <= 0 && this.isSyncableModel()) {
                        this.showLoadingDelayed(AppResources.StringRes2.alm_cmail_loading_mails);
                        return;
                    }
                }

                this.progressContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Maps loadMoreState to the footer's page type: 1 while a request is in flight (set by
     * loadMore), 2 after a failure (set by LoadMoreCallback), and 0 otherwise.
     */
    public final void hasFlaggedSelected() {
        if (this.loadMoreView != null) {
            switch (this.loadMoreState) {
                case 1:
                    this.loadMoreView.setPageType(1);
                    break;
                case 2:
                    this.loadMoreView.setPageType(2);
                    break;
                default:
                    this.loadMoreView.setPageType(0);
            }
        }

    }

    @Override
    protected final boolean isLoadMoreView(View view) {
        return view == this.loadMoreView;
    }

    @Override
    protected final void loadMore() {
        if (this.isSyncableModel()) {
            if (this.canLoadMore()) {
                if (this.loadMoreView != null && this.loadMoreView.getVisibility() == View.VISIBLE) {
                    if (this.loadMoreState != 1 && this.accountName != null && this.mailProxyDisplayer != null && this.canLoadMore()) {
                        this.loadMoreState = 1;
                        this.hasFlaggedSelected();
                        this.mailProxyDisplayer.loadMoreHistoryMail(this.loadMoreCallback);
                    }
                }
            }
        }
    }

    public static void incrementRefCount() {
        ++instanceCount;
    }

    public static void decrementRefCount() {
        --instanceCount;
    }

    /** Opens the folder drawer. */
    public final void showFolderBar() {
        if (this.drawerLayout != null) {
            this.drawerLayout.openDrawer(8388611);
        }
    }

    /** Selects every mail of the list (edit mode). */
    public final void selectAll() {
        if (this.mailAdapter != null) {
            this.mailAdapter.selectAll();
            this.mailAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the account's mails again from the start. */
    public final void reloadAccount(String accountName) {
        // setAccountName resets isFirstLoad only when the name changes; setting it here gives an
        // unchanged account the same first-load handling. After a real change the model is null,
        // so executeLoadMails empties the list until a folder is selected.
        setAccountName(accountName);
        this.isFirstLoad = true;
        executeLoadMails();
    }

    /** Starts loading the folder's mails of the account before the list is shown. */
    public static void preloadData(String accountName, FolderModel folder) {
        AbsMailProxyDisplayer displayer = AttachmentCache.getMailProxyDisplayer(accountName);
        // Does nothing when the account has no displayer or the folder is null.
        if (displayer != null && folder != null) {
            displayer.switchToFolder(folder);
        }
    }

    private void closeDrawer() {
        if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawer(8388611);
        }

    }

    /**
     * Closing an open drawer takes priority over leaving edit mode. False means neither applied
     * and the caller should handle the back press.
     */
    public final boolean handleBackPressed() {
        boolean handled = false;
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(8388611)) {
            this.closeDrawer();
            handled = true;
        } else if (this.editMode) {
            this.setEditMode(false);
            handled = true;
        }

        return handled;
    }

    @Override
    protected final void onEditModeChanged(boolean editMode) {
        super.onEditModeChanged(editMode);
        boolean drawerEnabled = !editMode;
        if (this.drawerLayout != null) {
            if (drawerEnabled) {
                this.drawerLayout.setDrawerLockMode(0, 8388611);
            } else {
                this.drawerLayout.setDrawerLockMode(1, 8388611);
            }
        }

        if (this.mailAdapter != null) {
            if (editMode) {
                this.mailAdapter.mode = 1;
            } else {
                this.mailAdapter.mode = 0;
                this.mailAdapter.clearSelection();
            }
        }

        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        if (this.footerDivider != null) {
            this.footerDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        // These two calls read the editMode field, not the parameter, so they depend on the
        // superclass having updated the field before this override runs.
        ViewFinder.setVisible((ViewGroup) searchHeaderView, !this.editMode);
        ViewFinder.setEnabled((ViewGroup) searchHeaderView, !this.editMode);
        if (!editMode) {
            this.updateButtonState();
        }

        if (!editMode && this.canLoadMore()) {
            this.updateLoadMoreView(true);
        } else {
            this.updateLoadMoreView(false);
        }

        if (this.swipeLayout != null) {
            this.swipeLayout.setEnabled(!editMode);
        }

        if (this.fragmentListener != null) {
            this.fragmentListener.onEditorStateChanged(editMode);
        }

        if (this.mailAdapter != null) {
            this.mailAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected final void onItemSelected(MailSnippetModel mailModel) {
        // The adapter handles the selected mail after the base class, on the same row model.
        super.onItemSelected(mailModel);
        this.mailAdapter.onItemClicked(mailModel);
    }

    public final void exitEditor() {
        this.setEditMode(false);
    }

    @Override
    protected final List<MailSnippetModel> getSelectedMails() {
        List<MailSnippetModel> snippets = this.mailAdapter.getSelectedSnippets();
        return snippets;
    }

    @Override
    public final void onSelectedCountChanged(int count) {
        if (this.fragmentListener != null) {
            this.fragmentListener.onSelectionCountChanged(count);
        }

        List<ChoiceItem> menuItems = buildMenuItems();
        this.footerLayout.setItems(menuItems);
        ViewFinder.setVisible(this.footerLayout, count > 0);
        ViewFinder.setEnabled(this.footerLayout, count > 0);
    }

    /**
     * Queries new-mail counts for all accounts and changes the map in place, in this order.
     * Accounts no longer signed in are dropped. The open folder's id is removed from pending (push
     * folders) or confirmed (others). Pending moves into confirmed when the sync manager's enabled
     * flag is false. Both maps are cleared for accounts whose sync is not enabled. The host and
     * the menu then get the map.
     */
    public final void checkHasNewMail() {
        AccountAdditionalApi additionalApi = AccountProvider.getAdditionalApi();
        // The null check is only for the shared AccountAdditionalApi; the message text mentions
        // folderApi but refers to that api.
        if (additionalApi == null) {
            AppLogger.log("AbsCMailFragment", "checkHasNewMail fail for folderApi is null, accountName: " + this.accountName);
        } else {
            ApiCallback<Map<String, NewMailCount>> listener = new ApiCallback<Map<String, NewMailCount>>() {
                public void onSuccess(Map<String, NewMailCount> newMailCountHashMap) {
                    if (isActivityDestroyed()) {
                        AppLogger.log("AbsCMailFragment", "checkHasNewMail return for activity is destroy");
                    } else {
                        List<String> accountNames = AccountManager2.getInstance().getAccountNames();
                        // With no signed-in accounts the counts are dropped without telling the
                        // host or the menu.
                        if (accountNames != null && !accountNames.isEmpty()) {
                            // drop counts of accounts that are no longer signed in
                            if (newMailCountHashMap != null && !newMailCountHashMap.isEmpty()) {
                                Iterator<Map.Entry<String, NewMailCount>> mailCountIterator = newMailCountHashMap.entrySet().iterator();

                                while (mailCountIterator.hasNext()) {
                                    String accountNamex = mailCountIterator.next().getKey();
                                    if (!accountNames.contains(accountNamex)) {
                                        mailCountIterator.remove();
                                    }
                                }
                            }

                            // The open folder's own new mails are not counted, because the user is
                            // already looking at them. Because this runs before the merge below,
                            // an open push folder leaves pending before pending moves into
                            // confirmed.
                            if (currentModel2 instanceof FolderModel) {
                                FolderModel _folderModel = (FolderModel) currentModel2;
                                NewMailCount mailCount;
                                if (newMailCountHashMap != null) {
                                    mailCount = newMailCountHashMap.get(CMailMainFragment.this.accountName);
                                    if (mailCount != null) {
                                        if (_folderModel.isPush) {
                                            long folderId = _folderModel.getId();
                                            mailCount.pending.remove(Long.valueOf(folderId));
                                        } else {
                                            long folderId = _folderModel.getId();
                                            mailCount.confirmed.remove(Long.valueOf(folderId));
                                        }
                                    }
                                }
                            }

                            // Example: with the flag false, an account with 2 pending and 1
                            // confirmed folder ends with all 3 in confirmed and none pending,
                            // unless the next loop clears that account entirely.
                            if (!AccountSyncManager.getInstance(getActivity()).enabled && newMailCountHashMap != null && !newMailCountHashMap.isEmpty()) {
                                for (Map.Entry<String, NewMailCount> _pair : newMailCountHashMap.entrySet()) {
                                    NewMailCount _value = _pair.getValue();
                                    if (_value != null) {
                                        _value.confirmed.putAll(_value.pending);
                                        _value.pending.clear();
                                    }
                                }
                            }

                            if (newMailCountHashMap != null && !newMailCountHashMap.isEmpty()) {
                                for (Map.Entry<String, NewMailCount> _pair : newMailCountHashMap.entrySet()) {
                                    String _accountName = _pair.getKey();
                                    if (!AccountSyncManager.getInstance(getActivity()).isEnabled(_accountName)) {
                                        NewMailCount _value = _pair.getValue();
                                        if (_value != null) {
                                            _value.pending.clear();
                                            _value.confirmed.clear();
                                        }
                                    }
                                }
                            }

                            if (fragmentListener != null) {
                                fragmentListener.onNewMailStatus(newMailCountHashMap);
                            } else {
                                AppLogger.log("AbsCMailFragment", "checkHasNewMail error, for mCMailMainFragmentListener is null!!!");
                            }

                            if (menuView != null) {
                                menuView.newMailNumModels = newMailCountHashMap;
                                menuView.refreshAccounts(AccountHelper.getCurrentAccount());
                            }
                        }

                    }
                }

                public void onException(AlimeiSdkException e) {
                    AppLogger.logError("AbsCMailFragment", null, "check has new mail fail", e);
                }
            };
            additionalApi.queryNewMailCount(listener);
        }
    }

    /**
     * Has no methods. fragmentCallback is only set to null in releaseResources.
     */
    public static interface FragmentCallback {
    }

    /**
     * onSyncComplete gets false for a missing account or a failed sync. It gets true for a
     * successful sync, and also when the folder cannot sync and nothing was started.
     */
    public static interface SyncCallback {
        void onRefreshStart();

        void onSyncProgress(int offset, int total);

        void onSyncComplete(boolean isSuccess);
    }

    /**
     * Holds the fragment only weakly, so a queued message cannot keep a released fragment in
     * memory. Messages are dropped once the fragment is gone or its activity is destroyed.
     */
    static final class FragmentHandler extends Handler {
        private WeakReference<CMailMainFragment> fragmentRef;

        private FragmentHandler(CMailMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            CMailMainFragment fragment = this.fragmentRef.get();
            if (fragment != null && !fragment.isActivityDestroyed()) {
                switch (msg.what) {
                    case 1:
                        // show the loading indicator with the given text
                        fragment.listView.setVisibility(View.GONE);
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.progressContainer.setVisibility(View.VISIBLE);
                        fragment.progressView.setVisibility(View.VISIBLE);
                        // arg1 is a string resource id, so the int overload of setText looks up
                        // the text.
                        fragment.progressText.setText(msg.arg1);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
