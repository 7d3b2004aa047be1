/*
 * Forwards a list of space files from one conversation to another, one file at a time. The
 * constructor queues the input and fills a missing or "0" org id with the source conversation's
 * org id. convert() validates the input and starts forwardNext, which takes the next file, fetches
 * its dentry through SpaceRPC.infoDentry and hands it to a SpaceForwardManager. A success rewrites
 * the result's org id, cid and space type for the target, collects it and reports statistics. A
 * failure goes to the listener's onException, the chain continues either way, and the listener
 * finally receives the collected list.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 空间内的消息转发管理类
 */
public class SpaceMessageForwordManager {
    /**
     * Used for error strings and passed on to each SpaceForwardManager.
     */
    private Context context;
    //转发来源的Conversation
    private Conversation fromConversation;
    //需要转发到的Conversation
    private Conversation toConversation;
    //from conversation组织ID，从fromConversation中转换出来的
    private long fromOrgId;
    //to conversation组织ID
    private long toOrgId;
    //转发结束后的SpaceDo集合
    private List<SpaceDo> forwardedSpaces;
    //待转发列表
    private LinkedList<SpaceDo> pendingSpaces;
    /**
     * May get several onException calls, one per failed file, followed by a single onDataReceived
     * with the successes.
     */
    private ApiEventListener<List<SpaceDo>> resultListener;
    //事件
    private String statisticsEvent;
    //from conversation统计来源
    private String fromStatisticSrc;

    public SpaceMessageForwordManager(Context context, Conversation fromConversation, Conversation toConversation, List<SpaceDo> fromFileList, ApiEventListener<List<SpaceDo>> resultListener) {
        this.context = context;
        this.fromConversation = fromConversation;
        this.toConversation = toConversation;
        this.resultListener = resultListener;

        // With no source conversation fromOrgId stays 0, and the constructor fills no org ids.
        if(fromConversation != null){
            this.fromOrgId = ConversationUtils.getConversationOid(fromConversation);
        }
        if(this.toConversation != null){
            this.toOrgId = ConversationUtils.getConversationOid(this.toConversation);
        }
        //init待转发列表
        if(fromFileList != null && fromFileList.size() > 0){
            // Left null when the input list is null or empty, which makes convert() reject the
            // call.
            this.pendingSpaces = new LinkedList<SpaceDo>();
            for(SpaceDo spaceDo : fromFileList){
                // Example: fromOrgId 123 turns an orgId of "" or "0" into "123", while "456" is
                // kept; the caller's SpaceDo objects are changed in place.
                if(fromOrgId > 0 && (TextUtils.isEmpty(spaceDo.orgId) || "0".equals(spaceDo.orgId))){
                    spaceDo.orgId = Long.toString(fromOrgId);
                }

                pendingSpaces.add(spaceDo);
            }
        }
        //init 转发结束后的SpaceDo集合
        this.forwardedSpaces = new ArrayList<>();
        // init 默认的
        statisticsEvent = "space_send_contact_success_click";
        // Worked out once here; reportForwardStatistics replaces an empty value with "other".
        fromStatisticSrc = SpaceStatisticsConsts.getStatisticSrc(this.fromConversation);
    }

    /**
     * 统计转发
     */
    private void reportForwardStatistics() {
        if(toConversation == null){
            return;
        }
        String toStatisticSrc = SpaceStatisticsConsts.getStatisticSrc(toConversation);

        // An empty event name falls back to the detail-page event.
        if(TextUtils.isEmpty(statisticsEvent)){
            statisticsEvent = "space_detail_send_contact_success";
        }

        // Nothing is reported when the target has no statistics source.
        if(!TextUtils.isEmpty(toStatisticSrc)) {
            // These two events report only the target; all others report both source and target.
            if (statisticsEvent.equals("space_mytab_collection_trans")
                    || statisticsEvent.equals("space_dingfile_trans")) {
                Map<String, String> params = new HashMap<>();
                params.put("to", toStatisticSrc);
                DoraemonTools.getStatistics().ctrlClicked(statisticsEvent, params);
            } else {
                if(TextUtils.isEmpty(fromStatisticSrc)){
                    fromStatisticSrc = "other";
                }
                Map<String, String> params = new HashMap<>();
                params.put("from", fromStatisticSrc);
                params.put("to", toStatisticSrc);
                DoraemonTools.getStatistics().ctrlClicked(statisticsEvent, params);
            }
        }
    }

