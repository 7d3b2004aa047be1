/*
 * Routes JSON parsing and serialization through one class. Each static method takes the same
 * parameters as a fastjson JSON overload and hands them straight to it. Every method first asks
 * AndroidInstantRuntime whether $ipChange takes over that method's key; if so, the arguments are
 * boxed into an Object[], the dispatcher's result is cast back, and fastjson is skipped. On the
 * fastjson path any Throwable goes to processThrowable from BaseJson, and once that returns the
 * method yields null, zero or nothing, depending on its return type. The instance methods
 * serialize or convert the proxy object itself, and toString funnels into toJSONString().
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ParseProcess;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;

/**
 * @Description 集中管理所以 fastjson 引用 要 BaseJson 搭配使用
 */
public class FastJsonProxy extends BaseJson {
    // Set by the hot-patch runtime to redirect calls to a patched implementation.
    private static transient IpChange $ipChange;

    /**
     * Parses text into whatever fastjson builds for it, such as a JSONObject for an object literal
     * or a JSONArray for an array. The key check comes first so a dispatched body replaces the
     * whole method; because the dispatch sits outside the try, anything thrown there reaches the
     * caller unchanged.
     */
    public static Object parse(String str) {
        if (AndroidInstantRuntime.support($ipChange, "57742")) {
            return $ipChange.ipc$dispatch("57742", new Object[]{str});
        }
        try {
            return JSON.parse(str);
        } catch (Throwable throwable) {
            // Catching Throwable also takes in Errors, such as StackOverflowError from deeply
            // nested input, so those end here as well instead of propagating.
            processThrowable(throwable);
            // The caller sees this null exactly like a null that fastjson itself returns for the
            // literal null, so a null result alone does not prove a failure.
            return null;
        }
    }

