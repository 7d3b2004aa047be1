/*
 * Wraps an org node item, which holds an employee record and a user profile, as a search row for
 * an external contact. Avatar, name, descriptions, status, labels and id are all derived from that
 * item. Every accessor reads mOrgNodeItemObject, which only the constructors set, and returns null
 * or 0 when the item or its employee record is missing. A click on the profile icon opens a
 * profile page carrying the employee's ids; any other click opens a conversation through the base
 * class.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.EventLogger;
import unnamed.KeywordHighlighter;
import unnamed.StringUtils2;

/**
 * 外部联系人model
 * 
 */
public class ExternalContactModel extends BaseModel {

	/**
	 * With no node item, getAvatar, getName, getDesc, getDesc2, getPersonStatus, getLabelList and
	 * getOwnerName return null, getUid returns 0 and getId falls back to the base id.
	 */
	public ExternalContactModel() {
		this.mOrgNodeItemObject = null;
		setModelType(ModelType.ExternalContact);
		setChooseMode(2);
	}

	public ExternalContactModel(OrgNodeItemObject orgNodeItemObject) {
		this.mOrgNodeItemObject = orgNodeItemObject;
		setModelType(ModelType.ExternalContact);
		setChooseMode(2);

		// The argument must be non-null: this line reads its fields and would throw
		// NullPointerException on null.
		UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(
				orgNodeItemObject.employeeObject, orgNodeItemObject.userProfileObject);
		setUserIdentityObject(userIdentity);

		// The recall flag comes from the item's search callback mode, so rows built from different
		// searches can carry different flags.
		setRecallSearchResult(SearchUtils.isRecallSearchResults(orgNodeItemObject.searchCallbackMode));
	}

	@Override
	public List<SearchUserIconObject> getAvatar() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		if (mOrgNodeItemObject == null) {
			return null;
		}

		List<SearchUserIconObject> searchUserIconObjects = new ArrayList<SearchUserIconObject>();
		SearchUserIconObject searchUserIconObject = new SearchUserIconObject();
		// The profile avatar wins; the org avatar is used only when the profile gave no media id
		// at all (a null, not an empty string).
		if (mOrgNodeItemObject.userProfileObject != null) {
			searchUserIconObject.mediaId = mOrgNodeItemObject.userProfileObject.avatarMediaId;
		}
		if (searchUserIconObject.mediaId == null && mOrgNodeItemObject.employeeObject != null) {
			searchUserIconObject.mediaId = mOrgNodeItemObject.employeeObject.orgAvatarMediaId;
		}

