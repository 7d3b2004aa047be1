/*
 * Builds per-field encoders for a class and the type meta written alongside encoded data, and
 * turns received meta back into decoders matched to the local class. On the write side, genMeta
 * visits the root scheme and every object type its fields reach, breadth first, and gives each one
 * an index. For each scheme it writes a block with each field's type codes, name and name length,
 * then the field count and the block length, and at the very end the number of schemes. On the
 * read side, readMeta splits the meta into one MetaSlot per scheme index, initObjectDecoder merges
 * the transmitted fields with the local fields by name, and generateTypeDecoder maps each field's
 * codes to a converting, skipping or incompatible decoder. Both sides share one code set, in which
 * a container's tag is written after its parts and read before them: 0x00 primitive number, 0x01
 * boxed number or Date, 0x02 string or enum, 0x03 object plus scheme index, 0x04 list or array
 * plus element, 0x05 map plus key and value.
 */
package com.alibaba.obuf.android.scheme;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.exceptions.OBufDefineException;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.serialization.TypeDecoder;
import com.alibaba.obuf.android.serialization.TypeEncoder;
import com.alibaba.obuf.android.serialization.decoder.base.OBufObjectToDecoder;
import com.alibaba.obuf.android.serialization.decoder.booleannumber.NumberListToPrimitiveBooleanArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.booleannumber.NumberToBooleanDecoder;
import com.alibaba.obuf.android.serialization.decoder.booleannumber.NumberToPrimitiveBooleanDecoder;
import com.alibaba.obuf.android.serialization.decoder.booleannumber.PrimitiveNumberListToPrimitiveBooleanArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.booleannumber.PrimitiveNumberToPrimitiveBooleanDecoder;
import com.alibaba.obuf.android.serialization.decoder.bytenumber.NumberListToPrimitiveByteArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.bytenumber.NumberToByteDecoder;
import com.alibaba.obuf.android.serialization.decoder.bytenumber.NumberToPrimitiveByteDecoder;
import com.alibaba.obuf.android.serialization.decoder.bytenumber.PrimitiveNumberListToPrimitiveByteArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.bytenumber.PrimitiveNumberToPrimitiveByteDecoder;
import com.alibaba.obuf.android.serialization.decoder.doublenumber.NumberListToPrimitiveDoubleArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.doublenumber.NumberToDoubleDecoder;
import com.alibaba.obuf.android.serialization.decoder.doublenumber.NumberToPrimitiveDoubleDecoder;
import com.alibaba.obuf.android.serialization.decoder.doublenumber.PrimitiveNumberListToPrimitiveDoubleArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.doublenumber.PrimitiveNumberToPrimitiveDoubleDecoder;
import com.alibaba.obuf.android.serialization.decoder.floatnumber.NumberListToPrimitiveFloatArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.floatnumber.NumberToFloatDecoder;
import com.alibaba.obuf.android.serialization.decoder.floatnumber.NumberToPrimitiveFloatDecoder;
import com.alibaba.obuf.android.serialization.decoder.floatnumber.PrimitiveNumberListToPrimitiveFloatArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.floatnumber.PrimitiveNumberToPrimitiveFloatDecoder;
import com.alibaba.obuf.android.serialization.decoder.incompatible.IncompatibleObjectToDecoder;
import com.alibaba.obuf.android.serialization.decoder.incompatible.IncompatiblePrimitiveNumberToDecoder;
import com.alibaba.obuf.android.serialization.decoder.intnumber.NumberListToPrimitiveIntegerArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.intnumber.NumberToIntegerDecoder;
import com.alibaba.obuf.android.serialization.decoder.intnumber.NumberToPrimitiveIntegerDecoder;
import com.alibaba.obuf.android.serialization.decoder.intnumber.PrimitiveNumberListToPrimitiveIntegerArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.intnumber.PrimitiveNumberToPrimitiveIntegerDecoder;
import com.alibaba.obuf.android.serialization.decoder.list.ListToListDecoder;
import com.alibaba.obuf.android.serialization.decoder.list.ListToObjectArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.NumberListToPrimitiveLongArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.NumberToDateDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.NumberToLongDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.NumberToPrimitiveLongDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.PrimitiveNumberListToPrimitiveLongArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.PrimitiveNumberToDateDecoder;
import com.alibaba.obuf.android.serialization.decoder.longnumber.PrimitiveNumberToPrimitiveLongDecoder;
import com.alibaba.obuf.android.serialization.decoder.map.MapToMapDecoder;
import com.alibaba.obuf.android.serialization.decoder.normalobject.OBufObjectToNormalObjectDecoder;
import com.alibaba.obuf.android.serialization.decoder.nothing2.NothingToDecoder;
import com.alibaba.obuf.android.serialization.decoder.obufobject.OBufObjectToLazyOBufObjectDecoder;
import com.alibaba.obuf.android.serialization.decoder.obufobject.OBufObjectToOBufObjectDecoder;
import com.alibaba.obuf.android.serialization.decoder.raw.RawToByteArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.raw.RawToEnumDecoder;
import com.alibaba.obuf.android.serialization.decoder.raw.RawToPrimitiveByteArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.raw.RawToStringDecoder;
import com.alibaba.obuf.android.serialization.decoder.shortnumber.NumberListToPrimitiveShortArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.shortnumber.NumberToPrimitiveShortDecoder;
import com.alibaba.obuf.android.serialization.decoder.shortnumber.NumberToShortDecoder;
import com.alibaba.obuf.android.serialization.decoder.shortnumber.PrimitiveNumberListToPrimitiveShortArrayDecoder;
import com.alibaba.obuf.android.serialization.decoder.shortnumber.PrimitiveNumberToPrimitiveShortDecoder;
import com.alibaba.obuf.android.serialization.decoder.skip.SkipObjectDecoder;
import com.alibaba.obuf.android.serialization.decoder.skip.SkipPrimitiveNumberDecoder;
import com.alibaba.obuf.android.serialization.encoder.booleannumber.BooleanEncoder;
import com.alibaba.obuf.android.serialization.encoder.booleannumber.PrimitiveBooleanArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.booleannumber.PrimitiveBooleanEncoder;
import com.alibaba.obuf.android.serialization.encoder.bytenumber.ByteEncoder;
import com.alibaba.obuf.android.serialization.encoder.bytenumber.PrimitiveByteArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.bytenumber.PrimitiveByteEncoder;
import com.alibaba.obuf.android.serialization.encoder.doublenumber.DoubleEncoder;
import com.alibaba.obuf.android.serialization.encoder.doublenumber.PrimitiveDoubleArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.doublenumber.PrimitiveDoubleEncoder;
import com.alibaba.obuf.android.serialization.encoder.floatnumber.FloatEncoder;
import com.alibaba.obuf.android.serialization.encoder.floatnumber.PrimitiveFloatArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.floatnumber.PrimitiveFloatEncoder;
import com.alibaba.obuf.android.serialization.encoder.intnumber.IntegerEncoder;
import com.alibaba.obuf.android.serialization.encoder.intnumber.PrimitiveIntegerArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.intnumber.PrimitiveIntegerEncoder;
import com.alibaba.obuf.android.serialization.encoder.longnumber.DateEncoder;
import com.alibaba.obuf.android.serialization.encoder.longnumber.LongEncoder;
import com.alibaba.obuf.android.serialization.encoder.longnumber.PrimitiveLongArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.longnumber.PrimitiveLongEncoder;
import com.alibaba.obuf.android.serialization.encoder.objects.EnumEncoder;
import com.alibaba.obuf.android.serialization.encoder.objects.ListEncoder;
import com.alibaba.obuf.android.serialization.encoder.objects.MapEncoder;
import com.alibaba.obuf.android.serialization.encoder.objects.ObjectArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.objects.StringEncoder;
import com.alibaba.obuf.android.serialization.encoder.shortnumber.PrimitiveShortArrayEncoder;
import com.alibaba.obuf.android.serialization.encoder.shortnumber.PrimitiveShortEncoder;
import com.alibaba.obuf.android.serialization.encoder.shortnumber.ShortEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Scheme utils 主要提供从Field相关信息产生TypeEncoder的一些方法
 */
