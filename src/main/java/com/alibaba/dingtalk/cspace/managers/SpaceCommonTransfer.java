/*
 * Transfers a queue of space files into one target space one at a time. transfer() polls the first
 * pending file. Each asynchronous step (dentry lookup, transfer RPC, optional media-info lookup)
 * advances the queue by calling transferNext from its callback, so files are handled strictly in
 * sequence. Files already in the target space are only converted, not sent again. Converted
 * results collect in transferredFiles and go to the result listener once the queue is empty, while
 * per-file failures are reported through onException and the queue moves on. A size limit learned
 * from a capacity failure lets later files of equal or larger size be skipped without a request.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 *  用来在转存文件的时候，按单个顺序调用穿存rpc
 */
public class SpaceCommonTransfer {

    /**
     * Used to build error strings and cast to Activity for callback wrapping; transferFile and
     * transferDentryToSpace cast it without checking, fetchThumbnailInfo only when it is an
     * Activity.
     */
    private Context context;
    private String targetSpaceId;
    /**
     * When true, an image file whose pic URL is empty gets its media info fetched before it is
     * added to the results.
     */
    private boolean needThumbnail;

    /**
     * Smallest size of a file that failed with the capacity error; 0 means no limit is known yet,
     * so nothing is skipped.
     */
    private long capacityLimit = 0;
    /**
     * Size of the file now being processed, copied from SpaceDo.fileSize by transferNext when the
     * file is polled.
     */
    private long currentFileSize = 0;
    /**
     * The caller's list is stored as given, and transferNext removes items from its head, so it
     * empties as files are processed.
     */
    private LinkedList<SpaceDo> pendingFiles;
    private ApiEventListener<List<SpaceDo>> resultListener;

    /**
     * Used as a set of status codes already shown, so each distinct code reaches the listener at
     * most once per instance.
     */
    private HashMap<String, String> reportedErrors = new HashMap<>();
    /**
     * Collects the converted result of each successful file in queue order; this same list is
     * passed to onDataReceived at the end.
     */
    private List<SpaceDo> transferredFiles;

    public SpaceCommonTransfer(Context context, String targetSpaceId, boolean needThumbnail, LinkedList<SpaceDo> pendingFiles, ApiEventListener<List<SpaceDo>> resultListener) {
        this.context = context;
        this.targetSpaceId = targetSpaceId;
        this.needThumbnail = needThumbnail;
        this.pendingFiles = pendingFiles;
        this.resultListener = resultListener;
        transferredFiles = new ArrayList<>();
    }

    private void transferFile(SpaceDo spaceDo) {
        try {
            DentryModel dentryModel = ModelConvertTools.getDentryFromSpaceDo(spaceDo);
            // A path not starting with "/" triggers an infoDentry lookup first, keyed by server id
            // when present and by path otherwise, and the fetched dentry then goes to
            // transferDentryToSpace; other dentries are used exactly as converted.
            if (dentryModel != null && dentryModel.getPath() != null && !dentryModel.getPath().startsWith("/")) {
                SpaceRPC.getInstance().infoDentry(dentryModel.getSpaceId(), TextUtils.isEmpty(dentryModel.getServerId()) ? dentryModel.getPath() : dentryModel.getServerId(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<DentryModel>() {
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        if (resultListener != null) {
                            resultListener.onException("",
                                    context.getString(R.string.send_fail));
                        }
                        transferNext();
                    }
                    @Override
                    public void onDataReceived(DentryModel dentryModel) {
                        // A null lookup result counts as a send failure, and the queue moves on.
                        if (dentryModel != null) {
                            transferDentryToSpace(dentryModel);
                        } else {
                            if (resultListener != null) {
                                resultListener.onException("",
                                        context.getString(R.string.send_fail));
                            }
                            transferNext();
                        }
                    }
                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, ApiEventListener.class, (Activity)context));

            } else {
                transferDentryToSpace(dentryModel);
            }
        } catch (Exception ex) {
            // A failure while building or sending the request is reported as a send failure, and
            // the queue then moves on to the next file.
            ex.printStackTrace();
            if (resultListener != null) {
                resultListener.onException("",
                        context.getString(R.string.send_fail));
            }
            transferNext();
        }
    }

