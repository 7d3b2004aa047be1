package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.user.xuexi.model.ApplyApprovalProcessModel;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;

import java.util.List;

/**
 * One organisation certification application as the application detail screen shows it.
 * status: 1 waiting for approval, 2 approved, 3 rejected, anything else expired.
 */
public class AuthApplicationDetail {

    public long applyId;

    /** Profile of the user who applied. */
    public UserProfileModel applicant;

    public String orgName;

    public String superOrgName;

    /** Whether the applying organisation is already certified. */
    public boolean certified;

    /** Time of the application, in milliseconds. */
    public long applyTime;

    public int status;

    /** Name of the superior organisation's approver. */
    public String approverName;

    /** Reason given by the approver who rejected the application, if any. */
    public String rejectReason;

    /** Builds the detail from the server's status model; null gives null. */
    public static AuthApplicationDetail from(OrgApplyAuthStatusModel model) {
        if (model == null) {
            return null;
        }
        AuthApplicationDetail detail = new AuthApplicationDetail();
        detail.applyId = model.applyId != null ? model.applyId : 0L;
        detail.applicant = model.applyer != null ? model.applyer : new UserProfileModel();
        if (detail.applicant.uid == null) {
            detail.applicant.uid = 0L;
        }
        detail.orgName = model.orgName;
        detail.superOrgName = model.superOrgName;
        detail.certified = model.isCertify != null && model.isCertify;
        detail.applyTime = model.applyDate != null ? model.applyDate : 0L;
        detail.status = model.status != null ? model.status : 0;
        detail.approverName = model.superUserName;
        // The latest approval step carrying a reason explains a rejection.
        List<ApplyApprovalProcessModel> steps = model.applyApprovalProcessModels;
        if (steps != null) {
            for (int i = steps.size() - 1; i >= 0; i--) {
                ApplyApprovalProcessModel step = steps.get(i);
                if (step != null && step.rejectReason != null && step.rejectReason.length() > 0) {
                    detail.rejectReason = step.rejectReason;
                    break;
                }
            }
        }
        return detail;
    }
}
