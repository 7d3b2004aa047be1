/*
 * Turns group search results into list models for a search fragment, from local result maps and
 * from remote conversations. Both paths append to the shared mDataList and record each
 * conversation id in mCidList so a group already listed is not added again. They count new rows in
 * mIncreased, then refresh the view and pass the list to the optional duplicate-removal filter. A
 * conversation found by group-id search is held with its key, and it is put at the top when the
 * local results for that same keyword lack it. Subclasses can drop remote conversations by
 * overriding filterConversations.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;
import com.alibaba.android.search.model.idl.objects.ConversationWrapper;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.GroupDuplicateRemovalFilter;
import com.alibaba.wukong.im.Conversation;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GroupBaseSearchFragment extends BaseSearchFragment {

	/**
	 * Optional; when set, groups it reports as recommended are skipped, and it receives the whole
	 * list after each batch.
	 */
	private GroupDuplicateRemovalFilter groupFilter;
	/**
	 * Ids already shown, shared by the local and remote paths so each group gets one row;
	 * subclasses clear it when a new search starts.
	 */
	protected Set<String> mCidList = new HashSet<>();
	/**
	 * Rows added since a subclass last reset it; subclasses read it to decide when to stop paging.
	 */
	protected int mIncreased = 0;
	protected Conversation mGroupIdSearchConversation;
	protected String mGroupIdSearchKey;

	/**
	 * Inserts at index 0 only when the keyword matches and the id is not yet listed; recording the
	 * id afterwards stops a later batch from adding it twice.
	 */
	private void addGroupIdSearchResult(String keyWord) {
		if (!isGroupIdSearchMatch(keyWord) || mCidList.contains(mGroupIdSearchConversation.conversationId())) {
			return;
		}

		DingtalkConversation dingtalkConversation  = DingtalkConversation.castToDisplay(mGroupIdSearchConversation);
		if(dingtalkConversation == null){
			return;
		}

		// The title comes from the live conversation with highlight markup stripped, or else from
		// the map's "title" entry.
		if(dingtalkConversation.mConversation != null) {
			dingtalkConversation.title = HighlightUtil.getRealString(dingtalkConversation.mConversation.title());
		}else if(dingtalkConversation.mConversationMap != null){
			dingtalkConversation.title = dingtalkConversation.mConversationMap.get("title");
		}
		// mChooseMode 0 selects the multi-choose group model and any other mode selects the plain
		// group model; the same rule holds in both create methods.
		BaseModel model = ModelFactory.getInstance().createModelFromConversation(
				mChooseMode == 0?BaseModel.ModelType.GroupChooseMulti:BaseModel.ModelType.Group, dingtalkConversation, keyWord);
		model.setChooseMode(mChooseMode);
		mDataList.add(0, model);
		mCidList.add(mGroupIdSearchConversation.conversationId());
		mIncreased++;
	}

	/**
	 * Both fields must be set and equal the keyword exactly, e.g. key "123" matches keyword "123"
	 * but not "1234".
	 */
	private boolean isGroupIdSearchMatch(String keyWord) {
		return mGroupIdSearchConversation != null && mGroupIdSearchKey != null && mGroupIdSearchKey.equals(keyWord);
	}
	/**
	  *	 	功能描述：adapters公用的方法，本地数据转换成model tpye
	  *   keyWord 当前搜索关键字
	  *
	  */
	protected void createGroupModel(List<Map<String, String>> allMaps, String keyWord) {
		// Local path: each result map becomes one row unless it has no map or is a recommended
		// group.
		if (allMaps != null && allMaps.size() > 0) {
			boolean isMatchGroupID = false;
			for (Map<String, String> map : allMaps) {

				DingtalkConversation dingtalkGroupConversation  = DingtalkConversation.castToDisplay(map);

				if(dingtalkGroupConversation.mConversationMap == null){
					continue;
				}

				dingtalkGroupConversation.title =
						dingtalkGroupConversation.mConversationMap.get("title");
				String cid = dingtalkGroupConversation.mConversationMap.get("cid");
				if (groupFilter != null && groupFilter.isContainInRecommendGroups(cid)) {
					continue;
				}

				BaseModel model = ModelFactory.getInstance().createModelFromConversation(
						mChooseMode == 0?BaseModel.ModelType.GroupChooseMulti:BaseModel.ModelType.Group, dingtalkGroupConversation, keyWord);
				model.setChooseMode(mChooseMode);
				mDataList.add(model);
				if(mQueryLog != null) {
					model.setLogUUID(mQueryLog.getUUID());
					model.setLogEntry(mQueryLog.getEntry());
				}
				model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.MY_GROUP_LOCAL.getValue());
				mIncreased++;
				// Rows with an empty cid are still shown but are not recorded, so remote results
				// cannot be matched against them.
				if (!TextUtils.isEmpty(cid)) {
					mCidList.add(cid);
					model.setLogValue(cid);
					// Set when the local results already hold the group-id conversation, so it is
					// not inserted a second time.
					if (isGroupIdSearchMatch(keyWord) &&
							(mGroupIdSearchConversation != null && cid.equals(mGroupIdSearchConversation.conversationId()))) {
						isMatchGroupID = true;
					}
				}

			}
			if (!isMatchGroupID) {
				addGroupIdSearchResult(keyWord);
			}
			updateView();
			if (groupFilter != null) {
				groupFilter.setComplexGroups(mDataList);
			}
		}else {
			addGroupIdSearchResult(keyWord);
			updateView();
			if (groupFilter != null) {
				groupFilter.setComplexGroups(mDataList);
			}
		}
	}

	public void addConversationList(List<ConversationWrapper> conversationWrapperList, String keyword,boolean remoteUnion) {
		createGroupModelFromRemote(conversationWrapperList, keyword,remoteUnion);
	}

	/**
	 * Remote path; tag true builds public-group models, otherwise models follow mChooseMode like
	 * the local path.
	 */
	protected void createGroupModelFromRemote(List<ConversationWrapper> conversationList, String keyWord, boolean tag) {
		if (conversationList != null && conversationList.size() > 0) {
			for (ConversationWrapper conversationWrapper : conversationList) {
				if(conversationWrapper == null || conversationWrapper.conversation == null){
					continue;
				}

				DingtalkConversation dingtalkConversation  = DingtalkConversation.castToDisplay(conversationWrapper.conversation);
				if(dingtalkConversation !=null && conversationWrapper != null) {
					dingtalkConversation.title = HighlightUtil.getRealString(conversationWrapper.conversation.title());
				}

				// in case that the conversation item maybe empty.
				if(dingtalkConversation == null ||
						dingtalkConversation.mConversation == null ||
						TextUtils.isEmpty(dingtalkConversation.mConversation.conversationId())) {
					continue;
				}

				// A missing status counts as 0; kicked-out and disbanded conversations are
				// dropped.
				Conversation.ConversationStatus status = dingtalkConversation.mConversation.status();
				int statusValue = 0;
				if (status != null) {
					statusValue = status.value;
				}
				if (statusValue == Conversation.ConversationStatus.KICKOUT.value
						|| statusValue == Conversation.ConversationStatus.DISBAND.value) {
					continue;
				}

				// Conversations whose tag is 7 or 10 are left out.
				int groupType = (int)dingtalkConversation.mConversation.tag();
				if(groupType == 7 || groupType == 10) {
					continue;
				}
				// filter repeated entries and entries we wanted to filter

				if (!mCidList.contains(dingtalkConversation.mConversation.conversationId()) && !filterConversations(dingtalkConversation.mConversation, keyWord)) {
					if (groupFilter != null && groupFilter.isContainInRecommendGroups(dingtalkConversation.mConversation.conversationId())) {
						continue;
					}
					BaseModel model;
					if (tag) {
						model = ModelFactory.getInstance().createModelFromConversation(BaseModel.ModelType.PublicGroup, dingtalkConversation, keyWord);
						model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.PUBLIC_GROUP.getValue());
					} else {
						model = ModelFactory.getInstance().createModelFromConversation(mChooseMode == 0?BaseModel.ModelType.GroupChooseMulti:BaseModel.ModelType.Group, dingtalkConversation, keyWord);
						model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.MY_GROUP_SERVER.getValue());
					}

					model.setChooseMode(mChooseMode);
					mDataList.add(model);
					if(mQueryLog != null) {
						model.setLogUUID(mQueryLog.getUUID());
						model.setLogEntry(mQueryLog.getEntry());
					}
					mIncreased++;
					if (dingtalkConversation != null && dingtalkConversation.mConversation != null && !TextUtils.isEmpty(dingtalkConversation.mConversation.conversationId())) {
						String cid = dingtalkConversation.mConversation.conversationId();
						mCidList.add(cid);
						model.setLogValue(cid);
					}
				}
			}
			// The view is refreshed only for a non-empty list; a null or empty remote list leaves
			// it untouched.
			updateView();
			if (groupFilter != null) {
				groupFilter.setComplexGroups(mDataList);
			}
		}
	}

	@Override
	public void addMapList(List<Map<String, String>> allMaps, String keyWord) {
		createGroupModel(allMaps, keyWord);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChooseLimit = mFragmentArgs.getInt("count_limit");
		mChooseLimitTips = mFragmentArgs.getInt("count_limit_tips");
	}

	public void setGroupFilter(GroupDuplicateRemovalFilter groupFilter) {
		this.groupFilter = groupFilter;
	}

	// subclasses return true to leave a remote conversation out of the results
	protected boolean filterConversations(Conversation conversation, String keyWord) {
		return false;
	}
}
