package unnamed;

import com.alibaba.dingtalk.sharebase.invitation.InvitationUnit;

/**
 * Told which invitation channel the user picked in the invitation dialog.
 */
public interface InvitationListener {

    void onInvite(InvitationUnit unit);
}
