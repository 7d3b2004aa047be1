package unnamed;

import android.content.Context;

import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.List;

/** The rows of the members chosen to be added to a folder's ACL: each one's name. */
public class AclMemberListAdapter extends PermissionMemberAdapter {

    public AddAclMembersContract.Presenter presenter;
    public int spaceMode;
    public boolean isRootPath;
    public long orgId;

    public AclMemberListAdapter(Context context) {
        super(context);
    }

    public void setData(List<AclMemberModel> members) {
        setDataList(members);
    }
}
