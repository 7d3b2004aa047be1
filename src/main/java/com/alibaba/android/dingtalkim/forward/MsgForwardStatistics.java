/*
 * Records forward statistics events, each at most once per instance: page entry and send click
 * keyed by the origin type, and a space forward event carrying the target conversation's source.
 * Each flag is set before its event is sent, so repeated calls are ignored. The class is
 * Serializable, so its keys and flags serialize with it.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MsgForwardStatistics implements Serializable {

    private static final long serialVersionUID = -1381156066621826972L;
    /**
     * 统计用的来源类型
     */
    private String mStatisticsFrom;

    /**
     * 空间统计的点击来源，为空时记为 other
     */
    private String mSpaceSrc;
    /**
     * 空间转发统计的埋点key，为空时使用 space_detail_send_contact_success
     */

    private String mSpaceStatisticKey;


    private boolean mIsSendRecorded;// 发送 埋点标记
    private boolean mIsEnterRecorded; //进入页面埋点
    private boolean mIsClickSpaceRecorded; //点击发送埋点

    public MsgForwardStatistics(final String from, final String src, final String statisticKey) {
        this.mStatisticsFrom = from;
        this.mSpaceStatisticKey = statisticKey;
        this.mSpaceSrc = src;
    }


    /**
     * 点击发送时记录一次空间转发统计
     *
     * @param conversation 转发的目标会话
     */
    public void clickSpaceStatistic(Conversation conversation) {
        // A null conversation returns without setting the flag, so a later call with a real
        // conversation can still record.
        if (conversation == null || mIsClickSpaceRecorded) {
            return;
        }

        // The flag is set before the source check, so an empty contactSrc still uses up the single
        // record without sending anything.
        mIsClickSpaceRecorded = true;
        String contactSrc = SpaceStatisticsConsts.getStatisticSrc(conversation);
        if (TextUtils.isEmpty(mSpaceStatisticKey)) {
            mSpaceStatisticKey = "space_detail_send_contact_success";
        }
        if (!TextUtils.isEmpty(contactSrc)) {
            // These two keys send only "to"; every other key also sends "from".
            if (mSpaceStatisticKey.equals("space_mytab_collection_trans")
                    || mSpaceStatisticKey.equals("space_dingfile_trans")) {
                Map<String, String> args = new HashMap<>();
                args.put("to", contactSrc);
                DoraemonTools.getStatistics().ctrlClicked(mSpaceStatisticKey, args);
            } else {

                if (TextUtils.isEmpty(mSpaceSrc)) {
                    mSpaceSrc = "other";
                }
                Map<String, String> args = new HashMap<>();
                args.put("from", mSpaceSrc);
                args.put("to", contactSrc);
                DoraemonTools.getStatistics().ctrlClicked(mSpaceStatisticKey, args);
            }

        }
    }

    /**
     * 进入转发页面进行埋点，区分是从哪里进
     */
    public  void enterPageStatistics(){
        // An empty mStatisticsFrom skips the event without setting the flag, so a later call after
        // the value is set could still record.
        if (!TextUtils.isEmpty(mStatisticsFrom) && !mIsEnterRecorded) {
            mIsEnterRecorded = true;
            Map<String, String> args = new HashMap<>();
            args.put("type", mStatisticsFrom);
            // Unlike the send event, this call passes an extra page name argument to ctrlClicked.
            DoraemonTools.getStatistics().ctrlClicked("MsgForwardStatistics", "chat_trans_click", args);
        }
    }

    /**
     * 点击发送进行记录，区分是从哪里进
     */
    public  void forwardMsgStatistics() {
        // The send event shares the entry event's origin type but has its own flag, so each is
        // recorded once independently.
        if (!TextUtils.isEmpty(mStatisticsFrom) && !mIsSendRecorded) {
            mIsSendRecorded = true;
            Map<String, String> args = new HashMap<>();
            args.put("type", mStatisticsFrom);
            DoraemonTools.getStatistics().ctrlClicked("chat_trans_send_click", args);
        }

    }

}
