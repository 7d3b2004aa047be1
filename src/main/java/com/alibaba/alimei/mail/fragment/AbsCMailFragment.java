/*
 * Subclasses supply the account, the current folder, whether rows are server conversations, the
 * selection and the views; this base adds behaviour on top. It attaches the ListView's tap
 * listeners in onActivityCreated and keeps the editMode flag. It also turns the selection into
 * server ids for the footer actions. openMail and the move action hand off to the MailListListener
 * callback or to an activity, while read, star and delete go to the account's MailApi. Every path
 * through runAction ends by leaving edit mode, including when no server ids are found or no api
 * exists for the account.
 */
package com.alibaba.alimei.mail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.mail.widget.AbsHActionLayout;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.ChoiceItem;
import unnamed.FolderModelUtils;
import unnamed.MailListListener;
import unnamed.MailSnippetAdapter;
import unnamed.R;

/**
 * Base of the mail list fragments (the account's main list and one conversation's list). It
 * inflates the subclass's layout and hands it to initViews, routes list taps (open the mail or
 * conversation, or select it in edit mode; a long tap enters edit mode), and runs the footer
 * actions on the selected mails: mark read or unread, star or unstar, move and delete.
 */
public abstract class AbsCMailFragment extends MailBaseFragment implements MailSnippetAdapter.SelectionCallback {

    /**
     * These ids are given to ChoiceItem in buildMenuItems, and runAction matches them again
     * through item.getId().
     */
    public static final int ACTION_MARK_READ = 1;
    public static final int ACTION_MARK_UNREAD = 2;
    public static final int ACTION_FLAG = 3;
    public static final int ACTION_UNFLAG = 4;
    public static final int ACTION_MOVE = 5;
    public static final int ACTION_DELETE = 6;

    /**
     * The move screen is started by a class name string. If that class cannot be started, the
     * error is caught in openMoveTo and shown as a toast.
     */
    private static final String MOVE_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailMovetoFolderActivity";

    /**
     * Change this through setEditMode, so that onEditModeChanged runs; assigning the public field
     * directly skips the menu and footer update.
     */
    public boolean editMode;
    public AbsBaseModel currentModel;
    /**
     * callback may be null, and openMail then opens the mail itself where it can.
     */
    public MailListListener callback;

