/*
 * Creates the root Spray of a chain; scheduled records whether on was called on any link.
 */
package com.alibaba.android.stream;

public class Stream {

    boolean scheduled;

    public static <Input> Spray<Input, Input> from(Input input) {
        Stream stream = new Stream();
        Spray<Input, Input> spray = new Spray<Input, Input>(stream);
        spray.input = input;
        return spray;
    }
}
