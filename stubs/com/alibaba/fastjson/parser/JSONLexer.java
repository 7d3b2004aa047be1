/*
 * Stand-in for com.alibaba.fastjson.parser.JSONLexer (fastjson, the maker's JSON library; not fetched).
 * The token position of a DefaultJSONParser, as seen by custom ObjectDeserializers.
 */
package com.alibaba.fastjson.parser;

public interface JSONLexer {
    int token();

    String tokenName();

    void nextToken();

    void nextToken(int expect);

    String stringVal();

    boolean isEnabled(Feature feature);

    void close();
}