    /**
     * Returns a JSONArray of loosely typed elements; use the Class or Type[] overloads when the
     * element types are known up front.
     */
    public static JSONArray parseArray(String str) {
        if (AndroidInstantRuntime.support($ipChange, "57791")) {
            return (JSONArray) $ipChange.ipc$dispatch("57791", new Object[]{str});
        }
        try {
            return JSON.parseArray(str);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The Feature varargs tune the parser for this one call. A call with only a String binds to
     * parseObject(String) instead, because Java prefers the non-varargs overload.
     */
    public static JSONObject parseObject(String str, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57803")) {
            return (JSONObject) $ipChange.ipc$dispatch("57803", new Object[]{str, featureArr});
        }
        try {
            return JSON.parseObject(str, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Builds fastjson's tree form (JSONObject, JSONArray or a plain value) instead of text, so
     * callers can inspect or edit fields before writing anything.
     */
    public static Object toJSON(Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "57886")) {
            return $ipChange.ipc$dispatch("57886", new Object[]{obj});
        }
        try {
            return JSON.toJSON(obj);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Produces bytes directly, which fastjson encodes as UTF-8, saving the intermediate String
     * when the result goes to a stream or buffer.
     */
    public static byte[] toJSONBytes(Object object, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57899")) {
            return (byte[]) $ipChange.ipc$dispatch("57899", new Object[]{object, serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * A one-argument call lands here rather than on the SerializerFeature varargs overload, so
     * fastjson's default feature set applies unchanged.
     */
    public static String toJSONString(Object object) {
        if (AndroidInstantRuntime.support($ipChange, "57936")) {
            return (String) $ipChange.ipc$dispatch("57936", new Object[]{object});
        }
        try {
            return JSON.toJSONString(object);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * str is the date pattern used for Date values; for example "yyyy-MM-dd" renders a date as
     * just its calendar day. The features are applied on top of that pattern.
     */
    public static String toJSONStringWithDateFormat(Object object, String str, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57987")) {
            return (String) $ipChange.ipc$dispatch("57987", new Object[]{object, str, serializerFeatureArr});
        }
        try {
            return JSON.toJSONStringWithDateFormat(object, str, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Serializes with the caller's SerializeConfig, so per-type serializers registered in that
     * config apply instead of the global ones.
     */
    public static String toJSONStringZ(Object object, SerializeConfig serializeConfig, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57989")) {
            return (String) $ipChange.ipc$dispatch("57989", new Object[]{object, serializeConfig, serializerFeatureArr});
        }
        try {
            return JSON.toJSONStringZ(object, serializeConfig, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Converts an already parsed JSON tree into cls without reparsing text; a shape that cannot be
     * converted surfaces as a caught Throwable and a null result.
     */
    public static <T> T toJavaObject(JSON json, Class<T> cls) {
        if (AndroidInstantRuntime.support($ipChange, "57993")) {
            return (T) $ipChange.ipc$dispatch("57993", new Object[]{json, cls});
        }
        try {
            return JSON.toJavaObject(json, cls);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Writes into the caller's Writer. This wrapper neither flushes nor closes it, so the caller
     * keeps ownership; after a failure, partial output may already sit in the writer.
     */
    public static void writeJSONString(Writer writer, Object object, SerializerFeature... features) {
        if (AndroidInstantRuntime.support($ipChange, "58017")) {
            // Void methods still go through dispatch, and this return keeps the fastjson call
            // below from running a second time.
            $ipChange.ipc$dispatch("58017", new Object[]{writer, object, features});
            return;
        }
        try {
            JSON.writeJSONString(writer, object, features);
        } catch (Throwable throwable) {
            processThrowable(throwable);
        }
    }

    /**
     * Gives the same kind of output as writeJSONString(Writer, Object, ...), but takes the object
     * first, following fastjson's parameter order for this name.
     */
    public static void writeJSONStringTo(Object object, Writer writer, SerializerFeature... features) {
        if (AndroidInstantRuntime.support($ipChange, "58053")) {
            $ipChange.ipc$dispatch("58053", new Object[]{object, writer, features});
            return;
        }
        try {
            JSON.writeJSONStringTo(object, writer, features);
        } catch (Throwable throwable) {
            processThrowable(throwable);
        }
    }

    /**
     * Delegates to the instance toJSONString(), so printing or logging the proxy shows its JSON
     * text, or null when serialization fails.
     */
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "58010")) {
            return (String) $ipChange.ipc$dispatch("58010", new Object[]{this});
        }
        return toJSONString();
    }

    /**
     * Uses the given ParserConfig rather than the global one, so deserializers registered there
     * take effect for this call only.
     */
    public static Object parse(String str, ParserConfig parserConfig) {
        if (AndroidInstantRuntime.support($ipChange, "57748")) {
            return $ipChange.ipc$dispatch("57748", new Object[]{str, parserConfig});
        }
        try {
            return JSON.parse(str, parserConfig);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Each element is converted to cls; for example "[1,2]" with Integer.class gives a list
     * holding 1 and 2.
     */
    public static <T> List<T> parseArray(String str, Class<T> cls) {
        if (AndroidInstantRuntime.support($ipChange, "57795")) {
            return (List) $ipChange.ipc$dispatch("57795", new Object[]{str, cls});
        }
        try {
            return JSON.parseArray(str, cls);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Returns the top-level object as a JSONObject keyed by field name, with nested objects and
     * arrays kept as fastjson tree nodes.
     */
    public static JSONObject parseObject(String str) {
        if (AndroidInstantRuntime.support($ipChange, "57808")) {
            return (JSONObject) $ipChange.ipc$dispatch("57808", new Object[]{str});
        }
        try {
            return JSON.parseObject(str);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Same tree conversion as toJSON(Object), with a ParserConfig passed through to fastjson.
     */
    public static Object toJSON(Object obj, ParserConfig parserConfig) {
        if (AndroidInstantRuntime.support($ipChange, "57891")) {
            return $ipChange.ipc$dispatch("57891", new Object[]{obj, parserConfig});
        }
        try {
            return JSON.toJSON(obj, parserConfig);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * A single SerializeFilter, such as a property filter, can drop or alter fields before the
     * bytes are produced.
     */
    public static byte[] toJSONBytes(Object object, SerializeFilter serializeFilter, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57903")) {
            return (byte[]) $ipChange.ipc$dispatch("57903", new Object[]{object, serializeFilter, serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeFilter, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Each SerializerFeature passed here is added to fastjson's default feature set for this call;
     * for example WriteMapNullValue keeps null fields that would otherwise be left out.
     */
    public static String toJSONString(Object object, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57939")) {
            return (String) $ipChange.ipc$dispatch("57939", new Object[]{object, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is a SerializerFeature bit mask used as the base set, and the varargs features are OR-ed
     * onto it; passing 0 starts from no library defaults at all.
     */
    public static void writeJSONString(Writer writer, Object object, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "58021")) {
            // The primitive i is boxed with Integer.valueOf because the dispatch array holds only
            // objects.
            $ipChange.ipc$dispatch("58021", new Object[]{writer, object, Integer.valueOf(i), serializerFeatureArr});
            return;
        }
        try {
            JSON.writeJSONString(writer, object, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
        }
    }

    /**
     * Converts this proxy instance itself rather than an argument, through TypeUtils.cast with the
     * process-wide ParserConfig, so custom deserializers must be registered there to take effect.
     */
    public <T> T toJavaObject(Class<T> cls) {
        if (AndroidInstantRuntime.support($ipChange, "57996")) {
            // Instance methods put this first in the dispatch array so the dispatched body can
            // reach the receiver.
            return (T) $ipChange.ipc$dispatch("57996", new Object[]{this, cls});
        }
        try {
            return TypeUtils.cast(this, cls, ParserConfig.getGlobalInstance());
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is a Feature bit mask used as the parser's feature set, in place of the varargs form.
     */
    public static Object parse(String str, ParserConfig parserConfig, int i) {
        if (AndroidInstantRuntime.support($ipChange, "57751")) {
            return $ipChange.ipc$dispatch("57751", new Object[]{str, parserConfig, Integer.valueOf(i)});
        }
        try {
            return JSON.parse(str, parserConfig, i);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Types are matched to array elements by position, so [1,"a"] with Integer.class and
     * String.class yields 1 and "a"; the list is List<Object> because the element types may
     * differ.
     */
    public static List<Object> parseArray(String str, Type[] typeArr) {
        if (AndroidInstantRuntime.support($ipChange, "57800")) {
            return (List) $ipChange.ipc$dispatch("57800", new Object[]{str, typeArr});
        }
        try {
            return JSON.parseArray(str, typeArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * A TypeReference subclass, such as new TypeReference<Map<String, Long>>(){}, carries the full
     * generic type that a Class literal would lose to erasure.
     */
    public static <T> T parseObject(String str, TypeReference<T> typeReference, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57813")) {
            return (T) $ipChange.ipc$dispatch("57813", new Object[]{str, typeReference, featureArr});
        }
        try {
            return JSON.parseObject(str, typeReference, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Tree conversion guided by the given SerializeConfig, so custom serializers there decide how
     * each bean becomes a map.
     */
    public static Object toJSON(Object obj, SerializeConfig serializeConfig) {
        if (AndroidInstantRuntime.support($ipChange, "57894")) {
            return $ipChange.ipc$dispatch("57894", new Object[]{obj, serializeConfig});
        }
        try {
            return JSON.toJSON(obj, serializeConfig);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is the base SerializerFeature mask, as in the other int overloads, and the varargs are
     * OR-ed onto it.
     */
    public static byte[] toJSONBytes(Object object, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57908")) {
            return (byte[]) $ipChange.ipc$dispatch("57908", new Object[]{object, Integer.valueOf(i), serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Because i replaces fastjson's default mask, this can give different output than
     * toJSONString(Object, SerializerFeature...) with the same varargs, since that overload starts
     * from the defaults.
     */
    public static String toJSONString(Object object, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57942")) {
            return (String) $ipChange.ipc$dispatch("57942", new Object[]{object, Integer.valueOf(i), serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Returns the length that fastjson reports for what it wrote to the stream; the catch returns
     * 0, so a zero result can mean the write failed.
     */
    public static final int writeJSONString(OutputStream outputStream, Object object, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "58025")) {
            // The dispatched result is read through Number, so a dispatched body may return any
            // Number type and still be unboxed to int.
            return ((Number) $ipChange.ipc$dispatch("58025", new Object[]{outputStream, object, serializerFeatureArr})).intValue();
        }
        try {
            return JSON.writeJSONString(outputStream, object, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return 0;
        }
    }

    /**
     * Type form of the conversion, for targets such as parameterized types that Class<T> cannot
     * express; T is inferred at the call site and the cast is unchecked.
     */
    public <T> T toJavaObject(Type type) {
        if (AndroidInstantRuntime.support($ipChange, "57999")) {
            return (T) $ipChange.ipc$dispatch("57999", new Object[]{this, type});
        }
        try {
            return TypeUtils.cast(this, type, ParserConfig.getGlobalInstance());
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is a Feature bit mask built by OR-ing Feature.getMask() values, used instead of a varargs
     * Feature list.
     */
    public static Object parse(String str, int i) {
        if (AndroidInstantRuntime.support($ipChange, "57756")) {
            return $ipChange.ipc$dispatch("57756", new Object[]{str, Integer.valueOf(i)});
        }
        try {
            return JSON.parse(str, i);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Binds JSON fields onto a new instance of cls. This varargs form is chosen only when at least
     * one Feature is passed, since two-argument calls go to parseObject(String, Class).
     */
    public static <T> T parseObject(String str, Class<T> cls, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57815")) {
            return (T) $ipChange.ipc$dispatch("57815", new Object[]{str, cls, featureArr});
        }
        try {
            return JSON.parseObject(str, cls, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Byte output driven by an explicit SerializeConfig, so custom serializers in that config
     * shape the encoded result.
     */
    public static byte[] toJSONBytes(Object object, SerializeConfig serializeConfig, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57911")) {
            return (byte[]) $ipChange.ipc$dispatch("57911", new Object[]{object, serializeConfig, serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeConfig, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The filter runs on every serialized property, so it can hide or rewrite fields in the
     * returned text.
     */
    public static String toJSONString(Object object, SerializeFilter serializeFilter, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57946")) {
            return (String) $ipChange.ipc$dispatch("57946", new Object[]{object, serializeFilter, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeFilter, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Stream write with i as the base SerializerFeature mask; as with the other stream overloads,
     * a caught failure returns 0.
     */
    public static final int writeJSONString(OutputStream outputStream, Object object, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "58030")) {
            return ((Number) $ipChange.ipc$dispatch("58030", new Object[]{outputStream, object, Integer.valueOf(i), serializerFeatureArr})).intValue();
        }
        try {
            return JSON.writeJSONString(outputStream, object, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return 0;
        }
    }

    /**
     * A null typeReference is not dereferenced; it becomes a null target type before
     * TypeUtils.cast, which leaves that case to fastjson.
     */
    public <T> T toJavaObject(TypeReference typeReference) {
        if (AndroidInstantRuntime.support($ipChange, "58002")) {
            return (T) $ipChange.ipc$dispatch("58002", new Object[]{this, typeReference});
        }
        try {
            return TypeUtils.cast(this, typeReference != null ? typeReference.getType() : null, ParserConfig.getGlobalInstance());
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Parses raw bytes, which fastjson decodes as UTF-8 before reading.
     */
    public static Object parse(byte[] bArr, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57763")) {
            return $ipChange.ipc$dispatch("57763", new Object[]{bArr, featureArr});
        }
        try {
            return JSON.parse(bArr, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * ParseProcess hooks, such as handlers for fields that cls lacks, run during the bind.
     */
    public static <T> T parseObject(String str, Class<T> cls, ParseProcess parseProcess, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57819")) {
            return (T) $ipChange.ipc$dispatch("57819", new Object[]{str, cls, parseProcess, featureArr});
        }
        try {
            return JSON.parseObject(str, cls, parseProcess, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Combines a SerializeConfig with a base feature mask i; the varargs are OR-ed onto i.
     */
    public static byte[] toJSONBytes(Object object, SerializeConfig serializeConfig, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57916")) {
            return (byte[]) $ipChange.ipc$dispatch("57916", new Object[]{object, serializeConfig, Integer.valueOf(i), serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeConfig, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Several filters apply together, for example one that excludes fields and another that
     * renames keys.
     */
    public static String toJSONString(Object object, SerializeFilter[] serializeFilterArr, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57953")) {
            return (String) $ipChange.ipc$dispatch("57953", new Object[]{object, serializeFilterArr, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeFilterArr, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The Charset sets how the serialized text is encoded into bytes on the stream, so the
     * returned length depends on it.
     */
    public static final int writeJSONString(OutputStream outputStream, Charset charset, Object object, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "58036")) {
            return ((Number) $ipChange.ipc$dispatch("58036", new Object[]{outputStream, charset, object, serializerFeatureArr})).intValue();
        }
        try {
            return JSON.writeJSONString(outputStream, charset, object, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return 0;
        }
    }

    /**
     * i is the start offset and i2 the byte count, so bytes 4 through 13 of a buffer are parsed
     * with i=4 and i2=10; the decoder turns them into chars first.
     */
    public static Object parse(byte[] bArr, int i, int i2, CharsetDecoder charsetDecoder, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57770")) {
            return $ipChange.ipc$dispatch("57770", new Object[]{bArr, Integer.valueOf(i), Integer.valueOf(i2), charsetDecoder, featureArr});
        }
        try {
            return JSON.parse(bArr, i, i2, charsetDecoder, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Binds to any Type, generic ones included, which makes this the general form behind the
     * Class-based overloads.
     */
    public static <T> T parseObject(String str, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57824")) {
            return (T) $ipChange.ipc$dispatch("57824", new Object[]{str, type, featureArr});
        }
        try {
            return JSON.parseObject(str, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Byte output with several filters applied in one pass.
     */
    public static byte[] toJSONBytes(Object object, SerializeFilter[] serializeFilterArr, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57921")) {
            return (byte[]) $ipChange.ipc$dispatch("57921", new Object[]{object, serializeFilterArr, serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeFilterArr, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Text output driven by an explicit SerializeConfig, with the varargs added to fastjson's
     * default features.
     */
    public static String toJSONString(Object object, SerializeConfig serializeConfig, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57958")) {
            return (String) $ipChange.ipc$dispatch("57958", new Object[]{object, serializeConfig, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeConfig, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The broadest stream write: str is the date pattern and i the base feature mask, alongside
     * config, filters and charset, covering every option that the narrower stream overloads take.
     */
    public static final int writeJSONString(OutputStream outputStream, Charset charset, Object object, SerializeConfig serializeConfig, SerializeFilter[] serializeFilterArr, String str, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "58041")) {
            return ((Number) $ipChange.ipc$dispatch("58041", new Object[]{outputStream, charset, object, serializeConfig, serializeFilterArr, str, Integer.valueOf(i), serializerFeatureArr})).intValue();
        }
        try {
            return JSON.writeJSONString(outputStream, charset, object, serializeConfig, serializeFilterArr, str, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return 0;
        }
    }

    /**
     * Byte-range parse like the one above, except that i3 is a Feature bit mask instead of
     * varargs.
     */
    public static Object parse(byte[] bArr, int i, int i2, CharsetDecoder charsetDecoder, int i3) {
        if (AndroidInstantRuntime.support($ipChange, "57778")) {
            return $ipChange.ipc$dispatch("57778", new Object[]{bArr, Integer.valueOf(i), Integer.valueOf(i2), charsetDecoder, Integer.valueOf(i3)});
        }
        try {
            return JSON.parse(bArr, i, i2, charsetDecoder, i3);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Type-based bind with ParseProcess hooks, for generic targets that also need extra-field
     * handling.
     */
    public static <T> T parseObject(String str, Type type, ParseProcess parseProcess, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57828")) {
            return (T) $ipChange.ipc$dispatch("57828", new Object[]{str, type, parseProcess, featureArr});
        }
        try {
            return JSON.parseObject(str, type, parseProcess, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Byte output with a custom SerializeConfig plus one filter.
     */
    public static byte[] toJSONBytes(Object object, SerializeConfig serializeConfig, SerializeFilter serializeFilter, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57928")) {
            return (byte[]) $ipChange.ipc$dispatch("57928", new Object[]{object, serializeConfig, serializeFilter, serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeConfig, serializeFilter, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Text output with a custom SerializeConfig plus one filter.
     */
    public static String toJSONString(Object object, SerializeConfig serializeConfig, SerializeFilter serializeFilter, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57963")) {
            return (String) $ipChange.ipc$dispatch("57963", new Object[]{object, serializeConfig, serializeFilter, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeConfig, serializeFilter, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Serializes this proxy into a SerializeWriter buffer and then copies the finished text into
     * appendable in a single append, so a failed serialization leaves appendable untouched.
     */
    public void writeJSONString(Appendable appendable) {
        if (AndroidInstantRuntime.support($ipChange, "58047")) {
            $ipChange.ipc$dispatch("58047", new Object[]{this, appendable});
            return;
        }
        SerializeWriter serializeWriter = new SerializeWriter();
        try {
            new JSONSerializer(serializeWriter).write(this);
            // append can throw IOException for Appendables such as a Writer; the catch takes that
            // in too.
            appendable.append(serializeWriter.toString());
        } catch (Throwable throwable) {
            processThrowable(throwable);
        } finally {
            // Closing in finally releases the writer's buffer whether serialization succeeded or
            // not.
            serializeWriter.close();
        }
    }

    /**
     * A call with only a String goes to parse(String) rather than here, because Java prefers the
     * non-varargs overload.
     */
    public static Object parse(String str, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57786")) {
            return $ipChange.ipc$dispatch("57786", new Object[]{str, featureArr});
        }
        try {
            return JSON.parse(str, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is the base Feature mask, and the varargs features are added to it for this parse.
     */
    public static <T> T parseObject(String str, Type type, int i, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57835")) {
            return (T) $ipChange.ipc$dispatch("57835", new Object[]{str, type, Integer.valueOf(i), featureArr});
        }
        try {
            return JSON.parseObject(str, type, i, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Byte output combining config, several filters and a base feature mask i.
     */
    public static byte[] toJSONBytes(Object object, SerializeConfig serializeConfig, SerializeFilter[] serializeFilterArr, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57933")) {
            return (byte[]) $ipChange.ipc$dispatch("57933", new Object[]{object, serializeConfig, serializeFilterArr, Integer.valueOf(i), serializerFeatureArr});
        }
        try {
            return JSON.toJSONBytes(object, serializeConfig, serializeFilterArr, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Text output combining config and several filters, starting from fastjson's default features.
     */
    public static String toJSONString(Object object, SerializeConfig serializeConfig, SerializeFilter[] serializeFilterArr, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57968")) {
            return (String) $ipChange.ipc$dispatch("57968", new Object[]{object, serializeConfig, serializeFilterArr, serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeConfig, serializeFilterArr, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Parses with the given ParserConfig instead of the global one, so only this call sees its
     * deserializers.
     */
    public static <T> T parseObject(String str, Type type, ParserConfig parserConfig, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57841")) {
            return (T) $ipChange.ipc$dispatch("57841", new Object[]{str, type, parserConfig, featureArr});
        }
        try {
            return JSON.parseObject(str, type, parserConfig, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * str is the date pattern for Date fields and i the base feature mask; this overload exposes
     * every text serialization option at once.
     */
    public static String toJSONString(Object object, SerializeConfig serializeConfig, SerializeFilter[] serializeFilterArr, String str, int i, SerializerFeature... serializerFeatureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57972")) {
            return (String) $ipChange.ipc$dispatch("57972", new Object[]{object, serializeConfig, serializeFilterArr, str, Integer.valueOf(i), serializerFeatureArr});
        }
        try {
            return JSON.toJSONString(object, serializeConfig, serializeFilterArr, str, i, serializerFeatureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Combines a caller ParserConfig with a base Feature mask i and extra varargs features.
     */
    public static <T> T parseObject(String str, Type type, ParserConfig parserConfig, int i, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57845")) {
            return (T) $ipChange.ipc$dispatch("57845", new Object[]{str, type, parserConfig, Integer.valueOf(i), featureArr});
        }
        try {
            return JSON.parseObject(str, type, parserConfig, i, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * z selects pretty formatting: true gives indented multi-line output, false the compact
     * single-line form.
     */
    public static String toJSONString(Object object, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "57978")) {
            return (String) $ipChange.ipc$dispatch("57978", new Object[]{object, Boolean.valueOf(z)});
        }
        try {
            return JSON.toJSONString(object, z);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The broadest parseObject, carrying config, hooks, a feature mask and varargs features
     * together.
     */
    public static <T> T parseObject(String str, Type type, ParserConfig parserConfig, ParseProcess parseProcess, int i, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57852")) {
            return (T) $ipChange.ipc$dispatch("57852", new Object[]{str, type, parserConfig, parseProcess, Integer.valueOf(i), featureArr});
        }
        try {
            return JSON.parseObject(str, type, parserConfig, parseProcess, i, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Serializes this proxy into a SerializeWriter buffer and returns its text.
     */
    public String toJSONString() {
        if (AndroidInstantRuntime.support($ipChange, "57981")) {
            return (String) $ipChange.ipc$dispatch("57981", new Object[]{this});
        }
        SerializeWriter serializeWriter = new SerializeWriter();
        String str;
        try {
            new JSONSerializer(serializeWriter).write(this);
            str = serializeWriter.toString();
        } catch (Throwable throwable) {
            // On failure the inner finally closes the writer before the null return, and it still
            // closes it if processThrowable throws.
            try {
                processThrowable(throwable);
                return null;
            } finally {
                serializeWriter.close();
            }
        }
        // Reached only on success; closing here keeps each path closing the writer exactly once.
        serializeWriter.close();
        return str;
    }

    /**
     * Byte input bound to a Type, with the Feature varargs passed through to fastjson.
     */
    public static <T> T parseObject(byte[] bArr, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57856")) {
            return (T) $ipChange.ipc$dispatch("57856", new Object[]{bArr, type, featureArr});
        }
        try {
            return JSON.parseObject(bArr, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i and i2 are the offset and length within bArr, and the bytes are decoded with charset
     * before binding to type.
     */
    public static <T> T parseObject(byte[] bArr, int i, int i2, Charset charset, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57862")) {
            return (T) $ipChange.ipc$dispatch("57862", new Object[]{bArr, Integer.valueOf(i), Integer.valueOf(i2), charset, type, featureArr});
        }
        try {
            return JSON.parseObject(bArr, i, i2, charset, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Same byte-range bind, but decoded with a caller-supplied CharsetDecoder instead of a
     * Charset.
     */
    public static <T> T parseObject(byte[] bArr, int i, int i2, CharsetDecoder charsetDecoder, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57867")) {
            return (T) $ipChange.ipc$dispatch("57867", new Object[]{bArr, Integer.valueOf(i), Integer.valueOf(i2), charsetDecoder, type, featureArr});
        }
        try {
            return JSON.parseObject(bArr, i, i2, charsetDecoder, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * i is how many chars of cArr to parse, which lets a reused buffer hold more than the JSON
     * text; for example i=5 reads only cArr[0] through cArr[4].
     */
    public static <T> T parseObject(char[] cArr, int i, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57872")) {
            return (T) $ipChange.ipc$dispatch("57872", new Object[]{cArr, Integer.valueOf(i), type, featureArr});
        }
        try {
            return JSON.parseObject(cArr, i, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Reads the stream and decodes it as UTF-8, unlike the Charset overload below.
     */
    public static <T> T parseObject(InputStream inputStream, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57876")) {
            return (T) $ipChange.ipc$dispatch("57876", new Object[]{inputStream, type, featureArr});
        }
        try {
            return JSON.parseObject(inputStream, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * Stream bind using the given charset to turn the bytes into text.
     */
    public static <T> T parseObject(InputStream inputStream, Charset charset, Type type, Feature... featureArr) {
        if (AndroidInstantRuntime.support($ipChange, "57879")) {
            return (T) $ipChange.ipc$dispatch("57879", new Object[]{inputStream, charset, type, featureArr});
        }
        try {
            return JSON.parseObject(inputStream, charset, type, featureArr);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }

    /**
     * The plain typed bind: for example {"n":1} into a class with an int field n sets it to 1.
     * Two-argument calls resolve here rather than to the Feature varargs form.
     */
    public static <T> T parseObject(String str, Class<T> cls) {
        if (AndroidInstantRuntime.support($ipChange, "57884")) {
            return (T) $ipChange.ipc$dispatch("57884", new Object[]{str, cls});
        }
        try {
            return JSON.parseObject(str, cls);
        } catch (Throwable throwable) {
            processThrowable(throwable);
            return null;
        }
    }
}