    private void transferDentryToSpace(DentryModel dentryModel) {
        // A dentry whose space id differs from targetSpaceId needs a transfer RPC; one already in
        // the target space is only converted, after an optional media-info lookup.
        if (dentryModel == null ||
                dentryModel.getSpaceId() == null ||
                !dentryModel.getSpaceId().equals(targetSpaceId)) {
            // 判断容量是否足够，转存文件
            if (capacityLimit > 0 && currentFileSize >= capacityLimit) {
                // This file is reported and then the next file starts, so a skipped file never
                // halts the queue.
                if (resultListener != null) {
                    // Example: after a 50 MB file failed with the capacity error, capacityLimit is
                    // 50 MB; a 60 MB or 50 MB file is now reported here with no RPC, while a 40 MB
                    // file is still sent.
                    resultListener.onException("",
                            context.getString(R.string.cspace_capacity_limit));
                }
                transferNext();
                return;
            }

            // The RPC takes a list, but only the current dentry is sent, so get(0) in the callback
            // is this file's result.
            List<DentryModel> dentryModelList = new ArrayList<>(1);
            dentryModelList.add(dentryModel);
            SpaceRPC.getInstance().transferDentry(dentryModelList,
                    targetSpaceId,
                    null,
                    null,
                    false,
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<DentryModel>>() {
                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            onTransferResult(null, errorCode, errorMessage);
                        }

                        @Override
                        public void onDataReceived(List<DentryModel> dentryModelList) {
                            if (dentryModelList != null && dentryModelList.size() > 0) {
                                DentryModel newDentry = dentryModelList.get(0);
                                if (newDentry != null) {
                                    // Copies duration and thumbnail fields from the source dentry
                                    // onto the transferred one; if the source had no pic URL,
                                    // onTransferResult may still fetch media info for an image.
                                    newDentry.setDuration(dentryModel.getDuration());
                                    newDentry.setPicUrl(dentryModel.getPicUrl());
                                    newDentry.setPicWidth(dentryModel.getPicWidth());
                                    newDentry.setPicHeight(dentryModel.getPicHeight());
                                    newDentry.setAuthPicUrl(dentryModel.getAuthPicUrl());
                                    newDentry.setAuthPicCode(dentryModel.getAuthPicCode());
                                    newDentry.setPicSize(dentryModel.getPicSize());
                                    newDentry.setPicRotation(dentryModel.getPicRotation());
                                }
                            }
                            // Only the first element is used; a null or empty list arrives as a
                            // failure with no status code and is reported as a send failure.
                            onTransferResult(dentryModelList != null && dentryModelList.size() > 0 ?
                                    dentryModelList.get(0) : null, null, null);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    }, ApiEventListener.class, (Activity) context));
        } else {
            // 已在目标空间，无需转存
            if (needThumbnail && MimeUtils.isImageFile(dentryModel.getExtension()) &&
                    TextUtils.isEmpty(dentryModel.getPicUrl())) {
                // 图片缺少缩略图时先获取媒体信息
                fetchThumbnailInfo(dentryModel);
            } else {
                SpaceDo newSpaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                transferredFiles.add(newSpaceDo);
                transferNext();
            }
        }
    }

    /**
     * The file is added to transferredFiles only when media info arrives; on an error, which is
     * traced, or on null info, the file is left out of the results and the queue advances.
     */
    private void fetchThumbnailInfo(final DentryModel dentryModel) {
        if (dentryModel == null) {
            transferNext();
            return;
        }
        ApiEventListener<SpaceMediaInfoModel> listener = new ApiEventListener<SpaceMediaInfoModel>() {
            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtils.trace("CSpace", "SpaceCommonTransfer", CSpaceStatistics.getTraceDescription("SpaceCommonTransfer getFileThumbnail", errorCode, errorMessage, null));
                transferNext();
            }

            @Override
            public void onDataReceived(SpaceMediaInfoModel infoModel) {
                if (infoModel == null) {
                    transferNext();
                    return;
                }
                // Maps the media info's duration and thumbnail fields onto the dentry before
                // conversion, so the resulting SpaceDo carries them.
                dentryModel.setDuration(infoModel.duration);
                dentryModel.setPicUrl(infoModel.thumbnailMediaId);
                dentryModel.setPicWidth(infoModel.thumbnailWidth);
                dentryModel.setPicHeight(infoModel.thumbnailHeight);
                dentryModel.setAuthPicUrl(infoModel.thumbnailAuthMediaId);
                dentryModel.setAuthPicCode(infoModel.thumbnailAuthCode);
                dentryModel.setPicSize(infoModel.thumbnailDataSize);
                dentryModel.setPicRotation(infoModel.thumbnailRotation);

                SpaceDo newSpaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                transferredFiles.add(newSpaceDo);
                transferNext();
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };

        // Wrapped through DoraemonTools only when context is an Activity; otherwise the plain
        // listener receives the RPC callbacks.
        ApiEventListener<SpaceMediaInfoModel> newHandler = context instanceof Activity ? DoraemonTools.newCallback(listener, ApiEventListener.class, (Activity)context) : listener;

        // Space and server ids are strings on the dentry and are converted to long for this RPC.
        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(dentryModel.getSpaceId()), ConvertVoUtil.toLong(dentryModel.getServerId()), newHandler);
    }

    /**
     * 处理转存的结果
     */
    private void onTransferResult(DentryModel dentryModel, String statusCode, String errorMessage) {
        // Without a context no message can be built, so it returns without notifying the listener
        // or advancing the queue.
        if (context == null) {
            return;
        }
        if (dentryModel != null) {
            if (needThumbnail && MimeUtils.isImageFile(dentryModel.getExtension()) &&
                    TextUtils.isEmpty(dentryModel.getPicUrl())) {
                // 图片缺少缩略图时先获取媒体信息
                fetchThumbnailInfo(dentryModel);
            } else {
                SpaceDo newSpaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                transferredFiles.add(newSpaceDo);
                transferNext();
            }
        } else {
            if (resultListener != null && !TextUtils.isEmpty(statusCode)) {
                if ("13026000".equals(statusCode)) {
                    // 13026000 表示容量不足，记录当前文件大小作为容量上限
                    if (currentFileSize < capacityLimit || capacityLimit == 0) {
                        // Keeps the smallest failing size: with capacityLimit 0, a 50 MB failure
                        // sets it to 50 MB, a later 30 MB failure lowers it to 30 MB, and an 80 MB
                        // failure leaves it at 30 MB.
                        capacityLimit = currentFileSize;
                    }
                    // The capacity message is shown once, even when several files fail this way.
                    if (!reportedErrors.containsKey(statusCode)) {
                        reportedErrors.put(statusCode, statusCode);
                        resultListener.onException("",
                                context.getString(R.string.cspace_capacity_limit));
                    }
                } else {
                    // Any other code gets one send-failure message; a repeat of the same code is
                    // silent, but the file is still left out of the results.
                    if (!reportedErrors.containsKey(statusCode)) {
                        reportedErrors.put(statusCode, statusCode);
                        resultListener.onException("",
                                context.getString(R.string.send_fail));
                    }
                }
            } else {
                // A failure without a status code is reported each time, with no de-duplication.
                if (resultListener != null) {
                    resultListener.onException("",
                            context.getString(R.string.send_fail));
                }
            }
            // Failed files are not added to transferredFiles, and the queue continues.
            transferNext();
        }
    }

    /**
     * 开始下一个文件的转存
     */
    private void transferNext() {
        // needToPick records whether a file was polled, because nextSpaceDo is assigned inside the
        // condition.
        boolean needToPick = false;
        SpaceDo nextSpaceDo = null;
        if (pendingFiles != null && (nextSpaceDo = pendingFiles.pollFirst()) != null) {
            needToPick = true;
            // Set before the request so the capacity checks in transferDentryToSpace and
            // onTransferResult use this file's size.
            currentFileSize = nextSpaceDo.fileSize;
        }
        // Completion is reported only when the queue is null or empty, and carries every file
        // converted so far.
        if (needToPick) {
            // 还存在待转储文件，接着调用转储接口
            transferFile(nextSpaceDo);
        } else if (pendingFiles == null ||
                pendingFiles.size() == 0) {
            // 文件都处理完了，通知文件转存完成
            resultListener.onDataReceived(transferredFiles);
        }
    }

    /**
     * Entry point: with a null or empty queue it reports an empty result list at once.
     */
    public void transfer() {
        transferNext();
    }
}