public class SchemeUtils {

	/**
	 * 产生TypeEncoder
	 * 
	 * @param part
	 * @return
	 * @throws OBufDefineException
	 */
	private static TypeEncoder createEncoder(Type part) throws OBufDefineException {
		// Tests part against each supported type in turn, recursing into array components and
		// generic arguments. A part that matches nothing, such as a parameterized type other than
		// List, ArrayList, Map or HashMap, yields null.
		TypeEncoder encoder = null;
		// Exact class matches come first, so each primitive and its boxed type get separate
		// encoder singletons.
		if (part.equals(byte.class)) {
			encoder = PrimitiveByteEncoder.getInstance();
		} else if (part.equals(Byte.class)) {
			encoder = ByteEncoder.getInstance();
		} else if (part.equals(short.class)) {
			encoder = PrimitiveShortEncoder.getInstance();
		} else if (part.equals(Short.class)) {
			encoder = ShortEncoder.getInstance();
		} else if (part.equals(int.class)) {
			encoder = PrimitiveIntegerEncoder.getInstance();
		} else if (part.equals(Integer.class)) {
			encoder = IntegerEncoder.getInstance();
		} else if (part.equals(long.class)) {
			encoder = PrimitiveLongEncoder.getInstance();
		} else if (part.equals(Long.class)) {
			encoder = LongEncoder.getInstance();
		} else if (part.equals(Date.class)) {
			encoder = DateEncoder.getInstance();
		} else if (part.equals(float.class)) {
			encoder = PrimitiveFloatEncoder.getInstance();
		} else if (part.equals(Float.class)) {
			encoder = FloatEncoder.getInstance();
		} else if (part.equals(double.class)) {
			encoder = PrimitiveDoubleEncoder.getInstance();
		} else if (part.equals(Double.class)) {
			encoder = DoubleEncoder.getInstance();
		} else if (part.equals(boolean.class)) {
			encoder = PrimitiveBooleanEncoder.getInstance();
		} else if (part.equals(Boolean.class)) {
			encoder = BooleanEncoder.getInstance();
		} else if (part.equals(String.class)) {
			encoder = StringEncoder.getInstance();
		} else if (part instanceof Class) {
			Class<?> pclass = (Class<?>) part;
			// Only the seven primitive array types have dedicated encoders; other arrays such as
			// Byte[] or String[] wrap the element's encoder, found by recursion.
			if (pclass.isArray()) {
				Class<?> realType = pclass.getComponentType();
				if (realType.equals(byte.class)) {
					encoder = PrimitiveByteArrayEncoder.getInstance();
				} else if (realType.equals(short.class)) {
					encoder = PrimitiveShortArrayEncoder.getInstance();
				} else if (realType.equals(int.class)) {
					encoder = PrimitiveIntegerArrayEncoder.getInstance();
				} else if (realType.equals(long.class)) {
					encoder = PrimitiveLongArrayEncoder.getInstance();
				} else if (realType.equals(float.class)) {
					encoder = PrimitiveFloatArrayEncoder.getInstance();
				} else if (realType.equals(double.class)) {
					encoder = PrimitiveDoubleArrayEncoder.getInstance();
				} else if (realType.equals(boolean.class)) {
					encoder = PrimitiveBooleanArrayEncoder.getInstance();
				} else {
					encoder = ObjectArrayEncoder.getInstance(createEncoder(realType));
				}
			} else {
				if (pclass.isEnum()) {
					encoder = EnumEncoder.getInstance();
				} else {
					// Other classes are encoded as nested objects: interfaces through an
					// OBufScheme, concrete classes through a NormalScheme, using that scheme's
					// encoder.
					if (pclass.isInterface()) {
						OBufScheme schemeNew = OBufScheme.getScheme(pclass);
						encoder = schemeNew.getEncoder();
					} else {
						NormalScheme schemeNew = NormalScheme.getScheme(pclass);
						encoder = schemeNew.getEncoder();
					}
				}
			}
		} else if (part instanceof ParameterizedType) {
			// List and ArrayList take their one type argument, Map and HashMap take key then
			// value, each resolved recursively.
			ParameterizedType pt = (ParameterizedType) part;
			if (pt.getRawType().equals(List.class) || pt.getRawType().equals(ArrayList.class)) {
				return ListEncoder.getInstance(createEncoder(pt.getActualTypeArguments()[0]));

			} else if (pt.getRawType().equals(Map.class) || pt.getRawType().equals(HashMap.class)) {
				Type keyType = pt.getActualTypeArguments()[0];
				Type valueType = pt.getActualTypeArguments()[1];
				return MapEncoder.getInstance(createEncoder(keyType), createEncoder(valueType));
			}
		}

		return encoder;
	}

