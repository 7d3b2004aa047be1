package unnamed;

import android.content.Context;

import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.List;

/** The rows of a folder's ACL member list: each member's name (its id while the name is unknown). */
public class AclMemberAdapter extends PermissionMemberAdapter {

    public AclMemberListContract.Presenter presenter;
    public int permissionSettingMode;
    public boolean isRootFolder;
    public long orgId;

    public AclMemberAdapter(Context context) {
        super(context);
    }

    public void setMembers(List<AclMemberModel> members) {
        setDataList(members);
    }
}
