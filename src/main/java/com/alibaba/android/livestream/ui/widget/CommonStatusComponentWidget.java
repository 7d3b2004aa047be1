/*
 * Top status bar of the live page, shared by anchor and viewer screens: setType picks which child
 * views show, and the other setters push timer text, viewer count, live status, network status and
 * the anchor's profile into them. Child views are looked up only in the two-argument constructor
 * that inflates the layout. Callers must therefore use that constructor before calling setType,
 * setLiveStatus or setAnchorInfo, which use the children without null checks. The type field
 * starts at 0, equal to TYPE_ANCHOR, so until setType is called setLiveStatus treats the bar as
 * the anchor's.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.livestream.R;

/**
 * 直播页面顶部状态控件
 *
 */
public class CommonStatusComponentWidget extends RelativeLayout {

    /**
     * Values for setType; only TYPE_ANCHOR is compared directly, so any other int gets the viewer
     * layout.
     */
    public static final int TYPE_ANCHOR = 0;
    public static final int TYPE_WATCH = 1;

    private AvatarImageView avatarAnchor;
    private TextView anchorName;
    private View middleDivider;
    private LiveStatusBlinkWidget liveStatusBlink;
    private TextView timerText;
    private TextView watcherCount;
    private LiveNetworkStatusView networkStatus;
    private View membersLayout;
    /**
     * Last value given to setType, read by setLiveStatus to decide whether timer and network
     * indicator follow the live status.
     */
    private int type;

    /**
     * Inflates no layout, so every child view field stays null with this constructor.
     */
    public CommonStatusComponentWidget(Context context) {
        super(context);
    }

    public CommonStatusComponentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_status_component_widget, this, true);
        avatarAnchor = (AvatarImageView) findViewById(R.id.avatar_anchor);
        anchorName = (TextView) findViewById(R.id.tv_anchor_name);
        middleDivider = findViewById(R.id.middle_divider1);
        liveStatusBlink = (LiveStatusBlinkWidget) findViewById(R.id.live_status);
        timerText = (TextView) findViewById(R.id.tv_living_timer);
        networkStatus = (LiveNetworkStatusView) findViewById(R.id.fl_network_status);
        membersLayout = findViewById(R.id.ll_members);
        watcherCount = (TextView) findViewById(R.id.tv_member_count);// 观看人数
    }

    public void refreshTimer(String timeStr) {
        if (timerText == null) {
            return;
        }
        timerText.setText(timeStr);
    }

    public void refreshWatcherMembers(int memberNum) {
        if (watcherCount == null) {
            return;
        }
        watcherCount.setText(String.valueOf(memberNum));
    }

    /**
     * Fetches the profile asynchronously through ContactInterface and fills name and avatar in the
     * success callback; errors and progress are ignored, so the previous name and avatar remain.
     */
    public void setAnchorInfo(long uid) {
        ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
        contactInterface.getUserProfileExtension(uid, 0L, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject object) {
                String nickName = "";
                String mediaId = "";
                // A null profile leaves both strings empty, which clears the name text.
                if (object != null) {
                    nickName = object.nick;
                    mediaId = object.avatarMediaId;
                }
                if (!TextUtils.isEmpty(nickName)) {
                    // Truncation counts code points rather than chars, so surrogate pairs such as
                    // emoji are never split: a 5-code-point nickname keeps its first 3 plus "...",
                    // while one of exactly 3 stays whole.
                    if (nickName.codePointCount(0, nickName.length()) > 3) {
                        nickName = nickName.substring(0, nickName.offsetByCodePoints(0, 3)) + "...";
                    }
                }
                anchorName.setText(nickName);
                avatarAnchor.setAvatar(nickName, mediaId);
            }

            @Override
            public void onException(String errorCode, String reason) {
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        });
    }

    /**
     * In anchor mode, status 0 hides timer and network indicator and any other value shows them;
     * the blink indicator receives the status in both modes.
     */
    public void setLiveStatus(int status) {
        if (type == TYPE_ANCHOR) {
            if (status == 0) {
                timerText.setVisibility(GONE);
                networkStatus.setVisibility(GONE);
            } else {
                timerText.setVisibility(VISIBLE);
                networkStatus.setVisibility(VISIBLE);
            }
        }
        liveStatusBlink.setLiveStatus(status);
    }

    public void setNetWorkStatus(int status) {
        if (networkStatus != null) {
            networkStatus.setNetWorkStatus(status);
        }
    }

    public void setType(int type) {
        this.type = type;
        // Anchor mode shows its own timer but not avatar, name, divider or member count; viewer
        // mode is the reverse. Network indicator visibility is left to setLiveStatus and
        // setWatchWheat.
        if (type == TYPE_ANCHOR) {
            avatarAnchor.setVisibility(GONE);
            anchorName.setVisibility(GONE);
            middleDivider.setVisibility(GONE);
            timerText.setVisibility(VISIBLE);
            membersLayout.setVisibility(GONE);
        } else {
            avatarAnchor.setVisibility(VISIBLE);
            anchorName.setVisibility(VISIBLE);
            middleDivider.setVisibility(VISIBLE);
            timerText.setVisibility(GONE);
            membersLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Toggles the network indicator regardless of type, so in anchor mode a later setLiveStatus
     * call can override it.
     */
    public void setWatchWheat(boolean isWatchWheat) {
        if (networkStatus != null) {
            if (isWatchWheat) {
                networkStatus.setVisibility(View.VISIBLE);
            } else {
                networkStatus.setVisibility(View.GONE);
            }
        }
    }

}
