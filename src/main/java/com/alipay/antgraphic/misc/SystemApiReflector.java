/*
 * Looks up a field or method on a class once and caches the outcome, so repeated lookups with the
 * same key skip reflection. Callers take the singleton from getInstance and call getDeclaredField
 * or getDeclaredMethod, which are synchronized on it and share one cache. Below API 28 the lookup
 * uses Java reflection; from API 28 on it goes through nGetField and nGetDeclaredMethod. A lookup
 * that finds nothing is cached with a null result. A lookup that throws is logged, returns null
 * and is not cached, so it is tried again on the next call.
 */
package com.alipay.antgraphic.misc;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.antgraphic.log.ALog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SystemApiReflector {
    public static final int REFLECT_TYPE_METHOD = 3;
    public static final int REFLECT_TYPE_FIELD = 1;

    /**
     * One cached lookup outcome: success is true exactly when result holds a Field or Method, and
     * reflectType records which of the two was asked for.
     */
    public static class ReflectResult {
        public boolean success;
        public int reflectType;
        public Object result;
        public Class<?> clazz;
    }

    /**
     * Shared by both lookups: field entries are keyed by the derived class-name key, method
     * entries by the caller's own key string.
     */
    private static Map<String, ReflectResult> dataMap;
    public static String KEY_GL_FUNCTOR = "drawGLFunction";
    private static SystemApiReflector instance = null;

    private SystemApiReflector(){
        dataMap = new HashMap<String, ReflectResult>();
    }

    public static synchronized SystemApiReflector getInstance(){
        if(null==instance){
            instance = new SystemApiReflector();
        }
        return instance;
    }

    public synchronized Field getDeclaredField(Class<?> clazz, String key){
        ALog.i("AntGfx","SystemApiReflector.getDeclaredMethod:start");
        // The cache key joins the class's canonical name and the field name, e.g. class a.b.Foo
        // with key "bar" gives "a.b.Foo_bar". A class with no canonical name contributes "null".
        String mapKey = clazz.getCanonicalName()+"_"+key;
        Field chosen = null;
        try {
            boolean needReflect = false;
            ReflectResult result = dataMap.get(mapKey);
            if(result==null)
                needReflect=true;//first time need reflect
            if(needReflect){
                Field pickedField = null;
                if(Build.VERSION.SDK_INT<28) {
                    // getDeclaredFields lists only fields declared by clazz itself, so an
                    // inherited field is not found and a failed entry is cached.
                    Field[] allField = clazz.getDeclaredFields();
                    for (int i = 0; i < allField.length; i++) {
                        if (TextUtils.equals(key, allField[i].getName())) {
                            pickedField = allField[i];
                            break;
                        }
                    }
                } else {
                    // API 28+: resolve through native code
                    pickedField = (Field) nGetField(clazz,key);
                }
                result = new ReflectResult();
                result.success = (pickedField != null);
                result.reflectType = REFLECT_TYPE_FIELD;
                result.result = pickedField;
                result.clazz = clazz;
                dataMap.put(mapKey,result);
            }
            if(result.result!=null)
                chosen = (Field)result.result;
        }catch (Exception e){
            ALog.w("AntGfx",Log.getStackTraceString(e));
        }
        ALog.i("AntGfx",String.format("SystemApiReflector.getDeclaredField(%s,%s,%s)=%s",
                mapKey,clazz,key,chosen==null?"null":chosen));
        return chosen;
    }

    public synchronized Method getDeclaredMethod(String key, Class<?> clazz, String methodName, Class<?>... methodParams){
        // An empty or null key returns null at once, with no lookup, no cache entry and no log.
        if(TextUtils.isEmpty(key))
            return null;
        ALog.i("AntGfx","SystemApiReflector.getDeclaredMethod:start");
        Method chosen = null;
        try {
            boolean needReflect = false;
            // Entries are keyed by key alone, so a later call with the same key but a different
            // class or method name gets the first call's result.
            ReflectResult result = dataMap.get(key);
            if(result==null)
                needReflect=true;//first time need reflect
            if(needReflect){
                Method pickedMethod = null;
                if(Build.VERSION.SDK_INT>=28){
                    // API 28+: resolve through native code
                    pickedMethod = (Method) nGetDeclaredMethod(clazz, methodName, methodParams);
                } else {
                    // getMethod finds only public methods, inherited ones included, and throws
                    // NoSuchMethodException when none matches; the catch below then leaves nothing
                    // cached.
                    pickedMethod =clazz.getMethod(methodName,methodParams);
                }
                result = new ReflectResult();
                result.success = (pickedMethod != null);
                result.reflectType = REFLECT_TYPE_METHOD;
                result.result = pickedMethod;
                result.clazz = clazz;
                dataMap.put(key,result);
            }
            if(result.result!=null)
                chosen = (Method)result.result;
        }catch (Exception e){
            ALog.w("AntGfx",Log.getStackTraceString(e));
        }
        ALog.i("AntGfx",String.format("SystemApiReflector.getDeclaredMethod(%s,%s,%s)=%s",
                key,clazz,methodName,chosen==null?"null":chosen));
        return chosen;
    }

    private static native Object nGetField(Class<?> loader, String name);

    private static native Object nGetDeclaredMethod(Class<?> loader, String name,
                                                    Object[] args);
}
