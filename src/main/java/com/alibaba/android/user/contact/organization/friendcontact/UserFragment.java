/*
 * Shows a letter-indexed list of user profiles taken from fragment arguments, with progress, empty
 * and keyword-aware empty states. onCreate builds a UserPresenter seeded from the invited users of
 * the choose request, and onCreateView looks up the views. onActivityCreated then attaches a
 * FriendAdapter over the presenter's list. onResume and keyword searches ask the presenter to
 * load, and its onSuccess callback shows either the list with its letter index or the empty view.
 * The presenter's list, the adapter and the keyword are the state these steps share.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseLetterFragment;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseLetterFragment<UserProfileObject> implements IPresenterListener {
    private transient static IpChange $ipChange;
    private FriendAdapter adapter;
    /**
     * 2 is also the fallback in onCreate when the argument is absent. The value is passed on to
     * FriendAdapter.
     */
    private int chooseMode = 2;
    private ContactChooseRequest chooseRequest;
    private TextView emptyText;
    private RimetListEmptyView emptyView;
    /**
     * Null when absent. Both onCreate and onActivityCreated turn an empty string into null, so
     * later checks only see null or a non-empty keyword.
     */
    private String keyword;
    /**
     * Display form of keyword, built in onSuccess. It is at most 10 characters: 7 kept characters
     * plus an ellipsis.
     */
    private String keywordLabel;
    private ListView listView;
    private UserPresenter presenter;
    private View progressView;

    public void canScroll(boolean canScroll) {
        if (AndroidInstantRuntime.support($ipChange, "55091")) {
            $ipChange.ipc$dispatch("55091", new Object[]{this, new Boolean(canScroll)});
        } else {
            setScrollLoadMore(canScroll);
        }
    }

    public ListView getContentListView() {
        if (AndroidInstantRuntime.support($ipChange, "55095")) {
            return (ListView) $ipChange.ipc$dispatch("55095", new Object[]{this});
        }
        return this.listView;
    }

    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "55097")) {
            return ((Integer) $ipChange.ipc$dispatch("55097", new Object[]{this})).intValue();
        }
        return R.layout.fragment_friends;
    }

    public int getLetterListViewId() {
        if (AndroidInstantRuntime.support($ipChange, "55101")) {
            return ((Integer) $ipChange.ipc$dispatch("55101", new Object[]{this})).intValue();
        }
        return R.id.letter_list;
    }

    public int getOverlayLetterViewId() {
        if (AndroidInstantRuntime.support($ipChange, "55107")) {
            return ((Integer) $ipChange.ipc$dispatch("55107", new Object[]{this})).intValue();
        }
        return R.id.tv_overlay;
    }

    public void onActivityCreated(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55113")) {
            $ipChange.ipc$dispatch("55113", new Object[]{this, bundle});
            return;
        }
        super.onActivityCreated(bundle);
        // Needs presenter from onCreate and listView from onCreateView. The adapter gets the
        // presenter's current list, which is null when no choose request was passed.
        this.adapter = new FriendAdapter(getActivity(), this.chooseMode);
        this.adapter.setList(this.presenter.getModelList());
        this.listView.setAdapter(this.adapter);
        // The keyword is read from the arguments again and normalised the same way as in onCreate.
        this.keyword = this.mFragmentArgs.getString("keyword");
        if ("".equals(this.keyword)) {
            this.keyword = null;
        }
        FragmentActivity activity = getActivity();
        // Only a BaseContactActivity host has its search UI hidden; any other host is left alone.
        if (activity instanceof BaseContactActivity) {
            ((BaseContactActivity) activity).hideAllSearch();
        }
    }

    public void onCreate(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55118")) {
            $ipChange.ipc$dispatch("55118", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        this.presenter = new UserPresenter();
        this.presenter.setPresenterListener(this);
        this.chooseMode = this.mFragmentArgs.getInt("choose_mode", 2);
        this.keyword = this.mFragmentArgs.getString("keyword");
        this.chooseRequest = (ContactChooseRequest) this.mFragmentArgs.getSerializable("intent_key_contact_choose_request");
        // Without a request the presenter keeps a null list. Each load then reports zero items and
        // ends in the empty view.
        if (this.chooseRequest != null) {
            ArrayList<UserIdentityObject> invitedUserList = this.chooseRequest.getInvitedUserList();
            ArrayList<UserProfileObject> arrayList = new ArrayList<>();
            if (invitedUserList != null) {
                // Null entries are skipped. Each remaining identity becomes a profile, and
                // setUserList fills in its pinyin.
                for (UserIdentityObject userIdentityObject : invitedUserList) {
                    if (userIdentityObject != null) {
                        arrayList.add(UserIdentityObject.toUserProfileObject(userIdentityObject));
                    }
                }
            }
            this.presenter.setUserList(arrayList);
        }
        if ("".equals(this.keyword)) {
            this.keyword = null;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55125")) {
            return (View) $ipChange.ipc$dispatch("55125", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // mFragmentView comes from the base onCreateView call above, so that call must come first.
        this.listView = (ListView) this.mFragmentView.findViewById(R.id.list_view);
        this.listView.setDividerHeight(0);
        this.progressView = this.mFragmentView.findViewById(R.id.rl_progress);
        this.emptyText = (TextView) this.mFragmentView.findViewById(R.id.tv_empty);
        this.emptyView = (RimetListEmptyView) this.mFragmentView.findViewById(R.id.list_empty_view);
        this.emptyView.setEmptyIconFontResource(R.string.icon_people_fill);
        this.emptyView.setEmptyTextContent(R.string.empty_friend_content);
        this.emptyView.setEmptyDescription(R.string.empty_friend_desc);
        return this.mFragmentView;
    }

    public void onDataChangeNotify() {
        if (AndroidInstantRuntime.support($ipChange, "55128")) {
            $ipChange.ipc$dispatch("55128", new Object[]{this});
        } else if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "55131")) {
            $ipChange.ipc$dispatch("55131", new Object[]{this});
        } else {
            super.onDestroy();
        }
    }

    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "55135")) {
            $ipChange.ipc$dispatch("55135", new Object[]{this});
            return;
        }
        super.onResume();
        // Every resume starts a load, and the result arrives later through onSuccess.
        this.presenter.loadUserList();
    }

    public void onSearchKeyWord(String str) {
        if (AndroidInstantRuntime.support($ipChange, "55137")) {
            $ipChange.ipc$dispatch("55137", new Object[]{this, str});
        } else if (isAdded() && isVisible()) {
            this.keyword = str;
            this.presenter.loadUserList();
        }
    }

    public void onSuccess(boolean z, int i) {
        if (AndroidInstantRuntime.support($ipChange, "55143")) {
            $ipChange.ipc$dispatch("55143", new Object[]{this, new Boolean(z), new Integer(i)});
            return;
        }
        // Both parameters are ignored; the presenter's list is read again to choose between empty
        // and content.
        List modelList = this.presenter.getModelList();
        if (modelList == null || modelList.size() == 0) {
            this.listView.setEmptyView(this.emptyView);
            showEmpty();
            if (!TextUtils.isEmpty(this.keyword)) {
                // Keywords longer than 8 characters are cut to 7 plus an ellipsis: "abcdefghij"
                // (10) becomes "abcdefg...". An 8-character keyword is shown whole.
                if (this.keyword.length() > 8) {
                    this.keywordLabel = this.keyword.substring(0, 7);
                    this.keywordLabel += "...";
                } else {
                    this.keywordLabel = this.keyword;
                }
                // getString and getResources need an attached fragment, hence this guard.
                if (isAdded()) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.search_error, this.keywordLabel));
                    // Colours keywordLabel.length() characters starting at offset 5 of the
                    // formatted message. For "abcdefg..." that is offsets 5 to 15.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_search_keyword)), 5, this.keywordLabel.length() + 5, 33);
                    this.emptyView.setEmptyTextContentSpanStringBuilder(spannableStringBuilder);
                }
            } else {
                // With no keyword, the plain empty-friend text is set again. This replaces any
                // highlighted search message left by an earlier search.
                this.emptyText.setVisibility(View.GONE);
                this.emptyView.setEmptyTextContent(R.string.empty_friend_content);
            }
        } else {
            // The letter index is rebuilt from the same list that is then handed to the adapter.
            buildLetterView(modelList);
            this.adapter.setList(modelList);
            this.adapter.notifyDataSetChanged();
            showContent();
        }
    }

    public void showContent() {
        if (AndroidInstantRuntime.support($ipChange, "55149")) {
            $ipChange.ipc$dispatch("55149", new Object[]{this});
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
    }

    public void showEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "55152")) {
            $ipChange.ipc$dispatch("55152", new Object[]{this});
            return;
        }
        // Hides the letter index, both lists and both progress views, and leaves only the empty
        // view visible.
        this.mLetterListView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.GONE);
        if (getActivity() instanceof BaseContactActivity) {
            ((BaseContactActivity) getActivity()).isSearchMode();
        }
        this.mFragmentView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    public void showEmptyView() {
        if (AndroidInstantRuntime.support($ipChange, "55162")) {
            $ipChange.ipc$dispatch("55162", new Object[]{this});
        }
    }

    public void showError() {
        if (AndroidInstantRuntime.support($ipChange, "55167")) {
            $ipChange.ipc$dispatch("55167", new Object[]{this});
        } else {
            // Only the progress indicator changes; the list and empty views keep their current
            // state.
            this.progressView.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (AndroidInstantRuntime.support($ipChange, "55172")) {
            $ipChange.ipc$dispatch("55172", new Object[]{this});
        } else {
            this.progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pinyin key for a profile, taken from ContactHelper.getAliasPinyin.
     */
    public String getModelPinyin(UserProfileObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange, "55104")) {
            return (String) $ipChange.ipc$dispatch("55104", new Object[]{this, userProfileObject});
        }
        return ContactHelper.getAliasPinyin(userProfileObject);
    }
}