	/**
	 * A new decoder is made on each call, so each MetaSlot gets its own instance to init later; a
	 * scheme of neither kind gives null.
	 */
	private static OBufObjectToDecoder createObjectDecoder(Scheme scheme, boolean lazy) {
		if (scheme instanceof OBufScheme) {
			if (lazy) {
				return new OBufObjectToLazyOBufObjectDecoder();
			}
			return new OBufObjectToOBufObjectDecoder();
		} else if (scheme instanceof NormalScheme) {
			return new OBufObjectToNormalObjectDecoder();
		}
		return null;
	}

	/**
	 * 比较数组是否相同
	 * 
	 * @param left
	 * @param startLeft
	 * @param sizeLeft
	 * @param right
	 * @param startRight
	 * @param sizeRight
	 * @return
	 */
	public static int bytesCompare(byte[] left, int startLeft, int sizeLeft, byte[] right, int startRight,
			int sizeRight) {
		// Compares the two ranges byte by byte as signed values, then by length. "ab" against
		// "abc" is equal for two bytes and returns -1 because it is shorter; a byte 0x80 counts as
		// -128 and so sorts before 0x41.
		int max = (sizeLeft < sizeRight) ? sizeLeft : sizeRight;
		for (int i = 0; i < max; i++) {
			if (left[i + startLeft] > right[i + startRight]) {
				return 1;
			}
			if (left[i + startLeft] < right[i + startRight]) {
				return -1;
			}
		}
		if (sizeLeft > sizeRight) {
			return 1;
		}
		if (sizeLeft < sizeRight) {
			return -1;
		}
		return 0;
	}

