/*
 * Holds the state of one SIM slot as a mutable value object: display name, slot and subscription
 * ids, a ready flag and the phone number. An instance built with the no-argument constructor
 * starts with slot -1, state SIM_STATE_READY, subId 0 and a null name and number, and the setters
 * store any value without checks.
 */
package com.alibaba.android.dingtalkbase.models;

/**
 * SIM 插槽状态
 */
public class SIMCardSlotInfo {

    private String displayName = null;
    /**
     * Stays -1 until setSlotId or the five-argument constructor supplies a value.
     */
    private int slotId = -1;
    public final static int SIM_STATE_NOT_READY = 0;
    public final static int SIM_STATE_READY = 1;
    /**
     * Defaults to ready rather than SIM_STATE_NOT_READY, so a no-argument instance reports a ready
     * SIM until setSimState is called; any int is accepted, not only the two constants.
     */
    private int simState = SIM_STATE_READY;
    private int subId;
//    手机号码
    private String number = null;

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public int getSimState() {
        return simState;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getSubId() {
        return subId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSimState(int simState) {
        this.simState = simState;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }


    public SIMCardSlotInfo(){}

    public SIMCardSlotInfo(String displayName, String number, int slotId, int simState, int subId) {
        this.displayName = displayName;
        this.number = number;
        this.slotId = slotId;
        this.simState = simState;
        this.subId = subId;
    }

    @Override
    public String toString() {
        // Prints only the length of number (0 when null) instead of its digits, and ends with a
        // newline so several entries printed one after another each get their own line.
        return "SIMCardSlotInfo{" +
                "displayName='" + displayName + '\'' +
                ", slotId=" + slotId +
                ", simState=" + simState +
                ", number len=" + (number != null ?  number.length() : 0) +
                '}' + "\n";
    }
}
