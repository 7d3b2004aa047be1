/*
 * Decodes a list into a float[] by reading exactly length floats in sequence. Unlike
 * NumberListToPrimitiveFloatArrayDecoder, it reads no per-element int marker.
 */
package com.alibaba.obuf.android.serialization.decoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class PrimitiveNumberListToPrimitiveFloatArrayDecoder extends ListToDecoder {

  private PrimitiveNumberListToPrimitiveFloatArrayDecoder() {
    super();

  }

  private static PrimitiveNumberListToPrimitiveFloatArrayDecoder instance;

  public synchronized static PrimitiveNumberListToPrimitiveFloatArrayDecoder getInstance() {
    if (null == instance) {
      instance = new PrimitiveNumberListToPrimitiveFloatArrayDecoder();
    }
    return instance;
  }

  @Override
  protected Object readList(BytesReader in, int length) throws OBufParseException {
    // Length 0 yields an empty array without touching the reader; a negative length throws
    // NegativeArraySizeException at allocation.
    float[] result = new float[length];
    for (int i = 0; i < length; i++) {
      result[i] = in.readFloat();
    }
    return result;
  }
}