	/**
	 * 根据类型描述，产生对应的decoder
	 * 
	 * @param part
	 *            类型描述
	 * @param expectType
	 *            期待的类型
	 * @param schemes
	 * @param pendingList
	 * @param lazy
	 * @return
	 * @throws OBufDefineException
	 * @throws OBufParseException
	 */
	private static TypeDecoder generateTypeDecoder(List<Integer> part, Type expectType, MetaSlot[] schemes,
			LinkedList<MetaSlot> pendingList, boolean lazy, int deepth) throws OBufDefineException, OBufParseException {
		// Depths 0 through 16 are accepted; each list, map or array element adds one level.
		if (deepth > 0x10) {
			throw new OBufParseException("generateTypeDecoder recursive too deep.");
		}
		// A null part means the local field has no transmitted counterpart, so its decoder reads
		// nothing.
		if (part == null) {
			return NothingToDecoder.getInstance();
		}
		// A null expected type means a transmitted field with no local counterpart. Only its first
		// code matters: 0x00 selects the primitive skip, and any other code selects the object
		// skip.
		if (expectType == null) {
			int type = part.remove(0);
			if (type == 0x00) {
				return SkipPrimitiveNumberDecoder.getInstance();
			}
			return SkipObjectDecoder.getInstance();
		}
		if (expectType.equals(byte.class)) {
			// Each scalar branch consumes exactly one code: 0x00, as written for primitive fields,
			// or 0x01, as written for boxed fields and Date. Any other code, such as 0x02 for a
			// string, marks the field incompatible.
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveByteDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveByteDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Byte.class)) {
			// A boxed target fed by code 0x00 uses the same primitive-to-primitive decoder as the
			// primitive target, and only code 0x01 gets a decoder for the boxed type. The branches
			// below follow the same pattern.
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveByteDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToByteDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(short.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveShortDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveShortDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Short.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveShortDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToShortDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(int.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveIntegerDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveIntegerDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Integer.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveIntegerDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToIntegerDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(long.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveLongDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveLongDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Long.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveLongDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToLongDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Date.class)) {
			int type = part.remove(0);
			// Date takes the same two numeric codes as long.
			if (type == 0x00) {
				return PrimitiveNumberToDateDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToDateDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(float.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveFloatDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveFloatDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Float.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveFloatDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToFloatDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(double.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveDoubleDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveDoubleDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Double.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveDoubleDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToDoubleDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(boolean.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveBooleanDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToPrimitiveBooleanDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(Boolean.class)) {
			int type = part.remove(0);
			if (type == 0x00) {
				return PrimitiveNumberToPrimitiveBooleanDecoder.getInstance();
			} else if (type == 0x01) {
				return NumberToBooleanDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType.equals(String.class)) {
			int type = part.remove(0);
			// A string needs the raw code 0x02. The incompatible result is split by whether the
			// sender wrote a primitive number (0x00) or something else, the same split the two
			// skip decoders use.
			if (type == 0x02) {
				return RawToStringDecoder.getInstance();
			} else if (type == 0x00) {
				return IncompatiblePrimitiveNumberToDecoder.getInstance();
			}
			return IncompatibleObjectToDecoder.getInstance();
		} else if (expectType instanceof Class) {
			Class<?> pclass = (Class<?>) expectType;
			if (pclass.isArray()) {
				Class<?> realType = pclass.getComponentType();
				if (realType.equals(byte.class)) {
					int type = part.remove(0);
					// byte[] accepts either a raw value (0x02) or a list of numbers (0x04 followed
					// by 0x00 or 0x01).
					if (type == 0x02) {
						return RawToPrimitiveByteArrayDecoder.getInstance();
					} else if (type == 0x04) {
						int subType = part.remove(0);
						if (subType == 0x00) {
							return PrimitiveNumberListToPrimitiveByteArrayDecoder.getInstance();
						} else if (subType == 0x01) {
							return NumberListToPrimitiveByteArrayDecoder.getInstance();
						}
						return IncompatibleObjectToDecoder.getInstance();
					} else if (type == 0x00) {
						return IncompatiblePrimitiveNumberToDecoder.getInstance();
					}
					return IncompatibleObjectToDecoder.getInstance();
				} else if (realType.equals(Byte.class)) {
					int type = part.remove(0);
					if (type == 0x02) {
						return RawToByteArrayDecoder.getInstance();
					} else if (type == 0x04) {
						int subType = part.remove(0);
						if (subType == 0x00) {
							return new ListToObjectArrayDecoder(PrimitiveNumberToPrimitiveByteDecoder.getInstance(),
									realType);
						} else if (subType == 0x01) {
							return new ListToObjectArrayDecoder(NumberToByteDecoder.getInstance(), realType);
						}
						return IncompatibleObjectToDecoder.getInstance();
					} else if (type == 0x00) {
						return IncompatiblePrimitiveNumberToDecoder.getInstance();
					}
					return IncompatibleObjectToDecoder.getInstance();
				} else {
					int type = part.remove(0);
					// Other arrays accept only a list, code 0x04, whose next code describes the
					// element.
					if (type == 0x04) {
						if (realType.equals(short.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveShortArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveShortArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						} else if (realType.equals(int.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveIntegerArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveIntegerArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						} else if (realType.equals(long.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveLongArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveLongArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						} else if (realType.equals(float.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveFloatArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveFloatArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						} else if (realType.equals(double.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveDoubleArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveDoubleArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						} else if (realType.equals(boolean.class)) {
							int subType = part.remove(0);
							if (subType == 0x00) {
								return PrimitiveNumberListToPrimitiveBooleanArrayDecoder.getInstance();
							} else if (subType == 0x01) {
								return NumberListToPrimitiveBooleanArrayDecoder.getInstance();
							}
							return IncompatibleObjectToDecoder.getInstance();
						}
						// Any other component type, such as String, Integer, an enum, a nested
						// array or an object, gets its decoder by recursion on the remaining
						// codes. The result is wrapped to build an array of realType unless it is
						// one of the two incompatible singletons, which are compared by identity.
						TypeDecoder d = generateTypeDecoder(part, realType, schemes, pendingList, lazy, deepth + 0x01);
						if (d != IncompatiblePrimitiveNumberToDecoder.getInstance()
								&& d != IncompatibleObjectToDecoder.getInstance()) {
							return new ListToObjectArrayDecoder(d, realType);
						} else {
							return IncompatibleObjectToDecoder.getInstance();
						}
					} else if (type == 0x00) {
						return IncompatiblePrimitiveNumberToDecoder.getInstance();
					}
					return IncompatibleObjectToDecoder.getInstance();
				}
			} else {
				if (pclass.isEnum()) {
					int type = part.remove(0);
					if (type == 0x02) {
						return RawToEnumDecoder.getInstance((Class<? extends Enum>) pclass);
					} else if (type == 0x00) {
						return IncompatiblePrimitiveNumberToDecoder.getInstance();
					}
					return IncompatibleObjectToDecoder.getInstance();
				} else {
					if (pclass.isInterface()) {
						int type = part.remove(0);
						if (type == 0x03) {
							// Code 0x03 is followed by the sender's scheme index, which selects
							// the MetaSlot holding that scheme's field meta.
							int x = part.remove(0);
							if (x < 0 || x >= schemes.length) {
								throw new OBufParseException("meta scheme index is not valid.");
							}
							MetaSlot ms = schemes[x];
							// A slot is set up the first time a field refers to it: the local
							// scheme is resolved from the field's own class, a fresh object
							// decoder is made, and the slot is queued so readMeta's loop later
							// runs initObjectDecoder on it.
							if (ms.initialized == false) {
								ms.scheme = OBufScheme.getScheme(pclass);
								ms.decoder = createObjectDecoder(ms.scheme, lazy);
								ms.initialized = true;
								pendingList.add(ms);
							}
							// The decoder is returned before its init has run, which lets a type
							// refer to itself without recursing here. An already initialized slot,
							// including slot 0 for the root, is reused as it is, whatever class
							// this field declares.
							return ms.decoder;
						} else if (type == 0x00) {
							return IncompatiblePrimitiveNumberToDecoder.getInstance();
						}
						return IncompatibleObjectToDecoder.getInstance();
					} else {
						int type = part.remove(0);
						if (type == 0x03) {
							int x = part.remove(0);
							if (x < 0 || x >= schemes.length) {
								throw new OBufParseException("meta scheme index is not valid.");
							}
							MetaSlot ms = schemes[x];
							if (ms.initialized == false) {
								ms.scheme = NormalScheme.getScheme(pclass);
								ms.decoder = createObjectDecoder(ms.scheme, lazy);
								ms.initialized = true;
								pendingList.add(ms);
							}
							return ms.decoder;
						} else if (type == 0x00) {
							return IncompatiblePrimitiveNumberToDecoder.getInstance();
						}
						return IncompatibleObjectToDecoder.getInstance();
					}
				}
			}
		} else if (expectType instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) expectType;

			if (pt.getRawType().equals(List.class) || pt.getRawType().equals(ArrayList.class)) {
				// A list needs code 0x04 followed by the element's codes, and its element decoder
				// must not be incompatible.
				int type = part.remove(0);
				if (type == 0x04) {
					TypeDecoder d = generateTypeDecoder(part, pt.getActualTypeArguments()[0], schemes, pendingList,
							lazy, deepth + 0x01);
					if (d != IncompatiblePrimitiveNumberToDecoder.getInstance()
							&& d != IncompatibleObjectToDecoder.getInstance()) {
						return new ListToListDecoder(d);
					}
					return IncompatibleObjectToDecoder.getInstance();
				} else if (type == 0x00) {
					return IncompatiblePrimitiveNumberToDecoder.getInstance();
				}
				return IncompatibleObjectToDecoder.getInstance();
			} else if (pt.getRawType().equals(Map.class) || pt.getRawType().equals(HashMap.class)) {

				int type = part.remove(0);
				if (type == 0x05) {
					Type keyType = pt.getActualTypeArguments()[0];
					Type valueType = pt.getActualTypeArguments()[1];
					// Both decoders are built before either is checked, so the key's codes are
					// consumed from part first and the value's next, the order in which
					// readTypeCodes stored them.
					TypeDecoder dk = generateTypeDecoder(part, keyType, schemes, pendingList, lazy, deepth + 0x01);
					TypeDecoder dv = generateTypeDecoder(part, valueType, schemes, pendingList, lazy, deepth + 0x01);
					if (dk == IncompatiblePrimitiveNumberToDecoder.getInstance()
							|| dk == IncompatibleObjectToDecoder.getInstance()) {
						return IncompatibleObjectToDecoder.getInstance();
					}
					if (dv == IncompatiblePrimitiveNumberToDecoder.getInstance()
							|| dv == IncompatibleObjectToDecoder.getInstance()) {
						return IncompatibleObjectToDecoder.getInstance();
					}
					return new MapToMapDecoder(dk, dv);
				} else if (type == 0x00) {
					return IncompatiblePrimitiveNumberToDecoder.getInstance();
				}
				return IncompatibleObjectToDecoder.getInstance();
			}
		}
		// Reached for an expected type that no branch covers, such as a parameterized type other
		// than List, ArrayList, Map or HashMap, or a type variable; the caller gets null.
		return null;
	}

	/**
	 * Holds per-index state for one readMeta call. metaReader covers that scheme's field block;
	 * scheme and decoder are filled in, and initialized is set, only when the root or some field
	 * first refers to the index.
	 */
	private static final class MetaSlot {
		public BytesReader metaReader;
		public OBufObjectToDecoder decoder;
		public Scheme scheme;
		public boolean initialized;
	}

	/**
	 * 函数通过scheme的字段信息和传输的字段信息产生实际上对应的对象decoder
	 * 
	 * @param object
	 * @param schemes
	 * @param pendingList
	 * @throws OBufParseException
	 * @throws OBufDefineException
	 */
	private static void initObjectDecoder(MetaSlot object, MetaSlot[] schemes, LinkedList<MetaSlot> pendingList,
			boolean lazy) throws OBufParseException, OBufDefineException {
		// Merges the transmitted fields, read in order from metaReader, with the local fields of
		// object.scheme, treating both as sorted by name under bytesCompare, and adds one decoder
		// per merge step. For local [a, c] and transmitted [a, b, d]: a matches, b sorts before c
		// and is skipped, d sorts after c so c gets a nothing decoder and d is retried, then d is
		// skipped as no local fields remain. That gives four decoders.
		BytesReader reader = object.metaReader;
		// 字段个数
		int sz = reader.readInt();
		// Rejects a negative count, or one not smaller than the meta's byte length, so a corrupt
		// count cannot drive the loop far past the data.
		if (sz < 0 || sz >= reader.getLength()) {
			throw new OBufParseException("meta fields count is not valid.");
		}

		// 本地Field信息，包括父类的Field
		FieldHolder[] fields = object.scheme.getFields();

		// Field的个数
		int len = fields.length;

		// 本地Field偏移量
		int off = 0;

		// Holds the decoders in merge order. Its size is sz plus the number of local fields absent
		// from the stream, and the object decoder receives them in exactly this order.
		List<TypeDecoder> cached = new ArrayList<TypeDecoder>();

		// When a local field turns out to be missing, the transmitted name has already been
		// consumed. These hold that name's length and offset so the next iteration compares it
		// again without reading.
		boolean namePending = false;
		int pendingNameLen = 0;
		int pendingNameOff = 0;

		// 按顺序读取Field信息
		for (int i = 0; i < sz; i++) {

			// 如果本地的字段已经全部已经被匹配
			if (off >= len) {
				// 读取skip的名称和类型
				if (!namePending) {
					// With no local fields left, the name is only skipped, unless the previous
					// step already consumed it.
					reader.readEmpty(reader.readInt());
				}
				namePending = false;
				List<Integer> part = new ArrayList<Integer>();
				readTypeCodes(reader, part, 0);
				// 类型不匹配，产生skip对应的decoder
				cached.add(generateTypeDecoder(part, null, schemes, pendingList, lazy, 0));
				continue;
			}

			// 读取字段名
			FieldHolder field = fields[off];
			int namelen;
			int buflen;
			if (namePending) {
				namelen = pendingNameLen;
				buflen = pendingNameOff;
				namePending = false;
			} else {
				// The name is not copied: the cursor after readEmpty is used as the name's start
				// offset within the array from getData, and it stays valid for a pending retry
				// because that array does not change.
				namelen = reader.readInt();
				reader.readEmpty(namelen);
				buflen = reader.getCursor();
			}
			byte[] buf = reader.getData();

			// 比较字段名
			int cmp = bytesCompare(buf, buflen, namelen, field.nameBytes, 0, field.nameBytes.length);
			// 说明字段互相匹配
			if (cmp == 0) {
				// The names match, so the transmitted codes are decoded into the local field's
				// type; this may still produce an incompatible decoder. Both sides advance.
				List<Integer> part = new ArrayList<Integer>();
				readTypeCodes(reader, part, 0);
				cached.add(generateTypeDecoder(part, field.type, schemes, pendingList, lazy, 0));
				off++;
			} else if (cmp <= 0) {
				// 传输的字段名相对于本地类的字段排序在前面，直接skip
				List<Integer> part = new ArrayList<Integer>();
				// The transmitted name sorts before the current local field, so no later local
				// field can match it. Its codes are read and a skip decoder is added.
				readTypeCodes(reader, part, 0);
				cached.add(generateTypeDecoder(part, null, schemes, pendingList, lazy, 0));
			} else {
				// 传输的字段比本地字段排序在后面，标记本地字段skip
				cached.add(generateTypeDecoder(null, fields[off].type, schemes, pendingList, lazy, 0));
				// The local field sorts before the transmitted name, so it is absent from the
				// stream and gets a nothing decoder. The loop index steps back so the same
				// transmitted field is compared with the next local field; its type codes stay
				// unread until then.
				off++;
				// The transmitted name was already read, so it is kept for the next step.
				namePending = true;
				pendingNameLen = namelen;
				pendingNameOff = buflen;
				// 本地字段偏移量向后移动，等待匹配
				i--;
			}
		}

		// 剩余的本地类没有被匹配的字段全部标记成skip
		while (off < len) {
			// Local fields that sort after every transmitted name also get nothing decoders, so
			// every local field has an entry.
			cached.add(generateTypeDecoder(null, fields[off].type, schemes, pendingList, lazy, 0));
			off++;
		}

		// 设置object这个scheme对应的ObufObject
		TypeDecoder[] cache = new TypeDecoder[cached.size()];
		// The decoder already exists and may be held by other field decoders; init supplies its
		// field decoders and the local scheme.
		object.decoder.init(cached.toArray(cache), object.scheme);
	}

	/**
	 * 递归的读取meta数据，生成对应的类型编码列表
	 * 
	 * @param reader
	 * @param types
	 * @param deepth
	 * @throws OBufParseException
	 */
	private static void readTypeCodes(BytesReader reader, List<Integer> types, int deepth) throws OBufParseException {
		// Flattens one type description into types in reading order: a tag, then the scheme index
		// for 0x03, one nested description for 0x04, and two (key, then value) for 0x05. For
		// List<Map<String, Integer>> this reads 4, 5, 2, 1. Depths 0 through 16 pass and deeper
		// nesting throws.
		if (deepth > 0x10) {
			throw new OBufParseException("readTypeCodes recursive too deep.");
		}
		// 读取当前type
		int type = reader.readInt();
		types.add(type);

		// 小于3的基础类型
		if (type < 0x03) {
			// Codes below 3, including negative values, are leaves with nothing after them; codes
			// above 5 also fall through and are recorded alone.
			return;
		}
		// 自定义对象
		if (type == 3) {
			types.add(reader.readInt());
		}

		// 列表泛型
		if (type == 0x04) {
			readTypeCodes(reader, types, deepth + 1);
		}

		// Map泛型
		if (type == 0x05) {
			readTypeCodes(reader, types, deepth + 1);
			readTypeCodes(reader, types, deepth + 1);
		}
	}

	/**
	 * 写入用来在meta中表示类型信息的
	 * 
	 * @param os
	 * @param part
	 * @param pending
	 * @param index
	 * @throws IOException
	 * @throws OBufDefineException
	 */
	private static void writeTypeCode(BytesWriter os, Type part, LinkedList<Scheme> pending,
			HashMap<Scheme, Integer> index) throws IOException, OBufDefineException {
		// Mirrors readTypeCodes by appending each tag after its parts, since the reader takes the
		// tag first. Primitives write 0x00; boxed numbers, Boolean and Date write 0x01; String and
		// enums write 0x02.
		if (part.equals(byte.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Byte.class)) {
			os.appendInt(0x01);
		} else if (part.equals(short.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Short.class)) {
			os.appendInt(0x01);
		} else if (part.equals(int.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Integer.class)) {
			os.appendInt(0x01);
		} else if (part.equals(long.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Long.class)) {
			os.appendInt(0x01);
		} else if (part.equals(Date.class)) {
			os.appendInt(0x01);
		} else if (part.equals(float.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Float.class)) {
			os.appendInt(0x01);
		} else if (part.equals(double.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Double.class)) {
			os.appendInt(0x01);
		} else if (part.equals(boolean.class)) {
			os.appendInt(0x00);
		} else if (part.equals(Boolean.class)) {
			os.appendInt(0x01);
		} else if (part.equals(String.class)) {
			os.appendInt(0x02);
		} else if (part instanceof Class) {
			Class<?> pclass = (Class<?>) part;
			if (pclass.isArray()) {
				Class<?> realType = pclass.getComponentType();
				// Every array, byte[] included, writes its component's description followed by
				// 0x04, the same shape as a list of that component.
				writeTypeCode(os, realType, pending, index);
				os.appendInt(0x04);
			} else {
				if (pclass.isEnum()) {
					os.appendInt(0x02);
				} else {
					if (pclass.isInterface()) {
						// A scheme not yet indexed takes the next free index, index.size(), and is
						// queued for genMeta to write its fields. With only the root indexed as 0,
						// the first new scheme gets 1. The index is written before the 0x03 tag.
						Scheme s = OBufScheme.getScheme(pclass);
						if (index.containsKey(s)) {
							os.appendInt(index.get(s));
						} else {
							pending.add(s);
							int z = index.size();
							index.put(s, z);
							os.appendInt(z);
						}
						os.appendInt(0x03);
					} else {
						Scheme s = NormalScheme.getScheme(pclass);
						if (index.containsKey(s)) {
							os.appendInt(index.get(s));
						} else {
							pending.add(s);
							int z = index.size();
							index.put(s, z);
							os.appendInt(z);
						}
						os.appendInt(0x03);
					}
				}
			}
		} else if (part instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) part;
			if (pt.getRawType().equals(List.class) || pt.getRawType().equals(ArrayList.class)) {
				writeTypeCode(os, pt.getActualTypeArguments()[0], pending, index);
				os.appendInt(0x04);
			}
			if (pt.getRawType().equals(Map.class) || pt.getRawType().equals(HashMap.class)) {
				// The value is written before the key, so a reader that takes the 0x05 tag first
				// then meets the key and then the value.
				Type keyType = pt.getActualTypeArguments()[0];
				writeTypeCode(os, pt.getActualTypeArguments()[1], pending, index);
				writeTypeCode(os, keyType, pending, index);
				os.appendInt(0x05);
			}
		}
	}

	/**
	 * 倒序写入一个类所有字段的类型信息和名称，最后写入字段个数
	 * 
	 * @param os
	 * @param fields
	 * @param pending
	 * @param index
	 * @throws IOException
	 * @throws OBufDefineException
	 */
	private static void writeFieldMeta(BytesWriter os, FieldHolder[] fields, LinkedList<Scheme> pending,
			HashMap<Scheme, Integer> index) throws IOException, OBufDefineException {
		// Fields are written last to first, each as type codes, name bytes, then name length, with
		// the count at the end. A reader taking items from the end therefore meets the count
		// first, then fields[0] with its length, name and codes.
		for (int i = fields.length - 1; i >= 0; i--) {
			FieldHolder f = fields[i];
			writeTypeCode(os, f.type, pending, index);
			os.appendBytes(f.nameBytes, 0, f.nameBytes.length);
			os.appendInt(f.nameBytes.length);
		}
		os.appendInt(fields.length);
	}

	/**
	 * Encoders line up with fields by index. A field whose type createEncoder does not cover
	 * leaves null in its slot.
	 */
	public static TypeEncoder[] genFieldEncoders(FieldHolder[] fields) throws OBufDefineException {
		int sz = fields.length;
		TypeEncoder[] encoders = new TypeEncoder[sz];
		for (int i = 0; i < sz; i++) {
			encoders[i] = createEncoder(fields[i].type);
		}
		return encoders;
	}

	/**
	 * Gives the internal buffer without the copy that toByteArray makes; only the first size()
	 * bytes of it are written data.
	 */
	public static final class ByteArrayOutputStreamHack extends ByteArrayOutputStream {
		public byte[] getBuf() {
			return this.buf;
		}
	}

	/**
	 * 产生输出的meta信息
	 * 
	 * @param scheme
	 * @return
	 * @throws IOException
	 * @throws OBufDefineException
	 */
	public static ByteArrayOutputStreamHack genMeta(Scheme scheme) throws IOException, OBufDefineException {
		// Index 0 is the root. pending is first-in first-out and indexes are handed out in the
		// order schemes are queued, so blocks are written in index order and each scheme only
		// once.
		LinkedList<Scheme> pending = new LinkedList<Scheme>();
		HashMap<Scheme, Integer> index = new HashMap<Scheme, Integer>();

		ByteArrayOutputStreamHack baos = new ByteArrayOutputStreamHack();
		BytesWriter bw = new BytesWriter(baos);

		pending.add(scheme);
		index.put(scheme, 0);
		while (pending.size() > 0) {
			Scheme ce = pending.remove(0);

			int start = bw.getCursor();

			// 写入当前类的类型信息
			writeFieldMeta(bw, ce.getFields(), pending, index);

			// Each block is followed by its own byte length. After the loop the number of schemes
			// is appended, and readMeta reads it first.
			int end = bw.getCursor();

			// 长度
			bw.appendInt(end - start);
		}

		// scheme类的个数
		bw.appendInt(index.size());
		return baos;
	}

	public static String getNameFromGetterSetter(String methodName) {
		// Drops the first three characters, whatever they are, and lower-cases the next one:
		// getUserName gives userName and setX gives x. A name shorter than three characters makes
		// substring throw StringIndexOutOfBoundsException.
		methodName = methodName.substring(0x03);
		if (methodName.length() > 0x01) {
			methodName = methodName.substring(0x00, 0x01).toLowerCase() + methodName.substring(0x01);
		} else {
			methodName = methodName.toLowerCase();
		}
		return methodName;
	}

	/**
	 * Accepts every Class: arrays recurse down to a component that is itself a Class, and all
	 * other classes reach true. Only other Type kinds can be rejected. List and ArrayList pass
	 * when their element passes, and Map and HashMap when both key and value pass, so
	 * List<Set<String>> fails on Set, as does a type variable or wildcard.
	 */
	public static boolean isTypeAllow(Type type) {
		if (byte.class.equals(type)) {
			return true;
		}
		if (Byte.class.equals(type)) {
			return true;
		}
		if (short.class.equals(type)) {
			return true;
		}
		if (Short.class.equals(type)) {
			return true;
		}
		if (int.class.equals(type)) {
			return true;
		}
		if (Integer.class.equals(type)) {
			return true;
		}
		if (long.class.equals(type)) {
			return true;
		}
		if (Long.class.equals(type)) {
			return true;
		}
		if (Date.class.equals(type)) {
			return true;
		}
		if (float.class.equals(type)) {
			return true;
		}
		if (Float.class.equals(type)) {
			return true;
		}
		if (double.class.equals(type)) {
			return true;
		}
		if (Double.class.equals(type)) {
			return true;
		}
		if (boolean.class.equals(type)) {
			return true;
		}
		if (Boolean.class.equals(type)) {
			return true;
		}
		if (String.class.equals(type)) {
			return true;
		}
		if (type instanceof Class) {
			Class<?> pclass = (Class<?>) type;
			if (pclass.isArray()) {
				return isTypeAllow(pclass.getComponentType());
			} else if (pclass.isEnum()) {
				return true;
			} else if (pclass.isInterface()) {
				return true;
			}
			return true;
		}
		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			if (List.class.equals(pt.getRawType()) || ArrayList.class.equals(pt.getRawType())) {
				return isTypeAllow(pt.getActualTypeArguments()[0]);
			}
			if (Map.class.equals(pt.getRawType()) || HashMap.class.equals(pt.getRawType())) {
				if (isTypeAllow(pt.getActualTypeArguments()[0])) {
					return isTypeAllow(pt.getActualTypeArguments()[1]);
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Combines a class's own fields with copies of its superclass fields, keyed by name, so a name
	 * declared in both appears once. The result follows HashMap iteration order, which is neither
	 * declaration order nor name order.
	 */
	public static List<FieldHolder> mergeSuperFields(List<FieldHolder> fields, FieldHolder[] superFields) {
		Map<String, FieldHolder> map = new HashMap<String, FieldHolder>();
		for (FieldHolder f : superFields) {
			// A copy: this scheme numbers its fields anew, the superclass scheme keeps its own.
			FieldHolder copy = new FieldHolder();
			copy.name = f.name;
			copy.nameBytes = f.nameBytes;
			copy.type = f.type;
			copy.field = f.field;
			map.put(f.name, copy);
		}
		// Own fields go in second, so a same-named own field replaces the inherited copy.
		for (FieldHolder f : fields) {
			map.put(f.name, f);
		}
		List<FieldHolder> ras = new ArrayList<FieldHolder>(map.values());
		return ras;
	}

	/**
	 * 从传输的meta数据中生成对应的TypeDecoder
	 * 
	 * @param scheme
	 * @param reader
	 * @param lazy
	 * @return
	 * @throws OBufParseException
	 * @throws OBufDefineException
	 */
	public static OBufObjectToDecoder readMeta(Scheme scheme, BytesReader reader, boolean lazy)
			throws OBufParseException, OBufDefineException {
		// 类型信息的个数
		int sz = reader.readInt();

		// There must be at least one scheme, the root, and the count must be below the data
		// length.
		if (sz < 0x01 || sz >= reader.getLength()) {
			throw new OBufParseException("meta count is not valid.");
		}

		MetaSlot[] schemes = new MetaSlot[sz];
		LinkedList<MetaSlot> pendingList = new LinkedList<MetaSlot>();

		// 首先读取meta数据
		for (int i = sz - 1; i >= 0; i--) {
			// Slot i holds the block for the sender's scheme index i. Blocks were written in index
			// order and are read from the end, so the loop fills the array from the top down.
			MetaSlot metaSlot = new MetaSlot();
			int length = reader.readInt();
			metaSlot.metaReader = reader.readBytesReader(length);
			metaSlot.initialized = false;
			schemes[i] = metaSlot;
		}

		// 第一个Scheme
		schemes[0x00].scheme = scheme;
		// Slot 0 is bound to the caller's scheme rather than looked up from a field, and it is the
		// only slot set up before the loop.
		schemes[0x00].decoder = createObjectDecoder(scheme, lazy);
		schemes[0x00].initialized = true;
		pendingList.add(schemes[0x00]);

		// 广度遍历所有meta产生对应的TypeDecoder
		while (pendingList.isEmpty() == false) {
			// Breadth first: initObjectDecoder on one slot may queue more slots through
			// generateTypeDecoder. Each slot is queued at most once because initialized is set
			// when it is queued, and a slot no field refers to is never read.
			MetaSlot n = pendingList.remove(0);
			initObjectDecoder(n, schemes, pendingList, lazy);
		}

		// 返回第一个对象
		return schemes[0x00].decoder;
	}
}