		// Nick fallback order is profile nick, then org nickname, then org user name, each taken
		// only if non-empty; e.g. an empty profile nick with orgNickName "Li" yields the
		// highlighted "Li".
		String nick = null;
		if (mOrgNodeItemObject.userProfileObject != null
				&& !TextUtils.isEmpty(mOrgNodeItemObject.userProfileObject.nick)) {
			nick = KeywordHighlighter.highlight(mOrgNodeItemObject.userProfileObject.nick);
		}
		if (nick == null && mOrgNodeItemObject.employeeObject != null
				&& !TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgNickName)) {
			nick = KeywordHighlighter.highlight(mOrgNodeItemObject.employeeObject.orgNickName);
		}
		if (nick == null && mOrgNodeItemObject.employeeObject != null
				&& !TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgUserName)) {
			nick = KeywordHighlighter.highlight(mOrgNodeItemObject.employeeObject.orgUserName);
		}

		// nick may still be null here when all three sources are empty, so normalize receives null
		// in that case.
		searchUserIconObject.nick = StringUtils2.normalize(nick);
		searchUserIconObjects.add(searchUserIconObject);

		return searchUserIconObjects;
	}

	@Override
	public String getName() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		String name = null;
		if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null) {
			// With orgUserName "Zhang San" and orgNickName "Sam" the text becomes "Zhang
			// San(Sam)"; without a nickname the user name alone, possibly null, is highlighted.
			String userName = mOrgNodeItemObject.employeeObject.orgUserName;
			if (!TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgNickName)) {
				userName = String.format("%s(%s)", userName,
						mOrgNodeItemObject.employeeObject.orgNickName);
			}
			name = SearchUtils.highlightAbstract(userName, getKeyword());
		}

		return name;
	}

	@Override
	public PersonStatusObject getPersonStatus() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		// All three objects must be present, even though only the user profile is passed on for
		// the status lookup.
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null
				|| mOrgNodeItemObject.userProfileObject == null) {
			return null;
		}

		ContactInterface contactInterface = ContactInterface.getInstance();
		return contactInterface.getPersonStatusObject(mOrgNodeItemObject.userProfileObject);
	}

	@Override
	public String getDesc(Context context) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null) {
			return null;
		}

		String desc = mOrgNodeItemObject.employeeObject.companyName;

		desc = SearchUtils.highlightAbstract(desc, getKeyword());

		return desc;
	}

	@Override
	public String getDesc2(Context context) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		String desc = null;
		if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null) {
			try {
				List<OrgDeptObject> deptList = mOrgNodeItemObject.employeeObject.deptList;
				// Department names are joined with commas and the title follows a dash; e.g. depts
				// Sales and R&D with title Manager give "Sales,R&D-Manager", no depts with that
				// title give "-Manager", and no depts with a blank title give "".
				DDStringBuilder sbDept = DDStringBuilderProxy.getDDStringBuilder();
				if (deptList != null && deptList.size() > 0) {
					for (int i = 0; i < deptList.size(); i++) {
						sbDept.append(deptList.get(i).deptName);
						if (i < deptList.size() - 1) {
							sbDept.append(",");
						}
					}
				}

				if (!StringUtils2.isBlank(mOrgNodeItemObject.employeeObject.orgTitle)) {
					desc = String.format("%s-%s", sbDept.toString(),
							mOrgNodeItemObject.employeeObject.orgTitle);
				} else {
					desc = String.format("%s", sbDept.toString());
				}

			} catch (Exception e) {
				// If building the text throws, desc stays null and is still passed to
				// highlightAbstract below.
				e.printStackTrace();
			}

			desc = SearchUtils.highlightAbstract(desc, getKeyword());
		}

		return desc;
	}

	@Override
	public void onClick(Activity context, View view) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		// The click is logged before the null check, so clicks on an empty model are counted too.
		EventLogger.log("search_click_type", "type=%s", "groupcontact");
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null) {
			return;
		}

		// A null view or any view other than the profile icon takes the conversation branch.
		if (view != null && view.getId() == AppResources3.id.iv_profile) {
			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(
					"https://qr.app.example/user/profile.html", new IntentRewriter() {
						@Override
						public final Intent onIntentRewrite(Intent intent) {
							dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
							// The rewriter runs when the intent is built, reading uid, staff id
							// and org id from the employee record at that moment, and tags the
							// request source with the ORG_CONTACT ordinal.
							intent.putExtra("user_id",
									mOrgNodeItemObject.employeeObject.uid);
							intent.putExtra("staff_id",
									mOrgNodeItemObject.employeeObject.orgStaffId);
							intent.putExtra("org_id",
									mOrgNodeItemObject.employeeObject.orgId);

							intent.putExtra(
									"fr_source",
									FriendRequestObject.FriendRequestSource.ORG_CONTACT
											.ordinal());
							return intent;
						}
					});
		} else {
			openConversation(context);
		}
	}

	@Override
	protected int getUserIdentityObjectSource() {
		return 6;
	}

	public List<LabelObject> getLabelList() {
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null) {
			return null;
		}

		return mOrgNodeItemObject.employeeObject.labels;
	}

	public String getOwnerName() {
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null) {
			return null;
		}

		return mOrgNodeItemObject.employeeObject.followerEmpName;
	}

	public long getUid() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		if (mOrgNodeItemObject == null || mOrgNodeItemObject.employeeObject == null) {
			// Returns 0 when no employee record exists; getId treats that as "no uid".
			return 0;
		}
		return mOrgNodeItemObject.employeeObject.uid;
	}

	@Override
	public String getId() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		long uid = getUid();
		// Only a positive uid becomes the id; 0 or a negative value falls back to the base class
		// id.
		return uid > 0 ? String.valueOf(uid) : super.getId();
	}

}
