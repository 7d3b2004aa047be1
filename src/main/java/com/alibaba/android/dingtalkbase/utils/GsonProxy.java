/*
 * Wraps Gson's parse, serialize and tree-conversion calls in static helpers that report failures
 * instead of throwing them. Methods that return a value give null on failure, and void methods
 * just return. Each overload without a Gson argument passes null to its Gson-taking twin. That
 * twin resolves the instance through gsonOrDefault, so all such calls share one default Gson with
 * stock settings. Every method first asks AndroidInstantRuntime about its own string id; when that
 * is supported, the arguments go to $ipChange and the local body is skipped. Failures of any kind
 * are caught as Throwable and passed to processThrowable from BaseJson.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Gson proxy, with 'safe' api
 * 3 sets of apis
 * 1. fromJson*
 * 2. toJson*
 * 3. toJsonTree*
 */
public class GsonProxy extends BaseJson {
    /**
     * Static and checked at the top of every method; while AndroidInstantRuntime reports no
     * support for a method's id, that method runs its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Shared by every call that passes a null Gson and by parse. It is built once, when the class
     * loads, with default Gson settings, so custom adapters or naming policies need a Gson
     * supplied by the caller.
     */
    private static Gson defaultGson = new Gson();

    /**
     * Returns the caller's Gson when one is given and the shared default otherwise, so passing
     * null is the normal way to ask for default settings. Example: toJson(src) calls toJson(null,
     * src), which lands here and serializes with defaultGson.
     */
    private static Gson gsonOrDefault(Gson gson) {
        if (AndroidInstantRuntime.support($ipChange, "58336")) {
            return (Gson) $ipChange.ipc$dispatch("58336", new Object[]{gson});
        }
        return gson != null ? gson : defaultGson;
    }


