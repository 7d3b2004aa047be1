/*
 * Represents one acknowledgement tied to an ISyncAck: the constructor registers the object through
 * addSyncAck, and success or failed later report back through the same ISyncAck with this object.
 * The tag, reconnect type and xpn state are plain values carried along, and with a null ISyncAck
 * registration and both reports are skipped.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.adapter.ISyncAck;

public class SyncAck {

    public ISyncAck mSyncAck;
    public String mTag;
    public int mReconnectType;
    public int mXpnState;

    @Deprecated
    public SyncAck() {
        this(null, null);
    }

    public String getTag() {
        return mTag;
    }

    public void setXpnState(int xpnState) {
        this.mXpnState = xpnState;
    }

    public int getXpnState(){
        return mXpnState;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public int getReconnectType() {
        return mReconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.mReconnectType = reconnectType;
    }

    public void success() {
        if (mSyncAck != null) {
            mSyncAck.success(this);
        }
    }

    public void failed(String reason) {
        if (mSyncAck != null) {
            mSyncAck.failed(this, reason);
        }
    }

    @Override
    public String toString() {
        // Returns the tag, which may be null.
        return mTag;
    }

    public SyncAck(ISyncAck syncAck) {
        this(syncAck, null);
    }

    public SyncAck(ISyncAck syncAck, String tag) {
        mSyncAck = syncAck;
        mTag = tag;
        if (mSyncAck != null) {
            mSyncAck.addSyncAck(this);
        }
    }

}
