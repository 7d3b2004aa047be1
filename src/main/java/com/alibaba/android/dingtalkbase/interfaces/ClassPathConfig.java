/*
 * Builds a static map from simple interface names to implementation class names, read from the
 * app's manifest meta-data keys. InterfaceFactory reads this map to load a class by reflection
 * when DingtalkBase has no default implementation for it.
 */
package com.alibaba.android.dingtalkbase.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Set;

public class ClassPathConfig {
    public static HashMap<String, String> sClassPathMap = new HashMap<>();

    public static void addPath(String key, String path){
        sClassPathMap.put(key, path);
    }

    public static String getPath(String key) {
        return sClassPathMap.get(key);
    }

    public static void init(Context context) {
        try {
            Set<String> set = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES).metaData.keySet();
            for (String key : set) {
                // Only the key is parsed and the meta-data value is ignored; e.g. a key
                // "$Classpath:Foo:com.alibaba.x.FooImpl" maps Foo to com.alibaba.x.FooImpl.
                String[] value = key.split(":");
                if (value.length == 3 && value[0].equals("$Classpath") && value[2].startsWith("com.alibaba")) {
                    addPath(value[1], value[2]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // An app without meta-data gives a null metaData, and the resulting exception is
            // caught here.
            e.printStackTrace();
        }
    }
}
