/*
 * Loads a group's members in stages, each started by the previous one's callback: conversation,
 * then member ids and roles, then profile pages of PAGE_SIZE ids handed to
 * ConversationMembersFragment$9. members is the list the adapter shows, and finishLoading rebuilds
 * it from loadedMembers once paging ends. pageIndex picks the page fetchGroupNicks requests and is
 * reset to 0 before the first one. Adding and removing members fetch the profiles first and hand
 * them to ConversationMembersFragment$14 or $13, with showProgress before and dismissProgress once
 * a path ends. Each async callback checks getActivity() so a detached fragment stops the chain.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import android.view.Gravity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.activities.compare.ConversationMemberByOrgComparator;
import com.alibaba.android.dingtalkim.adapters.MemberAdapter;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Members of a group conversation (argument "conversation_id"; "choose_mode" > 0 shows check
 * boxes). The member ids come from the conversation, then profiles and group nicknames are
 * fetched page by page (ConversationMembersFragment$9 / $9$1); when the last page is in, the
 * owner goes first, the admins are marked and the list is sorted. Members can be added
 * (merged into the list or added on the server) and removed.
 */
public class ConversationMembersFragment extends DingtalkBaseFragment {
    /** profiles fetched per request */
    static final int PAGE_SIZE = 100;

    /**
     * Read from the "conversation_id" argument in onActivityCreated; null makes loadConversation
     * stop at once with an empty list.
     */
    String mConversationId;
    long corpId;
    /** rows shown by the adapter */
    final ArrayList<ConversationUserProfileObject> members = new ArrayList<>();
    /** rows of the pages fetched so far */
    final Set<ConversationUserProfileObject> loadedMembers = new LinkedHashSet<>();
    /** members picked in choose mode or just added */
    final List<ConversationUserProfileObject> selectedMembers = new ArrayList<>();
    /**
     * Index into the page list that fetchGroupNicks requests next; loadMemberIds sets it to 0
     * before the first page.
     */
    int pageIndex;

    protected MemberAdapter memberAdapter;
    protected int mSortType;
    protected List<Long> mAdminIds = new ArrayList<>();
    /**
     * Row whose profile uid equals mOwnerUid, found in finishLoading; null when the owner's
     * profile was not among the fetched rows.
     */
    protected ConversationUserProfileObject mConversationOwner;

    private Conversation mConversation;
    /**
     * Starts as the conversation's owner id and is replaced by the uid of a member whose role is
     * MASTER.
     */
    private long mOwnerUid;
    private int mChooseMode;
    private IChooseControl mChooseControl;
    private DingtalkChooseBinder mChooseBinder;
    private ListView mListView;
    private ProgressBar mProgress;

    @Override
    protected int getLayoutId() {
        // The view tree is built in code by onCreateView, so no layout resource is given.
        return 0;
    }

    /**
     * May run before or after onActivityCreated; the control is kept so onActivityCreated can give
     * it to an adapter created later.
     */
    public void setIChooseControl(IChooseControl control) {
        mChooseControl = control;
        if (memberAdapter != null) {
            memberAdapter.setIChooseControl(control);
        }
    }

