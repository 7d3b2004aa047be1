/*
 * Declares eleven asynchronous SClient calls in three families, each sharing one parameter type:
 * adding short content with LwpAddShortContentParams, resume-upload tokens with
 * LwpResumeUploadParams, and image tokens with LwpGetImageTokenParams. Every family has plain,
 * ForMain and ForRegion forms, and the two token families also have a Common form. All calls
 * return void and report an LwpResponse to the handler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpAddShortContentParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpGetImageTokenParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpResumeUploadParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LwpSchoolCircleService extends SClient {

    /**
     * The three add variants take identical arguments, so choosing between them is done by method
     * name alone.
     */
    void addShortContent(final LwpAddShortContentParams params, final RequestHandler<LwpResponse> responseHandler);

    void addShortContentForMain(final LwpAddShortContentParams params, final RequestHandler<LwpResponse> responseHandler);

    void addShortContentForRegion(final LwpAddShortContentParams params, final RequestHandler<LwpResponse> responseHandler);

    /**
     * No token variant carries an extra argument, so choosing Common, plain, ForMain or ForRegion
     * is done only by picking the method.
     */
    void getCommonResumeUploadToken(final LwpResumeUploadParams params, final RequestHandler<LwpResponse> responseHandler);

    void getResumeUploadToken(final LwpResumeUploadParams params, final RequestHandler<LwpResponse> responseHandler);

    void getResumeUploadTokenForMain(final LwpResumeUploadParams params, final RequestHandler<LwpResponse> responseHandler);

    void getResumeUploadTokenForRegion(final LwpResumeUploadParams params, final RequestHandler<LwpResponse> responseHandler);

    void getCommonImageToken(final LwpGetImageTokenParams params, final RequestHandler<LwpResponse> responseHandler);

    void getImageToken(final LwpGetImageTokenParams params, final RequestHandler<LwpResponse> responseHandler);

    void getImageTokenForMain(final LwpGetImageTokenParams params, final RequestHandler<LwpResponse> responseHandler);

    void getImageTokenForRegion(final LwpGetImageTokenParams params, final RequestHandler<LwpResponse> responseHandler);

}
