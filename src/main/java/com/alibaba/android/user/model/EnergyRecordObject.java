/*
 * Holds an amount of energy change and a record type. EnergyRecordType supplies the numeric codes,
 * 1 for receive and 2 for consume.
 */
package com.alibaba.android.user.model;

public final class EnergyRecordObject {
    /**
     * 能量变动动作数量
     */
    public int energyAmount;
    /**
     * 能量变动记录类型
     */
    public int recordType;
    /**
     * 能量变动记录类型
     */
    public enum EnergyRecordType
    {
        RECEIVE(1),    //获得
        CONSUME(2);    //消耗
        private int mValue;
        EnergyRecordType(int val)
        {
            mValue = val;
        }
        /**
         * Returns the plain int code. recordType is an int, so compare it with this value rather
         * than with the enum constant.
         */
        public final int getValue()
        {
            return mValue;
        }
    }
}
