package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * Body of a doraemon response: a re-readable stream that knows its length and can hand out its
 * content as bytes.
 */
public abstract class RequestInputStream extends InputStream {

    public abstract int length();

    public abstract byte[] toBytes();
}
