package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.user.model.OrgAttachObject;

import java.util.List;

/**
 * Adds people to an organisation's departments; hands on to {@link OrgDataLoader#manageOrg}.
 */
public final class OrgMemberService {

    private static final OrgMemberService INSTANCE = new OrgMemberService();

    private OrgMemberService() {
    }

    public static OrgMemberService getInstance() {
        return INSTANCE;
    }

    /** The callback gets the OrganizationModel the server answers. */
    public void addMembers(OrganizationModel org, List<OrgDeptNodeObject> depts, OrgAttachObject attach, DataCallback<OrganizationModel> callback) {
        OrgDataLoader.getInstance().manageOrg(org, depts, attach, callback);
    }
}
