/*
 * Callback interface whose only method signals a ping update without passing any data.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr.callback;

public interface OnPingListener {


    void onPingUpdate();

}
