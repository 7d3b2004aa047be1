/*
 * Keeps an integer object type fixed at construction and relays result queries and operations to a
 * pluggable Operation, while subclasses implement reverseGetResult and reverseOperate themselves.
 */
package com.alibaba.android.dingtalkbase;

public abstract class DingtalkChooseBinder {

    public static int TYPE_CHOOSE_USER = 1;

    private int                objectType;
    private Operation          operation;

    public DingtalkChooseBinder(int objectType) {
        this.objectType = objectType;
    }

    public int getObjectType() {
        return objectType;
    }

    public abstract int reverseGetResult();

    public abstract void reverseOperate(int operateType, Object param);

    public int getResult() {
        // Without an Operation the result defaults to 0.
        if (operation != null) {
            return operation.getResult();
        }
        return 0;
    }

    public void operate(int operateType, Object param, Object attachMeta) {
        // Calls made before setOperation are dropped, not queued.
        if (operation != null) {
            operation.operate(operateType, param, attachMeta);
        }
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public interface Operation {
        public int getResult();

        public void operate(int operateType, Object param, Object attachMeta);
    }
}
