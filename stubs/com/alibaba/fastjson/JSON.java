/*
 * Stand-in for com.alibaba.fastjson.JSON (fastjson, the maker's JSON library; not fetched).
 * The static entry points: parse JSON text (read with gson's lenient JsonReader) into JSONObject /
 * JSONArray trees or into Java types (TypeUtils does the conversion), and write Java values as JSON
 * text (JSONSerializer, over gson's JsonWriter). Also the base class of JSONObject and JSONArray.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ParseProcess;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class JSON implements JSONAware {

    public static TimeZone defaultTimeZone = TimeZone.getDefault();
    public static Locale defaultLocale = Locale.getDefault();
    public static String DEFAULT_TYPE_KEY = "@type";
    public static String DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String VERSION = "1.2.83";
    public static int DEFAULT_PARSER_FEATURE = Feature.AutoCloseSource.getMask()
            | Feature.InternFieldNames.getMask()
            | Feature.UseBigDecimal.getMask()
            | Feature.AllowUnQuotedFieldNames.getMask()
            | Feature.AllowSingleQuotes.getMask()
            | Feature.AllowArbitraryCommas.getMask()
            | Feature.SortFeidFastMatch.getMask()
            | Feature.IgnoreNotMatch.getMask();
    public static int DEFAULT_GENERATE_FEATURE = SerializerFeature.QuoteFieldNames.getMask()
            | SerializerFeature.SkipTransientField.getMask()
            | SerializerFeature.WriteEnumUsingName.getMask()
            | SerializerFeature.SortField.getMask();

    // ---------------------------------------------------------------- parsing to trees

    private static Object read(String text, int features) {
        if (text == null) {
            return null;
        }
        return DefaultJSONParser.readAll(new StringReader(text), features);
    }

    public static Object parse(String text) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    /**
     * The config argument is ignored in this stub, and the text is parsed with the default
     * features alone. Fastjson, by contrast, hands the given ParserConfig to its parser.
     */
    public static Object parse(String text, ParserConfig config) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    /**
     * The config argument is ignored here as well, and only the feature mask reaches the reader.
     * In fastjson the ParserConfig takes part in parsing.
     */
    public static Object parse(String text, ParserConfig config, int features) {
        return parse(text, features);
    }

    public static Object parse(String text, int features) {
        return read(text, features);
    }

    public static Object parse(String text, Feature... features) {
        return parse(text, DEFAULT_PARSER_FEATURE | Feature.of(features));
    }

    public static Object parse(byte[] input, Feature... features) {
        if (input == null) {
            return null;
        }
        return parse(new String(input, StandardCharsets.UTF_8), features);
    }

    public static Object parse(byte[] input, int off, int len, CharsetDecoder charsetDecoder, Feature... features) {
        return parse(decode(input, off, len, charsetDecoder), features);
    }

    public static Object parse(byte[] input, int off, int len, CharsetDecoder charsetDecoder, int features) {
        return parse(decode(input, off, len, charsetDecoder), features);
    }

    private static String decode(byte[] input, int off, int len, CharsetDecoder decoder) {
        if (input == null) {
            return null;
        }
        try {
            CharBuffer chars = decoder.decode(ByteBuffer.wrap(input, off, len));
            return chars.toString();
        } catch (CharacterCodingException e) {
            throw new JSONException("utf8 decode error, " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return toJSONObject(parse(text, features));
    }

    public static JSONObject parseObject(String text) {
        return toJSONObject(parse(text));
    }

    private static JSONObject toJSONObject(Object obj) {
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        try {
            return (JSONObject) toJSON(obj);
        } catch (ClassCastException e) {
            // text that is JSON but not an object (a string, a number, an array)
            throw new JSONException("can not cast to JSONObject.", e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>(array.size());
        for (Object item : array) {
            list.add(TypeUtils.cast(item, clazz, ParserConfig.getGlobalInstance()));
        }
        return list;
    }

    public static List<Object> parseArray(String text, Type[] types) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<Object> list = new ArrayList<>(types.length);
        for (int i = 0; i < types.length; i++) {
            Object item = i < array.size() ? array.get(i) : null;
            list.add(TypeUtils.cast(item, types[i], ParserConfig.getGlobalInstance()));
        }
        return list;
    }

    // ---------------------------------------------------------------- parsing to types

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.type, ParserConfig.getGlobalInstance(), DEFAULT_PARSER_FEATURE, features);
    }

    public static <T> T parseObject(String json, Class<T> clazz, Feature... features) {
        return parseObject(json, (Type) clazz, ParserConfig.getGlobalInstance(), null, DEFAULT_PARSER_FEATURE, features);
    }

    public static <T> T parseObject(String text, Class<T> clazz, ParseProcess processor, Feature... features) {
        return parseObject(text, (Type) clazz, ParserConfig.getGlobalInstance(), processor, DEFAULT_PARSER_FEATURE,
                features);
    }

    public static <T> T parseObject(String json, Type type, Feature... features) {
        return parseObject(json, type, ParserConfig.getGlobalInstance(), DEFAULT_PARSER_FEATURE, features);
    }

    public static <T> T parseObject(String input, Type clazz, ParseProcess processor, Feature... features) {
        return parseObject(input, clazz, ParserConfig.getGlobalInstance(), processor, DEFAULT_PARSER_FEATURE, features);
    }

    public static <T> T parseObject(String input, Type clazz, int featureValues, Feature... features) {
        return parseObject(input, clazz, ParserConfig.getGlobalInstance(), null, featureValues, features);
    }

    public static <T> T parseObject(String input, Type clazz, ParserConfig config, Feature... features) {
        return parseObject(input, clazz, config, null, DEFAULT_PARSER_FEATURE, features);
    }

    public static <T> T parseObject(String input, Type clazz, ParserConfig config, int featureValues,
            Feature... features) {
        return parseObject(input, clazz, config, null, featureValues, features);
    }

    /**
     * The processor argument is never used in this stub, so a ParseProcess such as an
     * ExtraProcessor is never called. Fastjson hands the processor to its parser. Here the config
     * reaches only TypeUtils.cast after the whole text has been read into a tree.
     */
    public static <T> T parseObject(String input, Type clazz, ParserConfig config, ParseProcess processor,
            int featureValues, Feature... features) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        int all = featureValues | Feature.of(features);
        Object tree = read(input, all);
        return TypeUtils.cast(tree, clazz, config);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, clazz, new Feature[0]);
    }

    public static <T> T parseObject(byte[] bytes, Type clazz, Feature... features) {
        return parseObject(bytes, 0, bytes.length, StandardCharsets.UTF_8, clazz, features);
    }

    public static <T> T parseObject(byte[] bytes, int offset, int len, Charset charset, Type clazz,
            Feature... features) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return parseObject(new String(bytes, offset, len, charset == null ? StandardCharsets.UTF_8 : charset), clazz,
                features);
    }

    public static <T> T parseObject(byte[] input, int off, int len, CharsetDecoder charsetDecoder, Type clazz,
            Feature... features) {
        return parseObject(decode(input, off, len, charsetDecoder), clazz, features);
    }

    public static <T> T parseObject(char[] input, int length, Type clazz, Feature... features) {
        if (input == null || input.length == 0) {
            return null;
        }
        return parseObject(new String(input, 0, length), clazz, features);
    }

    public static <T> T parseObject(InputStream is, Type type, Feature... features) throws IOException {
        return parseObject(is, StandardCharsets.UTF_8, type, features);
    }

    public static <T> T parseObject(InputStream is, Charset charset, Type type, Feature... features)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return parseObject(out.toByteArray(), 0, out.size(), charset, type, features);
    }

    public static <T> T parseObject(Reader reader, Type type, Feature... features) {
        Object tree = DefaultJSONParser.readAll(reader, DEFAULT_PARSER_FEATURE | Feature.of(features));
        return TypeUtils.cast(tree, type, ParserConfig.getGlobalInstance());
    }

    // ---------------------------------------------------------------- writing

    private static String write(Object object, SerializeConfig config, SerializeFilter[] filters, String dateFormat,
            int defaultFeatures, SerializerFeature... features) {
        SerializeWriter out = new SerializeWriter(null, defaultFeatures, features);
        JSONSerializer serializer = new JSONSerializer(out, config);
        if (dateFormat != null && !dateFormat.isEmpty()) {
            serializer.setDateFormat(dateFormat);
            serializer.config(SerializerFeature.WriteDateUseDateFormat, true);
        }
        if (filters != null) {
            for (SerializeFilter f : filters) {
                serializer.addFilter(f);
            }
        }
        serializer.write(object);
        return out.toString();
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, DEFAULT_GENERATE_FEATURE);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return toJSONString(object, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, int defaultFeatures, SerializerFeature... features) {
        return write(object, SerializeConfig.globalInstance, null, null, defaultFeatures, features);
    }

    public static String toJSONStringWithDateFormat(Object object, String dateFormat, SerializerFeature... features) {
        return write(object, SerializeConfig.globalInstance, null, dateFormat, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeFilter filter, SerializerFeature... features) {
        return write(object, SerializeConfig.globalInstance, new SerializeFilter[] {filter}, null,
                DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeFilter[] filters, SerializerFeature... features) {
        return write(object, SerializeConfig.globalInstance, filters, null, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializerFeature... features) {
        return write(object, config, null, null, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter filter,
            SerializerFeature... features) {
        return write(object, config, new SerializeFilter[] {filter}, null, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter[] filters,
            SerializerFeature... features) {
        return write(object, config, filters, null, DEFAULT_GENERATE_FEATURE, features);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter[] filters,
            String dateFormat, int defaultFeatures, SerializerFeature... features) {
        return write(object, config, filters, dateFormat, defaultFeatures, features);
    }

    public static String toJSONStringZ(Object object, SerializeConfig mapping, SerializerFeature... features) {
        return write(object, mapping, null, null, 0, features);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        if (!prettyFormat) {
            return toJSONString(object);
        }
        return toJSONString(object, SerializerFeature.PrettyFormat);
    }

    public static byte[] toJSONBytes(Object object, SerializerFeature... features) {
        return toJSONString(object, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, int defaultFeatures, SerializerFeature... features) {
        return toJSONString(object, defaultFeatures, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeConfig config, SerializerFeature... features) {
        return toJSONString(object, config, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeFilter filter, SerializerFeature... features) {
        return toJSONString(object, filter, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeFilter[] filters, SerializerFeature... features) {
        return toJSONString(object, filters, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeConfig config, int defaultFeatures,
            SerializerFeature... features) {
        return write(object, config, null, null, defaultFeatures, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeConfig config, SerializeFilter filter,
            SerializerFeature... features) {
        return toJSONString(object, config, filter, features).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeConfig config, SerializeFilter[] filters,
            int defaultFeatures, SerializerFeature... features) {
        return write(object, config, filters, null, defaultFeatures, features).getBytes(StandardCharsets.UTF_8);
    }

    public static void writeJSONString(Writer writer, Object object, SerializerFeature... features) {
        writeJSONString(writer, object, DEFAULT_GENERATE_FEATURE, features);
    }

    public static void writeJSONString(Writer writer, Object object, int defaultFeatures,
            SerializerFeature... features) {
        try {
            writer.write(toJSONString(object, defaultFeatures, features));
            writer.flush();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Deprecated
    public static void writeJSONStringTo(Object object, Writer writer, SerializerFeature... features) {
        writeJSONString(writer, object, features);
    }

    public static final int writeJSONString(OutputStream os, Object object, SerializerFeature... features)
            throws IOException {
        return writeJSONString(os, object, DEFAULT_GENERATE_FEATURE, features);
    }

    public static final int writeJSONString(OutputStream os, Object object, int defaultFeatures,
            SerializerFeature... features) throws IOException {
        byte[] bytes = toJSONString(object, defaultFeatures, features).getBytes(StandardCharsets.UTF_8);
        os.write(bytes);
        return bytes.length;
    }

    public static final int writeJSONString(OutputStream os, Charset charset, Object object,
            SerializerFeature... features) throws IOException {
        byte[] bytes = toJSONString(object, features).getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
        os.write(bytes);
        return bytes.length;
    }

    public static final int writeJSONString(OutputStream os, Charset charset, Object object, SerializeConfig config,
            SerializeFilter[] filters, String dateFormat, int defaultFeatures, SerializerFeature... features)
            throws IOException {
        byte[] bytes = write(object, config, filters, dateFormat, defaultFeatures, features)
                .getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
        os.write(bytes);
        return bytes.length;
    }

    // ---------------------------------------------------------------- trees

    public static Object toJSON(Object javaObject) {
        return toJSON(javaObject, SerializeConfig.globalInstance);
    }

    @Deprecated
    public static Object toJSON(Object javaObject, ParserConfig parserConfig) {
        return toJSON(javaObject, SerializeConfig.globalInstance);
    }

    public static Object toJSON(Object javaObject, SerializeConfig config) {
        if (javaObject == null) {
            return null;
        }
        if (javaObject instanceof JSON) {
            return javaObject;
        }
        if (javaObject instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) javaObject;
            // Every map is copied into a JSONObject built with ordered set to true in this stub.
            // Fastjson instead backs the copy with a LinkedHashMap, a TreeMap or a HashMap, chosen
            // by the type of the source map.
            JSONObject json = new JSONObject(true);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                json.put(TypeUtils.castToString(e.getKey()), toJSON(e.getValue(), config));
            }
            return json;
        }
        if (javaObject instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) javaObject) {
                array.add(toJSON(item, config));
            }
            return array;
        }
        Class<?> clazz = javaObject.getClass();
        if (clazz.isArray()) {
            int len = java.lang.reflect.Array.getLength(javaObject);
            JSONArray array = new JSONArray(len);
            for (int i = 0; i < len; i++) {
                array.add(toJSON(java.lang.reflect.Array.get(javaObject, i), config));
            }
            return array;
        }
        if (clazz.isEnum()) {
            return ((Enum<?>) javaObject).name();
        }
        if (javaObject instanceof CharSequence || javaObject instanceof Number || javaObject instanceof Boolean
                || javaObject instanceof Character || javaObject instanceof java.util.Date
                || clazz.isPrimitive()) {
            return javaObject;
        }
        // Any other object, plain beans included, is written to JSON text and parsed back in this
        // stub, so its values come out as the parser reads them. Fastjson builds a JSONObject
        // straight from a bean's field values when the type has a JavaBeanSerializer. It takes
        // this text round trip only otherwise.
        String text = toJSONString(javaObject, config);
        return parse(text);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return TypeUtils.cast(json, clazz, ParserConfig.getGlobalInstance());
    }

    // ---------------------------------------------------------------- instance side

    @Override
    public String toJSONString() {
        SerializeWriter out = new SerializeWriter();
        new JSONSerializer(out).write(this);
        return out.toString();
    }

    public String toString(SerializerFeature... features) {
        return toJSONString(this, features);
    }

    public void writeJSONString(Appendable appendable) {
        try {
            appendable.append(toJSONString());
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return TypeUtils.cast(this, clazz, ParserConfig.getGlobalInstance());
    }

    public <T> T toJavaObject(Type type) {
        return TypeUtils.cast(this, type, ParserConfig.getGlobalInstance());
    }

    @SuppressWarnings("rawtypes")
    public <T> T toJavaObject(TypeReference typeReference) {
        return TypeUtils.cast(this, typeReference != null ? typeReference.getType() : null,
                ParserConfig.getGlobalInstance());
    }
}
