/*
 * Decodes a list into a typed object array, using the element decoder for each slot. A reused
 * one-slot filler is reset, filled by the element decoder, and its slot 0 is copied into the array
 * at the same index.
 */
package com.alibaba.obuf.android.serialization.decoder.list;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;
import com.alibaba.obuf.android.serialization.filler.ArrayFieldsFiller;

import java.lang.reflect.Array;

public class ListToObjectArrayDecoder extends ListToDecoder {
	private TypeDecoder elementDecoder;
	private ArrayFieldsFiller fieldsFiller;
	/**
	 * Element class of the created array; it sets the runtime type of the result.
	 */
	private Class componentType;

	public ListToObjectArrayDecoder(TypeDecoder elementDecoder, Class componentType) {
		this.elementDecoder = elementDecoder;
		this.componentType = componentType;
		this.fieldsFiller = ArrayFieldsFiller.obtainArrayFieldsFiller(new Object[1]);
	}

	@Override
	protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {
		// componentType must be a reference type. String.class gives a String[] that casts to
		// Object[], while int.class would give an int[] and the cast would throw
		// ClassCastException; a decoded value of the wrong class throws ArrayStoreException on
		// store.
		Object[] res = (Object[]) Array.newInstance(componentType, length);
		for (int i = 0; i < length; i++) {
			fieldsFiller.reset();
			elementDecoder.fillField(bytesReader, fieldsFiller);
			res[i] = fieldsFiller.getValue()[0];
		}

		return res;
	}

}
