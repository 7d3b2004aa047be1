/*
 * Gathers contact search results from several sources (alias matches, friend or common contacts,
 * phone-book contacts and organization nodes) into one list of models for the summary contact
 * page, and keeps the list's selection state in step with the chooser. Each add method turns raw
 * maps or org nodes into models and records the first source per uid in sourceByUid, so a later
 * result for the same uid only tags or enriches the existing model instead of adding a row. Each
 * method ends a non-empty batch with one notifyDataChanged. Alias and phone-book results also
 * start an asynchronous profile fetch through ProfileRequest. Its callback rewrites the names on
 * the model's shared identity object and refreshes the list again. The more click passes the
 * keyword, limits and listeners on to a detail fragment.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.LocalContactModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ContactChooser;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.JsonUtils;
import unnamed.KeywordHighlighter;
import unnamed.SearchResources;
import unnamed.ModelFactory;
import unnamed.ClickLogSender;
import unnamed.SearchLogTracker;
import unnamed.SearchErrorLogger;

public class ContactSearchFragment extends BaseSearchFragment {
    private static SubPager subPager = SubPager.PAGER_CONTACT;
    /**
     * Source recorded per uid across all add calls; whether a key is present decides if a result
     * creates a new model or merges into existing ones. Nothing in this class removes entries.
     */
    protected Map<Long, ContactSource> sourceByUid = new HashMap();
    /**
     * Incremented once for each model the add methods insert; this class never resets it.
     */
    protected int modelCount = 0;
    /**
     * Read from "choose_enterprise_oid" in onCreate with a default of 0, and passed on unchanged
     * to the detail fragment.
     */
    protected long enterpriseOid = 0;
    /**
     * Handed to the adapter in onActivityCreated and replaced by reference whenever the chooser
     * reports a change in default mode.
     */
    protected List<UserIdentityObject> selectedUsers = new ArrayList();
    protected List<UserIdentityObject> unCheckableUsers = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Missing keys give 0, as Bundle.getInt does for absent ints.
        this.countLimit = this.arguments.getInt("count_limit");
        this.countLimitTips = this.arguments.getInt("count_limit_tips");
        this.enterpriseOid = this.arguments.getLong("choose_enterprise_oid", 0L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // The adapter gets these same list objects, so later changes made to the lists show in the
        // adapter without assigning them again.
        this.adapter.selectedItems = this.selectedUsers;
        this.adapter.unCheckableItems = this.unCheckableUsers;
    }

    @Override
    public final ContactChooser.SelectionListener createSelectionListener() {
        return new ContactChooser.SelectionListener() {
            @Override
            public final void onSelectionChanged(Object selectedList, Object unCheckableList) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Only the default chooser mode pushes the chooser's lists into this fragment; in
                // other modes the selection fields keep the lists they already hold.
                if (ContactSearchFragment.this.chooser != null && ContactSearchFragment.this.chooser.mode == ContactChooser.MODE_DEFAULT) {
                    if (ContactSearchFragment.this.adapter != null) {
                        ContactSearchFragment.this.adapter.selectedItems = (List) selectedList;
                        ContactSearchFragment.this.adapter.unCheckableItems = (List) unCheckableList;
                        // The refresh is skipped while the list view has no adapter attached, but
                        // the new lists are still stored for when it does.
                        if (ContactSearchFragment.this.listView.getAdapter() != null) {
                            ContactSearchFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                    ContactSearchFragment.this.selectedUsers = (List) selectedList;
                    ContactSearchFragment.this.unCheckableUsers = (List) unCheckableList;
                }
                // Single-choose mode (chooseMode 1) reports the first selected user at once. It
                // reads selectedUsers, so outside default mode it reports from the last stored
                // list rather than the incoming one.
                if (ContactSearchFragment.this.chooseMode == 1 && ContactSearchFragment.this.singleChooseListener != null && ContactSearchFragment.this.selectedUsers != null && !ContactSearchFragment.this.selectedUsers.isEmpty()) {
                    ContactSearchFragment.this.singleChooseListener.onSingleChoose(ContactSearchFragment.this.selectedUsers.get(0));
                }
            }
        };
    }

    @Override
    protected final SubPager getSubPager() {
        return subPager;
    }

    @Override
    protected int getTitleRes() {
        return SearchResources.string.act_title_contact;
    }

    @Override
    protected boolean isDetailMode() {
        return false;
    }

    @Override
    protected final void onMoreClicked(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The detail page is built with the same choose mode, keyword, count limits, enterprise id
        // and listeners, so choosing there behaves as it does here.
        DisplayUtils.hideKeyboard(getActivity(), view);
        ContactDetailSearchFragment contactDetailSearchFragment = new ContactDetailSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", this.chooseMode);
        bundle.putString("keyword", this.keyword);
        bundle.putInt("count_limit", this.countLimit);
        bundle.putInt("count_limit_tips", this.countLimitTips);
        bundle.putLong("choose_enterprise_oid", this.enterpriseOid);
        contactDetailSearchFragment.setArguments(bundle);
        contactDetailSearchFragment.setSourceListener(this.sourceListener);
        contactDetailSearchFragment.setChooser(this.chooser);
        contactDetailSearchFragment.setSingleChooseListener(this.singleChooseListener);
        contactDetailSearchFragment.setTipsListener(this.tipsListener);
        // The detail list takes this summary's place; back returns to the summary.
        getFragmentManager().beginTransaction().replace(getId(), contactDetailSearchFragment).addToBackStack(null).commitAllowingStateLoss();
        // The click is logged with position type MORE; without a log record the log goes out with
        // no UUID or entry.
        SearchClickLogModel clickLog = new SearchClickLogModel();
        if (this.logRecord != null) {
            clickLog.setUUID(this.logRecord.uuid);
            clickLog.setEntry(this.logRecord.entry);
        }
        clickLog.setType(OldSearchLogConsts.SearchTypeCode.CONTACT.getValue());
        clickLog.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.trackClick();
        ClickLogSender.send(clickLog);
    }

    /**
     * Each map carries "openId" as a numeric uid and "alias". A missing or non-numeric openId
     * throws NumberFormatException, which is caught and leaves uid at the object's default.
     */
    public final void addAliasResults(List<Map<String, String>> list) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (list != null && list.size() > 0) {
            ModelFactory unused = ModelFactory.Holder.INSTANCE;
            BaseModel.ModelType type = ModelFactory.getUserModelType(this.chooseMode);
            for (Map<String, String> map : list) {
                if (map != null) {
                    UserProfileObject userProfileObject = new UserProfileObject();
                    try {
                        userProfileObject.uid = Long.valueOf(map.get("openId"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The nick is set to the highlighted alias so the row shows the alias until
                    // the profile fetch supplies real names.
                    userProfileObject.alias = KeywordHighlighter.highlight(map.get("alias"), this.keyword);
                    userProfileObject.nick = userProfileObject.alias;
                    // The extension JSON arrives under the key "extensation" and is parsed into
                    // extensionMap only when it is non-empty.
                    userProfileObject.extension = map.get("extensation");
                    if (!TextUtils.isEmpty(userProfileObject.extension)) {
                        userProfileObject.extensionMap = (HashMap) JsonUtils.toMap(userProfileObject.extension);
                    }
                    // Only the first result for a positive uid makes a model, tagged Alias.
                    // Example: alias uid 42, then a friend result with uid 42, gives one model
                    // with Friend added as an extra source.
                    if (userProfileObject.uid > 0 && !this.sourceByUid.containsKey(Long.valueOf(userProfileObject.uid))) {
                        long uid = userProfileObject.uid;
                        this.sourceByUid.put(Long.valueOf(userProfileObject.uid), ContactSource.Alias);
                        ModelFactory unused2 = ModelFactory.Holder.INSTANCE;
                        BaseModel model = ModelFactory.createUserModel(type, userProfileObject, this.keyword);
                        if (this.logRecord != null) {
                            model.setLogUUID(this.logRecord.uuid);
                            model.setLogEntry(this.logRecord.entry);
                        }
                        model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.ALIAS.getValue());
                        model.setLogValue(String.valueOf(userProfileObject.uid));
                        this.models.add(model);
                        // The request holds the model's own identity object, so the fetch callback
                        // rewrites the displayed names in place.
                        ProfileRequest profileRequest = new ProfileRequest(userProfileObject);
                        if (model != null) {
                            profileRequest.identity = model.getUserIdentityObject();
                        }
                        profileRequest.requestProfile(userProfileObject.uid);
                        this.modelCount++;
                    }
                }
            }
            // Refresh once per batch, after every entry has been handled.
            notifyDataChanged();
        }
    }

    /**
     * Holds either the search-time profile (alias path) or a local-contact model (phone-book
     * path), plus the identity object of the model to update. The callback picks its branch by
     * which of the two is set, checking the profile first.
     */
    final class ProfileRequest {
        UserIdentityObject identity;
        LocalContactModel localModel;
        UserProfileObject profile;

        ProfileRequest(UserProfileObject userProfileObject) {
            this.profile = userProfileObject;
        }

        ProfileRequest(LocalContactModel localContactModel) {
            this.localModel = localContactModel;
        }

        /**
         * Logs the start, then fetches the profile. Null data is ignored, and errors and progress
         * have empty handlers, so a failed fetch leaves the model with its search-time names.
         */
        public final void requestProfile(final long uid) {
            // the logged uid is shifted by a fixed offset
            SearchErrorLogger.log("search", "getprof start:%d", new Object[]{Long.valueOf(uid - 111156789L)});
            final long startTime = System.currentTimeMillis();
            DataCallback<UserProfileObject> apiEventListener = new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    UserProfileObject userProfileObject = (UserProfileObject) data;
                    if (userProfileObject != null) {
                        if (ProfileRequest.this.profile != null) {
                            // The fetched fields go into the search-time profile first, then from
                            // it into the model's identity.
                            UserProfileObject.copyUserProfile(userProfileObject, ProfileRequest.this.profile);
                            UserIdentityObject.copyFromUserProfileObject(ProfileRequest.this.profile, ProfileRequest.this.identity);
                            if (ProfileRequest.this.identity != null) {
                                // Highlight markup is stripped from the identity names, and
                                // displayName prefers the alias over the nick. The profile fields
                                // are then highlighted again with the keyword current at callback
                                // time, which may differ from the one searched.
                                ProfileRequest.this.identity.alias = KeywordHighlighter.clearHighlight(ProfileRequest.this.identity.alias);
                                ProfileRequest.this.identity.nick = KeywordHighlighter.clearHighlight(ProfileRequest.this.identity.nick);
                                ProfileRequest.this.identity.displayName = TextUtils.isEmpty(ProfileRequest.this.identity.alias) ? ProfileRequest.this.identity.nick : ProfileRequest.this.identity.alias;
                                ProfileRequest.this.profile.alias = KeywordHighlighter.highlight(ProfileRequest.this.identity.alias, ContactSearchFragment.this.keyword);
                                ProfileRequest.this.profile.nick = KeywordHighlighter.highlight(ProfileRequest.this.identity.nick, ContactSearchFragment.this.keyword);
                            }
                        } else if (ProfileRequest.this.localModel != null) {
                            // For phone-book rows only the avatar media id and the identity are
                            // updated; the local contact's highlighted name and number stay as
                            // searched.
                            ProfileRequest.this.localModel.setMediaId(userProfileObject.avatarMediaId);
                            UserIdentityObject.copyFromUserProfileObject(userProfileObject, ProfileRequest.this.identity);
                            if (ProfileRequest.this.identity != null) {
                                ProfileRequest.this.identity.alias = KeywordHighlighter.clearHighlight(ProfileRequest.this.identity.alias);
                                ProfileRequest.this.identity.nick = KeywordHighlighter.clearHighlight(ProfileRequest.this.identity.nick);
                                ProfileRequest.this.identity.displayName = TextUtils.isEmpty(ProfileRequest.this.identity.alias) ? ProfileRequest.this.identity.nick : ProfileRequest.this.identity.alias;
                            }
                        }
                        // The duration runs from startTime, taken before the fetch, and is logged
                        // only when data arrived.
                        SearchErrorLogger.log("search", "getprof end:%d,duration:%d", new Object[]{Long.valueOf(uid - 111156789L), Long.valueOf(System.currentTimeMillis() - startTime)});
                        ContactSearchFragment.this.notifyDataChanged();
                    }
                }

                @Override
                public final void onException(String code, String reason) {
                }

                @Override
                public final void onProgress(Object id, int progress) {
                }
            };
            // With an activity attached, the callback is wrapped by the event butler for that
            // activity; without one, the bare callback is passed.
            if (ContactSearchFragment.this.getActivity() != null) {
                apiEventListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(apiEventListener, DataCallback.class, ContactSearchFragment.this.getActivity());
            }
            ContactInterface.getInstance().fetchUserProfile(uid, apiEventListener);
        }
    }

    /**
     * Maps flagged by SearchUtils.isFilteredContact are skipped. Every kept result is tagged with
     * the given contactSource.
     */
    public final void addContactResults(List<Map<String, String>> list, ContactSource contactSource) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (list != null && list.size() > 0) {
            ModelFactory unused = ModelFactory.Holder.INSTANCE;
            BaseModel.ModelType type = ModelFactory.getUserModelType(this.chooseMode);
            for (int i = 0; i < list.size(); i++) {
                if (!SearchUtils.isFilteredContact(list.get(i))) {
                    UserProfileObject userProfileObject = ContactInterface.getInstance().parseUserProfile(list.get(i));
                    userProfileObject.nick = KeywordHighlighter.highlight(userProfileObject.nick, this.keyword);
                    userProfileObject.alias = KeywordHighlighter.highlight(userProfileObject.alias, this.keyword);
                    userProfileObject.extension = list.get(i).get("extensation");
                    if (!TextUtils.isEmpty(userProfileObject.extension)) {
                        userProfileObject.extensionMap = (HashMap) JsonUtils.toMap(userProfileObject.extension);
                    }
                    // Results without a positive uid are dropped, creating no model and leaving no
                    // map entry.
                    if (userProfileObject.uid > 0) {
                        long uid = userProfileObject.uid;
                        // The first sighting of a uid creates a model. Its log type is FRIEND for
                        // the Friend source and COMMON_CONTACT for any other source.
                        if (!this.sourceByUid.containsKey(Long.valueOf(userProfileObject.uid))) {
                            this.sourceByUid.put(Long.valueOf(userProfileObject.uid), contactSource);
                            ModelFactory unused2 = ModelFactory.Holder.INSTANCE;
                            BaseModel model = ModelFactory.createUserModel(type, userProfileObject, this.keyword);
                            model.addContactSource(contactSource);
                            if (this.logRecord != null) {
                                model.setLogUUID(this.logRecord.uuid);
                                model.setLogEntry(this.logRecord.entry);
                            }
                            model.setLogSearchType(contactSource == ContactSource.Friend ? OldSearchLogConsts.SearchTypeCode.FRIEND.getValue() : OldSearchLogConsts.SearchTypeCode.COMMON_CONTACT.getValue());
                            model.setLogValue(String.valueOf(userProfileObject.uid));
                            this.models.add(model);
                            this.modelCount++;
                        } else {
                            // For a uid already seen, every model with that uid gets this source
                            // added; no model is created and the count stays the same.
                            for (int index = 0; index < this.models.size(); index++) {
                                BaseModel baseModel = this.models.get(index);
                                if (!(baseModel == null || baseModel.getUserIdentityObject() == null || baseModel.getUserIdentityObject().uid != userProfileObject.uid)) {
                                    baseModel.addContactSource(contactSource);
                                }
                            }
                        }
                    }
                }
            }
            notifyDataChanged();
        }
    }

    /**
     * Unlike the other add methods, every phone-book entry creates its own model even if its uid
     * was seen, so a uid already listed as a friend also gets a local-contact row. Existing models
     * with that uid are tagged LocalContact as well.
     */
    public final void addLocalContactResults(List<Map<String, String>> list) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (list != null && list.size() > 0) {
            ModelFactory unused = ModelFactory.Holder.INSTANCE;
            BaseModel.ModelType type = ModelFactory.getLocalContactModelType(this.chooseMode);
            for (int i = 0; i < list.size(); i++) {
                LocalContactObject localContactObject = ContactInterface.getInstance().parseLocalContact(list.get(i));
                // Both the name and the phone number are highlighted, since either may have
                // matched the keyword.
                localContactObject.name = KeywordHighlighter.highlight(localContactObject.name, this.keyword);
                localContactObject.phoneNumber = KeywordHighlighter.highlight(localContactObject.phoneNumber, this.keyword);
                if (localContactObject.uid > 0) {
                    long uid = localContactObject.uid;
                }
                if (localContactObject.uid > 0 && this.sourceByUid.containsKey(Long.valueOf(localContactObject.uid))) {
                    for (int index = 0; index < this.models.size(); index++) {
                        BaseModel baseModel = this.models.get(index);
                        if (!(baseModel == null || baseModel.getUserIdentityObject() == null || baseModel.getUserIdentityObject().uid != localContactObject.uid)) {
                            baseModel.addContactSource(ContactSource.LocalContact);
                        }
                    }
                }
                ModelFactory unused2 = ModelFactory.Holder.INSTANCE;
                BaseModel model = ModelFactory.createLocalContactModel(type, localContactObject, this.keyword);
                model.addContactSource(ContactSource.LocalContact);
                if (this.logRecord != null) {
                    model.setLogUUID(this.logRecord.uuid);
                    model.setLogEntry(this.logRecord.entry);
                }
                model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.LOCAL_CONTACT.getValue());
                this.models.add(model);
                this.modelCount++;
                // Entries without a positive uid get no log value, no map entry and no profile
                // fetch. For those with one, put overwrites the earlier source: uid 7 first added
                // as Friend maps to LocalContact afterwards.
                if (localContactObject.uid > 0) {
                    model.setLogValue(String.valueOf(localContactObject.uid));
                    this.sourceByUid.put(Long.valueOf(localContactObject.uid), ContactSource.LocalContact);
                }
                // The profile fetch runs only when the factory returned a LocalContactModel, since
                // the request updates that type's media id.
                if (localContactObject.uid > 0 && (model instanceof LocalContactModel)) {
                    LocalContactModel localContactModel = (LocalContactModel) model;
                    ProfileRequest profileRequest = new ProfileRequest(localContactModel);
                    profileRequest.identity = localContactModel.getUserIdentityObject();
                    profileRequest.requestProfile(localContactObject.uid);
                }
            }
            notifyDataChanged();
        }
    }

    public final void addOrgResults(OrgNodeItemWrapperObject orgNodeItemWrapperObject) {
        // Passes false, so the nodes use the org model type, are appended at the end and log as
        // ORG_CONTACT.
        addOrgNodes(orgNodeItemWrapperObject, false);
    }

    /**
     * Nodes failing SearchUtils.isValidOrgNode are skipped, and a node's profile takes precedence
     * over its employee object. External nodes are inserted at index 0, so within one batch they
     * end up reversed ahead of earlier models: external A then B on [X] gives [B, A, X].
     */
    void addOrgNodes(OrgNodeItemWrapperObject orgNodeItemWrapperObject, boolean isExternal) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (orgNodeItemWrapperObject != null && orgNodeItemWrapperObject.orgNodeItemObjectList != null && orgNodeItemWrapperObject.orgNodeItemObjectList.size() > 0) {
            BaseModel.ModelType type;
            if (isExternal) {
                ModelFactory unused = ModelFactory.Holder.INSTANCE;
                type = ModelFactory.getExternalModelType(this.chooseMode);
            } else {
                ModelFactory unused = ModelFactory.Holder.INSTANCE;
                type = ModelFactory.getOrgModelType(this.chooseMode);
            }
            Iterator<OrgNodeItemObject> it = orgNodeItemWrapperObject.orgNodeItemObjectList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OrgNodeItemObject node = it.next();
                if (SearchUtils.isValidOrgNode(node)) {
                    if (node.userProfileObject != null) {
                        long uid = node.userProfileObject.uid;
                        // A new uid gets a model. Only a positive uid is recorded as UserProfile,
                        // so nodes whose uid is not positive add a model every time they appear.
                        if (!this.sourceByUid.containsKey(Long.valueOf(node.userProfileObject.uid))) {
                            ModelFactory unused = ModelFactory.Holder.INSTANCE;
                            BaseModel model = ModelFactory.createOrgModel(type, node, this.keyword);
                            if (this.logRecord != null) {
                                model.setLogUUID(this.logRecord.uuid);
                                model.setLogEntry(this.logRecord.entry);
                            }
                            if (isExternal) {
                                model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.EXTERNAL_CONTACT.getValue());
                                this.models.add(0, model);
                            } else {
                                model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue());
                                this.models.add(model);
                            }
                            this.modelCount++;
                            if (node.userProfileObject.uid > 0) {
                                model.setLogValue(String.valueOf(node.userProfileObject.uid));
                                this.sourceByUid.put(Long.valueOf(node.userProfileObject.uid), ContactSource.UserProfile);
                            }
                        } else if (this.sourceByUid.get(Long.valueOf(node.userProfileObject.uid)) != ContactSource.Employee) {
                            // attach the org node to the first matching model that has none yet
                            int i = 0;
                            while (true) {
                                if (i >= this.models.size()) {
                                    break;
                                }
                                BaseModel baseModel = this.models.get(i);
                                if (baseModel != null && baseModel.getUserIdentityObject() != null && baseModel.getUserIdentityObject().uid == node.userProfileObject.uid && baseModel.getOrgNodeItemObject() == null) {
                                    baseModel.setOrgNodeItemObject(node);
                                    break;
                                }
                                i++;
                            }
                        }
                    } else if (node.employeeObject != null && !this.sourceByUid.containsKey(Long.valueOf(node.employeeObject.uid))) {
                        long uid = node.employeeObject.uid;
                        if (!this.sourceByUid.containsKey(Long.valueOf(node.employeeObject.uid))) {
                            ModelFactory unused2 = ModelFactory.Holder.INSTANCE;
                            BaseModel model = ModelFactory.createOrgModel(type, node, this.keyword);
                            if (this.logRecord != null) {
                                model.setLogUUID(this.logRecord.uuid);
                                model.setLogEntry(this.logRecord.entry);
                            }
                            if (isExternal) {
                                model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.EXTERNAL_CONTACT.getValue());
                                this.models.add(0, model);
                            } else {
                                model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue());
                                this.models.add(model);
                            }
                            this.modelCount++;
                            if (node.employeeObject.uid > 0) {
                                model.setLogValue(String.valueOf(node.employeeObject.uid));
                                this.sourceByUid.put(Long.valueOf(node.employeeObject.uid), ContactSource.Employee);
                            }
                        }
                    }
                }
            }
            // One refresh for the whole node list.
            notifyDataChanged();
        }
    }
}
