/*
 * Receiver for trace messages tagged with module and page.
 */
package cn.alrebex.android.videorecordersdk.util;

public interface VideoRecordInterface {
    void trace(String module, String page, String msg);
}