    /** Footer action taps: each runs on the mails selected now, then edit mode is left. */
    public final AbsHActionLayout.OnMenuItemClickListener actionListener = new AbsHActionLayout.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(ChoiceItem item) {
            if (item != null && !isFragmentInvalid()) {
                runAction(item.getId());
            }
        }
    };

    /** Account whose mails are listed; the mail api and loader are looked up by it. */
    public abstract String getAccountName();

    /** The folder or tag shown, or null. */
    public abstract AbsBaseModel getCurrentFolder2();

    /** True when rows are server conversations (a tap on one of several mails opens the session). */
    protected abstract boolean isServerSync();

    protected abstract List<MailSnippetModel> getSelectedMails();

    public abstract void initViews(View rootView);

    /** Layout of a subclass that does not override getLayoutId. */
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs on the inflated view before it is returned, so subclass views exist by
        // the time onActivityCreated looks up the ListView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        // A subclass with no ListView gets no tap or long-tap handling from this base.
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer is checked before the item lookup, so a footer tap loads
                // more and never reaches mailAt.
                if (isLoadMoreView(view)) {
                    loadMore();
                    return;
                }
                MailSnippetModel mail = mailAt(parent, position);
                if (mail == null) {
                    return;
                }
                if (editMode) {
                    onItemSelected(mail);
                } else {
                    openMail(mail);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MailSnippetModel mail = mailAt(parent, position);
                // A long tap while already editing returns false, so the list treats it as not
                // handled. Outside edit mode the tap enters edit mode, selects the row and is
                // consumed.
                if (mail == null || editMode) {
                    return false;
                }
                setEditMode(true);
                onItemSelected(mail);
                return true;
            }
        });
    }

    private static MailSnippetModel mailAt(AdapterView<?> parent, int position) {
        Object item = parent.getItemAtPosition(position);
        // Time dividers have the MailSnippetModel type too, but they return null here, so taps and
        // long taps on them do nothing.
        if (item instanceof MailSnippetModel && !((MailSnippetModel) item).isTimeDivider) {
            return (MailSnippetModel) item;
        }
        return null;
    }

    protected boolean isLoadMoreView(View view) {
        return false;
    }

    protected void loadMore() {
    }

    public void setMailListListener(MailListListener listener) {
        this.callback = listener;
    }

    /**
     * Same as setMailListListener; both setters write the same field.
     */
    public void setCallback(MailListListener listener) {
        this.callback = listener;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    /** Leaves edit mode, dropping the selection. */
    public void editorCancel() {
        setEditMode(false);
    }

    public void setEditMode(boolean editMode) {
        // Setting the current value again does nothing, so onEditModeChanged fires only when the
        // mode really changes.
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        onEditModeChanged(editMode);
    }

    /** Subclasses show or hide their footer; the action bar menu is rebuilt for the new mode. */
    protected void onEditModeChanged(boolean editMode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** A row tapped in edit mode; subclasses toggle it in their adapter. */
    protected void onItemSelected(MailSnippetModel mail) {
        // The base only makes sure edit mode is on; keeping track of the selection is left to the
        // subclass.
        if (!editMode) {
            setEditMode(true);
        }
    }

    @Override
    public void onSelectionCountChanged(int count) {
        onSelectedCountChanged(count);
    }

    public void onSelectedCountChanged(int count) {
    }

    /**
     * A conversation of several mails opens its session list; otherwise the mail opens by server
     * id, or by local id when it has none (drafts, outbox).
     */
    public void openMail(MailSnippetModel mail) {
        if (mail == null || mail.isTimeDivider || isFragmentInvalid()) {
            return;
        }
        // A conversation row opens its session list only when a callback exists. For example, with
        // isServerSync true, itemCount 3 and a conversationId but no callback, the row falls
        // through and opens its own serverId through AccountHelper.
        if (isServerSync() && mail.itemCount > 1 && !TextUtils.isEmpty(mail.conversationId)) {
            if (callback != null) {
                AbsBaseModel model = getCurrentFolder2();
                // If the current model is a tag or another non-folder model, the callback receives
                // a null folder.
                FolderModel folder = model instanceof FolderModel ? (FolderModel) model : null;
                callback.onSessionClicked(getAccountName(), mail.conversationId, mail.subject, folder,
                        mail.itemCount);
                return;
            }
        }
        if (!TextUtils.isEmpty(mail.serverId)) {
            if (callback != null) {
                callback.onMailClicked(mail.serverId);
            } else {
                AccountHelper.openMailDetail(getActivity(), mail.serverId, !isServerSync(), null);
            }
        } else if (callback != null) {
            callback.onLocalMailClicked(mail.getId());
        }
    }

    /**
     * Footer actions for the selection: read when any selected mail is unread (else unread), star
     * when any is not starred (else unstar), then move and delete.
     */
    public List<ChoiceItem> buildMenuItems() {
        List<MailSnippetModel> selected = getSelectedMails();
        boolean anyUnread = false;
        boolean anyUnflagged = false;
        if (selected != null) {
            for (MailSnippetModel mail : selected) {
                anyUnread |= !mail.isRead;
                anyUnflagged |= !mail.isFavorite;
            }
        }
        List<ChoiceItem> items = new ArrayList<ChoiceItem>();
        // A null or empty selection shows the mark-read and star items. For example, two selected
        // mails that are both read, one of them not starred, give mark unread, star, move and
        // delete.
        if (selected == null || selected.isEmpty() || anyUnread) {
            items.add(ChoiceItem.create(ACTION_MARK_READ, text(R.string.dt_mail_action_mark_read)));
        } else {
            items.add(ChoiceItem.create(ACTION_MARK_UNREAD, text(R.string.dt_mail_action_mark_unread)));
        }
        if (selected == null || selected.isEmpty() || anyUnflagged) {
            items.add(ChoiceItem.create(ACTION_FLAG, text(R.string.dt_mail_action_flag)));
        } else {
            items.add(ChoiceItem.create(ACTION_UNFLAG, text(R.string.dt_mail_action_unflag)));
        }
        items.add(ChoiceItem.create(ACTION_MOVE, text(R.string.dt_mail_action_moveto_title)));
        items.add(ChoiceItem.create(ACTION_DELETE, text(R.string.dt_mail_action_delete)));
        return items;
    }

    private String text(int resId) {
        // Without a context the label is an empty string and no exception is thrown.
        return getContext() != null ? getContext().getString(resId) : "";
    }

    /** Server ids of the selected mails; a selected conversation stands for all its mails. */
    protected String[] selectedServerIds() {
        // The LinkedHashSet drops repeats and keeps first-seen order. For example, if a
        // conversation row's own serverId is also in its loaded session list, it is sent only
        // once.
        Set<String> ids = new LinkedHashSet<String>();
        List<MailSnippetModel> selected = getSelectedMails();
        if (selected != null) {
            for (MailSnippetModel mail : selected) {
                if (isServerSync() && mail.itemCount > 1 && !TextUtils.isEmpty(mail.conversationId)) {
                    List<MailSnippetModel> inSession = null;
                    try {
                        // A loader failure counts as an empty session; the row's own serverId is
                        // still added below.
                        inSession = FolderModelUtils.getMailLoader(getAccountName()).getConversationMailList(mail.conversationId);
                    } catch (Throwable t) {
                        inSession = null;
                    }
                    if (inSession != null) {
                        for (MailSnippetModel m : inSession) {
                            if (!TextUtils.isEmpty(m.serverId)) {
                                ids.add(m.serverId);
                            }
                        }
                    }
                }
                // For a conversation row, its own id is added after the session's ids.
                if (!TextUtils.isEmpty(mail.serverId)) {
                    ids.add(mail.serverId);
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    protected void runAction(int actionId) {
        String[] serverIds = selectedServerIds();
        // A selection with no server ids, such as only mails without a serverId, runs no action
        // and just leaves edit mode.
        if (serverIds.length == 0) {
            setEditMode(false);
            return;
        }
        if (actionId == ACTION_MOVE) {
            openMoveTo(serverIds);
            // Edit mode is left as soon as the move screen has been asked to start, without
            // waiting for any result from it.
            setEditMode(false);
            return;
        }
        MailApi mailApi = AccountProvider.getMailApi(getAccountName());
        if (mailApi == null) {
            setEditMode(false);
            return;
        }
        ApiCallback<ApiCallback.VoidResult> callback = new ApiCallback<ApiCallback.VoidResult>() {
            @Override
            public void onSuccess(ApiCallback.VoidResult result) {
            }

            @Override
            public void onException(AlimeiSdkException e) {
                Activity activity = getActivity();
                // An error is shown only while the activity is still alive and the exception
                // carries a message; otherwise it is dropped silently.
                if (activity != null && !isActivityDestroyed() && e != null && e.getErrorMsg() != null) {
                    Toast.makeText(activity, e.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        switch (actionId) {
            case ACTION_MARK_READ:
                mailApi.changeMailReadStatus(true, callback, serverIds);
                break;
            case ACTION_MARK_UNREAD:
                mailApi.changeMailReadStatus(false, callback, serverIds);
                break;
            case ACTION_FLAG:
                mailApi.changeMailFavorite(true, callback, serverIds);
                break;
            case ACTION_UNFLAG:
                mailApi.changeMailFavorite(false, callback, serverIds);
                break;
            case ACTION_DELETE:
                mailApi.deleteMailByServerId(callback, serverIds);
                break;
            default:
                break;
        }
        // Edit mode is left right after the api call returns, and it does not depend on which
        // callback method runs.
        setEditMode(false);
    }

    private void openMoveTo(String[] serverIds) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, MOVE_ACTIVITY);
        intent.putExtra("account_name", getAccountName());
        AbsBaseModel model = getCurrentFolder2();
        if (model instanceof FolderModel) {
            // The folder is passed only when the current model is a FolderModel; a tag passes
            // none.
            intent.putExtra("mail_folder", (FolderModel) model);
        }
        intent.putExtra("mail_is_sessionable", isServerSync());
        intent.putExtra("mail_server_ids", serverIds);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // A start failure such as an unresolvable class name, or any other RuntimeException
            // thrown by startActivity, is caught and its message shown as a toast.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
