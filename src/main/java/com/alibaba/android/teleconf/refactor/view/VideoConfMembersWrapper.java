/*
 * Routes members-panel calls to either the V1 or the V2 panel, based on a flag that setUseNewUi
 * sets. Until setUseNewUi is called, useNewUi stays false, so most calls go to V1.
 * handleMembersPanel is the exception: it refuses to act until that first call. setGraySwitch,
 * setIntoMute and setSpecialInvite reach only V2 and do nothing while V1 is active. The listener
 * goes to both panels, so it survives any switch between them.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class VideoConfMembersWrapper {

    @NonNull
    private final VideoConfMembersV1Panel membersV1Panel;
    @NonNull
    private final VideoConfMembersV2Panel membersV2Panel;
    /**
     * Selects the target panel. False sends calls to V1 until setUseNewUi says otherwise.
     */
    private boolean useNewUi = false;
    /**
     * Only setUseNewUi sets this. Only handleMembersPanel checks it; the other methods route by
     * useNewUi even before initialization.
     */
    private boolean newUiInitialized = false;

    public VideoConfMembersWrapper(@NonNull VideoConfMembersV1Panel membersV1Panel,
                                   @NonNull VideoConfMembersV2Panel membersV2Panel){
        this.membersV1Panel = membersV1Panel;
        this.membersV2Panel = membersV2Panel;
    }

    public void handleMembersPanel(boolean handle){
        // Opening or closing the panel before the choice is made would act on the default V1
        // panel, so the call is dropped with a warning.
        if (!newUiInitialized){
            LogUtil.logW("VideoConfMembersWrapper", "handleMembersPanel but not init mUseNewUi");
            return;
        }
        LogUtil.logD("VideoConfMembersWrapper", "handleMembersPanel mUseNewUi = " + useNewUi);
        if (useNewUi){
            membersV2Panel.handleMembersPanel(handle);
        }else {
            membersV1Panel.handleMembersPanel(handle);
        }
    }

    /**
     * Reports only the active panel. INVISIBLE and GONE both count as not visible.
     */
    public boolean isVisibility(){
        if (useNewUi){
            return membersV2Panel.getVisibility() == View.VISIBLE;
        }else {
            return membersV1Panel.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * This and setIntoMute and setSpecialInvite are V2-only: while useNewUi is false, the call is
     * silently ignored.
     */
    public void setGraySwitch(boolean gray, boolean isSelfCdnMeeting, boolean isAPaasMeeting){
        if (useNewUi){
            membersV2Panel.setGraySwitch(gray, isSelfCdnMeeting, isAPaasMeeting);
        }
    }

    public void setIntoMute(boolean enable){
        if (useNewUi){
            membersV2Panel.setIntoMute(enable);
        }
    }

    public void setMemberInfoList(List<VideoConfSessionInfo> list){
        if (useNewUi){
            membersV2Panel.setMemberInfoList(list);
        }else {
            membersV1Panel.setMemberInfoList(list);
        }
    }

    public void setOnMembersPanelListener(OnMembersPanelListener listener){
        // Set on both panels so the listener stays attached whichever panel setUseNewUi later
        // selects, even if this runs first.
        membersV1Panel.setOnMembersPanelListener(listener);
        membersV2Panel.setOnMembersPanelListener(listener);
    }

    public void setSpecialInvite(boolean enable){
        if (useNewUi){
            membersV2Panel.setSpecialInvite(enable);
        }
    }

    public void setTvMenuAllEnable(boolean enable){
        if (useNewUi){
            membersV2Panel.setTvMenuAllEnable(enable);
        }else {
            membersV1Panel.setTvMenuAllEnable(enable);
        }
    }

    /**
     * @param useNewUi true使用v2版本 false继续使用v1版本
     */
    public void setUseNewUi(boolean useNewUi) {
        // Can be called again to switch panels. newUiInitialized stays true after the first call.
        this.useNewUi = useNewUi;
        this.newUiInitialized = true;
    }

    public void updateMuteAllBtn(boolean isMuteAll){
        if (useNewUi){
            membersV2Panel.updateMuteAllBtn(isMuteAll);
        }else {
            membersV1Panel.updateMuteAllBtn(isMuteAll);
        }
    }
}
