/*
 * Shows the group spaces of one space organisation and opens the one the user taps. onCreate reads
 * the org id and conversation name from the intent and hosts a CSpaceGroupListFragment, which
 * drives this activity through the SpaceGroupListener callbacks. loadGroups asks SpaceApi for the
 * org's conversations and turns each one that has an extension map into a CSpaceGroupModel. Each
 * model goes into groups, and its source conversation goes into conversations at the same index;
 * groups is then handed to the fragment. onGroupClicked maps a tapped model back to its
 * conversation by conversation id, opens that group space and reloads the list when the open call
 * finishes either way. The options menu offers a sort item only in mode 1 and only while groups is
 * non-empty, so a load that yields groups invalidates the menu.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.alibaba.alimei.cspace.model.DentryModel;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.fragment.CSpaceGroupListFragment;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.model.CSpaceGroupModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.SpaceApi;
import unnamed.SpaceGroupListener;
import unnamed.SpaceOperations;

public class SpaceGroupActivity extends SpaceBaseActivity implements SpaceGroupListener {
    private String               convName;
    CSpaceGroupListFragment      groupListFragment;
    /**
     * Filled in step with conversations: entry i of both lists comes from the same response
     * element, and onGroupClicked relies on this pairing to find the conversation to open.
     */
    ArrayList<CSpaceGroupModel>  groups;
    /**
     * Zero when the intent lacks the extra; it is sent to queryGroups and cached against each
     * opened space id.
     */
    private long                 spaceOrgId;
    ArrayList<DpOrgConversationModel> conversations;

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(AppResources.layout.activity_space_blank);
        if (getIntent() != null) {
            // getLongExtra falls back to 0, and getStringExtra to null, when the extra is missing;
            // a null name leaves the subtitle empty.
            this.spaceOrgId = getIntent().getLongExtra("space_org_id", 0);
            this.convName = getIntent().getStringExtra("conv_name");
        }
        this.mActionBar.setTitle(getString(AppResources.string.org_conv));
        this.mActionBar.setSubtitle(this.convName);
        // mMode comes from SpaceBaseActivity; the same value gates the sort item in
        // onCreateOptionsMenu and is passed on when a group space is opened.
        this.groupListFragment = CSpaceGroupListFragment.newInstance(this.mMode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace leaves this fragment as the only one in the container, including after the
        // activity is recreated.
        transaction.replace(AppResources.id.fragment_container, this.groupListFragment);
        transaction.commit();
    }

    @Override
    protected final void saveFileSuccess(List<DentryModel> list) {
    }

    @Override
    protected final void changeMode(int i) {
    }

    @Override
    public final void loadGroups() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // Without a network only the error toast is shown, and the loading view is never shown.
        if (!DisplayUtils.isNetworkAvailable((Context) this)) {
            DisplayUtils.showToast(getString(AppResources.string.cspace_network_error));
        }
        // The network check is repeated instead of using an else, so with no network only the
        // toast appears and no request is sent.
        if (DisplayUtils.isNetworkAvailable((Context) this)) {
            if (this.groupListFragment != null) {
                CSpaceGroupListFragment cSpaceGroupListFragment = this.groupListFragment;
                if (cSpaceGroupListFragment.loadingView != null) {
                    cSpaceGroupListFragment.loadingView.setVisibility(View.VISIBLE);
                }
            }
            // The callback is wrapped by the EVENTBUTLER artifact's newCallback together with this
            // activity, and every branch below checks whether the activity has finished before it
            // touches the views.
            SpaceApi.getInstance().queryGroups(this.spaceOrgId, 0, 100, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<List<DpOrgConversationModel>>() {
                @Override
                public final void onDataReceived(List<DpOrgConversationModel> list) {
                    dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                    // Once the activity has finished, only the spinner is stopped; groups,
                    // conversations and the fragment's list stay as they were.
                    if (ActivityUtils.isActivityFinished(SpaceGroupActivity.this)) {
                        if (SpaceGroupActivity.this.groupListFragment != null) {
                            SpaceGroupActivity.this.groupListFragment.stopLoading();
                        }
                    } else if (list == null || list.size() <= 0) {
                        SpaceGroupActivity.this.groupListFragment.stopLoading();
                        SpaceGroupActivity.this.groupListFragment.setGroups((ArrayList) null);
                    } else {
                        // Both lists are created only once. Later successful loads clear them
                        // before refilling them.
                        if (SpaceGroupActivity.this.groups == null) {
                            SpaceGroupActivity.this.groups = new ArrayList<>();
                            SpaceGroupActivity.this.conversations = new ArrayList<>();
                        } else {
                            SpaceGroupActivity.this.groups.clear();
                            SpaceGroupActivity.this.conversations.clear();
                        }
                        for (DpOrgConversationModel conversationModel : list) {
                            // Entries that are null or lack an extension map are skipped. For
                            // example, 3 conversations where one has no extension yield 2 groups,
                            // and 0 of 3 yield an empty list.
                            if (!(conversationModel == null || conversationModel.extension == null)) {
                                // The space id is read from the extension key cSpaceId and is null
                                // when that key is absent.
                                CSpaceGroupModel cSpaceGroupModel = new CSpaceGroupModel(SpaceOperations.getCurrentUserId(), conversationModel.extension.get("cSpaceId"), conversationModel.title);
                                cSpaceGroupModel.setConversionId(conversationModel.conversationId);
                                if (conversationModel.extension.containsKey("S_M_T")) {
                                    // The S_M_T value must be a decimal long; Long.parseLong
                                    // throws NumberFormatException on anything else.
                                    cSpaceGroupModel.setModifiedTime(Long.parseLong(conversationModel.extension.get("S_M_T")));
                                }
                                SpaceGroupActivity.this.groups.add(cSpaceGroupModel);
                                SpaceGroupActivity.this.conversations.add(conversationModel);
                            }
                        }
                        if (SpaceGroupActivity.this.groupListFragment != null) {
                            SpaceGroupActivity.this.groupListFragment.setGroups(SpaceGroupActivity.this.groups);
                            SpaceGroupActivity.this.groupListFragment.stopLoading();
                            // The menu is rebuilt only when at least one group survived the
                            // filtering, because the sort item depends on a non-empty groups list.
                            if (SpaceGroupActivity.this.groups != null && SpaceGroupActivity.this.groups.size() > 0) {
                                SpaceGroupActivity.this.supportInvalidateOptionsMenu();
                            }
                        }
                    }
                }

                @Override
                public final void onException(String str, String str2) {
                    dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                    // Failures are ignored once the activity has finished; otherwise the list is
                    // cleared and the server's code and reason are shown in a toast.
                    if (!ActivityUtils.isActivityFinished(SpaceGroupActivity.this)) {
                        if (SpaceGroupActivity.this.groupListFragment != null) {
                            SpaceGroupActivity.this.groupListFragment.stopLoading();
                            SpaceGroupActivity.this.groupListFragment.setGroups((ArrayList) null);
                        }
                        DisplayUtils.showToast(str, str2);
                    }
                }

                @Override
                public final void onProgress(Object obj, int i) {
                }
            }, DataCallback.class, this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (this.mMode == 1 && this.groups != null && this.groups.size() > 0) {
            // The stored sort type defaults to 1; a value of 1 adds the sort-by-time item with id
            // 9, and any other value adds the sort-by-letter item with id 10.
            if (PreferenceHelper.get(this, "pref_space_sort_type", Integer.valueOf(1)) == 1) {
                menu.add(0, 9, 1, AppResources.string.space_sort_time).setShowAsAction(8);
            } else {
                menu.add(0, 10, 1, AppResources.string.space_sort_letter).setShowAsAction(8);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onGroupClicked(CSpaceGroupModel cSpaceGroupModel) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        DpOrgConversationModel conversationModel = null;
        if (cSpaceGroupModel != null) {
            // The space-to-org mapping is cached before the lookup, so it is stored even when no
            // conversation matches.
            SpaceOrgCache.getInstance().put(cSpaceGroupModel.getSpaceId(), this.spaceOrgId);
            // Linear search by conversation id; the first match wins.
            Iterator<DpOrgConversationModel> it = this.conversations.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DpOrgConversationModel next = it.next();
                if (cSpaceGroupModel.getConversionId().equals(next.conversationId)) {
                    conversationModel = next;
                    break;
                }
            }
        }
        // A click that matches no conversation, or a null model, does nothing else.
        if (conversationModel != null) {
            CallbackFactory.getInstance().ctrlClicked("space_group_folder_click");
            // The cached space name is the same org_conv string used as the activity title.
            SpaceOrgCache.getInstance().putSpaceName(cSpaceGroupModel.getSpaceId(), getString(AppResources.string.org_conv));
            // Passes the path, re-path list, send parameters and batch-save list held by
            // SpaceBaseActivity. Both success and failure call loadGroups, so the list is
            // refreshed after every open attempt.
            SpaceOperations.openGroupSpace(this, conversationModel, this.spaceOrgId, this.mMode, this.mCurrentPath, cSpaceGroupModel.getGroupName(), this.mRePathList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<Void>() {
                @Override
                public final void onDataReceived(Void obj) {
                    SpaceGroupActivity.this.loadGroups();
                }

                @Override
                public final void onException(String str, String str2) {
                    SpaceGroupActivity.this.loadGroups();
                }

                @Override
                public final void onProgress(Object obj, int i) {
                }
            }, DataCallback.class, this), false, this.mFileSendParam, this.mBatchSaveFileList);
        }
    }

    @Override
    public final void dentryListCountChanged(int i, String str) {
    }

    @Override
    public final void refreshMenu() {
        // Invalidating the menu makes the platform call onCreateOptionsMenu again, which re-reads
        // the sort preference.
        supportInvalidateOptionsMenu();
    }
}
