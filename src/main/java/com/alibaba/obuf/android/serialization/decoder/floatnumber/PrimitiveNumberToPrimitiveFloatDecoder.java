/*
 * Singleton decoder whose read pulls one float from the reader and returns it as an Object; it is
 * the float counterpart of PrimitiveNumberToPrimitiveDoubleDecoder.
 */
package com.alibaba.obuf.android.serialization.decoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.PrimitiveNumberToDecoder;

public class PrimitiveNumberToPrimitiveFloatDecoder extends PrimitiveNumberToDecoder {

  private PrimitiveNumberToPrimitiveFloatDecoder() {}

  private static PrimitiveNumberToPrimitiveFloatDecoder instance;

  /**
   * Synchronized lazy init keeps exactly one shared instance.
   */
  public synchronized static PrimitiveNumberToPrimitiveFloatDecoder getInstance() {
    if (null == instance) {
      instance = new PrimitiveNumberToPrimitiveFloatDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readFloat();
  }
}
