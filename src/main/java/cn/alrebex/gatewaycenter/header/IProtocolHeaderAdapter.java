/*
 * Declares a protocol-neutral view of message headers: read the first value or all values for a
 * name, read the whole map, and add or replace values.
 */
package cn.alrebex.gatewaycenter.header;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface IProtocolHeaderAdapter {

    void addHeader(String name, String value);

    String header(String name);

    @Nullable
    List<String> headers(String name);

    Map<String, List<String>> headers();

    void setHeader(String name, String value);
}
