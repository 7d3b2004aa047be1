/*
 * Describes one person's row in a ranking. fastjson fills uid, nick_name, avatar_url, step, rank,
 * rank_desc, show_rank, like_num and liked from their keys. The broadcast, mBroadcastBeans and
 * scoreBean fields have no key and are attached through their setters. Each getter and setter
 * first lets AndroidInstantRuntime decide whether $ipChange takes the call. A taken call receives
 * this plus any boxed argument, and its result is cast and unboxed; otherwise the private field is
 * read or written. RankBean holds one of these as the caller's own entry and a list of them as the
 * ranked rows.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.utils.agua.SportConfig;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class RankListBean extends BaseSportBean {
    /**
     * Static hook checked before each accessor body runs; it is not part of any row's serialized
     * state.
     */
    private static transient IpChange $ipChange;
    @JSONField(name = "avatar_url")
    private String avatarUrl;
    /**
     * No JSON key; it is set through setBroadcast and returned as-is by getBroadcast.
     */
    private SportConfig.UserTips broadcast;
    /**
     * Counter from like_num. Nothing here keeps it in step with liked, so a setLiked call leaves
     * likeNum as it was.
     */
    @JSONField(name = "like_num")
    private int likeNum;
    @JSONField(name = "liked")
    private boolean liked;
    /**
     * No JSON key; getBroadcastBeans returns this same list reference, so edits made through it
     * are seen by every holder of the row.
     */
    private List<BroadcastBean> mBroadcastBeans;
    @JSONField(name = "nick_name")
    private String nickName;
    /**
     * Position from the rank key, 0 when absent; isShowRank reads a separate flag that does not
     * depend on this value.
     */
    @JSONField(name = "rank")
    private int rank;
    @JSONField(name = "rank_desc")
    private String rankDesc;
    /**
     * No JSON key; it stays null until setScoreBean is called.
     */
    private SportScore scoreBean;
    @JSONField(name = "show_rank")
    private boolean showRank;
    /**
     * Step count from the step key, held as an int.
     */
    @JSONField(name = "step")
    private int step;
    @JSONField(name = "uid")
    private String uid;
    public boolean showWarnIcon = false;

    /**
     * When support accepts the key, the hook's result is cast to String and returned, and the
     * field is not read at all.
     */
    public String getAvatarUrl() {
        if (AndroidInstantRuntime.support($ipChange, "30889")) {
            return (String) $ipChange.ipc$dispatch("30889", new Object[]{this});
        }
        return this.avatarUrl;
    }

    public SportConfig.UserTips getBroadcast() {
        if (AndroidInstantRuntime.support($ipChange, "30953")) {
            return (SportConfig.UserTips) $ipChange.ipc$dispatch("30953", new Object[]{this});
        }
        return this.broadcast;
    }

    public List<BroadcastBean> getBroadcastBeans() {
        if (AndroidInstantRuntime.support($ipChange, "30985")) {
            return (List) $ipChange.ipc$dispatch("30985", new Object[]{this});
        }
        return this.mBroadcastBeans;
    }

    /**
     * A forwarded call returns an Integer that is unboxed here, so a null result from the hook
     * would throw at the unboxing.
     */
    public int getLikeNum() {
        if (AndroidInstantRuntime.support($ipChange, "31037")) {
            return ((Integer) $ipChange.ipc$dispatch("31037", new Object[]{this})).intValue();
        }
        return this.likeNum;
    }

    public String getNickName() {
        if (AndroidInstantRuntime.support($ipChange, "31065")) {
            return (String) $ipChange.ipc$dispatch("31065", new Object[]{this});
        }
        return this.nickName;
    }

    public int getRank() {
        if (AndroidInstantRuntime.support($ipChange, "31080")) {
            return ((Integer) $ipChange.ipc$dispatch("31080", new Object[]{this})).intValue();
        }
        return this.rank;
    }

    public String getRankDesc() {
        if (AndroidInstantRuntime.support($ipChange, "31088")) {
            return (String) $ipChange.ipc$dispatch("31088", new Object[]{this});
        }
        return this.rankDesc;
    }

    public SportScore getScoreBean() {
        if (AndroidInstantRuntime.support($ipChange, "31094")) {
            return (SportScore) $ipChange.ipc$dispatch("31094", new Object[]{this});
        }
        return this.scoreBean;
    }

    public int getStep() {
        if (AndroidInstantRuntime.support($ipChange, "31121")) {
            return ((Integer) $ipChange.ipc$dispatch("31121", new Object[]{this})).intValue();
        }
        return this.step;
    }

    public String getUid() {
        if (AndroidInstantRuntime.support($ipChange, "31157")) {
            return (String) $ipChange.ipc$dispatch("31157", new Object[]{this});
        }
        return this.uid;
    }

    public boolean isLiked() {
        if (AndroidInstantRuntime.support($ipChange, "31168")) {
            return ((Boolean) $ipChange.ipc$dispatch("31168", new Object[]{this})).booleanValue();
        }
        return this.liked;
    }

    public boolean isShowRank() {
        if (AndroidInstantRuntime.support($ipChange, "31173")) {
            return ((Boolean) $ipChange.ipc$dispatch("31173", new Object[]{this})).booleanValue();
        }
        return this.showRank;
    }

    public boolean isShowWarnIcon() {
        if (AndroidInstantRuntime.support($ipChange, "31181")) {
            return ((Boolean) $ipChange.ipc$dispatch("31181", new Object[]{this})).booleanValue();
        }
        return this.showWarnIcon;
    }

    public void setAvatarUrl(String avatarUrl) {
        if (AndroidInstantRuntime.support($ipChange, "31192")) {
            $ipChange.ipc$dispatch("31192", new Object[]{this, avatarUrl});
            return;
        }
        this.avatarUrl = avatarUrl;
    }

    public void setBroadcast(SportConfig.UserTips broadcast) {
        if (AndroidInstantRuntime.support($ipChange, "31199")) {
            $ipChange.ipc$dispatch("31199", new Object[]{this, broadcast});
            return;
        }
        this.broadcast = broadcast;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show through
     * getBroadcastBeans.
     */
    public void setBroadcastBeans(List<BroadcastBean> broadcastBeans) {
        if (AndroidInstantRuntime.support($ipChange, "31209")) {
            $ipChange.ipc$dispatch("31209", new Object[]{this, broadcastBeans});
            return;
        }
        this.mBroadcastBeans = broadcastBeans;
    }

    /**
     * Accepts any int, including negatives; no range is checked.
     */
    public void setLikeNum(int likeNum) {
        if (AndroidInstantRuntime.support($ipChange, "31213")) {
            $ipChange.ipc$dispatch("31213", new Object[]{this, Integer.valueOf(likeNum)});
            return;
        }
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        if (AndroidInstantRuntime.support($ipChange, "31220")) {
            $ipChange.ipc$dispatch("31220", new Object[]{this, Boolean.valueOf(liked)});
            return;
        }
        this.liked = liked;
    }

    public void setNickName(String nickName) {
        if (AndroidInstantRuntime.support($ipChange, "31236")) {
            $ipChange.ipc$dispatch("31236", new Object[]{this, nickName});
            return;
        }
        this.nickName = nickName;
    }

    public void setRank(int rank) {
        if (AndroidInstantRuntime.support($ipChange, "31253")) {
            $ipChange.ipc$dispatch("31253", new Object[]{this, Integer.valueOf(rank)});
            return;
        }
        this.rank = rank;
    }

    public void setRankDesc(String rankDesc) {
        if (AndroidInstantRuntime.support($ipChange, "31291")) {
            $ipChange.ipc$dispatch("31291", new Object[]{this, rankDesc});
            return;
        }
        this.rankDesc = rankDesc;
    }

    public void setScoreBean(SportScore scoreBean) {
        if (AndroidInstantRuntime.support($ipChange, "31303")) {
            $ipChange.ipc$dispatch("31303", new Object[]{this, scoreBean});
            return;
        }
        this.scoreBean = scoreBean;
    }

    public void setShowRank(boolean showRank) {
        if (AndroidInstantRuntime.support($ipChange, "31309")) {
            $ipChange.ipc$dispatch("31309", new Object[]{this, Boolean.valueOf(showRank)});
            return;
        }
        this.showRank = showRank;
    }

    public void setStep(int step) {
        if (AndroidInstantRuntime.support($ipChange, "31315")) {
            $ipChange.ipc$dispatch("31315", new Object[]{this, Integer.valueOf(step)});
            return;
        }
        this.step = step;
    }

    public void setUid(String uid) {
        if (AndroidInstantRuntime.support($ipChange, "31323")) {
            $ipChange.ipc$dispatch("31323", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    /**
     * Prints identity, counts and flags only. It leaves out rankDesc, broadcast, mBroadcastBeans,
     * scoreBean, showWarnIcon and anything from BaseSportBean. A null string prints inside the
     * quotes, for example nickName='null'.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "31335")) {
            return (String) $ipChange.ipc$dispatch("31335", new Object[]{this});
        }
        return "RankListBean{uid='" + this.uid + "', nickName='" + this.nickName + "', avatarUrl='" + this.avatarUrl + "', step=" + this.step + ", rank=" + this.rank + ", showRank=" + this.showRank + ", likeNum=" + this.likeNum + ", liked=" + this.liked + '}';
    }
}
