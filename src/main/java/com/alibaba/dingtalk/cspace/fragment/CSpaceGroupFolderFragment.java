/*
 * Lists an org's group conversations that have a file space, fetching them from the server a page
 * at a time through SpaceShareRPC. onActivityCreated loads page 0, and the scroll listener asks
 * for the next page each time the last row comes into view. The loading and hasMore flags keep
 * those repeated calls to one request at a time and stop them after the last page. A row tap
 * fetches the IM conversation and hands it to SpaceNavigator. The org's name, public space and
 * admin flag are set from outside through setters and are only used to build the category
 * parameters.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.adapter.CSpaceGroupFolderAdapter;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageBaseResultModel;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceShareRPC;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;

/**
 * The group folders of an organisation: the org's group conversations that have a file space,
 * loaded from the server a page at a time as the list scrolls to its end. Tapping a row opens that
 * group's files.
 */
public class CSpaceGroupFolderFragment extends CSpaceBaseFragment {
    private static final String TAG = "CSpaceGroupFolderFragment";
    private static final String ARG_ORG_ID = "space_org_id";
    private static final String ARG_MODE = "space_list_mode";
    static final int PAGE_SIZE = 20;
    /** Passed to the org conversation query; not the link-file type (3). */
    static final int FILE_TYPE_GROUP = 0;

    private long orgId;
    /**
     * Defaults to 1 when no mode argument is given, and it is only passed on to the adapter.
     */
    private int mode = 1;
    private String orgName;
    private long publicSpaceId;
    private long publicCapacityUsed;
    private boolean publicSpaceAdmin;
    private long modifiedTime;

    private ListView listView;
    private CSpaceGroupFolderAdapter adapter;
    /**
     * Index of the page the next "more" request asks for. After each success it becomes the loaded
     * page plus one, so it is 1 once the first page is in.
     */
    private int nextPage;
    /**
     * True while a request is out, and loadPage returns at once then. onScroll fires many times
     * while the end of the list stays in view.
     */
    private boolean loading;
    /**
     * Starts true so the first scroll to the end can ask for page 1. It is recomputed after every
     * successful page.
     */
    private boolean hasMore = true;

    public static CSpaceGroupFolderFragment newInstance(long orgId, int mode) {
        CSpaceGroupFolderFragment fragment = new CSpaceGroupFolderFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ORG_ID, orgId);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orgId = args.getLong(ARG_ORG_ID, 0);
            mode = args.getInt(ARG_MODE, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new CSpaceGroupFolderAdapter(inflater.getContext());
        adapter.setMode(mode);
        adapter.setOrgId(orgId);
        // A group whose folder is read-only shows the read-only badge.
        adapter.setmGroupFolderListener(new CSpaceGroupFolderAdapter.GroupFolderListener() {
            @Override
            public void setReadOnlyFlagView(TextView safeMode, boolean isReadonly, String spaceId) {
                safeMode.setVisibility(isReadonly ? View.VISIBLE : View.GONE);
            }
        });
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof DpOrgConversationModel) {
                    openGroupFolder((DpOrgConversationModel) item);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list needs at least one row, so an empty list never asks for more; the first
                // page comes from onActivityCreated instead. Example: with 20 rows and rows 12 to
                // 19 visible, 12 + 8 >= 20, so the next page is requested.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(true);
                }
            }
        });
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage(false);
    }

    /** Loads the first page (replacing the rows) or, when more, the next one. */
    void loadPage(final boolean more) {
        // A first-page request is blocked only by a request already running, never by hasMore.
        if (loading || (more && !hasMore)) {
            return;
        }
        loading = true;
        // A first load always asks for page 0, whatever nextPage holds.
        final int page = more ? nextPage : 0;
        SpaceShareRPC.getConversationsByOrgPageSupport(orgId, FILE_TYPE_GROUP, page, PAGE_SIZE,
                new ApiEventListener<DpOrgConversationPageBaseResultModel>() {
                    @Override
                    public void onDataReceived(DpOrgConversationPageBaseResultModel result) {
                        // The flag is cleared before the attach check, so a detached fragment is
                        // not left with loading stuck at true.
                        loading = false;
                        if (!isAttached() || adapter == null) {
                            return;
                        }
                        List<DpOrgConversationModel> content = result != null && result.data != null ? result.data.content : null;
                        if (more) {
                            adapter.setMoreList(content);
                        } else {
                            adapter.setCopyList(content);
                        }
                        int loaded = adapter.getCount();
                        // Without a server total this falls back to the loaded count. That makes
                        // loaded < total false and ends paging.
                        long total = result != null && result.data != null && result.data.total != null ? result.data.total : loaded;
                        // More pages exist only when this page came back full and the loaded rows
                        // are still short of the total. For example, a full page of 20 with 40
                        // rows loaded out of 45 keeps paging, while a page of 5 rows stops it.
                        hasMore = content != null && content.size() >= PAGE_SIZE && loaded < total;
                        // This is advanced from the page just requested, not from nextPage, so a
                        // first-page reload sets it back to 1.
                        nextPage = page + 1;
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // nextPage and hasMore stay as they were, so the next scroll to the end
                        // asks for the same page again.
                        loading = false;
                        AppLogger2.log("CSpace", TAG, "load group folders failed: " + errorCode + ", " + errorMsg);
                        // The failure is always logged, but the error is only shown while the
                        // fragment is attached.
                        if (isAttached()) {
                            DisplayUtils.showError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /** Opens the files of the row's group conversation. */
    void openGroupFolder(DpOrgConversationModel model) {
        final Activity activity = getActivity();
        if (activity == null || model == null || TextUtils.isEmpty(model.conversationId)) {
            return;
        }
        Callback<Conversation> callback = CallbackFactory.wrapCallback(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The activity is captured when the tap happens. Because the conversation lookup
                // is asynchronous, navigation and errors are dropped once that activity is
                // finishing.
                if (conversation != null && !activity.isFinishing()) {
                    SpaceNavigator.navForConversation(activity, conversation, "group_folder", null);
                }
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (!activity.isFinishing()) {
                    DisplayUtils.showError(errorCode, errorMsg);
                }
            }
        }, Callback.class, activity);
        // The row only holds the conversation id, so the full Conversation is fetched from the IM
        // conversation service before navigating.
        IMEngine.getIMService(ConversationService.class).getConversation(callback, model.conversationId);
    }

    /** The search entry shows in the action bar once the org has group folders to search. */
    public boolean isShowSearchInActionBar() {
        return adapter != null && adapter.getCount() > 0;
    }

    /** The org whose group folders are listed, for the file category pages. */
    public FileCategoryParamModel getCategoryParam() {
        FileCategoryParamModel param = new FileCategoryParamModel();
        param.categoryOrgId = orgId;
        param.categoryOrgName = orgName;
        param.isSpaceAdmin = publicSpaceAdmin;
        // A public space id of 0 or less means none is known and gives a null current space id.
        param.currentSpaceId = publicSpaceId > 0 ? String.valueOf(publicSpaceId) : null;
        return param;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPublicSpaceId(long publicSpaceId) {
        this.publicSpaceId = publicSpaceId;
    }

    public void setPublicCapacityUsed(long publicCapacityUsed) {
        this.publicCapacityUsed = publicCapacityUsed;
    }

    public void setPublicSpaceAdmin(boolean publicSpaceAdmin) {
        this.publicSpaceAdmin = publicSpaceAdmin;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * publicCapacityUsed and modifiedTime are only stored by their setters and read back here;
     * nothing else in this fragment uses them.
     */
    public long getPublicCapacityUsed() {
        return publicCapacityUsed;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
}
