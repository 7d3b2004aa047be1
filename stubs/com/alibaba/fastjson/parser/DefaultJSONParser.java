/*
 * Stand-in for com.alibaba.fastjson.parser.DefaultJSONParser (fastjson, the maker's JSON library; not fetched).
 * Reads JSON text into the fastjson tree (JSONObject, JSONArray, String, Integer / Long / BigInteger,
 * BigDecimal, Boolean, null) using gson's lenient JsonReader, which also takes single quotes, unquoted
 * names and comments as fastjson does. A parser made over an already-read value is what custom
 * ObjectDeserializers receive.
 */
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DefaultJSONParser {

    public final JSONLexer lexer;
    private final ParserConfig mConfig;
    private final int mFeatures;
    private final Reader mReader;
    private Object mValue;
    private boolean mHasValue;

    public DefaultJSONParser(String input) {
        this(input, ParserConfig.getGlobalInstance(), com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE);
    }

    public DefaultJSONParser(String input, ParserConfig config) {
        this(input, config, com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE);
    }

    public DefaultJSONParser(String input, ParserConfig config, int features) {
        mConfig = config == null ? ParserConfig.getGlobalInstance() : config;
        mFeatures = features;
        mReader = input == null ? null : new StringReader(input);
        lexer = new ValueLexer();
    }

    DefaultJSONParser(Object value, ParserConfig config, int features) {
        mConfig = config == null ? ParserConfig.getGlobalInstance() : config;
        mFeatures = features;
        mReader = null;
        mValue = value;
        mHasValue = true;
        lexer = new ValueLexer();
    }

    /** A parser positioned on an already-read value, for custom deserializers. */
    public static DefaultJSONParser forValue(Object value, ParserConfig config) {
        return new DefaultJSONParser(value, config, com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE);
    }

    public ParserConfig getConfig() {
        return mConfig;
    }

    public JSONLexer getLexer() {
        return lexer;
    }

    private Object current() {
        if (!mHasValue) {
            // The whole input is read into one tree on first use and cached, so every later parse
            // call returns that same value; fastjson's parser instead reads token by token, and
            // each parse call consumes the next value from the stream.
            mValue = readAll(mReader, mFeatures);
            mHasValue = true;
        }
        return mValue;
    }

    public Object parse() {
        return current();
    }

    public Object parse(Object fieldName) {
        return current();
    }

    public JSONObject parseObject() {
        Object v = current();
        if (v == null) {
            return null;
        }
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof Map) {
            return new JSONObject(castMap(v));
        }
        throw new JSONException("can not cast to JSONObject: " + v.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object v) {
        return (Map<String, Object>) v;
    }

    public <T> T parseObject(java.lang.reflect.Type type) {
        return com.alibaba.fastjson.util.TypeUtils.cast(current(), type, mConfig);
    }

    public <T> T parseObject(Class<T> clazz) {
        return com.alibaba.fastjson.util.TypeUtils.cast(current(), clazz, mConfig);
    }

    @SuppressWarnings("unchecked")
    public void parseArray(Collection array) {
        Object v = current();
        if (v instanceof List) {
            // Anything other than a list leaves array untouched here, whereas fastjson throws a
            // JSONException when the input does not start with '['.
            array.addAll((List<Object>) v);
        }
    }

    public void close() {
        if (mReader != null) {
            try {
                mReader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    // ---------------------------------------------------------------- text to tree

    public static Object readAll(Reader reader, int features) {
        if (reader == null) {
            return null;
        }
        JsonReader in = new JsonReader(reader);
        in.setLenient(true);
        try {
            if (in.peek() == JsonToken.END_DOCUMENT) {
                return null;
            }
            Object value = read(in, features);
            return value;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static Object read(JsonReader in, int features) throws IOException {
        switch (in.peek()) {
            case BEGIN_OBJECT: {
                // Objects are always built ordered here, whereas fastjson's parser makes them
                // ordered only when Feature.OrderedField is enabled.
                JSONObject object = new JSONObject(true);
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    object.put(name, read(in, features));
                }
                in.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                in.beginArray();
                while (in.hasNext()) {
                    array.add(read(in, features));
                }
                in.endArray();
                return array;
            }
            case STRING:
                return in.nextString();
            case NUMBER:
                return number(in.nextString(), features);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new JSONException("syntax error, unexpected " + in.peek());
        }
    }

    static Object number(String text, int features) {
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            BigDecimal d = new BigDecimal(text);
            if (!Feature.isEnabled(features, Feature.UseBigDecimal)) {
                return d.doubleValue();
            }
            return d;
        }
        BigInteger big = new BigInteger(text);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        if (big.bitLength() < 64) {
            return big.longValue();
        }
        return big;
    }

    // ---------------------------------------------------------------- lexer view of the current value

    private final class ValueLexer implements JSONLexer {
        private boolean mConsumed;

        @Override
        public int token() {
            if (mConsumed) {
                return JSONToken.EOF;
            }
            Object v = current();
            if (v == null) {
                return JSONToken.NULL;
            }
            if (v instanceof JSONObject || v instanceof Map) {
                return JSONToken.LBRACE;
            }
            if (v instanceof JSONArray || v instanceof List) {
                return JSONToken.LBRACKET;
            }
            if (v instanceof String) {
                return JSONToken.LITERAL_STRING;
            }
            if (v instanceof BigDecimal || v instanceof Double || v instanceof Float) {
                return JSONToken.LITERAL_FLOAT;
            }
            if (v instanceof Number) {
                return JSONToken.LITERAL_INT;
            }
            if (v instanceof Boolean) {
                return (Boolean) v ? JSONToken.TRUE : JSONToken.FALSE;
            }
            return JSONToken.ERROR;
        }

        @Override
        public String tokenName() {
            return JSONToken.name(token());
        }

        @Override
        public void nextToken() {
            mConsumed = true;
        }

        @Override
        public void nextToken(int expect) {
            // The expected token is ignored and the whole value counts as one token, after which
            // token() reports EOF; fastjson's lexer advances to the next token in the text.
            mConsumed = true;
        }

        @Override
        public String stringVal() {
            Object v = current();
            return v == null ? null : v.toString();
        }

        @Override
        public boolean isEnabled(Feature feature) {
            return Feature.isEnabled(mFeatures, feature);
        }

        @Override
        public void close() {
            DefaultJSONParser.this.close();
        }
    }
}
