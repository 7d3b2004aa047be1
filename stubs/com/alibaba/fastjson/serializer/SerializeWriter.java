/*
 * Stand-in for com.alibaba.fastjson.serializer.SerializeWriter (fastjson, the maker's JSON library; not fetched).
 * A character buffer that JSONSerializer writes JSON text into, with its own serializer features.
 */
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;

public final class SerializeWriter extends Writer {
    private final StringBuilder mBuffer = new StringBuilder();
    private final Writer mTarget;
    int features;

    public SerializeWriter() {
        this((Writer) null);
    }

    public SerializeWriter(Writer writer) {
        this(writer, JSON.DEFAULT_GENERATE_FEATURE);
    }

    public SerializeWriter(SerializerFeature... features) {
        this(null, features);
    }

    public SerializeWriter(Writer writer, SerializerFeature... features) {
        this(writer, JSON.DEFAULT_GENERATE_FEATURE | SerializerFeature.of(features));
    }

    public SerializeWriter(Writer writer, int features, SerializerFeature... featureArr) {
        mTarget = writer;
        this.features = features | SerializerFeature.of(featureArr);
    }

    public void config(SerializerFeature feature, boolean state) {
        features = SerializerFeature.config(features, feature, state);
    }

    public boolean isEnabled(SerializerFeature feature) {
        return (features & feature.mask) != 0;
    }

    public int getFeatures() {
        return features;
    }

    @Override
    public void write(int c) {
        mBuffer.append((char) c);
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        mBuffer.append(cbuf, off, len);
    }

    @Override
    public void write(String str) {
        mBuffer.append(str);
    }

    @Override
    public void write(String str, int off, int len) {
        mBuffer.append(str, off, off + len);
    }

    @Override
    public SerializeWriter append(CharSequence csq) {
        mBuffer.append(csq);
        return this;
    }

    public void writeNull() {
        mBuffer.append("null");
    }

    public int size() {
        return mBuffer.length();
    }

    public char[] toCharArray() {
        char[] out = new char[mBuffer.length()];
        mBuffer.getChars(0, mBuffer.length(), out, 0);
        return out;
    }

    public byte[] toBytes(String charsetName) {
        return mBuffer.toString().getBytes(Charset.forName(charsetName == null ? "UTF-8" : charsetName));
    }

    public byte[] toBytes(Charset charset) {
        return mBuffer.toString().getBytes(charset);
    }

    public int writeToEx(OutputStream out, Charset charset) throws IOException {
        byte[] bytes = toBytes(charset);
        out.write(bytes);
        return bytes.length;
    }

    public void writeTo(Writer out) throws IOException {
        out.write(mBuffer.toString());
    }

    @Override
    public void flush() {
        if (mTarget != null) {
            try {
                mTarget.write(mBuffer.toString());
                mTarget.flush();
                mBuffer.setLength(0);
            } catch (IOException e) {
                throw new com.alibaba.fastjson.JSONException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void close() {
        if (mTarget != null && mBuffer.length() > 0) {
            flush();
        }
    }

    @Override
    public String toString() {
        return mBuffer.toString();
    }
}
