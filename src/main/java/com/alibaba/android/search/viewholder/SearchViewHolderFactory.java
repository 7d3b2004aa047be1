/*
 * Chooses the view holder class and layout for each search result `ModelType`. The contact,
 * friend, group, local-contact, public-group and new-retail types share `ContactSearchViewHolder`
 * with `item_search`, as does any unlisted type through `default`. Message results pick between
 * two layouts using the same IM-style flag that `MsgSearchViewHolder` checks itself, so the holder
 * always finds the views it expects.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.search.R;
import com.alibaba.android.search.model.BaseModel;

public class SearchViewHolderFactory {
    public static AbsSearchViewHolder getViewHolder(Activity activity, BaseModel.ModelType type){
        switch (type){
            case OrgContact:
            case OrgContactChooseSingle:
            case OrgContactChooseMulti:
            case Friend:
            case FriendChooseSingle:
            case FriendChooseMulti:
            case Group:
            case GroupChooseMulti:
            case LocalContact:
            case LocalContactChooseSingle:
            case LocalContactChooseMulti:
            case PublicGroup:
            case NewRetailMember:
                return new ContactSearchViewHolder(activity,R.layout.item_search);
            case Msg:
                // `search_item_chat2` holds the expandable content and expand button that IM style
                // needs. `search_item_chat` holds the plain content view.
                return SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(activity) ? new MsgSearchViewHolder(activity,R.layout.search_item_chat2) : new MsgSearchViewHolder(activity,R.layout.search_item_chat);
            case Dept:
                return new DeptSearchViewHolder(activity,R.layout.item_dept_search);
            case NEWS:
                return new NewsSearchViewHolder(activity,R.layout.search_item_news);
            case RecallSearchTip:
                return new RecallSearchTipDividerViewHolder(activity,R.layout.layout_recall_search_result_tip);
            default:
                return new ContactSearchViewHolder(activity,R.layout.item_search);
        }
    }
}