    @Override
    public void setBinder(DingtalkChooseBinder binder) {
        // The binder is kept because the adapter is built only in onActivityCreated and takes it
        // in its constructor.
        super.setBinder(binder);
        mChooseBinder = binder;
        if (memberAdapter != null) {
            memberAdapter.setBinder(binder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mListView = new ListView(inflater.getContext());
        root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is visible from the start and sits centred over the list until a load path
        // calls dismissProgress.
        mProgress = new ProgressBar(inflater.getContext());
        root.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments an empty Bundle gives the defaults: no conversation id, choose mode 0,
        // sort type 0 and no count limit.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mConversationId = args.getString("conversation_id");
        mChooseMode = args.getInt("choose_mode", 0);
        mSortType = args.getInt("sort_type", 0);
        // The adapter holds the members list itself, so code that changes members must call
        // notifyDataSetChanged. The member listener is passed only when the host is
        // ConversationMembersActivity, so picks reach that activity's picked list.
        memberAdapter = new MemberAdapter(getActivity(), members, mChooseMode, null,
                args.getInt("count_limit", Integer.MAX_VALUE), 0,
                getActivity() instanceof ConversationMembersActivity
                        ? ((ConversationMembersActivity) getActivity()).memberListener : null,
                mChooseBinder);
        memberAdapter.setmConversationId(mConversationId);
        memberAdapter.setSortType(mSortType);
        if (mChooseControl != null) {
            memberAdapter.setIChooseControl(mChooseControl);
        }
        mListView.setAdapter(memberAdapter);
        loadConversation();
    }

    private void loadConversation() {
        if (mConversationId == null) {
            dismissProgress();
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The callback can arrive after the fragment has been detached; the chain stops
                // here and the list stays empty.
                if (getActivity() == null || conversation == null) {
                    dismissProgress();
                    return;
                }
                mConversation = conversation;
                mOwnerUid = conversation.getOwnerId();
                memberAdapter.setConversation(conversation);
                memberAdapter.setConversationName(conversation.title());
                loadMemberIds(conversation);
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.showErrorToast(code, reason);
                dismissProgress();
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, mConversationId);
    }

    private void loadMemberIds(Conversation conversation) {
        conversation.getMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> result) {
                // A detached fragment stops here without touching the adapter or the spinner.
                if (getActivity() == null) {
                    return;
                }
                List<Long> uids = new ArrayList<>();
                // A new list, not a cleared one, is built on each load and given to the adapter at
                // setAdminList below.
                mAdminIds = new ArrayList<>();
                if (result != null) {
                    for (Member member : result) {
                        // Entries without a user are skipped, so they count neither as members nor
                        // as owner or admins.
                        if (member == null || member.user() == null) {
                            continue;
                        }
                        long uid = member.user().openId();
                        uids.add(uid);
                        if (member.roleType() == Member.RoleType.MASTER) {
                            mOwnerUid = uid;
                        } else if (member.roleType() == Member.RoleType.ADMIN) {
                            mAdminIds.add(uid);
                        }
                    }
                }
                memberAdapter.setAdminList(mAdminIds);
                // True only when the owner uid found above is the signed-in user's uid.
                memberAdapter.setIsOwner(mOwnerUid == UserEngine.getInstance().getCurrentUid());
                List<List<Long>> pages = new ArrayList<>();
                // Splits the ids into chunks of PAGE_SIZE; 250 ids give pages of 100, 100 and 50
                // (indices 0–99, 100–199, 200–249).
                for (int i = 0; i < uids.size(); i += PAGE_SIZE) {
                    // Each page is copied because subList is only a view backed by uids.
                    pages.add(new ArrayList<>(uids.subList(i, Math.min(uids.size(), i + PAGE_SIZE))));
                }
                // Clearing before paging keeps rows of an earlier load from reaching
                // finishLoading.
                loadedMembers.clear();
                pageIndex = 0;
                // A group with no usable members skips paging and goes straight to finishLoading,
                // which empties the shown list.
                if (pages.isEmpty()) {
                    finishLoading();
                } else {
                    fetchGroupNicks(pages);
                }
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.showErrorToast(code, reason);
                dismissProgress();
            }

            @Override
            public void onProgress(List<Member> result, int progress) {
            }
        });
    }

    /** fetches the profiles (then the group nicknames) of page pageIndex of the member ids */
    void fetchGroupNicks(List<List<Long>> pages) {
        // Stops once pageIndex is past the last page, so the page loop ends without fetching
        // beyond the list, and stops for a detached fragment.
        if (pages == null || pageIndex >= pages.size() || getActivity() == null) {
            return;
        }
        // The listener gets the page count and the whole page list so the next page can be
        // requested from its callbacks.
        ContactInterface.getInterfaceImpl().getUserProfileList(pages.get(pageIndex),
                new ConversationMembersFragment$9(this, pages.size(), pages));
    }

    /** all pages are in: owner first, then sorted, and shown */
    void finishLoading() {
        // loadedMembers is a LinkedHashSet, so rows keep fetch order and equal rows appear once.
        members.clear();
        members.addAll(loadedMembers);
        mConversationOwner = null;
        for (ConversationUserProfileObject member : members) {
            if (member.mUserProfile != null && member.mUserProfile.uid == mOwnerUid) {
                mConversationOwner = member;
                break;
            }
        }
        // The comparator gets the owner found above, so mConversationOwner must be set before
        // sorting.
        sort(members);
        // The owner is moved to index 0 after sorting whatever place the comparator gave it;
        // filterDisplayLetterStartPosition relies on this.
        if (mConversationOwner != null) {
            members.remove(mConversationOwner);
            members.add(0, mConversationOwner);
        }
        memberAdapter.setConversationOwner(mConversationOwner);
        memberAdapter.notifyDataSetChanged();
        dismissProgress();
        // getSubUserProfiles(7) is the first seven rows; updateMemberPreview uses only the count,
        // for the activity title.
        updateMemberPreview(mConversationId, memberAdapter.getSubUserProfiles(7), memberAdapter.getCount());
    }

    /** orders the members; subclasses may pin admins first */
    protected void sort(List<ConversationUserProfileObject> list) {
        try {
            // An exception from the comparator is printed and loading goes on with the list as the
            // sort left it.
            Collections.sort(list, new ConversationMemberByOrgComparator(mConversationOwner));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first row that shows a letter header (rows above it, like the owner, have
     * none).
     */
    protected int filterDisplayLetterStartPosition(ArrayList<ConversationUserProfileObject> list) {
        // Returns 1 only when an owner row exists and the list has rows, since the owner sits
        // above the letter sections at index 0.
        return mConversationOwner != null && list != null && !list.isEmpty() ? 1 : 0;
    }

    /** profiles to the plain user profiles the SDK calls take */
    List<UserProfileObject> convertMembers(List<ConversationUserProfileObject> list) {
        return ConversationUserProfileObject.getUserProfileList(list);
    }

    /** newly added members join the list (and the picked ones) */
    void applyMembers(List selectedMembers, ArrayList<ConversationUserProfileObject> converted) {
        // With nothing to add only the spinner is hidden and the list is left as it is.
        if (converted == null || converted.isEmpty()) {
            dismissProgress();
            return;
        }
        Set<Long> present = new HashSet<>();
        for (ConversationUserProfileObject member : members) {
            if (member.mUserProfile != null) {
                present.add(member.mUserProfile.uid);
            }
        }
        for (ConversationUserProfileObject member : converted) {
            // present.add is false for a uid already shown or repeated in converted; with shown
            // uids {1, 2} and converted {2, 3, 3}, one row for 3 is added.
            if (member.mUserProfile != null && present.add(member.mUserProfile.uid)) {
                members.add(member);
                loadedMembers.add(member);
                // this. picks the field, not the parameter of the same name, so new rows are also
                // recorded as selected.
                this.selectedMembers.add(member);
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
            updateMemberPreview(mConversationId, memberAdapter.getSubUserProfiles(7), memberAdapter.getCount());
        }
        dismissProgress();
    }

    /**
     * Adds members: with merge they only join the shown list, otherwise they are added to the
     * group on the server first.
     */
    public void addMembers(List<Long> uids, boolean isMerge) {
        // An empty request returns before showProgress, so no spinner is left showing.
        if (uids == null || uids.isEmpty()) {
            return;
        }
        showProgress();
        // The $14 listener gets a copy of selectedMembers taken now, so later changes to the field
        // do not reach it.
        ContactInterface.getInterfaceImpl().getUserProfileList(uids,
                new ConversationMembersFragment$14(this, isMerge, new ArrayList<>(selectedMembers)));
    }

    /** removes one member from the group (with the system message of the removal) */
    public void removeMember(UserProfileObject member) {
        // A null member returns before showProgress.
        if (member == null) {
            return;
        }
        showProgress();
        List<Long> uids = new ArrayList<>();
        uids.add(member.uid);
        // The profile of the one member is fetched first; the uid list and the member go with it
        // to the $13 listener.
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new ConversationMembersFragment$13(this, uids, member));
    }

    /** the first members (for the group avatar) and the count changed */
    void updateMemberPreview(String conversationId, ArrayList<UserProfileObject> preview, int count) {
        // Only the count is used, and only when hosted by ConversationMembersActivity, where it
        // sets the title.
        if (getActivity() instanceof ConversationMembersActivity) {
            ((ConversationMembersActivity) getActivity()).onMemberCountChanged(count);
        }
    }

    void showProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    void dismissProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }
}
