/*
 * Turns an incoming document URI into a web address, hands it to WEDocInterface.openDoc and then
 * finishes. handleIntent runs for the first intent and for later ones delivered through
 * onNewIntent. It builds the target from an environment-dependent host, then /h5/ and the type
 * query parameter. It then copies every non-empty query parameter and fills in three defaults.
 */
package com.alibaba.android.dingtalk.doc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doc.base.DocBaseActivity;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import java.util.Set;

import unnamed.AppLogger2;
import unnamed.ConcatUtils;

public class DocHomeActivity extends DocBaseActivity {
    private static final String logTag = DocHomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only a data URI with a non-empty type parameter is dispatched; an empty type is logged and
     * finishes the activity, and a null URI does nothing.
     */
    private void handleIntent(Intent intent) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        Uri currentUri = intent.getData();
        AppLogger2.log("doc", logTag, "handleIntent currentUri =" + currentUri);
        if (currentUri != null) {
            String type = currentUri.getQueryParameter("type");
            if (TextUtils.isEmpty(type)) {
                AppLogger2.log("doc", logTag, ConcatUtils.concat("handleIntent param error : doc type null currentUri = ", currentUri.toString()));
                finish();
            } else {
                DDStringBuilder destUrlBuilder = DDStringBuilderProxy.getDDStringBuilder();
                destUrlBuilder.append(ContactInterface.getInstance().getEnvType() == 0 ? "http://dev.wiki.example" : (ContactInterface.getInstance().getEnvType() == ContactInterface.ENV_PRE ? "https://pre.wiki.example" : "https://wiki.example")).append("/h5/").append(type);
                String destUrl = destUrlBuilder.toString();
                Uri.Builder uriBuilder = Uri.parse(destUrl).buildUpon();
                try {
                    Set<String> keySet = currentUri.getQueryParameterNames();
                    if (keySet != null) {
                        // type itself is copied too, and empty keys or values are dropped; for
                        // ...?type=sheet&id=7 the URL so far is .../h5/sheet?type=sheet&id=7.
                        for (String key : keySet) {
                            String value = currentUri.getQueryParameter(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                uriBuilder.appendQueryParameter(key, value);
                            }
                        }
                    }
                    // Each default is added only when the source lacks that key, so caller values
                    // win; the example becomes
                    // ...&id=7&dd_func_rt=true&dd_rt_type=1&showmenu=false.
                    if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_func_rt"))) {
                        uriBuilder.appendQueryParameter("dd_func_rt", "true");
                    }
                    if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_rt_type"))) {
                        uriBuilder.appendQueryParameter("dd_rt_type", "1");
                    }
                    if (TextUtils.isEmpty(currentUri.getQueryParameter("showmenu"))) {
                        uriBuilder.appendQueryParameter("showmenu", "false");
                    }
                } catch (UnsupportedOperationException | NullPointerException e) {
                    // On a parse failure the builder keeps whatever was appended before the
                    // exception, and the document still opens with that partial URL.
                    String exceptionText = e.toString();
                    String stackText = Log.getStackTraceString(e);
                    String s = ConcatUtils.concat("handleIntent parser error : exception = ", exceptionText, "\nstack=", stackText);
                    AppLogger2.log("doc", logTag, s);
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // The finished URL goes under "url" with two display flags;
                // WEDocInterfaceImpl.openDoc copies this bundle into the navigation intent's
                // extras.
                bundle.putString("url", uriBuilder.toString());
                AppLogger2.log("doc", logTag, ConcatUtils.concat("dispatch intent dest : ", uriBuilder.toString()));
                bundle.putBoolean("show_options_menu", true);
                bundle.putBoolean("show_bottom_botton", false);
                WEDocInterface.getInstance().openDoc(this, bundle);
                // finish runs after openDoc, so the new screen is requested before this one
                // closes.
                finish();
            }
        }
    }
}
