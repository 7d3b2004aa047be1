/*
 * Stand-in for the Ariver container's action sheet request (com.alibaba.ariver, the maker's mini-app
 * SDK; not served): the page's context, the call's callback, the sheet's title and items.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.ArrayList;

public class CreateActionSheetParam {

    private final Context context;
    private final BridgeCallback bridgeContext;
    private final String title;
    private final ArrayList<String> list;

    public CreateActionSheetParam(Context context, BridgeCallback bridgeContext, String title, ArrayList<String> list) {
        this.context = context;
        this.bridgeContext = bridgeContext;
        this.title = title;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public BridgeCallback getBridgeContext() {
        return bridgeContext;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
