/*
 * Singleton decoder whose read takes one float from the reader and returns it as an Object,
 * reading no marker first.
 */
package com.alibaba.obuf.android.serialization.decoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.NumberToNumberDecoder;

public class NumberToFloatDecoder extends NumberToNumberDecoder {

  private NumberToFloatDecoder() {}

  private static NumberToFloatDecoder instance;

  /**
   * Synchronized lazy creation, so concurrent first calls share one instance.
   */
  public synchronized static NumberToFloatDecoder getInstance() {
    if (null == instance) {
      instance = new NumberToFloatDecoder();
    }
    return instance;
  }

  public Object read(BytesReader in) throws OBufParseException {
    return in.readFloat();
  }

}
