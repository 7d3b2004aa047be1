/*
 * Forwards member-panel calls to one of two panels chosen by the useNewUi flag, so callers hold
 * one object whichever UI is in effect. The listener is given to both panels, while every other
 * call reaches only the selected one. setUseNewUi must be called before handleMembersPanel, which
 * otherwise logs and does nothing; the other methods read the flag as it stands, which is false
 * until set, so they reach the V1 panel.
 */
package com.alibaba.android.teleconf.conf.video.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class VideoConfMembersWrapper {

    @NonNull
    private final VideoConfMembersV1Panel v1Panel;

    @NonNull
    private final VideoConfMembersV2Panel v2Panel;

    private boolean useNewUi = false;

    /**
     * True once setUseNewUi has run, whatever value it was given; only handleMembersPanel checks
     * it.
     */
    private boolean initialized = false;

    public VideoConfMembersWrapper(@NonNull VideoConfMembersV1Panel view1,
                                   @NonNull VideoConfMembersV2Panel view2) {
        this.v1Panel = view1;
        this.v2Panel = view2;
    }


    public void setUseNewUi(boolean useNewUi) {
        this.useNewUi = useNewUi;
        initialized = true;
    }

    /**
     * Registering on both panels means a later change of useNewUi needs no second registration.
     */
    public void setOnMembersPanelListener(OnMembersPanelListener listener) {
        v1Panel.setOnMembersPanelListener(listener);
        v2Panel.setOnMembersPanelListener(listener);
    }

    public void setMemberInfoList(final List<VideoConfSessionInfo> sessionInfoList) {
        if (useNewUi) {
            v2Panel.setMemberInfoList(sessionInfoList);
        } else {
            v1Panel.setMemberInfoList(sessionInfoList);
        }
    }

    public void handleMembersPanel(boolean isShow) {
        if (!initialized) {
            LogUtil.logW("VideoConfMembersWrapper", "handleMembersPanel but not init mUseNewUi");
            return;
        }
        LogUtil.logD("VideoConfMembersWrapper", "handleMembersPanel mUseNewUi = " + useNewUi);
        if (useNewUi) {
            v2Panel.handleMembersPanel(isShow);
        } else {
            v1Panel.handleMembersPanel(isShow);
        }
    }

    public void setTvMenuAllEnable(boolean enable) {
        if (useNewUi) {
            v2Panel.setTvMenuAllEnable(enable);
        } else {
            v1Panel.setTvMenuAllEnable(enable);
        }
    }

    public void updateMuteAllBtn(boolean isMuteAll) {
        if (useNewUi) {
            v2Panel.updateMuteAllBtn(isMuteAll);
        } else {
            v1Panel.updateMuteAllBtn(isMuteAll);
        }
    }

    /**
     * For the V1 panel this stays true during its exit animation, because it becomes GONE only
     * when the animation ends.
     */
    public boolean isVisibility() {
        if (useNewUi) {
            return v2Panel.getVisibility() == View.VISIBLE;
        }
        return v1Panel.getVisibility() == View.VISIBLE;
    }

    /**
     * This and the two methods below apply only to the V2 panel; with the old UI the values are
     * dropped, not kept, so switching to V2 later does not apply them.
     */
    public void setGraySwitch(boolean hostMute, boolean privateChat, boolean handsUpV2) {
        if (useNewUi) {
            v2Panel.setGraySwitch(hostMute, privateChat, handsUpV2);
        }
    }

    public void setSpecialInvite(boolean enable) {
        if (useNewUi) {
            v2Panel.setSpecialInvite(enable);
        }
    }

    public void setIntoMute(boolean isMute) {
        if (useNewUi) {
            v2Panel.setIntoMute(isMute);
        }
    }
}
