/*
 * Shows the device's phone contacts as a list indexed by letter. It asks for READ_CONTACTS and
 * falls back to a permission tip or an empty state. A LocalContactPresenter, created in onCreate
 * with this fragment set as its view, does the loading. The fragment implements
 * LocalContactCallback: onDataLoaded sorts the contacts by first pinyin letter, filters them for
 * the call-log entry, hands them to the adapter and then fetches user profiles to decorate the
 * rows. Reloads come from permission grants, keyword changes and a friend-change local broadcast.
 * The host's jump source and the current user's organization data decide whether the tips bar
 * changes.
 */
package com.alibaba.android.user.contact.organization.localcontact;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.OnPermissionDenied;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserConsts;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.contact.organization.base.BaseLetterFragment;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ConfigManager;
import unnamed.ContactCallbackFactory;
import unnamed.LocalContactAdapter;
import unnamed.LocalContactCallback;
import unnamed.LocalContactPermissionHelper;
import unnamed.LocalContactPresenter;
import unnamed.PermissionResultCallback;
import unnamed.PermissionUtils;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.StringJoiner;
import unnamed.ToastUtil;
import unnamed.TrackUtils;
import unnamed.UserProfileService;
import unnamed.VideoEncodeCallback;
import unnamed.ViewUtils;

/**
 * The runtime-permission annotation on the class goes with the NeedsPermission and
 * OnPermissionDenied markers on loadContacts and onContactsPermissionDenied.
 */
@RuntimePermissions
public class LocalContactFragment extends BaseLetterFragment implements LocalContactCallback {

    /**
     * Package-visible. It is created in onCreate, so it exists before onActivityCreated reads its
     * contact list.
     */
    LocalContactPresenter presenter;

    private ListView listView;
    private LocalContactAdapter adapter;
    /**
     * onCreate overwrites this from the arguments, where a missing value becomes 0, not 2.
     */
    private int chooseMode = 2;
    private int jumpSource;

    //for search view when no result
    private RimetListEmptyView emptyView;
    /**
     * The latest search keyword. showEmptyState uses it to choose between the no-result message
     * and the plain empty message.
     */
    private String keyword;
    private String displayKeyword;

