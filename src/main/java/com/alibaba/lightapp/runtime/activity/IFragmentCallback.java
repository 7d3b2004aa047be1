/*
 * Callback contract from a runtime fragment to its host: the fragment gets the host Context and
 * INuvaContext, reports page and tab status changes with a JSON payload, hands over its
 * RimetWebView once it exists, and asks for menu and action bar updates.
 */
package com.alibaba.lightapp.runtime.activity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.json.JSONObject;

public interface IFragmentCallback {
    Context getContext();

    INuvaContext getNuvaContext();

    void onPageStatusChanged(String str, String str2, int i, JSONObject jSONObject);

    void onTabPageStatusChanged(String str, String str2, int i, JSONObject jSONObject);

    void onWebViewInit(@NonNull RimetWebView rimetWebView);

    void setMenuShow(boolean z);

    void updateActionBarByUrl(String str);
}
