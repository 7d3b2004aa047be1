/*
 * Starts composing an email that carries one space file, entered from the file list or preview
 * menus. handle records a page-specific click statistic and validates the parameters. For a video
 * or image that lacks an authorized thumbnail URL, it first calls fetchMediaInfoAndSend, which
 * fills thumbnail and duration fields on the same DentryModel before navToSendMail opens the mail
 * page. Every path through the fetch ends in navToSendMail, so the mail page opens whether or not
 * the media info arrives.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;

import java.util.ArrayList;

public class SpaceMenuEmailHandler extends SpaceMenuHandler {
    public static final String TAG = "SpaceMenuEmailHandler";

    @Override
    public void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        // A null paramModel returns before any statistic is recorded; a pageTag other than 1 or 2
        // records no click at all.
        if (paramModel == null) {
            return;
        }
        // 2: file list page, 1: preview page
        if (paramModel.pageTag == 2) {
            DoraemonTools.getStatistics().ctrlClicked("space_filelist_sendmail_click");
        } else if (paramModel.pageTag == 1) {
            DoraemonTools.getStatistics().ctrlClicked("space_previewpage_sendmail_click");
        }

        // Validation runs after the statistics, so a click is counted even when checkParamValid
        // rejects the input.
        if (!checkParamValid(context, paramModel, true)) {
            return;
        }
        DentryModel model = paramModel.dentryModel;
        // Media info is fetched only when the auth picture URL is empty and the file has a
        // nonempty space id and a positive id; otherwise the model is sent as it already is.
        if (MimeUtils.isSupportImBubbleVideo(model.getExtension())) {
            if (TextUtils.isEmpty(model.getAuthPicUrl())
                && !TextUtils.isEmpty(model.getSpaceId()) && model.getId() > 0) {
                fetchMediaInfoAndSend(context, model);
                return;
            }
        }
        // Images follow the same rule; a model whose extension matches neither test, or that
        // already has an auth picture URL, falls through to navToSendMail.
        if (MimeUtils.isSupportImBubbleImage(model.getExtension())) {
            if (TextUtils.isEmpty(model.getAuthPicUrl())
                && !TextUtils.isEmpty(model.getSpaceId()) && model.getId() > 0) {
                fetchMediaInfoAndSend(context, model);
                return;
            }
        }
        navToSendMail(context, model);
    }

    /**
     * Shows a loading dialog and requests media info by space id and server id, both converted to
     * long by ConvertVoUtil.toLong.
     */
    private void fetchMediaInfoAndSend(final Context context, final DentryModel model) {
        final DDProgressDialog progressDialog = DDProgressDialog.show(context, null,
            context.getString(R.string.loading_tip), true, false);
        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(model.getSpaceId()),
            ConvertVoUtil.toLong(model.getServerId()), new ApiEventListener<SpaceMediaInfoModel>() {
                @Override
                public void onDataReceived(SpaceMediaInfoModel result) {
                    // The dialog is dismissed first on both the data path and the exception path.
                    progressDialog.dismiss();
                    if (result != null) {
                        // The thumbnail data is written onto the model passed in, so the caller's
                        // DentryModel is changed, not a copy.
                        model.setDuration(result.duration);
                        model.setPicUrl(result.thumbnailMediaId);
                        model.setPicWidth(result.thumbnailWidth);
                        model.setPicHeight(result.thumbnailHeight);
                        model.setAuthPicUrl(result.thumbnailAuthMediaId);
                        model.setAuthPicCode(result.thumbnailAuthCode);
                        model.setPicSize(result.thumbnailDataSize);
                        model.setPicRotation(result.thumbnailRotation);
                        navToSendMail(context, model);
                        return;
                    }
                    // A null result is only traced; the model then goes out without any thumbnail
                    // fields.
                    TraceUtils.trace("CSpace", TAG, StringUtils
                        .getAppendString("infoMediaInfo spaceId: ", model.getSpaceId(), ", fileId: ",
                            model.getServerId(), ", result is null"));
                    navToSendMail(context, model);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    // Failures are traced with the error code and message, and the mail page opens
                    // anyway.
                    progressDialog.dismiss();
                    TraceUtils.trace("CSpace", TAG, StringUtils
                        .getAppendString("infoMediaInfo spaceId: ", model.getSpaceId(), ", fileId: ",
                            model.getServerId(), ", errorCode: ", errorCode, ", errorMsg: ", errorMessage));
                    navToSendMail(context, model);
                }

                @Override
                public void onProgress(Object o, int progress) {

                }
            });
    }

    private void navToSendMail(Context context, DentryModel dentryModel) {
        // Wraps the single file in a one-element list and looks up the org id from the file's
        // space id.
        ArrayList<DentryModel> dentryList = new ArrayList<DentryModel>(1);
        dentryList.add(dentryModel);
        SpaceNavigator.navToSendMail(context, SpaceNavigator.getOrgIdBySpaceId(dentryModel.getSpaceId()),
            dentryList);
    }
}
