/*
 * Singleton decoder whose read takes one double from the reader and returns it as an Object, with
 * no marker or length read first.
 */
package com.alibaba.obuf.android.serialization.decoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

public class NumberToDoubleDecoder extends NumberToNumberDecoder {

  private NumberToDoubleDecoder() {}

  private static NumberToDoubleDecoder instance;

  /**
   * Lazily creates one shared instance; synchronized so that concurrent first calls do not build
   * two.
   */
  public synchronized static NumberToDoubleDecoder getInstance() {
    if (null == instance) {
      instance = new NumberToDoubleDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readDouble();
  }
}