    /**
     * Side index entries in display order: one non-Latin heading, then A to Z, then '#', which the
     * sort also places last.
     */
    private final String[] letters = new String[]{
            "学", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    @Override
    public final String getModelPinyin(Object object) {
        // Expects every model passed in to be a LocalContactObject. Any other type throws
        // ClassCastException.
        return ((LocalContactObject) object).pinyin;
    }

    private void requestContactsPermission() {
        // Uses request code 1. On grant the contacts load; a denial does nothing more here; the
        // never-ask case keeps the callback's base behaviour.
        PermissionUtils.requestPermissions(this, 1, new String[]{Manifest.permission.READ_CONTACTS},
                new PermissionResultCallback() {
                    @Override
                    public final void grant() {
                        LocalContactFragment.this.loadContacts();
                    }

                    @Override
                    public final void onDenied() {
                    }

                    @Override
                    public final void onNeverAsk() {
                        super.onNeverAsk();
                    }
                });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_local_contact;
    }

    @Override
    public final int getLetterListViewId() {
        return R.id.letter_list;
    }

    @Override
    public final int getOverlayLetterViewId() {
        return R.id.tv_overlay;
    }

    @Override
    public final ListView getContentListView() {
        return this.listView;
    }

    @Override
    public final String[] getLetters() {
        return this.letters;
    }

    public static String getPinyin(LocalContactObject localContact) {
        return localContact.pinyin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here. LocalContactActivity always supplies a bundle.
        chooseMode = getArguments().getInt("choose_mode", 0);
        jumpSource = getArguments().getInt("intent_key_jump_to_local_contact_source_key", UserConsts.LocalContactJumpSource.DEFAULT.getValue());

        presenter = new LocalContactPresenter();
        presenter.view = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class sets rootView, which the lookups below depend on.
        super.onCreateView(inflater, container, savedInstanceState);

        // init list view
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        //Add the empty view for the search view when no results
        emptyView = (RimetListEmptyView) rootView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyImageResource(R.drawable.empty_address);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here because it needs getActivity. It starts with whatever contacts the presenter
        // already holds.
        adapter = new LocalContactAdapter(getActivity(), chooseMode, jumpSource);
        adapter.setData(presenter.getContacts());
        listView.setAdapter(adapter);

        // Null when no keyword argument was given. showEmptyState treats null and empty the same
        // way.
        keyword = getArguments().getString("keyword");

        // 本地通讯录初次页面加载结束
        Statistics st = (Statistics) Doraemon.getArtifact("STATISTICS");
        st.endOffLineSubDurationStatistics("local_contact", "local_contact_init");

        LocalContactPermissionHelper.init(this);

        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // Any friend-change broadcast reloads the whole contact list through the presenter.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadContacts(getActivity());
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.friend_change");
        eventButler.registerLocalReceiver(broadcastReceiver, getActivity(), intentFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocalContactPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public final void onKeywordChanged(String keyword) {
        // Keyword changes that arrive while the fragment is detached or hidden are dropped, and
        // the stored keyword is not updated.
        if (!isAdded() || !isVisible()) {
            return;
        }
        this.keyword = keyword;
        presenter.loadContacts(getActivity());
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public final void loadContacts() {
        // Records access=1 for opening the contacts, then asks the presenter to load.
        TrackUtils.track((Activity) null, "general_open_mobilecontact_click",
                "access=%d", new Object[]{1});
        presenter.loadContacts(getActivity());
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    public final void onContactsPermissionDenied() {
        // Records access=0 and shows the system rationale. It then picks a screen by the remote
        // flag, which defaults to true in this call.
        TrackUtils.track((Activity) null, "general_open_mobilecontact_click",
                "access=%d", new Object[]{0});
        PermissionUtils.showPermissionRationale(getActivity(), new String[]{Manifest.permission.READ_CONTACTS});

        if (ConfigManager.getInstance().getBoolean("f_user_contact_permission", true)) {
            showPermissionTip();
        } else {
            showEmptyState();
        }
    }


    public void showPermissionTip() {
        // Turns the empty view into a permission prompt whose button asks for READ_CONTACTS again.
        // The tips bar is hidden while the prompt is up.
        ViewUtils.setVisibility(emptyView, View.VISIBLE);
        setTipsVisibility(View.GONE);

        emptyView.setEmptyImageResource(R.drawable.empty_address);
        emptyView.setEmptyDescription(R.string.study_contact_permission_tip);
        emptyView.setEmptyActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission();
            }
        });
        emptyView.setEmptyActionText(R.string.dt_login_facebox_settings);
    }

    @Override
    public final void onCanLoadChanged(boolean canLoad) {
        this.setScrollLoadMore(canLoad);
    }

    @Override
    public final void showEmptyState() {
        // getString and getResources below need an attached fragment, so a call while detached
        // does nothing.
        if (!isAdded()) {
            return;
        }
        // Sets the saved last visible index to -1 before the list is hidden.
        setSavedLastVisibleIndex(-1);
        setTipsVisibility(View.GONE);
        mLetterListView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        //add a empty view for search when there is no actual data
        emptyView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(keyword)) {
            // Keywords longer than 8 characters are cut to 7 plus an ellipsis: 'abcdefghij' (10
            // characters) becomes 'abcdefg...'. An 8-character keyword is shown whole.
            if (keyword.length() > 8) {
                displayKeyword = keyword.substring(0, 7);
                displayKeyword = displayKeyword + "...";
            } else {
                displayKeyword = keyword;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.search_error, displayKeyword));
            // Colours the text from offset 5 to 5 plus the length of the displayed keyword, for
            // example 5 to 15 for 'abcdefg...'. The formatted string must be at least that long.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_search_keyword)), 5, displayKeyword.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyView.setEmptyTextContentSpanStringBuilder(ssb);
        } else {
            // With no keyword, the call-log entry gets its own messages. It shows the normal empty
            // text when the permission is held, and otherwise a styled explanation with a settings
            // button.
            if (jumpSource == UserConsts.LocalContactJumpSource.CALL_LOG.getValue()) {
                if (PermissionUtils.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS})) {
                    emptyView.setEmptyTextContent(0);
                    // Uses the one-argument getBoolean, unlike the two-argument call in the denial
                    // path.
                    if (ConfigManager.getInstance().getBoolean("f_user_contact_permission")) {
                        emptyView.setEmptyDescription(R.string.dt_contact_empty_contacts);
                        emptyView.setEmptyImageResource(R.drawable.empty_address);
                        emptyView.setEmptyActionListener(null);
                        emptyView.setBtnDescription(0);
                    } else {
                        emptyView.setEmptyDescription(R.string.local_contact_empty);
                    }
                } else {
                    String emptyString = getString(R.string.dt_conference_mobile_contact_title);
                    SpannableStringBuilder emptyStringBuilder = new SpannableStringBuilder(emptyString);
                    emptyStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.uidic_global_color_6_7)),
                            0, emptyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyView.setEmptyTextContentSpanStringBuilder(emptyStringBuilder);

