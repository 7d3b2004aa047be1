package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;

import java.util.List;

/**
 * Shares an organisation's invitation (its title, message and link) through the given share
 * units, in the share box.
 */
public final class InviteShareHelper {

    private InviteShareHelper() {
    }

    /** Nothing is shared without an invitation or its link; shareKey names the share's statistics. */
    public static void share(Activity activity, OrgInviteObject invite, List<BaseShareUnit> units, String shareKey) {
        if (invite == null || TextUtils.isEmpty(invite.url)) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(invite.title);
        shareInfo.setContent(invite.msg);
        shareInfo.setLinkUrl(invite.url);
        shareInfo.setShareKey(shareKey);
        ShareReverseInterface shareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        ShareToManager.init(DingtalkBase.getInstance().getApplication(), shareInterface.newShareConstants(activity));
        shareInterface.showShareActionBox(activity, invite.notice, units, shareInfo);
    }
}
