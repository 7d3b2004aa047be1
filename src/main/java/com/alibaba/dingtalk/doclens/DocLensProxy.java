package com.alibaba.dingtalk.doclens;

import android.app.Activity;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;

/**
 * What the document scanner asks of the host app: load its native library on demand, and send
 * or save the scanned pages (images or a PDF) to a chat or the cloud space.
 */
public interface DocLensProxy {
    void checkDynamicSo(String soName, Callback<Void> callback);

    void onSendWithImages(Activity activity, ArrayList<String> docs, DocLensNavFrom navFrom);

    void onSaveImagesToSpace(Activity activity, ArrayList<String> docs, DocLensNavFrom navFrom);

    void onSendWithPDF(Activity activity, String pdf, DocLensNavFrom navFrom);

    void onSavePDFToSpace(Activity activity, String pdf, DocLensNavFrom navFrom);

    void onOpenSpace(Activity activity);
}
