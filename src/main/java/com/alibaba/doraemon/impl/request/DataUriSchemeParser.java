/*
 * Call parse once before anything else. It splits the url and records the media type, charset and
 * base64 flag, and getData decodes the stored data part on demand. Before parse, the getters
 * return null and getData throws IllegalStateException.
 */
package com.alibaba.doraemon.impl.request;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Parses a "data:" url (RFC 2397): data:[&lt;mediatype&gt;][;base64],&lt;data&gt;
 */
public class DataUriSchemeParser {

    private static final String SCHEME = "data:";

    private final String mUrl;
    private String mMimeType;
    private String mCharset;
    private boolean mBase64;
    private String mEncodedData;

    public DataUriSchemeParser(String url) {
        mUrl = url;
    }

    /**
     * Splits the url into its header and data parts.
     *
     * @throws IllegalArgumentException when the url is not a data url or has no ',' separator
     */
    public DataUriSchemeParser parse() {
        // The ignoreCase match also accepts "DATA:".
        if (mUrl == null || !mUrl.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            throw new IllegalArgumentException("not a data url");
        }
        // Splits at the first comma; any later commas stay in the data. Example: "data:,a,b" gives
        // an empty header and data "a,b".
        int comma = mUrl.indexOf(',');
        if (comma < 0) {
            throw new IllegalArgumentException("data url has no ','");
        }
        String header = mUrl.substring(SCHEME.length(), comma);
        mEncodedData = mUrl.substring(comma + 1);
        // The RFC 2397 defaults, reset on every parse.
        mMimeType = "text/plain";
        mCharset = "US-ASCII";
        mBase64 = false;
        String[] parts = header.split(";");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            // Only the first part can be the media type, and only when it is neither a parameter
            // nor "base64". Example: "image/png;base64" gives image/png with base64 set; in
            // ";charset=utf-8" the empty first part is skipped, so the type stays text/plain.
            if (i == 0 && part.indexOf('=') < 0 && !"base64".equalsIgnoreCase(part)) {
                mMimeType = part;
            } else if ("base64".equalsIgnoreCase(part)) {
                mBase64 = true;
            } else if (part.toLowerCase().startsWith("charset=")) {
                // Kept as written; getData ignores it, and it is only returned by getCharset.
                mCharset = part.substring("charset=".length());
            }
        }
        return this;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getCharset() {
        return mCharset;
    }

    /** The decoded bytes of the data part. */
    public byte[] getData() throws UnsupportedEncodingException {
        if (mEncodedData == null) {
            throw new IllegalStateException("parse() was not called");
        }
        if (mBase64) {
            String data = mEncodedData;
            if (data.indexOf('%') >= 0) {
                // URLDecoder turns '+' into a space, so '+' is escaped to %2B first to keep
                // base64's '+' intact.
                data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
            }
            return Base64.decode(data, Base64.DEFAULT);
        }
        return percentDecode(mEncodedData);
    }

    private static byte[] percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Decodes only when two characters follow the '%' and both are hex digits: "%41"
            // becomes byte 0x41, while "%4" or "%zz" is copied as literal characters.
            if (c == '%' && i + 2 < s.length()) {
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write((hi << 4) | lo);
                    i += 2;
                    continue;
                }
            }
            if (c < 0x80) {
                out.write(c);
            } else {
                // A non-ASCII character is written as its UTF-8 bytes; for example, 'é' becomes
                // 0xC3 0xA9.
                byte[] bytes = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("UTF-8"));
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
