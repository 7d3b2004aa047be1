/*
 * Lists the co-editors of one drive file and hands the view a flat list of display names. The
 * constructor binds itself to the view, and loadMembers then sends a single request to
 * OnlineDocService built from the space, file and optional message id. Both answer paths check
 * that the view is still active before touching it. A failed answer goes to showError, and a
 * successful one is flattened to names in a fixed order.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemConversationData;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemData;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemDeptData;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemParam;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemResultModel;
import com.alibaba.dingtalk.cspace.idl.service.OnlineDocService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The co-editors of a drive file from the online-doc service: people, then departments, then
 * chats, by name. A file of a chat is named with its message (messageId).
 */
public class CollaboratorPresenter implements SpaceMembersContract.Presenter {

    private final SpaceMembersContract.View view;
    private final String spaceId;
    private final String fileId;
    private final String messageId;
    /**
     * Package-private and never assigned in this class, so getOrgId returns 0 unless code in the
     * same package sets it.
     */
    long orgId;

    protected CollaboratorPresenter(SpaceMembersContract.View view, String spaceId, String fileId, String messageId) {
        this.view = view;
        this.spaceId = spaceId;
        this.fileId = fileId;
        this.messageId = messageId;
        // The view receives its presenter in the constructor, so it can call loadMembers as soon
        // as construction returns.
        view.setPresenter(this);
    }

    @Override
    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public long getOrgId() {
        return orgId;
    }

    @Override
    public void loadMembers() {
        CSpaceOnlineMemParam param = new CSpaceOnlineMemParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.fileId = fileId;
        // A null message id stays null, so the request names no message; any other id is converted
        // to a long.
        param.messageId = messageId == null ? null : ConvertVoUtil.toLong(messageId);
        ServiceFactory.get(OnlineDocService.class).listCollaborators(param, new RequestCallback<CSpaceOnlineMemResultModel>() {
            @Override
            public void onLoadSuccess(CSpaceOnlineMemResultModel result) {
                // An answer that arrives after the view is gone is dropped rather than drawn on a
                // dead screen.
                if (!view.isActive()) {
                    return;
                }
                // A null result and a success flag that is not true are both failures; for a null
                // result the view gets null for both code and message.
                if (result == null || !ConvertVoUtil.convertBoolean(result.success)) {
                    view.showError(result == null ? null : String.valueOf(result.errorCode), result == null ? null : result.errorMessage);
                    return;
                }
                // Names are collected as people, then departments, then chats, and a null group is
                // skipped. For example, two people and one department give three names, with the
                // department last.
                List<String> names = new ArrayList<>();
                if (result.collaboratorList != null) {
                    for (CSpaceOnlineMemData m : result.collaboratorList) {
                        names.add(m.memName);
                    }
                }
                if (result.deptMemDataList != null) {
                    for (CSpaceOnlineMemDeptData d : result.deptMemDataList) {
                        names.add(d.deptName);
                    }
                }
                if (result.cidMemDataList != null) {
                    for (CSpaceOnlineMemConversationData c : result.cidMemDataList) {
                        names.add(c.cName);
                    }
                }
                view.showMembers(names);
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                // Request errors are reported only while the view is active, just like successful
                // answers.
                if (view.isActive()) {
                    view.showError(code, reason);
                }
            }
        });
    }
}
