package unnamed;

import android.util.Pair;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.cspace.model.ShareMemberModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The members to add to a shared folder: their security check and the form the server takes.
 */
public final class CoFolderShareHelper {

    private CoFolderShareHelper() {
    }

    /**
     * Answers (show the security tip, the checked members): the tip is shown when a checked member
     * is an external contact of the organisation, who then sees the folder's files too.
     */
    public static void checkSecurity(long orgId, List<ShareMemberModel> members,
            DataCallback<Pair<Boolean, List<ShareMemberModel>>> callback) {
        boolean external = false;
        List<ShareMemberModel> checked = new ArrayList<>();
        for (ShareMemberModel member : members) {
            if (member != null && member.user != null) {
                external |= member.isCheckEnable() && member.user.source == UserIdentityObject.SOURCE_EXTERNAL_CONTACT;
                checked.add(member);
            }
        }
        callback.onDataReceived(new Pair<Boolean, List<ShareMemberModel>>(external, checked));
    }

    /** uid to role, as DpCoFolderService.addMember takes them. */
    public static Map<Long, Integer> toMemberModels(List<ShareMemberModel> members) {
        Map<Long, Integer> out = new LinkedHashMap<>();
        for (ShareMemberModel member : members) {
            out.put(member.user.uid, member.role);
        }
        return out;
    }
}
