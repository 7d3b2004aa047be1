/*
 * Carries one permission result code to the listener; equality compares only that code.
 */
package com.alibaba.android.qgsport.step.permission;

public class PermissionBean {
    /**
     * One of the ISportPermission codes; 0 after the no-argument constructor.
     */
    private int result;

    public PermissionBean() {
    }

    public PermissionBean(int result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionBean that = (PermissionBean) o;

        return result == that.result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
