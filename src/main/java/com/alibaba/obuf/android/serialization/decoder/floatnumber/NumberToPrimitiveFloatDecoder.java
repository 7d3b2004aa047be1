/*
 * Singleton decoder that reads one float and returns it. It matches NumberToFloatDecoder except
 * that it extends NumberToPrimitiveNumberDecoder.
 */
package com.alibaba.obuf.android.serialization.decoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToPrimitiveNumberDecoder;

public class NumberToPrimitiveFloatDecoder extends NumberToPrimitiveNumberDecoder {

  private NumberToPrimitiveFloatDecoder() {}

  private static NumberToPrimitiveFloatDecoder instance;

  /**
   * Synchronized lazy init; the private constructor makes this the only way to get an instance.
   */
  public synchronized static NumberToPrimitiveFloatDecoder getInstance() {
    if (null == instance) {
      instance = new NumberToPrimitiveFloatDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readFloat();
  }
}
