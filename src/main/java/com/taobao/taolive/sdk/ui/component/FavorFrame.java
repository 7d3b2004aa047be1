/*
 * Draws floating like icons for likes from everyone and sends the user's own likes in batches.
 * addFavor takes server totals and animates the rise since the last total, capped at 10 icons.
 * sendFavor draws each of the user's likes at once and counts them; at most one delayed task per
 * window then sends the count through PowerMessageUtils and records a tracking event on success.
 * mLastBizCount is the shared baseline: it is -1 until initBizCount or the first addFavor, and it
 * grows by the user's own likes when they are sent, so server totals that already contain them are
 * not animated again.
 */
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalk.live.msg.PowerMessageUtils;
import com.alibaba.wukong.Callback;
import com.taobao.taolive.sdk.component.BaseFrame;
import com.taobao.taolive.sdk.ui.view.FavorLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.R;
import unnamed.LiveInfo;
import unnamed.AccountManager;
import unnamed.TrackUtils;
import unnamed.StringUtils;
import unnamed.LogUtils;

public class FavorFrame extends BaseFrame {
    private FavorLayout mFavorView;

    /**
     * -1 means no baseline yet.
     */
    private long mLastBizCount = -1;

    /**
     * Likes counted in the current window and not yet handed to the send task.
     */
    private int mMineFavoutCount;

    private int mMineTotalFavorCount;

    /**
     * True while no send is scheduled.
     */
    private boolean mNeedSendFavor = true;

    private long mFavorDelayTime = 6000;

    private static final int MAX_COUNT = 10;

    public FavorFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            //设置布局
            stub.setLayoutResource(R.layout.taolive_frame_favor);
            mFavorView = (FavorLayout) stub.inflate();
            mContainer = mFavorView;
            if (mFavorView != null) {
                mFavorView.setDefaultDrawables();
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    public void reset() {
        mLastBizCount = -1;
        mFavorView.setVisibility(View.VISIBLE);
        mFavorView.clearFavor();
    }

    public void addFavor(long totalcount) {
        // Without a baseline, 2 icons are shown whatever the total is.
        if (mLastBizCount < 0) {
            mFavorView.addFavor(2);
        } else {
            // Example: with baseline 100, a total of 104 shows 4 icons and a total of 130 shows
            // 10.
            long favorCount = totalcount - mLastBizCount;
            if (favorCount < 10) {
                mFavorView.addFavor((int) favorCount);
            } else {
                mFavorView.addFavor(10);
            }
        }

        // The baseline only moves forward here.
        if (mLastBizCount < totalcount) {
            mLastBizCount = totalcount;
        }
    }


    public void sendFavor(final String ccode) {
        // The user's own like is drawn immediately through the boolean overload.
        mFavorView.addFavor(true);
        mMineFavoutCount += 1;
        mMineTotalFavorCount += 1;
        if (mNeedSendFavor) {
            mNeedSendFavor = false;
            // Only the first like in a window schedules the send after mFavorDelayTime; later
            // likes in that window only raise mMineFavoutCount.
            mFavorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLastBizCount >= 0) {
                        // Example: with baseline 100 and 3 own likes the baseline becomes 103, so
                        // a later server total of 105 shows 2 icons.
                        mLastBizCount = mLastBizCount + mMineFavoutCount;
                    }
                    // Snapshot of the count, because the field is reset right after the call is
                    // issued and before the callback may run.
                    final int onceCount = mMineFavoutCount;
                    PowerMessageUtils.addFavor(mContext, onceCount, ccode, new Callback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            int i = onceCount;
                            try {
                                String currentnodid = String.valueOf(AccountManager.getInstance().getUserId());
                                String currentOrgid = String.valueOf(AccountManager.getInstance().getOrgId());
                                String cid = LiveInfo.getInstance().cid;
                                String liveUuid = LiveInfo.getInstance().getLiveUuid();
                                Map<String, String> maps = new HashMap<>();
                                maps.put("userId", currentnodid);
                                maps.put("cid", cid);
                                maps.put("orgId", currentOrgid);
                                maps.put("liveUuid",liveUuid);
                                maps.put("digCount", String.valueOf(i));
                                TrackUtils.trackEvent("Live_GroupLike", maps);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgress(String s, int i) {

                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            LogUtils.log("live",
                                    null,
                                    StringUtils.concat(new String[]{"getLiveDetail failed, errorCode=",errorCode,", reason=" + reason}));
                            //如果结果请求失败了
                            mMineFavoutCount += onceCount;
                        }
                    });
                    // Resetting here also clears any failed likes that were added back before this
                    // line runs.
                    mMineFavoutCount = 0;
                    mNeedSendFavor = true;
                }
            }, mFavorDelayTime);
        }
    }

    public void initBizCount(long count) {
        // Sets the baseline directly, which can also lower it.
        mLastBizCount = count;
    }

}
