/*
 * Decodes a list into a double[] of the given length. Each element is preceded by an int, and a
 * double follows only when that int is non-negative.
 */
package com.alibaba.obuf.android.serialization.decoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class NumberListToPrimitiveDoubleArrayDecoder extends ListToDecoder {

  private NumberListToPrimitiveDoubleArrayDecoder() {
    super();

  }

  private static NumberListToPrimitiveDoubleArrayDecoder instance;

  public synchronized static NumberListToPrimitiveDoubleArrayDecoder getInstance() {
    if (null == instance) {
      instance = new NumberListToPrimitiveDoubleArrayDecoder();
    }
    return instance;
  }

  @Override
  protected Object readList(BytesReader in, int length) throws OBufParseException {
    // Elements whose marker is negative keep the default 0.0. For example, length 2 with markers
    // -1 then 0 yields {0.0, d} and reads one double.
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      int size = in.readInt();
      if (size >= 0) {
        result[i] = in.readDouble();
      }
    }
    return result;
  }
}
