/*
 * Defines the abstract contract for runtime fragments that host web content. A host supplies a
 * callback and navigation id, forwards activity lifecycle, results, back and key events through
 * the handle methods, and sends named events with JSON payloads through dispatchEvent.
 * Implementations expose their root view, current web view frame, title and URL, and report
 * whether the web view can go back.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.lightapp.runtime.activity.IFragmentCallback;

import org.json.JSONObject;

abstract public class BaseRuntimeFragment extends Fragment {
  abstract public void dispatchEvent(String type, JSONObject json);
  abstract public ViewGroup getCurrentWebViewFrame();
  abstract public String getNavId();
  abstract public ViewGroup getRootView();
  abstract public String getTitle();
  abstract public String getUrl();
  abstract public void handleActivityOnDestroy();
  abstract public void handleActivityOnPause();
  abstract public void handleActivityResult(int requestCode, int resultCode, Intent data);
  abstract public boolean handleBackPressed();
  abstract public boolean handleGoBack();
  abstract public boolean handleKeyDown(int keyCode, KeyEvent event);
  abstract public void handleNavPause();
  abstract public void handleNavResume();
  abstract public void handleRightClickForShare(Bundle bundle);
  abstract public void preLoad(Context context);
  abstract public void setFragmentCallback(IFragmentCallback callback);
  abstract public void setNavId(String navId);
  abstract public boolean webviewCanGoBack();
}
