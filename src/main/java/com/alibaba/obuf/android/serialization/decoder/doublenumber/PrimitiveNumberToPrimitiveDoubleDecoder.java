/*
 * Singleton decoder whose read pulls one double from the reader and returns it as an Object, for
 * the primitive-number-to-primitive-double case under PrimitiveNumberToDecoder.
 */
package com.alibaba.obuf.android.serialization.decoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

public class PrimitiveNumberToPrimitiveDoubleDecoder extends PrimitiveNumberToDecoder {

  private PrimitiveNumberToPrimitiveDoubleDecoder() {}

  private static PrimitiveNumberToPrimitiveDoubleDecoder instance;

  /**
   * Synchronized lazy init guarantees a single shared instance.
   */
  public synchronized static PrimitiveNumberToPrimitiveDoubleDecoder getInstance() {
    if (null == instance) {
      instance = new PrimitiveNumberToPrimitiveDoubleDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readDouble();
  }
}
