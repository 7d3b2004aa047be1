package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

/**
 * IDL model of the search service ({@code SearchIService.searchMember}): one page of a shop's
 * members found for a keyword: their profiles, each member's customer code by uid, the caller's
 * own guide code, and whether more rows follow.
 */
public final class MemberSearchResult implements Marshal {

    @FieldId(1)
    public List<UserProfileModel> members;

    @FieldId(2)
    public Map<Long, String> outerIds;

    @FieldId(3)
    public String followerOuterId;

    @FieldId(4)
    public Boolean hasMore;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.members = (List) value;
                return;
            case 2:
                this.outerIds = (Map) value;
                return;
            case 3:
                this.followerOuterId = (String) value;
                return;
            case 4:
                this.hasMore = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
