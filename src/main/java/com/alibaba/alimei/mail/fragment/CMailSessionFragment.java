/*
 * Shows every mail of one conversation in a list, with an optional subject header, a selection
 * edit mode and a footer action bar. The caller sets folderId, conversationId, subject and
 * folderModel before the views are built. onAttach takes the host as MailListCallback, initViews
 * finds the views, and onActivityCreated builds a session-mode MailSnippetAdapter and wires its
 * scroll and item listeners. It then shows the progress view and calls getDefaultAccount, which
 * registers a loader observer once and loads the conversation through hasFlaggedSelected, which
 * replaces the progress view with the list. Unread-count events and edit-mode or selection changes
 * refresh the adapter, the action bar and the host callback.
 */
package com.alibaba.alimei.mail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.widget.FooterActionLayout;
import com.alibaba.alimei.sdk.displayer.DefaultMailLoader;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.AppResources;
import unnamed.ChoiceItem;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.FolderModelUtils;
import unnamed.MailListCallback;
import unnamed.MailSnippetAdapter;
import unnamed.MonitorLogger;
import unnamed.ViewFinder;

public class CMailSessionFragment extends AbsCMailFragment {
    /**
     * Set from the host context in onAttach and left null if the host does not implement
     * MailListCallback, which is why every use checks for null.
     */
    MailListCallback listener;
    public MailSnippetAdapter mailAdapter;
    public DefaultMailLoader.LoaderObserver loaderObserver;
    int firstVisibleItem;
    int visibleItemCount;
    public View contentView;
    public ListView listView;
    public View progressContainer;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the fragment.
     */
    public Handler handler = new Handler();
    private FooterActionLayout actionLayout;
    public RimetListEmptyView emptyView;
    /**
     * Doubles as the account name, and every mail-loader lookup goes through getAccountName with
     * this value.
     */
    public String folderId;
    public FolderModel folderModel;
    public boolean activityCreated;
    public String subject;
    /**
     * getDefaultAccount needs both this and folderId to be non-null. Otherwise nothing loads and
     * the progress view stays up.
     */
    public String conversationId;
    public EventListener eventListener = new EventListener() {
        @Override
        public final void onEvent(EventMessage event) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            // Reacts only to "ptcpUnreadCountChanged" events with status 1, and only once the
            // adapter exists. The refresh is posted to the handler instead of running inside
            // onEvent.
            if (!CMailSessionFragment.this.isFragmentInvalid() && CMailSessionFragment.this.mailAdapter != null && CMailSessionFragment.this.handler != null && "ptcpUnreadCountChanged".equals(event.action) && 1 == event.status) {
                CMailSessionFragment.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        CMailSessionFragment.this.mailAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of the wrong type throws on the cast, the stack trace is printed, and
            // listener stays null.
            this.listener = (MailListCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final boolean isServerSync() {
        return false;
    }

    @Override
    public final AbsBaseModel getCurrentFolder2() {
        return this.folderModel;
    }

    @Override
    public final int getContentLayoutId() {
        return AppResources.LayoutRes.alm_cmail_fragment_mail_session;
    }

    @Override
    public final void initViews(View mainView) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // This trace is ended only in getDefaultAccount, once both ids are set and the first load
        // has run.
        MonitorLogger.startTrace(MonitorPriority.High, "CMail", "mail.submaillist.appear");
        this.listView = (ListView) mainView.findViewById(16908298);
        // The header is added only for a non-empty subject, and it is added here, before
        // onActivityCreated attaches the adapter.
        if (!TextUtils.isEmpty(this.subject)) {
            View headView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.fragment_mail_session_header, null);
            ((TextView) headView.findViewById(AppResources.IdRes.mail_session_subject_header)).setText(this.subject);
            this.listView.addHeaderView(headView);
        }
        this.contentView = ViewFinder.findById(mainView, AppResources.IdRes.content_view);
        this.actionLayout = (FooterActionLayout) ViewFinder.findById(mainView, AppResources.IdRes.action_button_layout);
        this.actionLayout.setOnMenuItemClickListener(this.actionListener);
        this.emptyView = (RimetListEmptyView) mainView.findViewById(AppResources.IdRes.list_empty_view);
        this.emptyView.setEmptyImageResource(AppResources.DrawableRes.alm_cmail_empty_icon);
        this.emptyView.setEmptyTextContent(AppResources.StringRes2.alm_cmail_no_mails);
        this.progressContainer = mainView.findViewById(AppResources.IdRes.progressContainer);
        // The list shows the empty view whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);
    }

    @Override
    public final ListView getListView() {
        return this.listView;
    }

    @Override
    public final String getAccountName() {
        return this.folderId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        // The adapter gets the fragment as its selection callback and groups nothing. It has no
        // item cap, since maxItemCount is Integer.MAX_VALUE, and load-more is off because the
        // conversation's mails arrive as one list.
        this.mailAdapter = new MailSnippetAdapter((MailBaseActivity) getActivity(), this.folderId);
        this.mailAdapter.sessionMode = true;
        this.mailAdapter.selectionCallback = this;
        this.mailAdapter.groupEnabled = false;
        this.mailAdapter.maxItemCount = Integer.MAX_VALUE;
        this.mailAdapter.mailItemListener = new MailSnippetAdapter.MailItemListener() {
            @Override
            public final void onOpenMailById(Activity activity, String mailServerId) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                // An id-only open goes straight to the detail page, while clicking a row goes
                // through the base class's openMail.
                AccountHelper.openMailDetail(activity, mailServerId, false, null);
            }

            @Override
            public final void onMailClicked(MailSnippetModel mail) {
                CMailSessionFragment.this.openMail(mail);
            }
        };
        this.mailAdapter.setFolder(this.folderModel);
        this.mailAdapter.loadMoreEnabled = false;
        this.listView.setAdapter(this.mailAdapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter keeps the current scroll state, and when the state becomes 0 the
                // whole list is redrawn.
                CMailSessionFragment.this.mailAdapter.scrollState = scrollState;
                if (scrollState == 0) {
                    CMailSessionFragment.this.mailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                boolean isScrollTop = false;
                CMailSessionFragment.this.visibleItemCount = visibleItemCount;
                CMailSessionFragment.this.firstVisibleItem = firstVisibleItem;
                CMailSessionFragment fragment = CMailSessionFragment.this;
                // Counts as the top only when position 0 is the first visible item and its view
                // sits exactly at top 0. For example, a first child at top -12 gives false. With a
                // header, position 0 is the header.
                if (fragment.firstVisibleItem == 0 && fragment.listView.getChildCount() > 0) {
                    View firstChild = fragment.listView.getChildAt(0);
                    if (firstChild != null && firstChild.getTop() == 0) {
                        isScrollTop = true;
                    }
                }
                if (CMailSessionFragment.this.listener != null) {
                    CMailSessionFragment.this.listener.onListScrolled(isScrollTop, CMailSessionFragment.this.firstVisibleItem);
                }
            }
        });
        // The list stays hidden behind the progress view until hasFlaggedSelected swaps them.
        this.progressContainer.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        getDefaultAccount();
        AccountProvider.getInstance().register(this.eventListener, "ptcpUnreadCountChanged");
        this.actionLayout.removeAllViews();
        List<ChoiceItem> items = buildMenuItems();
        this.actionLayout.setItems(items);
        // The action bar starts disabled and inactive because nothing is selected yet.
        // onSelectionCountChanged updates it later.
        ViewFinder.setViewEnabled(this.actionLayout, false);
        ViewFinder.setViewActivated(this.actionLayout, false);
    }

    public final void getDefaultAccount() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (this.folderId != null && this.conversationId != null) {
            // The observer is created and registered only once, so repeated calls do not stack
            // observers. Each data change reloads the conversation.
            if (this.loaderObserver == null) {
                this.loaderObserver = new DefaultMailLoader.LoaderObserver() {
                    @Override
                    public final void onDataChanged() {
                        if (!CMailSessionFragment.this.isFragmentInvalid()) {
                            CMailSessionFragment.this.hasFlaggedSelected();
                        }
                    }
                };
                FolderModelUtils.getMailLoader(getAccountName()).addLoaderObserver(this.loaderObserver);
            }
            hasFlaggedSelected();
            MonitorLogger.endTrace(MonitorPriority.High, "CMail", "mail.submaillist.appear");
        }
    }

    private void hasFlaggedSelected() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        try {
            // Any Throwable from the loader is swallowed and the adapter keeps its previous rows.
            // The progress view is still replaced afterwards, so the old list or the empty view
            // appears.
            List<MailSnippetModel> mailSnippetModelList = FolderModelUtils.getMailLoader(getAccountName()).getConversationMailList(this.conversationId);
            this.mailAdapter.setMailList(mailSnippetModelList);
        } catch (Throwable throwable) {
        }
        if (!isFragmentInvalid()) {
            this.progressContainer.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onEditModeChanged(boolean editMode) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        int i = 0;
        super.onEditModeChanged(editMode);
        // Edit mode sets choiceMode to 1. Leaving it sets 0 and clears the selection so nothing
        // stays selected for the next time. The action bar visibility is 0 in edit mode and 8
        // otherwise.
        if (editMode) {
            this.mailAdapter.choiceMode = 1;
        } else {
            this.mailAdapter.choiceMode = 0;
            this.mailAdapter.clearSelection();
        }
        View view = this.actionLayout;
        if (!editMode) {
            i = 8;
        }
        view.setVisibility(i);
        if (this.listener != null) {
            this.listener.onEditModeChanged(editMode);
        }
        this.mailAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onItemSelected(MailSnippetModel mailSnippetModel) {
        super.onItemSelected(mailSnippetModel);
        this.mailAdapter.toggleSelection(mailSnippetModel);
    }

    public final void onMenuDataChanged() {
        setEditMode(false);
    }

    @Override
    protected final List<MailSnippetModel> getSelectedMails() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        return this.mailAdapter.getSelectedMails();
    }

    @Override
    public final void onSelectionCountChanged(int count) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        boolean hasSelection = true;
        if (this.listener != null) {
            this.listener.onSelectionCountChanged(count);
        }
        View view = this.actionLayout;
        // Any count of 0 or less disables and deactivates the bar. The items are rebuilt on every
        // change so they match the current selection.
        if (count <= 0) {
            hasSelection = false;
        }
        ViewFinder.setViewEnabled(view, hasSelection);
        ViewFinder.setViewActivated(this.actionLayout, count > 0);
        List<ChoiceItem> items = buildMenuItems();
        this.actionLayout.setItems(items);
    }

    /**
     * Returns false outside edit mode. Otherwise it leaves edit mode and returns true.
     */
    public final boolean hasFollowedSelected() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (!this.editMode) {
            return false;
        }
        setEditMode(false);
        return true;
    }
}
