/*
 * Holds a list of Movement items on top of the fields inherited from CertifyResponse. Each
 * accessor hands its call to the static $ipChange object's ipc$dispatch when one is set, with a
 * descriptor string and this as first argument, and otherwise reads or writes the field directly.
 */
package com.alibaba.android.dingtalk.userbase.outcertify;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class BiometricResponse extends CertifyResponse{
    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = -645301811876944476L;
    /**
     * 运动行为信息
     */
    private List<Movement> mMovementList;

    public List<Movement> getMovementList() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (List)$ipChange.ipc$dispatch("getMovementList.()Ljava/util/List;", new Object[]{this});
        } else {
            return this.mMovementList;
        }
    }

    public void setMovementList(List<Movement> movementList) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setMovementList.(Ljava/util/List;)V", new Object[]{this, movementList});
        } else {
            this.mMovementList = movementList;
        }
    }
}
