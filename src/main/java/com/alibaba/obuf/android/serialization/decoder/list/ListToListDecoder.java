/*
 * Decodes a list into an ArrayList whose elements come from the element decoder passed to the
 * constructor. For each element, the one-slot filler is reset, the element decoder writes into it,
 * and slot 0 is appended to the result.
 */
package com.alibaba.obuf.android.serialization.decoder.list;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.decoder.base.ListToDecoder;
import com.alibaba.obuf.android.serialization.filler.ArrayFieldsFiller;

import java.util.ArrayList;
import java.util.List;

public class ListToListDecoder extends ListToDecoder {
	private TypeDecoder elementDecoder;
	private ArrayFieldsFiller fieldsFiller;

	public ListToListDecoder(TypeDecoder elementDecoder) {
		this.elementDecoder = elementDecoder;
		// One single-slot filler is created per decoder instance and reused for every element, so
		// all readList calls on this instance share it.
		this.fieldsFiller = ArrayFieldsFiller.obtainArrayFieldsFiller(new Object[1]);
	}

	@Override
	protected Object readList(BytesReader bytesReader, int length) throws OBufParseException {
		// Presizing to length avoids regrowth; list order matches stream order.
		List<Object> res = new ArrayList<Object>(length);

		for (int i = 0; i < length; i++) {
			// The reset runs before every fillField so that each element starts from the same
			// filler state.
			fieldsFiller.reset();
			elementDecoder.fillField(bytesReader, fieldsFiller);
			res.add(fieldsFiller.getValue()[0]);
		}
		return res;
	}
}
