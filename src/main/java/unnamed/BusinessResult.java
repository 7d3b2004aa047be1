package unnamed;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;

import java.util.List;

/** One page of business-system items: the items, the total, and where the next page starts. */
public final class BusinessResult {
    public List<BusinessItemObject> items;
    public int totalCount;
    public long nextCursor;
    public boolean hasMore;
}
