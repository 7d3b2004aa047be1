package com.alibaba.android.uc.business.complain.lwp.service;

import com.alibaba.android.uc.business.complain.lwp.SecureComplaintModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Report service on the long link. Given the reported content as JSON (itemId, itemType, type and,
 * for comments, commentId and replyId), the server answers with the address of the report page.
 */
@AppName("DD")
public interface ReportIService extends SClient {
    void fetchReportUrl(String reportParams, RequestHandler<SecureComplaintModel> handler);
}
