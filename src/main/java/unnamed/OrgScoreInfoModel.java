package unnamed;

import com.alibaba.android.user.idl.models.OrgScoreDataModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the user's org score overview: the orgs' scores and the time of the data.
 */
public final class OrgScoreInfoModel implements Marshal {

    @FieldId(1)
    public List<OrgScoreDataModel> scores;

    @FieldId(2)
    public Long updateTime;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                scores = (List<OrgScoreDataModel>) value;
                break;
            case 2:
                updateTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
