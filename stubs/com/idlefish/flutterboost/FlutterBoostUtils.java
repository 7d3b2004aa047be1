/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostUtils (FlutterBoost, a Flutter host library; not served here). Host stand-in: finds the FlutterView in a view tree.
 */
package com.idlefish.flutterboost;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;

import java.util.UUID;

public class FlutterBoostUtils {
    public static String createUniqueId(String name) {
        return UUID.randomUUID().toString() + "_" + name;
    }

    public static FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                FlutterView found = findFlutterView(vp.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
