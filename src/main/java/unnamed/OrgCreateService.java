package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server calls of a new organisation's set-up: its first people go into the root department
 * (ContactI/manageOrg, through {@link OrgDataLoader#manageOrg}).
 */
public final class OrgCreateService {

    private static final OrgCreateService INSTANCE = new OrgCreateService();

    private OrgCreateService() {
    }

    public static OrgCreateService getInstance() {
        return INSTANCE;
    }

    /** The callback gets the OrganizationModel the server answers. */
    public void addOrgMembers(OrganizationModel org, List<OrgMemberModel> members, DataCallback callback) {
        OrgDeptNodeObject root = new OrgDeptNodeObject();
        root.id = -1L;
        root.members = OrgDataLoader.toMemberObjects(members);
        List<OrgDeptNodeObject> depts = new ArrayList<>();
        depts.add(root);
        OrgDataLoader.getInstance().manageOrg(org, depts, null, callback);
    }
}
