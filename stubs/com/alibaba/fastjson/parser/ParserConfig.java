/*
 * Stand-in for com.alibaba.fastjson.parser.ParserConfig (fastjson, the maker's JSON library; not fetched).
 * Reading settings: custom deserializers per type, and the auto-type switch with its accept / deny
 * prefixes (an "@type" key is honoured only when auto type is on and the class is accepted and not denied).
 */
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParserConfig {

    public static final ParserConfig global = new ParserConfig();

    private final Map<Type, ObjectDeserializer> mDeserializers = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<String> mAccept = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> mDeny = new CopyOnWriteArrayList<>();
    private volatile boolean mAutoTypeSupport;
    private volatile boolean mSafeMode;

    public static ParserConfig getGlobalInstance() {
        return global;
    }

    public ParserConfig() {
        mDeny.add("java.lang.Runtime");
        mDeny.add("java.lang.ProcessBuilder");
        mDeny.add("java.lang.Thread");
        mDeny.add("javax.");
        mDeny.add("java.net.");
        mDeny.add("java.rmi.");
        mDeny.add("sun.");
        mDeny.add("com.sun.");
        mDeny.add("org.apache.");
        mDeny.add("org.springframework.");
    }

    public void setAutoTypeSupport(boolean autoTypeSupport) {
        mAutoTypeSupport = autoTypeSupport;
    }

    public boolean isAutoTypeSupport() {
        return mAutoTypeSupport;
    }

    public void setSafeMode(boolean safeMode) {
        mSafeMode = safeMode;
    }

    public boolean isSafeMode() {
        return mSafeMode;
    }

    public void addAccept(String name) {
        if (name != null && !name.isEmpty() && !mAccept.contains(name)) {
            mAccept.add(name);
        }
    }

    public void addDeny(String name) {
        if (name != null && !name.isEmpty() && !mDeny.contains(name)) {
            mDeny.add(name);
        }
    }

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        mDeserializers.put(type, deserializer);
    }

    public ObjectDeserializer getDeserializer(Type type) {
        // An unregistered type gives null here, whereas fastjson builds and caches a default
        // deserializer.
        return mDeserializers.get(type);
    }

    /** The class an "@type" value names, when auto type allows it; otherwise null. */
    public Class<?> checkAutoType(String typeName, Class<?> expectClass, int features) {
        // Safe mode gives null here, whereas fastjson throws a JSONException.
        if (typeName == null || mSafeMode) {
            return null;
        }
        // A denied prefix, or no accept match while auto type is off, also gives null in this
        // stub, whereas fastjson throws a JSONException saying auto type is not supported.
        for (String deny : mDeny) {
            if (typeName.startsWith(deny)) {
                return null;
            }
        }
        boolean accepted = false;
        for (String accept : mAccept) {
            if (typeName.startsWith(accept)) {
                accepted = true;
                break;
            }
        }
        if (!mAutoTypeSupport && !accepted && !Feature.isEnabled(features, Feature.SupportAutoType)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(typeName, false, ParserConfig.class.getClassLoader());
            if (expectClass != null && !expectClass.isAssignableFrom(clazz)) {
                return null;
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
