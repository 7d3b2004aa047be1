/*
 * Singleton decoder that reads one double and returns it. It differs from NumberToDoubleDecoder
 * only in its base class, NumberToPrimitiveNumberDecoder.
 */
package com.alibaba.obuf.android.serialization.decoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

public class NumberToPrimitiveDoubleDecoder extends NumberToPrimitiveNumberDecoder {

  private NumberToPrimitiveDoubleDecoder() {}

  private static NumberToPrimitiveDoubleDecoder instance;

  /**
   * Synchronized lazy creation keeps one shared instance, and the private constructor blocks any
   * other way of making one.
   */
  public synchronized static NumberToPrimitiveDoubleDecoder getInstance() {
    if (null == instance) {
      instance = new NumberToPrimitiveDoubleDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readDouble();
  }
}
