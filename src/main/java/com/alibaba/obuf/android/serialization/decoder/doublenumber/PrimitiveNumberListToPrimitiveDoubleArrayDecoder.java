/*
 * Decodes a list into a double[] by reading exactly length doubles back to back. Unlike
 * NumberListToPrimitiveDoubleArrayDecoder, there is no per-element int marker.
 */
package com.alibaba.obuf.android.serialization.decoder.doublenumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class PrimitiveNumberListToPrimitiveDoubleArrayDecoder extends ListToDecoder {

  private PrimitiveNumberListToPrimitiveDoubleArrayDecoder() {
    super();

  }

  private static PrimitiveNumberListToPrimitiveDoubleArrayDecoder instance;

  public synchronized static PrimitiveNumberListToPrimitiveDoubleArrayDecoder getInstance() {
    if (null == instance) {
      instance = new PrimitiveNumberListToPrimitiveDoubleArrayDecoder();
    }
    return instance;
  }

  @Override
  protected Object readList(BytesReader in, int length) throws OBufParseException {
    // A length of 0 gives an empty array and reads nothing; a negative length makes the allocation
    // throw NegativeArraySizeException.
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      result[i] = in.readDouble();
    }
    return result;
  }
}