                    String conference = getString(R.string.dt_conference_mobile_contact_content);
                    String conferenceExts = getString(R.string.dt_conference_mobile_contact_content_ext);
                    conference = StringJoiner.join(new String[]{conference, "\n", conferenceExts});
                    SpannableStringBuilder emptyDesc = new SpannableStringBuilder(conference);
                    emptyDesc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.uidic_global_color_6_2)),
                            0, conference.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyView.setEmptyDescriptionSpanStringBuilder(emptyDesc);

                    emptyView.setEmptyActionText(R.string.dt_external_contact_permission_setting);
                    emptyView.setEmptyActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the permission settings through the telephony module and
                            // records the click.
                            TelConfInterface.getInstance().openPermissionSetting();
                            ContactCallbackFactory.getInstance().ctrlClicked("call_record_contact_setting_click");
                        }
                    });
                }
            } else {
                // The plain empty state for every entry point except the call log. The flag picks
                // between the two empty texts.
                emptyView.setEmptyTextContent(0);
                if (ConfigManager.getInstance().getBoolean("f_user_contact_permission")) {
                    emptyView.setEmptyDescription(R.string.dt_contact_empty_contacts);
                    emptyView.setEmptyImageResource(R.drawable.empty_address);
                    emptyView.setEmptyActionListener(null);
                    emptyView.setBtnDescription(0);
                } else {
                    emptyView.setEmptyDescription(R.string.local_contact_empty);
                }
            }
        }
    }

    @Override
    public final void onLoadReset() {
        setSavedLastVisibleIndex(-1);
    }

    @Override
    public final void onDataLoaded(boolean has_more, int count) {
        // Checked against the application context at the moment results arrive. Results are
        // dropped if the permission is not held then.
        if (!PermissionUtils.hasPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.READ_CONTACTS)) {
            return;
        }
        List<LocalContactObject> contacts = presenter.getContacts();
        //sort by pinyin, letter order
        Collections.sort(contacts, new Comparator<LocalContactObject>() {
            @Override
            public int compare(LocalContactObject o1, LocalContactObject o2) {
                if (o1 == o2) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                char c1 = StringJoiner.firstLetter(getPinyin(o1), '#');
                char c2 = StringJoiner.firstLetter(getPinyin(o2), '#');
                if (c1 == c2) {
                    return 0;
                }
                return c1 == '#' ? 1 : (c2 == '#' ? -1 : c1 - c2);
            }
        });
        // For the call-log entry, names listed by the telephony module are removed, along with
        // null entries. The filtering builds a new list, so the sorted list itself stays
        // unchanged.
        if (jumpSource == UserConsts.LocalContactJumpSource.CALL_LOG.getValue()) {
            List<String> filterNames = TelConfInterface.getInstance().getFilteredContactNames();
            if (filterNames != null && !filterNames.isEmpty() && contacts != null && !contacts.isEmpty()) {
                List<LocalContactObject> temp = new ArrayList<>();
                for (LocalContactObject localContactObject : contacts) {
                    if (localContactObject != null && !filterNames.contains(localContactObject.name)) {
                        temp.add(localContactObject);
                    }
                }
                contacts = temp;
            }
        }

        // The size of haveUids goes both to the letter index and to the adapter, along with the
        // presenter's flag.
        List<LocalContactObject> haves = presenter.haveUids;
        buildLetterView(contacts, haves.size());
        adapter.haveUidCount = haves.size();
        adapter.chooseFlag = presenter.flag;
        adapter.setData(contacts);
        setSavedLastVisibleIndex(-1);

        // Shows the list and hides the empty view, which undoes what showEmptyState did.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        setTipsVisibility(View.VISIBLE);

        // Profiles are fetched after the list is shown. Rows first appear without them and are
        // redrawn when they arrive.
        loadUserProfiles(contacts);
    }

    private void loadUserProfiles(List<LocalContactObject> contacts) {
        // Nothing is fetched for a null or empty list.
        if (contacts == null || contacts.size() <= 0) {
            return;
        }

        List<Long> uids = new ArrayList<>();
        for (LocalContactObject localContactObject : contacts) {
            // One uid per contact, in list order, duplicates included.
            uids.add(localContactObject.uid);
        }

        UserProfileService.getInstance().fetch(uids, ContactCallbackFactory.wrap(new VideoEncodeCallback() {
            @Override
            public void onDataReceived(Object data) {
                List<UserProfileObject> allProfiles = (List<UserProfileObject>) data;
                if (adapter != null) {
                    LocalContactAdapter localContactAdapter = adapter;
                    // A non-empty result replaces the adapter's profile map, keyed by uid. A null
                    // or empty result leaves any earlier map in place. The adapter is redrawn in
                    // both cases.
                    if (allProfiles != null && allProfiles.size() != 0) {
                        localContactAdapter.userProfileMap = new HashMap<>();
                        for (UserProfileObject profile : allProfiles) {
                            if (profile != null) {
                                localContactAdapter.userProfileMap.put(profile.uid, profile);
                            }
                        }
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // A failure only shows a toast with the code and reason. The rows stay as they
                // are.
                ToastUtil.showToast(code, reason);
            }

        }, VideoEncodeCallback.class, getActivity()));
    }

    @Override
    public final void refreshAdapter() {
        // Does nothing until onActivityCreated has built the adapter. The host's broadcast
        // receiver also calls this.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setTipsVisibility(int visibility) {
        // Acts only inside LocalContactActivity, and never for the call-log entry.
        if (getActivity() == null || !(getActivity() instanceof LocalContactActivity)) {
            return;
        }
        LocalContactActivity localContactActivity = (LocalContactActivity) getActivity();
        if (localContactActivity.jumpSource == UserConsts.LocalContactJumpSource.CALL_LOG.getValue()) {
            return;
        }
        UserProfileExtensionObject upeo = ContactInterface.getInstance().getCurrentUserProfileExtentionObject();
        // The tips container changes only when the user belongs to at least one organization and
        // the pref_external_local_add_tip preference is still false.
        if (upeo != null && upeo.orgEmployees != null && upeo.orgEmployees.size() > 0) {
            boolean showTip = PreferenceHelper.getBoolean("pref_external_local_add_tip", false);
            if (!showTip) {
                localContactActivity.findViewById(R.id.tips_container).setVisibility(visibility);
            }
        }
    }
}
