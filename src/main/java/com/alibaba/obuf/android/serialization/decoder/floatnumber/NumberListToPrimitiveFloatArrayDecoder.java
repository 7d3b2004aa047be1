/*
 * Decodes a list into a float[] of the given length, reading an int before each element and a
 * float only when that int is non-negative.
 */
package com.alibaba.obuf.android.serialization.decoder.floatnumber;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;

public class NumberListToPrimitiveFloatArrayDecoder extends ListToDecoder {

  private NumberListToPrimitiveFloatArrayDecoder() {
    super();

  }

  private static NumberListToPrimitiveFloatArrayDecoder instance;

  public synchronized static NumberListToPrimitiveFloatArrayDecoder getInstance() {
    if (null == instance) {
      instance = new NumberListToPrimitiveFloatArrayDecoder();
    }
    return instance;
  }

  @Override
  protected Object readList(BytesReader in, int length) throws OBufParseException {
    // Negative markers leave the slot at 0.0f. For example, length 3 with markers 0, -1, 0 reads
    // two floats into slots 0 and 2.
    float[] result = new float[length];
    for (int i = 0; i < length; i++) {
      int size = in.readInt();
      if (size >= 0) {
        result[i] = in.readFloat();
      }
    }
    return result;
  }
}
