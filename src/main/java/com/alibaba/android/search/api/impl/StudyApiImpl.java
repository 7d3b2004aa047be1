/*
 * Sends study-search requests for contacts, conversations and suggestions over LWP services and
 * converts the JSON replies into the objects the caller's listener expects. Each public search
 * fills a request object, calls the service through LwpServiceProxy and supplies a callback. That
 * callback sets its own timeout, routes errors to the listener and, for contacts and
 * conversations, reports 0 or 1 to TechReport. Contact search adds an admin flag derived from the
 * current user's role in the organization. Conversation results are rebuilt into Conversation
 * objects through the IM engine. The shared instance comes from getInstance, and the class keeps
 * no per-request state between calls.
 */
package com.alibaba.android.search.api.impl;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModelList;
import com.alibaba.android.dingtalk.search.base.idl.object.OrgContactObjectList;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.api.IStudySearchApi;
import com.alibaba.android.search.api.idl.model.StudySearchRequest;
import com.alibaba.android.search.api.idl.model.SuggestionRequest;
import com.alibaba.android.search.api.idl.service.AppSearchService;
import com.alibaba.android.search.api.idl.service.StudySearchService;
import com.alibaba.android.search.log.techevent.TechReport;
import com.alibaba.android.search.model.SuggestModel;
import com.alibaba.android.search.model.idl.models.GroupSearchModel;
import com.alibaba.android.search.model.idl.models.GroupSearchModelList;
import com.alibaba.android.search.model.idl.objects.ConversationSearchObjectList;
import com.alibaba.android.search.model.idl.objects.ConversationWrapper;
import com.alibaba.android.search.utils.LwpResponseUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyApiImpl implements IStudySearchApi {
    /**
     * Same dispatch hook as elsewhere: when a key is supported, the call goes to ipc$dispatch
     * instead of the method body.
     */
    private static transient IpChange $ipChange;
    private static IStudySearchApi instance;

    /**
     * Hands a converted result to the listener. A null listener is tolerated and the result is
     * dropped, so callers may pass null. Both searches that use this path pass an
     * ApiEventListener2 where an ApiEventListener is expected.
     */
    private <T> void dispatchResult(T data, ApiEventListener<T> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20657")) {
            ipChange.ipc$dispatch("20657", new Object[]{this, data, apiEventListener});
        } else if (apiEventListener != null) {
            apiEventListener.onDataReceived(data);
        }
    }

    /**
     * Builds the extra parameters for contact search, which hold one entry, "admin". It is 1 when
     * isAdmin(orgId) holds and 0 otherwise; for example, a role of 2 in that org gives {admin=1}.
     */
    private Map buildParamMap(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20675")) {
            return (Map) ipChange.ipc$dispatch("20675", new Object[]{this, orgId});
        }
        HashMap hashMap = new HashMap();
        hashMap.put("admin", isAdmin(orgId) ? 1 : 0);
        return hashMap;
    }

    /**
     * Rebuilds each GroupSearchModel into a Conversation through the IM conversation service and
     * wraps it with the model's callBackMode. Null models, and models the service cannot build,
     * are skipped, so the list may be shorter than the reply.
     */
    private ConversationSearchObjectList toConversationSearchObjectList(GroupSearchModelList groupSearchModelList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20724")) {
            return (ConversationSearchObjectList) ipChange.ipc$dispatch("20724", new Object[]{this, groupSearchModelList});
        }
        ConversationSearchObjectList conversationSearchObjectList = new ConversationSearchObjectList();
        // When the reply holds no group list, conversationList is left unassigned and only the
        // counters and the log map are copied.
        if (!(groupSearchModelList == null || groupSearchModelList.groupSearchModelList == null)) {
            conversationSearchObjectList.conversationList = new ArrayList();
            for (GroupSearchModel groupSearchModel : groupSearchModelList.groupSearchModelList) {
                if (groupSearchModel != null) {
                    Conversation buildConversation = IMEngine.getIMService(ConversationService.class).buildConversation(groupSearchModel.toConversationModel());
                    if (buildConversation != null) {
                        conversationSearchObjectList.conversationList.add(new ConversationWrapper(buildConversation, groupSearchModel.callBackMode));
                    }
                }
            }
        }
        // The total count and the next cursor go through ConvertVoUtil.convertInteger, and the log
        // map is passed on as the same reference.
        conversationSearchObjectList.totalCount = ConvertVoUtil.convertInteger(groupSearchModelList.totalCount);
        conversationSearchObjectList.nextCursor = ConvertVoUtil.convertInteger(groupSearchModelList.nextCursor);
        conversationSearchObjectList.logMap = groupSearchModelList.logMap;
        return conversationSearchObjectList;
    }

    /**
     * Looks up the current user's employee record in the given organization. No record means not
     * an admin, and only role values 1 and 2 count as admin.
     */
    private boolean isAdmin(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20777")) {
            return (Boolean) ipChange.ipc$dispatch("20777", new Object[]{this, orgId});
        }
        OrgEmployeeObject currentOrgEmployeeExtension = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
        if (currentOrgEmployeeExtension == null) {
            return false;
        }
        int role = currentOrgEmployeeExtension.role;
        if (role == 1 || role == 2) {
            return true;
        }
        return false;
    }

    /**
     * Creates the shared instance lazily. The method is synchronized so two first calls cannot
     * each create an instance.
     */
    public static synchronized IStudySearchApi getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20770")) {
            return (IStudySearchApi) ipChange.ipc$dispatch("20770", new Object[0]);
        } else if (instance == null) {
            instance = new StudyApiImpl();
        }
        return instance;
    }

    /**
     * Sends one contact search for the keyword, scoped by orgId and depId and paged by offset and
     * size. A null filterObject sends no filter model. On a transport error the answer arrives
     * through onLocalException, and on a reply it arrives through dispatchResult.
     */
    @Override // com.alibaba.android.search.api.IStudySearchApi
    public void searchContactUnion(String uuid, String keyWord, long orgId, long depId, String offset, int size, FilterObject filterObject, final ApiEventListener2<OrgContactObjectList> apiEventListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20848")) {
            ipChange.ipc$dispatch("20848", new Object[]{this, uuid, keyWord, orgId, depId, offset, size, filterObject, apiEventListener2});
            return;
        }
        StudySearchRequest studySearchRequest = new StudySearchRequest();
        studySearchRequest.uuid = uuid;
        studySearchRequest.keyWord = keyWord;
        studySearchRequest.orgId = orgId;
        studySearchRequest.depId = depId;
        studySearchRequest.offset = offset;
        studySearchRequest.size = size;
        studySearchRequest.model = filterObject == null ? null : filterObject.toIdl();
        studySearchRequest.paramMap = buildParamMap(orgId);
        LwpServiceProxy.get(StudySearchService.class).contactSearchUnion(studySearchRequest, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            // The proxy is given 2000 as this call's timeout, a third of the 6000 used for
            // suggestions.
            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "19827")) {
                    return (Long) ipChange.ipc$dispatch("19827", new Object[]{this});
                }
                return 2000;
            }

            // Transport failure: the listener receives the error's code and message through
            // onLocalException, and the contact report records 0.
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "19956")) {
                    ipChange.ipc$dispatch("19956", new Object[]{this, error});
                    return;
                }
                apiEventListener2.onLocalException(error.getErrorCode(), error.getMessage());
                TechReport.onContactReport(0);
            }

            public void onResponse(Response<JSONObject> response) {
                String dataJson;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "19994")) {
                    ipChange.ipc$dispatch("19994", new Object[]{this, response});
                    return;
                }
                // If the reply has no data object, the JSONException is printed and parsing
                // continues with null text. The listener still receives whatever
                // OrgContactObjectList.fromIdl returns for that, and the report still records 1.
                JSONObject result = response.getResult();
                try {
                    dataJson = result.getJSONObject("data").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataJson = null;
                }
                // The data text is first parsed into the IDL model list, then converted by fromIdl
                // into the object list the listener is typed for.
                OrgContactModelList orgContactModelList = JSON.parseObject(dataJson, OrgContactModelList.class);
                StudyApiImpl.this.dispatchResult(OrgContactObjectList.fromIdl(orgContactModelList), apiEventListener2);
                TechReport.onContactReport(1);
            }
        });
    }

    /**
     * Searches conversations by keyword, paged by offset and size. orgId and depId are both set to
     * -1, and unlike contact search no filter model or parameter map is attached.
     */
    @Override // com.alibaba.android.search.api.IStudySearchApi
    public void searchConversation(String uuid, String keyWord, String offset, int size, final ApiEventListener2<ConversationSearchObjectList> apiEventListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21011")) {
            ipChange.ipc$dispatch("21011", new Object[]{this, uuid, keyWord, offset, size, apiEventListener2});
            return;
        }
        StudySearchRequest studySearchRequest = new StudySearchRequest();
        studySearchRequest.uuid = uuid;
        studySearchRequest.keyWord = keyWord;
        studySearchRequest.offset = offset;
        studySearchRequest.size = size;
        studySearchRequest.orgId = -1L;
        studySearchRequest.depId = -1L;
        LwpServiceProxy.get(StudySearchService.class).searchConversation(studySearchRequest, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20340")) {
                    return (Long) ipChange.ipc$dispatch("20340", new Object[]{this});
                }
                // Same 2000 timeout as the contact search.
                return 2000;
            }

            // Transport errors go to onLocalException, while parse or conversion errors in
            // onResponse go to onException with code "-100". Both record 0 in the conversation
            // report.
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20360")) {
                    ipChange.ipc$dispatch("20360", new Object[]{this, error});
                    return;
                }
                apiEventListener2.onLocalException(error.getErrorCode(), error.getMessage());
                TechReport.onConversationReport(0);
            }

            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20376")) {
                    ipChange.ipc$dispatch("20376", new Object[]{this, response});
                    return;
                }
                // A missing data object makes getJSONObject throw inside the try below, so it is
                // reported as "-100" rather than delivered as an empty result.
                JSONObject result = response.getResult();
                ConversationSearchObjectList conversationSearchObjectList;
                try {
                    // Any exception in parsing or converting is printed and reported to the
                    // listener as an error, and the failure is reported.
                    conversationSearchObjectList = StudyApiImpl.this.toConversationSearchObjectList(JSON.parseObject(result.getJSONObject("data").toString(), GroupSearchModelList.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    apiEventListener2.onException("-100", e.getMessage());
                    TechReport.onConversationReport(0);
                    return;
                }
                // Reached only when conversion succeeded, so a success report of 1 never follows
                // an error report of 0 for the same reply.
                StudyApiImpl.this.dispatchResult(conversationSearchObjectList, apiEventListener2);
                TechReport.onConversationReport(1);
            }
        });
    }

    /**
     * Asks the app search service for suggestions on the keyword. The shared LwpResponseUtils
     * handles both the error and the reply, parsing the result as SuggestModel entries for the
     * listener, and no TechReport entry is made.
     */
    @Override // com.alibaba.android.search.api.IStudySearchApi
    public void searchSuggest(String keyWord, final ApiEventListener<List<SuggestModel>> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21060")) {
            ipChange.ipc$dispatch("21060", new Object[]{this, keyWord, apiEventListener});
            return;
        }
        SuggestionRequest suggestionRequest = new SuggestionRequest();
        suggestionRequest.keyWord = keyWord;
        LwpServiceProxy.get(AppSearchService.class).searchSuggestion(suggestionRequest, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20542")) {
                    return (Long) ipChange.ipc$dispatch("20542", new Object[]{this});
                }
                // Suggestions get 6000 as the timeout, three times the value used by the two study
                // searches.
                return 6000;
            }

            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20610")) {
                    ipChange.ipc$dispatch("20610", new Object[]{this, error});
                    return;
                }
                LwpResponseUtils.onLwpFail(error, apiEventListener);
            }

            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20622")) {
                    ipChange.ipc$dispatch("20622", new Object[]{this, response});
                    return;
                }
                LwpResponseUtils.onResponse(response, apiEventListener, SuggestModel.class);
            }
        });
    }
}
