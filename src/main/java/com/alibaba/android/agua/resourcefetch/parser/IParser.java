/*
 * Contract for turning a file path into an object of a requested Type.
 */
package com.alibaba.android.agua.resourcefetch.parser;

import java.lang.reflect.Type;

public interface IParser {
    <T> T parse(String path, Type clz);
}
