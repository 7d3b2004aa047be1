package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an org's channel people (followers or invited people): the rows, the offset of the
 * next page, whether there are more and the total. {@link #adapt} turns a listContacts answer
 * into one.
 */
public class ContactListResult {

    public List<OrgNodeItemModel> items = new ArrayList<>();
    public int nextOffset;
    public boolean hasMore;
    public int totalCount;

    static ContactListResult from(OrgNodeItemModelList list) {
        ContactListResult result = new ContactListResult();
        if (list != null) {
            if (list.values != null) {
                result.items.addAll(list.values);
            }
            int offset = list.offset == null ? 0 : list.offset;
            int size = list.size != null ? list.size : result.items.size();
            result.nextOffset = list.nextCursor != null ? list.nextCursor : offset + size;
            result.hasMore = Boolean.TRUE.equals(list.hasMore);
            result.totalCount = list.totalCount == null ? result.items.size() : list.totalCount;
        }
        return result;
    }

    /** A service callback that hands the page on to callback as a ContactListResult. */
    public static IdlCallback<OrgNodeItemModelList> adapt(final LoadCallback<ContactListResult> callback) {
        return new LoadCallback<OrgNodeItemModelList>() {
            @Override
            public void onLoadSuccess(OrgNodeItemModelList result) {
                if (callback != null) {
                    callback.onLoadSuccess(from(result));
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason, throwable);
                }
            }
        };
    }
}