    // api
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58284")) {
            return (T) $ipChange.ipc$dispatch("58284", new Object[]{json, classOfT});
        }
        return fromJson(null, json, classOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58285")) {
            return (T) $ipChange.ipc$dispatch("58285", new Object[]{gson, json, classOfT});
        }
        // Any Throwable, Errors included, goes to processThrowable and becomes a null return. Gson
        // also returns null for the JSON text null, so callers cannot tell a failed parse from
        // that input and must null-check the result.
        try {
            return gsonOrDefault(gson).fromJson(json, classOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    /**
     * Use the Type overloads for generic targets. A Type, such as one from a Gson TypeToken, keeps
     * arguments like the element type of a List, which a Class loses through erasure.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58288")) {
            return (T) $ipChange.ipc$dispatch("58288", new Object[]{json, typeOfT});
        }
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58290")) {
            return (T) $ipChange.ipc$dispatch("58290", new Object[]{gson, json, typeOfT});
        }
        try {
            return gsonOrDefault(gson).fromJson(json, typeOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static String toJson(Object src) {
        if (AndroidInstantRuntime.support($ipChange, "58343")) {
            return (String) $ipChange.ipc$dispatch("58343", new Object[]{src});
        }
        return toJson(null, src);
    }

    public static String toJson(Gson gson, Object src) {
        if (AndroidInstantRuntime.support($ipChange, "58348")) {
            return (String) $ipChange.ipc$dispatch("58348", new Object[]{gson, src});
        }
        // Serialization failures, such as a StackOverflowError from an object graph that refers
        // back to itself, are caught here and give null instead of a JSON string.
        try {
            return gsonOrDefault(gson).toJson(src);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static String toJson(Object src, Type typeOfSrc) {
        if (AndroidInstantRuntime.support($ipChange, "58357")) {
            return (String) $ipChange.ipc$dispatch("58357", new Object[]{src, typeOfSrc});
        }
        return toJson(null, src, typeOfSrc);
    }

    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        if (AndroidInstantRuntime.support($ipChange, "58360")) {
            return (String) $ipChange.ipc$dispatch("58360", new Object[]{gson, src, typeOfSrc});
        }
        try {
            return gsonOrDefault(gson).toJson(src, typeOfSrc);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58294")) {
            return (T) $ipChange.ipc$dispatch("58294", new Object[]{json, classOfT});
        }
        return fromJson(null, json, classOfT);
    }

    /**
     * Reads the stream through the chosen Gson; nothing here closes the Reader, so closing it
     * stays with the caller.
     */
    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58296")) {
            return (T) $ipChange.ipc$dispatch("58296", new Object[]{gson, json, classOfT});
        }
        try {
            return gsonOrDefault(gson).fromJson(json, classOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static <T> T fromJson(Reader json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58299")) {
            return (T) $ipChange.ipc$dispatch("58299", new Object[]{json, typeOfT});
        }
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58302")) {
            return (T) $ipChange.ipc$dispatch("58302", new Object[]{gson, json, typeOfT});
        }
        try {
            return gsonOrDefault(gson).fromJson(json, typeOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    // Uses the default Gson and lets exceptions through to the caller.
    public static <T> T parse(Reader json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58341")) {
            return (T) $ipChange.ipc$dispatch("58341", new Object[]{json, typeOfT});
        }
        // Skips both gsonOrDefault and the try block. A caller can therefore tell bad JSON
        // (JsonSyntaxException) from a read failure (JsonIOException), which the null-returning
        // fromJson(Reader, Type) hides.
        return defaultGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58305")) {
            return (T) $ipChange.ipc$dispatch("58305", new Object[]{reader, typeOfT});
        }
        return fromJson(null, reader, typeOfT);
    }

    public static <T> T fromJson(Gson gson, JsonReader reader, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58310")) {
            return (T) $ipChange.ipc$dispatch("58310", new Object[]{gson, reader, typeOfT});
        }
        try {
            // Reads the next value from the reader's current position, so a caller can pull
            // several values from one stream by calling this repeatedly.
            return gsonOrDefault(gson).fromJson(reader, typeOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static void toJson(Object src, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58366")) {
            $ipChange.ipc$dispatch("58366", new Object[]{src, writer});
            return;
        }
        toJson(null, src, writer);
    }

    /**
     * Writes straight into the caller's Appendable and returns nothing, so a failure shows only
     * through processThrowable. Text appended before the error may remain in the writer.
     */
    public static void toJson(Gson gson, Object src, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58367")) {
            $ipChange.ipc$dispatch("58367", new Object[]{gson, src, writer});
            return;
        }
        try {
            gsonOrDefault(gson).toJson(src, writer);
        } catch (Throwable e) {
            processThrowable(e);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58371")) {
            $ipChange.ipc$dispatch("58371", new Object[]{src, typeOfSrc, writer});
            return;
        }
        toJson(null, src, typeOfSrc, writer);
    }

    /**
     * With an explicit typeOfSrc, Gson serializes by that declared type instead of the runtime
     * class, which keeps type arguments for generic collections.
     */
    public static void toJson(Gson gson, Object src, Type typeOfSrc, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58374")) {
            $ipChange.ipc$dispatch("58374", new Object[]{gson, src, typeOfSrc, writer});
            return;
        }
        try {
            gsonOrDefault(gson).toJson(src, typeOfSrc, writer);
        } catch (Throwable e) {
            processThrowable(e);
        }
    }

    public static void toJson(Object src, Type typeOfSrc, JsonWriter writer) {
        if (AndroidInstantRuntime.support($ipChange, "58379")) {
            $ipChange.ipc$dispatch("58379", new Object[]{src, typeOfSrc, writer});
            return;
        }
        toJson(null, src, typeOfSrc, writer);
    }

    public static void toJson(Gson gson, Object src, Type typeOfSrc, JsonWriter writer) {
        if (AndroidInstantRuntime.support($ipChange, "58380")) {
            $ipChange.ipc$dispatch("58380", new Object[]{gson, src, typeOfSrc, writer});
            return;
        }
        try {
            // Formatting such as indentation comes from the JsonWriter the caller configured, not
            // from the Gson instance.
            gsonOrDefault(gson).toJson(src, typeOfSrc, writer);
        } catch (Throwable e) {
            processThrowable(e);
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58317")) {
            return (T) $ipChange.ipc$dispatch("58317", new Object[]{json, classOfT});
        }
        return fromJson(null, json, classOfT);
    }

    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58321")) {
            return (T) $ipChange.ipc$dispatch("58321", new Object[]{gson, json, classOfT});
        }
        try {
            // Converts an already parsed JsonElement tree into an object without reparsing text;
            // if the tree's shape does not fit classOfT, the result is null here.
            return gsonOrDefault(gson).fromJson(json, classOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58325")) {
            return (T) $ipChange.ipc$dispatch("58325", new Object[]{json, typeOfT});
        }
        return fromJson(null, json, typeOfT);
    }

    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT) {
        if (AndroidInstantRuntime.support($ipChange, "58330")) {
            return (T) $ipChange.ipc$dispatch("58330", new Object[]{gson, json, typeOfT});
        }
        try {
            return gsonOrDefault(gson).fromJson(json, typeOfT);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    /**
     * An argument whose static type is JsonElement binds to this overload rather than
     * toJson(Object), because Java picks the more specific parameter type.
     */
    public static String toJson(JsonElement jsonElement) {
        if (AndroidInstantRuntime.support($ipChange, "58384")) {
            return (String) $ipChange.ipc$dispatch("58384", new Object[]{jsonElement});
        }
        return toJson(null, jsonElement);
    }

    public static String toJson(Gson gson, JsonElement jsonElement) {
        if (AndroidInstantRuntime.support($ipChange, "58390")) {
            return (String) $ipChange.ipc$dispatch("58390", new Object[]{gson, jsonElement});
        }
        try {
            return gsonOrDefault(gson).toJson(jsonElement);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static void toJson(JsonElement jsonElement, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58394")) {
            $ipChange.ipc$dispatch("58394", new Object[]{jsonElement, writer});
            return;
        }
        toJson(null, jsonElement, writer);
    }

    public static void toJson(Gson gson, JsonElement jsonElement, Appendable writer) {
        if (AndroidInstantRuntime.support($ipChange, "58399")) {
            $ipChange.ipc$dispatch("58399", new Object[]{gson, jsonElement, writer});
            return;
        }
        try {
            gsonOrDefault(gson).toJson(jsonElement, writer);
        } catch (Throwable e) {
            processThrowable(e);
        }
    }

    public static void toJson(JsonElement jsonElement, JsonWriter writer) {
        if (AndroidInstantRuntime.support($ipChange, "58402")) {
            $ipChange.ipc$dispatch("58402", new Object[]{jsonElement, writer});
            return;
        }
        toJson(null, jsonElement, writer);
    }

    public static void toJson(Gson gson, JsonElement jsonElement, JsonWriter writer) {
        if (AndroidInstantRuntime.support($ipChange, "58407")) {
            $ipChange.ipc$dispatch("58407", new Object[]{gson, jsonElement, writer});
            return;
        }
        try {
            // Same tree serialization as above, but streamed into a JsonWriter; output already
            // written before a failure may stay in the writer.
            gsonOrDefault(gson).toJson(jsonElement, writer);
        } catch (Throwable e) {
            processThrowable(e);
        }
    }

    /**
     * Builds a JsonElement tree instead of text, for results that will be edited before writing.
     * Gson maps a null src to JsonNull, so a null return here comes only from a caught failure.
     */
    public static JsonElement toJsonTree(Object src) {
        if (AndroidInstantRuntime.support($ipChange, "58412")) {
            return (JsonElement) $ipChange.ipc$dispatch("58412", new Object[]{src});
        }
        return toJsonTree(null, src);
    }

    public static JsonElement toJsonTree(Gson gson, Object src) {
        if (AndroidInstantRuntime.support($ipChange, "58415")) {
            return (JsonElement) $ipChange.ipc$dispatch("58415", new Object[]{gson, src});
        }
        try {
            return gsonOrDefault(gson).toJsonTree(src);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }

    public static JsonElement toJsonTree(Object src, Type typeOfSrc) {
        if (AndroidInstantRuntime.support($ipChange, "58420")) {
            return (JsonElement) $ipChange.ipc$dispatch("58420", new Object[]{src, typeOfSrc});
        }
        return toJsonTree(null, src, typeOfSrc);
    }

    public static JsonElement toJsonTree(Gson gson, Object src, Type typeOfSrc) {
        if (AndroidInstantRuntime.support($ipChange, "58421")) {
            return (JsonElement) $ipChange.ipc$dispatch("58421", new Object[]{gson, src, typeOfSrc});
        }
        try {
            // typeOfSrc picks the adapter the same way as in the typed toJson overloads; on
            // failure the tree is null, not a partial tree.
            return gsonOrDefault(gson).toJsonTree(src, typeOfSrc);
        } catch (Throwable e) {
            processThrowable(e);
            return null;
        }
    }
}
