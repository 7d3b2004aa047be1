package unnamed;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import android.app.Activity;

/** The co-editors of a file of an org's or a person's space. */
public class OrgCollaboratorPresenter extends CollaboratorPresenter {

    public OrgCollaboratorPresenter(SpaceMembersContract.View view, Activity activity, String spaceId, String fileId,
                                    int spaceType, String orgId) {
        super(view, spaceId, fileId, null);
        this.orgId = ConvertVoUtil.toLong(orgId);
    }
}
