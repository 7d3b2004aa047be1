package unnamed;

/**
 * The organisation's score data: its score trend, answered to the callback as an
 * {@link com.alibaba.android.user.model.OrgTrendDataObject}.
 */
public interface ScoreService {

    void getOrgTrendData(long orgId, DataCallback callback);
}