    /**
     * Error code "13023000" is shown with the file-not-exist string, other codes keep their
     * message; the queue then moves on so one failure does not stop the batch.
     */
    private void onForwardError(String errorCode, String errorMsg) {
        if(resultListener != null){
            if("13023000".equals(errorCode)){
                resultListener.onException(errorCode, context.getString(R.string.cspace_file_not_exist));
            } else {
                resultListener.onException(errorCode, errorMsg);
            }
        }
        forwardNext();
    }

    /**
     * A null dentry means the info lookup failed, so the lookup's error is reported instead of
     * forwarding.
     */
    private void forwardDentry(DentryModel dentryModel, final String forwardOrgId, final String infoErrorCode, final String infoErrorMsg) {
        if(dentryModel == null){
            onForwardError(infoErrorCode, infoErrorMsg);
            return;
        }
        SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
        if(spaceDo != null){
            // The forwarded copy keeps the source file's org id, not the target's.
            spaceDo.orgId = forwardOrgId;
        }

        SpaceForwardManager cSpaceForwardManager = new SpaceForwardManager(context, toConversation,
                spaceDo, new ApiEventListener<Object>() {

            // A reply that is not a SpaceDo is neither collected nor counted, but the queue still
            // advances.
            @Override
            public void onDataReceived(Object data) {
                //转发成功
                if(data != null && data instanceof SpaceDo){
                    // 1 收集结果
                    SpaceDo actualSpaceDo = (SpaceDo)data;
                    // Org conversations get toOrgId, their cid and type 500; others get no org id,
                    // type 501, and a cid only when the conversation type is not 1.
                    if(ConversationUtils.isOrgConversation(toConversation)){
                        actualSpaceDo.orgId = Long.toString(toOrgId);
                        actualSpaceDo.cid = toConversation.conversationId();
                        actualSpaceDo.spaceType = 500;
                    } else {
                        //非组织会话
                        actualSpaceDo.orgId = null;
                        if(toConversation.type() == 1){
                            actualSpaceDo.cid = null;
                        } else {
                            actualSpaceDo.cid = toConversation.conversationId();
                        }
                        actualSpaceDo.spaceType = 501;
                    }
                    forwardedSpaces.add(actualSpaceDo);
                    // 2 统计
                    reportForwardStatistics();
                }
                // 3 转发下一个
                forwardNext();
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                onForwardError(errorCode, errorMsg);
            }

            @Override
            public void onProgress(Object tag, int progress) {
            }
        });
        // Starts the asynchronous forward; the callbacks above continue the chain.
        cSpaceForwardManager.forward();
    }

    /*一次只转发一个*/
    private void forwardNext() {
        // Recursion through callbacks keeps a single request in flight; each step removes one
        // queued entry.
        if(pendingSpaces != null && pendingSpaces.size() > 0){
            final SpaceDo spaceDo = pendingSpaces.pollFirst();
            // A null queued entry is skipped by moving straight on to the next one.
            if(spaceDo == null){
                forwardNext();
                return;
            }
            // fileId is preferred, and path is used only when fileId is empty.
            String keyFileIdOrPath = !TextUtils.isEmpty(spaceDo.fileId)
                    ? spaceDo.fileId
                    : spaceDo.path;
            SpaceRPC.getInstance().infoDentry(spaceDo.spaceId, keyFileIdOrPath, new ApiEventListener<DentryModel>() {
                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Routed through forwardDentry with a null dentry so the RPC error reaches
                    // onForwardError.
                    forwardDentry(null, spaceDo.orgId, errorCode, errorMsg);
                }

                @Override
                public void onDataReceived(DentryModel dentryModel) {
                    // The queued file's privateTag is copied onto the fetched dentry before
                    // forwarding.
                    if(dentryModel != null){
                        // 把权限写入dentry
                        dentryModel.setPrivateTag(spaceDo.privateTag);
                    }
                    //从原来的org复制
                    forwardDentry(dentryModel, spaceDo.orgId,  null, null);
                }

                @Override
                public void onProgress(Object tag, int progress) {
                }
            });
        } else {
            // Reached once the queue is empty; the list may be empty if every file failed.
            if(resultListener != null){
                resultListener.onDataReceived(forwardedSpaces);
            }
        }
    }

    /**
     * Invalid parameters are reported through onException, and nothing is forwarded.
     */
    public void convert() {
        // Any missing piece yields an empty error code, with a resource message when a context
        // exists and a fixed text otherwise.
        if(pendingSpaces == null || pendingSpaces.size() == 0 || fromConversation == null || toConversation == null || context == null){
            if(resultListener != null){
                String errorMsg = context != null ? context.getString(R.string.space_save_param_error) : "param error";
                resultListener.onException("", errorMsg);
            }
            return;
        }
        // Starts the chain; results arrive later through resultListener.
        forwardNext();
    }
}
