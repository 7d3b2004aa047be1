/*
 * Holds a user's step-ranking settings: three 0/1 flags read from JSON (join rank, receive rank
 * notices, receive like notices), a status code, and two load-state flags. Each method except
 * hashCode first asks AndroidInstantRuntime whether $ipChange supports its string key. If it does,
 * the method returns the result of ipc$dispatch on the receiver and arguments and skips its own
 * body. The is* checks read through the getters, so a dispatched getter changes their answer too.
 * Equality, hashing and cloning cover only the three flags.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SettingBean implements Cloneable {

    // Looked up by name by the patch runtime
    private static transient IpChange $ipChange;

    /**
     * OPEN is the only value that makes a flag read as true in the is* checks; CLOSE matches the
     * flags' field defaults.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 0;

    /**
     * 是否上传/加入排行榜
     */
    @JSONField(name = "join_rank")
    int joinRank = 0;

    /**
     * 是否接收排行榜信息
     */
    @JSONField(name = "receive_rank_notice")
    int receiveRankNotice = 0;

    /**
     * 是否接收点赞信息
     */
    @JSONField(name = "receive_like_notice")
    int recevieLikeNotice = 0;

    /**
     * Mapped from JSON but left out of equals, hashCode and clone; an int, so it is 0 until set.
     */
    @JSONField(name = "status")
    int status;

    /**
     * These two carry no JSONField mapping, both start false, and neither takes part in equals,
     * hashCode or clone.
     */
    boolean isLoadSucceed;
    boolean isLoading;

    /**
     * The copy is built through the three-argument constructor, so status comes back as 0 and both
     * load flags as false, whatever this bean holds; only the three flags carry over.
     */
    @Override
    public SettingBean clone() throws CloneNotSupportedException {
        if (AndroidInstantRuntime.support($ipChange, "31729")) {
            return (SettingBean) $ipChange.ipc$dispatch("31729", new Object[]{this});
        }
        SettingBean bean = (SettingBean) super.clone();
        return new SettingBean(joinRank, receiveRankNotice, recevieLikeNotice);
    }

    public SettingBean() {
    }

    /**
     * Stores the three flags as given, with no check that they are 0 or 1; status and the load
     * flags keep their defaults.
     */
    public SettingBean(int joinRank, int receiveRankNotice, int recevieLikeNotice) {
        this.joinRank = joinRank;
        this.receiveRankNotice = receiveRankNotice;
        this.recevieLikeNotice = recevieLikeNotice;
    }


    /**
     * The getClass test means an instance of a subclass never equals a plain SettingBean; beans
     * that differ only in status or load state compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "31735")) {
            return (Boolean) $ipChange.ipc$dispatch("31735", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SettingBean that = (SettingBean) o;
        return joinRank == that.joinRank &&
                receiveRankNotice == that.receiveRankNotice &&
                recevieLikeNotice == that.recevieLikeNotice;
    }

    /**
     * Mixes the same three flags as equals, so equal beans hash alike; for flags (1, 0, 1) the
     * steps are 1, then 31*1+0=31, then 31*31+1=962.
     */
    @Override
    public int hashCode() {
        int result = joinRank;
        result = 31 * result + receiveRankNotice;
        result = 31 * result + recevieLikeNotice;
        return result;
    }

    public int getJoinRank() {
        if (AndroidInstantRuntime.support($ipChange, "31743")) {
            return (Integer) $ipChange.ipc$dispatch("31743", new Object[]{this});
        }
        return joinRank;
    }

    public int getReceiveRankNotice() {
        if (AndroidInstantRuntime.support($ipChange, "31750")) {
            return (Integer) $ipChange.ipc$dispatch("31750", new Object[]{this});
        }
        return receiveRankNotice;
    }

    public int getRecevieLikeNotice() {
        if (AndroidInstantRuntime.support($ipChange, "31776")) {
            return (Integer) $ipChange.ipc$dispatch("31776", new Object[]{this});
        }
        return recevieLikeNotice;
    }

    public int getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "31808")) {
            return (Integer) $ipChange.ipc$dispatch("31808", new Object[]{this});
        }
        return status;
    }

    /**
     * Any stored value other than 1, such as 2 or -1, gives false, not only CLOSE.
     */
    public boolean isJoinRanked() {
        if (AndroidInstantRuntime.support($ipChange, "31812")) {
            return (Boolean) $ipChange.ipc$dispatch("31812", new Object[]{this});
        }
        return getJoinRank() == OPEN;
    }

    public boolean isLoadSucceed() {
        if (AndroidInstantRuntime.support($ipChange, "31818")) {
            return (Boolean) $ipChange.ipc$dispatch("31818", new Object[]{this});
        }
        return isLoadSucceed;
    }

    public boolean isLoading() {
        if (AndroidInstantRuntime.support($ipChange, "31821")) {
            return (Boolean) $ipChange.ipc$dispatch("31821", new Object[]{this});
        }
        return isLoading;
    }

    public boolean isReceiveRankNotice() {
        if (AndroidInstantRuntime.support($ipChange, "31824")) {
            return (Boolean) $ipChange.ipc$dispatch("31824", new Object[]{this});
        }
        return getReceiveRankNotice() == OPEN;
    }

    public boolean isRecevieLikeNotice() {
        if (AndroidInstantRuntime.support($ipChange, "31830")) {
            return (Boolean) $ipChange.ipc$dispatch("31830", new Object[]{this});
        }
        return getRecevieLikeNotice() == OPEN;
    }

    /**
     * Setters do no range check; a value other than 0 or 1 is kept as is and reads as not open in
     * the is* checks.
     */
    public void setJoinRank(int joinRank) {
        if (AndroidInstantRuntime.support($ipChange, "31879")) {
            $ipChange.ipc$dispatch("31879", new Object[]{this, joinRank});
            return;
        }
        this.joinRank = joinRank;
    }

    public void setLoadSucceed(boolean loadSucceed) {
        if (AndroidInstantRuntime.support($ipChange, "31893")) {
            $ipChange.ipc$dispatch("31893", new Object[]{this, loadSucceed});
            return;
        }
        isLoadSucceed = loadSucceed;
    }

    public void setLoading(boolean loading) {
        if (AndroidInstantRuntime.support($ipChange, "31958")) {
            $ipChange.ipc$dispatch("31958", new Object[]{this, loading});
            return;
        }
        isLoading = loading;
    }

    public void setReceiveRankNotice(int receiveRankNotice) {
        if (AndroidInstantRuntime.support($ipChange, "31988")) {
            $ipChange.ipc$dispatch("31988", new Object[]{this, receiveRankNotice});
            return;
        }
        this.receiveRankNotice = receiveRankNotice;
    }

    public void setRecevieLikeNotice(int recevieLikeNotice) {
        if (AndroidInstantRuntime.support($ipChange, "32006")) {
            $ipChange.ipc$dispatch("32006", new Object[]{this, recevieLikeNotice});
            return;
        }
        this.recevieLikeNotice = recevieLikeNotice;
    }

    public void setStatus(int status) {
        if (AndroidInstantRuntime.support($ipChange, "32032")) {
            $ipChange.ipc$dispatch("32032", new Object[]{this, status});
            return;
        }
        this.status = status;
    }

    /**
     * Prints the three flags and status but not the two load-state flags.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "32049")) {
            return (String) $ipChange.ipc$dispatch("32049", new Object[]{this});
        }
        return "SettingBean{" +
                "receiveRankNotice=" + receiveRankNotice +
                ", recevieLikeNotice=" + recevieLikeNotice + ",joinRank=" + joinRank + ", status=" + status +
                '}';
    }
}
