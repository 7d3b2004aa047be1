/*
 * Stand-in for com.alibaba.fastjson.serializer.JSONSerializer (fastjson, the maker's JSON library; not fetched).
 * Writes Java values as JSON text through gson's JsonWriter: maps, collections and arrays, numbers,
 * strings, booleans, enums (by name), dates (milliseconds, or a date format when asked), byte[] (base64),
 * JSONAware values, and JavaBeans by their getters and public fields (honouring @JSONField name /
 * serialize / ordinal / format). Properties are sorted by name, null properties are left out unless
 * WriteMapNullValue (or a WriteNull...AsEmpty feature) is on; PrettyFormat indents with tabs; a cycle
 * is written as {"$ref":".."}.
 */
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.util.TypeUtils;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JSONSerializer {

    public final SerializeWriter out;
    private final SerializeConfig mConfig;
    private String mDateFormat;
    private SerializeFilter[] mFilters = new SerializeFilter[0];
    private final IdentityHashMap<Object, Boolean> mStack = new IdentityHashMap<>();

    public JSONSerializer() {
        this(new SerializeWriter(), SerializeConfig.getGlobalInstance());
    }

    public JSONSerializer(SerializeWriter out) {
        this(out, SerializeConfig.getGlobalInstance());
    }

    public JSONSerializer(SerializeConfig config) {
        this(new SerializeWriter(), config);
    }

    public JSONSerializer(SerializeWriter out, SerializeConfig config) {
        this.out = out;
        mConfig = config == null ? SerializeConfig.getGlobalInstance() : config;
    }

    public SerializeWriter getWriter() {
        return out;
    }

    public void config(SerializerFeature feature, boolean state) {
        out.config(feature, state);
    }

    public boolean isEnabled(SerializerFeature feature) {
        return out.isEnabled(feature);
    }

    public void setDateFormat(String dateFormat) {
        mDateFormat = dateFormat;
    }

    public String getDateFormatPattern() {
        return mDateFormat;
    }

    public void addFilter(SerializeFilter filter) {
        if (filter == null) {
            return;
        }
        SerializeFilter[] next = new SerializeFilter[mFilters.length + 1];
        System.arraycopy(mFilters, 0, next, 0, mFilters.length);
        next[mFilters.length] = filter;
        mFilters = next;
    }

    public static void write(SerializeWriter out, Object object) {
        new JSONSerializer(out).write(object);
    }

    public final void write(Object object) {
        JsonWriter writer = new JsonWriter(out);
        writer.setLenient(true);
        writer.setSerializeNulls(true);
        writer.setHtmlSafe(false);
        if (out.isEnabled(SerializerFeature.PrettyFormat)) {
            writer.setIndent("\t");
        }
        try {
            writeValue(writer, object, true);
            writer.flush();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public final void writeWithFieldName(Object object, Object fieldName) {
        // The field name is ignored here, whereas fastjson uses it as the serial context for
        // reference paths and filters.
        write(object);
    }

    @Override
    public String toString() {
        return out.toString();
    }

    // ---------------------------------------------------------------- engine

    private boolean on(SerializerFeature feature) {
        return out.isEnabled(feature);
    }

    private void writeNullFor(JsonWriter w, Class<?> type) throws IOException {
        if (type != null) {
            if (CharSequence.class.isAssignableFrom(type) && on(SerializerFeature.WriteNullStringAsEmpty)) {
                w.value("");
                return;
            }
            if ((Collection.class.isAssignableFrom(type) || type.isArray()) && on(SerializerFeature.WriteNullListAsEmpty)) {
                w.beginArray();
                w.endArray();
                return;
            }
            if ((Number.class.isAssignableFrom(type)) && on(SerializerFeature.WriteNullNumberAsZero)) {
                w.value(0);
                return;
            }
            if (type == Boolean.class && on(SerializerFeature.WriteNullBooleanAsFalse)) {
                w.value(false);
                return;
            }
        }
        w.nullValue();
    }

    private boolean writesNull(Class<?> type) {
        if (on(SerializerFeature.WriteMapNullValue)) {
            return true;
        }
        if (type == null) {
            return false;
        }
        return (CharSequence.class.isAssignableFrom(type) && on(SerializerFeature.WriteNullStringAsEmpty))
                || ((Collection.class.isAssignableFrom(type) || type.isArray()) && on(SerializerFeature.WriteNullListAsEmpty))
                || (Number.class.isAssignableFrom(type) && on(SerializerFeature.WriteNullNumberAsZero))
                || (type == Boolean.class && on(SerializerFeature.WriteNullBooleanAsFalse));
    }

    private String formatDate(Object date, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, JSON.defaultLocale);
        f.setTimeZone(JSON.defaultTimeZone);
        return f.format(date);
    }

    @SuppressWarnings("unchecked")
    void writeValue(JsonWriter w, Object value, boolean root) throws IOException {
        writeValue(w, value, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void writeValue(JsonWriter w, Object value, String format) throws IOException {
        if (value == null) {
            w.nullValue();
            return;
        }
        ObjectSerializer custom = mConfig.get(value.getClass());
        if (custom != null) {
            SerializeWriter sub = new SerializeWriter(null, out.features);
            JSONSerializer nested = new JSONSerializer(sub, mConfig);
            custom.write(nested, value, null, value.getClass(), out.features);
            w.jsonValue(sub.toString());
            return;
        }
        if (value instanceof JSONAware) {
            if (value instanceof Map || value instanceof List) {
                // JSONObject / JSONArray are written with the current features below
            } else {
                w.jsonValue(((JSONAware) value).toJSONString());
                return;
            }
        }
        if (value instanceof CharSequence) {
            w.value(value.toString());
            return;
        }
        if (value instanceof Character) {
            w.value(value.toString());
            return;
        }
        if (value instanceof Boolean) {
            if (on(SerializerFeature.WriteNonStringValueAsString)) {
                w.value(value.toString());
            } else {
                w.value((Boolean) value);
            }
            return;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if ((n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite()))
                    || (n instanceof Float && (((Float) n).isNaN() || ((Float) n).isInfinite()))) {
                w.nullValue();
                return;
            }
            if (on(SerializerFeature.WriteNonStringValueAsString)) {
                w.value(n.toString());
                return;
            }
            if (n instanceof BigDecimal && on(SerializerFeature.WriteBigDecimalAsPlain)) {
                w.jsonValue(((BigDecimal) n).toPlainString());
                return;
            }
            if (n instanceof java.util.concurrent.atomic.AtomicInteger || n instanceof java.util.concurrent.atomic.AtomicLong) {
                w.value(n.longValue());
                return;
            }
            w.value(n);
            return;
        }
        if (value instanceof Enum) {
            w.value(on(SerializerFeature.WriteEnumUsingToString) ? value.toString() : ((Enum) value).name());
            return;
        }
        if (value instanceof Date || value instanceof Calendar) {
            Date date = value instanceof Calendar ? ((Calendar) value).getTime() : (Date) value;
            String fmt = format != null && !format.isEmpty() ? format : mDateFormat;
            if (fmt == null && on(SerializerFeature.UseISO8601DateFormat)) {
                fmt = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
            }
            if (fmt == null && on(SerializerFeature.WriteDateUseDateFormat)) {
                fmt = JSON.DEFFAULT_DATE_FORMAT;
            }
            if (fmt != null) {
                w.value(formatDate(date, fmt));
            } else {
                w.value(date.getTime());
            }
            return;
        }
        if (value instanceof byte[]) {
            w.value(android.util.Base64.encodeToString((byte[]) value, android.util.Base64.NO_WRAP));
            return;
        }
        if (value instanceof char[]) {
            w.value(new String((char[]) value));
            return;
        }
        if (value instanceof Class) {
            w.value(((Class<?>) value).getName());
            return;
        }
        if (value instanceof java.util.concurrent.atomic.AtomicBoolean) {
            w.value(((java.util.concurrent.atomic.AtomicBoolean) value).get());
            return;
        }
        if (value instanceof java.util.UUID || value instanceof java.util.Locale || value instanceof java.util.TimeZone
                || value instanceof java.net.URI || value instanceof java.net.URL || value instanceof java.io.File
                || value instanceof java.nio.charset.Charset || value instanceof java.util.regex.Pattern
                || value instanceof android.net.Uri) {
            w.value(value instanceof java.util.TimeZone ? ((java.util.TimeZone) value).getID() : value.toString());
            return;
        }
        // Only an object already on the current write path is caught here, and it is always
        // written as "..". fastjson also writes an object met again in a sibling position as a
        // reference. It writes "@" for an object that refers to itself, "$" for the root, or a
        // path such as "$.list[0]". It does none of this when DisableCircularReferenceDetect is
        // on.
        if (mStack.containsKey(value)) {
            w.beginObject();
            w.name("$ref");
            w.value("..");
            w.endObject();
            return;
        }
        mStack.put(value, Boolean.TRUE);
        try {
            if (value instanceof Map) {
                writeMap(w, (Map<Object, Object>) value);
            } else if (value instanceof Collection) {
                w.beginArray();
                for (Object item : (Collection<Object>) value) {
                    writeValue(w, item, (String) null);
                }
                w.endArray();
            } else if (value.getClass().isArray()) {
                w.beginArray();
                int length = Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    writeValue(w, Array.get(value, i), (String) null);
                }
                w.endArray();
            } else if (value instanceof Iterator) {
                w.beginArray();
                Iterator<Object> it = (Iterator<Object>) value;
                while (it.hasNext()) {
                    writeValue(w, it.next(), (String) null);
                }
                w.endArray();
            } else {
                writeBean(w, value);
            }
        } finally {
            mStack.remove(value);
        }
    }

    private Object applyFilters(Object owner, String name, Object value, boolean[] keep, String[] outName) {
        outName[0] = name;
        keep[0] = true;
        // Only PropertyFilter, NameFilter and ValueFilter take effect in this stub. Other filter
        // kinds that fastjson applies, such as PropertyPreFilter, BeforeFilter and AfterFilter,
        // are skipped without effect.
        for (SerializeFilter f : mFilters) {
            if (f instanceof PropertyFilter && !((PropertyFilter) f).apply(owner, name, value)) {
                keep[0] = false;
                return value;
            }
            if (f instanceof NameFilter) {
                outName[0] = ((NameFilter) f).process(owner, outName[0], value);
            }
            if (f instanceof ValueFilter) {
                value = ((ValueFilter) f).process(owner, name, value);
            }
        }
        return value;
    }

    private void writeMap(JsonWriter w, Map<Object, Object> map) throws IOException {
        Map<Object, Object> source = map;
        if (on(SerializerFeature.MapSortField)) {
            TreeMap<Object, Object> sorted = new TreeMap<>(new java.util.Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return String.valueOf(a).compareTo(String.valueOf(b));
                }
            });
            sorted.putAll(map);
            source = sorted;
        }
        boolean[] keep = new boolean[1];
        String[] outName = new String[1];
        w.beginObject();
        for (Map.Entry<Object, Object> e : source.entrySet()) {
            Object v = e.getValue();
            String name = e.getKey() == null ? "null" : e.getKey().toString();
            v = applyFilters(map, name, v, keep, outName);
            if (!keep[0]) {
                continue;
            }
            if (v == null && !on(SerializerFeature.WriteMapNullValue)) {
                continue;
            }
            w.name(outName[0]);
            writeValue(w, v, (String) null);
        }
        w.endObject();
    }

    private void writeBean(JsonWriter w, Object bean) throws IOException {
        List<TypeUtils.Getter> getters = TypeUtils.gettersOf(bean.getClass(), on(SerializerFeature.SkipTransientField),
                on(SerializerFeature.IgnoreNonFieldGetter));
        boolean[] keep = new boolean[1];
        String[] outName = new String[1];
        w.beginObject();
        if (on(SerializerFeature.WriteClassName)) {
            w.name(JSON.DEFAULT_TYPE_KEY);
            w.value(bean.getClass().getName());
        }
        for (TypeUtils.Getter g : getters) {
            Object v;
            try {
                v = g.get(bean);
            } catch (RuntimeException e) {
                if (on(SerializerFeature.IgnoreErrorGetter)) {
                    continue;
                }
                throw new JSONException("write javaBean error, fieldName : " + g.name, e);
            }
            v = applyFilters(bean, g.name, v, keep, outName);
            if (!keep[0]) {
                continue;
            }
            if (v == null) {
                if (!writesNull(g.type)) {
                    continue;
                }
                w.name(outName[0]);
                writeNullFor(w, g.type);
                continue;
            }
            w.name(outName[0]);
            writeValue(w, v, g.format);
        }
        w.endObject();
    }
}
