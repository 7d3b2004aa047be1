/*
 * Converts between org.json trees and plain Java objects by reflecting over fields annotated with
 * JsonField. Parsing enters through parseObject or parseArray on a string, which check the outer
 * brackets and build a JSONObject or JSONArray. parseObject on the tree then creates the target
 * with its no-arg constructor and walks the fields from getAllFields, handing each JSON value to a
 * nested parseObject, toMap, parseArray or setFieldValue. Output goes the other way: toString,
 * toJSONString, toArrayString and mapToJson feed toJsonObject and toJsonArray, which recurse
 * through collections, maps, arrays and annotated fields. The class keeps no instance fields, so
 * the one shared instance from get() can serve every caller.
 */
package com.alibaba.android.eason;

import android.text.TextUtils;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.TraceUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析类,负责JSON文本与Java对象之间的相互转换
 * <br/>
 * 实体对象处理步骤 :<p/>
 * 1.获取约定字段反射遍历对象字段.<br/>
 * 2.通过注解的JSON字段名称找到对应的JSON对象数据.<br/>
 * 3.经过类型转换,赋值给已有对象实例.<p/>
 */
public class JsonParser {
	/**
	 * The JVM initialises this holder on first use, so INSTANCE is built lazily and only once, on
	 * the first call to get().
	 */
	private static class SingletonHolder {
		static final JsonParser INSTANCE = new JsonParser();
	}

	public static JsonParser get() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 创建集合
	 *
	 * @param collectionClass 集合
	 * @return 集合对象实例
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private Collection createCollection(Class<? extends Collection> collectionClass) throws Exception {
		// A concrete class must have a public no-arg constructor; otherwise getConstructor throws,
		// and the exception reaches the caller.
		if (!Modifier.isAbstract(collectionClass.getModifiers())) {
			return collectionClass.getConstructor().newInstance();
		}

		// Abstract declared types get a default implementation: a List or Queue field gets a
		// LinkedList, a SortedSet a TreeSet, any other Set a HashSet, and a plain Collection an
		// ArrayList.
		if (List.class.isAssignableFrom(collectionClass) || Queue.class.isAssignableFrom(collectionClass))
			return new LinkedList();
		if (Set.class.isAssignableFrom(collectionClass)) {
			if (SortedSet.class.isAssignableFrom(collectionClass))
				return new TreeSet();
			return new HashSet();
		}
		if (Collection.class.isAssignableFrom(collectionClass))
			return new ArrayList();
		return Collections.EMPTY_LIST;
	}

	/**
	 * 创建Map
	 *
	 * @param cls Map类型
	 * @return Map对象实例
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private Map createMap(Class<? extends Map> cls) throws Exception {
		// Concrete map classes are built through their public no-arg constructor; an abstract
		// SortedMap gets a TreeMap and any other abstract map type a HashMap.
		if (!Modifier.isAbstract(cls.getModifiers())) {
			return cls.getConstructor().newInstance();
		}

		if (SortedMap.class.isAssignableFrom(cls))
			return new TreeMap();
		return new HashMap();
	}

	/**
	 * bean类中获取所有的字段并往上遍历(注意注解不能继承)
	 *
	 * @param cls
	 * @return
	 */
	private List<Field> getAllFields(Class cls) {
		// The recursion ends at Object, which contributes no fields.
		if (cls == Object.class)
			return null;

		List<Field> fields = new ArrayList();

		// Superclass fields are collected before the class's own fields, so inherited fields come
		// first in the list.
		List<Field> sField = getAllFields(cls.getSuperclass());
		if (sField != null)
			fields.addAll(sField);
		Field[] arr = cls.getDeclaredFields();
		fields.addAll(Arrays.asList(arr));

		return fields;
	}

	/**
	 * 值类型转换
	 *
	 * @param valueClass 类类型
	 * @param valueObj   值对象
	 * @return Object的值类型同步
	 */
	private Object coerceValue(Class valueClass, Object valueObj) {

		// A missing target class or a missing value both give null.
		if (valueClass == null || valueObj == null)
			return null;

		// A value whose class already equals the target class is returned unchanged.
		if (valueClass == valueObj.getClass())
			return valueObj;

		/**
		 * 特殊类型
		 */
		if ((isSimpleType(valueClass) || Enum.class.isAssignableFrom(valueClass)) && isSimpleType(valueObj.getClass())) {
			// Conversion happens only when the target is a simple type or an enum and the value is
			// a simple type; a String target takes String.valueOf of any such value.
			if (valueClass == String.class)
				return String.valueOf(valueObj);
			// Numeric targets are wrapper Number types and every primitive except boolean and
			// char. Strings are parsed with a US NumberFormat, so "1,234.5" gives 1234.5, and
			// "3.9" for an int target gives 3 once it is narrowed below.
			if (Number.class.isAssignableFrom(valueClass) || valueClass.isPrimitive() && valueClass != boolean.class && valueClass != char.class) {
				Number number = null;
				try {
					if (valueObj instanceof String)
						number = NumberFormat.getInstance(Locale.US).parse((String) valueObj);
					else if (valueObj instanceof Number)
						number = (Number) valueObj;
				} catch (Exception e) {
					// If parsing fails, number stays null and the method returns null at the next
					// check, provided AssertUtil.fail returns.
					TraceUtil.errorAndMonitor("getPrimitiveValue", "class:" + valueClass.getSimpleName() + " value:" + valueObj, e);
					AssertUtil.fail(e);
				}
				if (number == null)
					return null;
				// Narrowing follows the usual Java rules, so 300 converted to byte wraps to 44.
				if (valueClass == byte.class || valueClass == Byte.class) {
					return number.byteValue();
				} else if (valueClass == short.class || valueClass == Short.class) {
					return number.shortValue();
				} else if (valueClass == int.class || valueClass == Integer.class) {
					return number.intValue();
				} else if (valueClass == long.class || valueClass == Long.class) {
					return number.longValue();
				} else if (valueClass == float.class || valueClass == Float.class) {
					return number.floatValue();
				} else if (valueClass == double.class || valueClass == Double.class) {
					return number.doubleValue();
				} else if (valueClass == BigInteger.class) {
					// BigInteger is built from the long value, so 2.7 becomes 2, and BigDecimal is
					// built from the double value.
					return BigInteger.valueOf(number.longValue());
				} else if (valueClass == BigDecimal.class) {
					return BigDecimal.valueOf(number.doubleValue());
				} else
					return null;
			} else if (valueClass == boolean.class || valueClass == Boolean.class) {
				// Only the text "true", in any case, gives true; a numeric 1 becomes "1" and so
				// gives false.
				return Boolean.valueOf(String.valueOf(valueObj));
			}
			/**
			 * char类型转换
			 */
			else if (valueClass == char.class || valueClass == Character.class) {
				// A Number maps to the char with that code, so 65 gives 'A'. An empty string
				// matches no case and falls through to null.
				if (valueObj instanceof Character) {
					return valueObj;
				}
				if (valueObj instanceof String && ((String) valueObj).length() > 0) {
					return ((String) valueObj).charAt(0);
				}
				if (valueObj instanceof Number) {
					return (char) ((Number) valueObj).shortValue();
				}
			} else if (Enum.class.isAssignableFrom(valueClass)) {
				// The text must match a constant name exactly; otherwise Enum.valueOf throws
				// IllegalArgumentException.
				return Enum.valueOf(valueClass, String.valueOf(valueObj));
			}
			return null;
		}

		// Targets or values that are not simple pass through untouched, so the caller may receive
		// an object of a different type than valueClass.
		return valueObj;
	}

	/**
	 * 格式化转换值
	 *
	 * @param field .
	 * @param value .
	 * @return .
	 */
	private Object formatFieldValue(Field field, Object value) {
		if (value == null) {
			return null;
		}

		// A Date field whose value is not text is formatted with the default-locale date-time
		// format. DateFormat.format also accepts a Number as milliseconds, so a numeric JSON
		// timestamp becomes text that setFieldValue can later parse back.
		if (field.getType() == Date.class && !(value instanceof String)) {
			return DateFormat.getDateTimeInstance().format(value);
		}
		return value;
	}

	/**
	 * 是否为空对象
	 *
	 * @param obj Object
	 * @return boolean
	 */
	private boolean isNullValue(Object obj) {
		// JSONObject.NULL stands for an explicit JSON null; both it and a Java null count as
		// absent.
		return obj == null || obj == JSONObject.NULL;
	}

	/**
	 * 是否为简单类型
	 */
	private boolean isSimpleType(Class<?> clazz) {
		// Date counts as simple, so it is handled by the scalar paths rather than walked as a
		// bean.
		return clazz.isPrimitive() || clazz == Boolean.class || clazz == Character.class || Number.class.isAssignableFrom(clazz) || clazz == String.class || clazz == Date.class;
	}

	/**
	 * Reading through java.lang.reflect.Array boxes the elements of primitive arrays, so an int[]
	 * of {1, 2} becomes a List of two Integers.
	 */
	private List<Object> arrayToList(Object array) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0, size = Array.getLength(array); i < size; i++)
			list.add(Array.get(array, i));
		return list;
	}

	/**
	 * json集合对象转换
	 */
	private JSONArray toJsonArray(Collection list) throws Exception {
		// Null elements are skipped, so the output can be shorter than the input and later indices
		// shift down.
		if (list == null)
			return null;
		JSONArray array = new JSONArray();

		for (Object item : list) {
			if (item == null)
				continue;
			if (item instanceof Collection) {
				array.put(toJsonArray((Collection) item));
			} else if (item instanceof Map) {
				array.put(mapToJson((Map) item));
			} else {
				if (item instanceof JSONArray)
					array.put(item);
				else
					array.put(toJsonObject(item));
			}
		}
		return array;
	}

	/**
	 * json对象转换
	 */
	private Object toJsonObject(Object object) throws Exception {

		// Null and bare Object instances produce null, which the bean loop below leaves out.
		if (object == null || object.getClass() == Object.class)
			return null;

		if (object instanceof JSONObject)
			return object;

		if (isSimpleType(object.getClass()))
			return String.valueOf(object);

		// Enums are written by constant name, which matches the name-based lookup used when
		// parsing.
		if (object instanceof Enum)
			return ((Enum) object).name();

		List<Field> fields = getAllFields(object.getClass());

		JSONObject json = new JSONObject();
		if (fields == null || fields.isEmpty())
			return json;

		for (Field field : fields) {
			int modify = field.getModifiers();
			// Final and static fields are skipped, the same rule parseObject applies, so the
			// fields written are the ones read back.
			if ((Modifier.isFinal(modify) || Modifier.isStatic(modify)))
				continue;
			// Private fields must be made accessible before field.get can read them.
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}

			Object valueObj = field.get(object);
			// Null field values are left out entirely rather than written as JSON null.
			if (valueObj == null)
				continue;

			JsonField jField = field.getAnnotation(JsonField.class);
			// Only annotated fields are written; the annotation's name is the JSON key.
			if (jField == null)
				continue;

			String key = jField.name();

			/**
			 * skip Object typed fields
			 */
			if (field.getType() == Object.class)
				continue;

			/**
			 * simple type
			 */
			if (isSimpleType(field.getType())) {
				// Simple fields keep their native value, except that a Date is turned into
				// formatted text.
				json.put(key, formatFieldValue(field, valueObj));
			}

			/**
			 * array value type
			 */
			else if (field.getType().isArray()) {
				// Arrays, including primitive ones, are boxed into a list and written as a JSON
				// array.
				json.put(key, toJsonArray(arrayToList(valueObj)));
			}

			/**
			 * collection type
			 */
			else if (Collection.class.isAssignableFrom(field.getType())) {
				@SuppressWarnings("unchecked")
				Collection<? extends Object> list = (Collection<? extends Object>) valueObj;
				json.put(key, toJsonArray(new ArrayList(list)));
			}

			/**
			 * map type
			 */
			else if (Map.class.isAssignableFrom(field.getType())) {
				// Map fields become nested objects through mapToJson.
				json.put(key, mapToJson((Map) valueObj));
			}

			/**
			 * JSONArray type
			 */
			else if (JSONArray.class.isAssignableFrom(field.getType())) {
				// A JSONArray field is stored as it is, with no conversion.
				json.put(key, valueObj);
			} else {
				// Any other type is treated as a nested bean and recursed; a null result leaves
				// the key out.
				Object obj = toJsonObject(valueObj);
				if (obj != null)
					json.put(key, obj);
			}
		}

		return json;
	}

	/**
	 * Map对象转换为JSON对象
	 *
	 * @param map
	 * @return
	 */
	public JSONObject mapToJson(Map<?, ?> map) {
		// Entries with a null key or null value are skipped. Collection values become arrays;
		// everything else goes through toJsonObject, so a map of "a" to 1 gives {"a":"1"}.
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (entry == null || entry.getKey() == null || entry.getValue() == null)
				continue;
			try {
				if (entry.getValue() instanceof Collection) {
					json.put(Eason.toString(entry.getKey()), toJsonArray((Collection) entry.getValue()));
				} else {
					json.put(Eason.toString(entry.getKey()), toJsonObject(entry.getValue()));
				}
			} catch (Exception e) {
				TraceUtil.errorAndMonitor("mapToJson", e);
				AssertUtil.fail(e);
			}
		}
		return json;
	}

	/**
	 * 解析JSON Array
	 *
	 * @param json
	 * @param valueClass
	 * @return 泛型
	 * @throws Exception
	 */
	public <E> List<E> parseArray(String json, Class<E> valueClass) throws Exception {

		// Null input, or text that is not wrapped in square brackets after trimming, gives null
		// rather than an empty list. Malformed content inside the brackets makes the JSONArray
		// constructor throw to the caller.
		if (json == null || valueClass == null)
			return null;

		String trimmed = json.trim();
		if (trimmed.length() <= 0 || !trimmed.startsWith(LEFT_SQUARE) || !trimmed.endsWith(RIGHT_SQUARE)) {
			return null;
		}
		return parseArray(new JSONArray(json), valueClass);
	}

	/**
	 * 解析JSONObject
	 *
	 * @param json
	 * @param cls
	 * @return T
	 */
	public <T> T parseObject(String json, Class<T> cls) {
		// A String target returns the raw text as it is, trimmed or not, with no check that it is
		// JSON.
		if (json == null || cls == null)
			return null;

		if (cls == String.class)
			return (T) json;

		String trimmed = json.trim();
		// Only text wrapped in braces after trimming is parsed. Any Throwable from parsing is
		// caught, and null is returned if AssertUtil.fail returns.
		if (trimmed.length() <= 0 || !trimmed.startsWith(LEFT_CURLY) || !trimmed.endsWith(RIGHT_CURLY)) {
			return null;
		}
		try {
			return parseObject(new JSONObject(json), cls);
		} catch (Throwable e) {
			TraceUtil.errorAndMonitor("parseObject", "json:" + json, e);
			AssertUtil.fail(e);
			return null;
		}
	}

	/**
	 * These are the delimiters the two string entry points check for with startsWith and endsWith.
	 */
	public static final String LEFT_SQUARE = "[";
	public static final String RIGHT_SQUARE = "]";
	public static final String LEFT_CURLY = "{";
	public static final String RIGHT_CURLY = "}";

	@SuppressWarnings({"unchecked", "rawtypes"})
	public <E> List<E> parseArray(JSONArray ja, Class<E> cls) throws Exception {

		// Unlike the string overload, a null or empty array gives an empty list.
		List<E> list = new ArrayList();
		if (ja == null || ja.length() <= 0)
			return list;

		// JSON nulls and elements that convert to null are dropped, so ["a","","b"] with
		// Character.class gives ['a','b']. A nested array becomes an inner List, added as a single
		// element.
		for (int i = 0, size = ja.length(); i < size; i++) {
			Object value = ja.opt(i);
			if (isNullValue(value))
				continue;

			Object eValue = null;
			if (value instanceof JSONObject) {
				eValue = parseObject((JSONObject) value, cls);
			} else if (value instanceof JSONArray) {
				eValue = parseArray((JSONArray) value, cls);
			} else {
				eValue = coerceValue(cls, value);
			}
			if (eValue != null)
				list.add((E) eValue);
		}

		return list;
	}

	/**
	 * 解析json对象
	 *
	 * @param jsonObject
	 * @param cls
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T parseObject(JSONObject jsonObject, Class<T> cls) throws Exception {
		if (jsonObject == null || cls == null)
			return null;

		// For a JSONObject or Object target, the given JSONObject itself is returned, not a copy.
		if (cls == JSONObject.class || cls == Object.class)
			return (T) jsonObject;

		/**
		 * string type returns the json text
		 */
		if (cls == String.class)
			return (T) jsonObject.toString();

		List<Field> fields = getAllFields(cls);
		// The instance is created before any field work and outside the per-field try. A class
		// without an accessible no-arg constructor therefore throws to the caller, and a class
		// with no fields still gets an instance.
		T entityObj = cls.newInstance();
		if (fields == null || fields.isEmpty())
			return entityObj;

		for (Field field : fields) {

			// Each field has its own try, so a failing field is reported and the loop moves on,
			// provided AssertUtil.fail returns.
			try {
				/**
				 * skip final and static fields
				 */
				int modify = field.getModifiers();
				if ((Modifier.isFinal(modify) || Modifier.isStatic(modify)))
					continue;

				/**
				 * field to skip
				 */
				if (field.getType() == Object.class)
					continue;

				/**
				 * json mapping
				 */
				JsonField jField = field.getAnnotation(JsonField.class);
				// The annotation name is trimmed before lookup, so " id " reads the key "id";
				// blank names are skipped.
				if (jField == null || TextUtils.isEmpty(jField.name()))
					continue;

				String jKey = jField.name().trim();
				if (TextUtils.isEmpty(jKey))
					continue;

				Object jValue = jsonObject.opt(jKey);
				// Missing keys and explicit JSON nulls leave the field at whatever the constructor
				// set.
				if (isNullValue(jValue))
					continue;

				if (!field.isAccessible()) {
					field.setAccessible(true);
				}

				Class fieldClas = field.getType();
				if (jValue instanceof JSONObject) {
					if (fieldClas == JSONObject.class) {
						field.set(entityObj, jValue);
						continue;
					}
					// The map is built by toMap, where the annotation's genericType overrides the
					// declared type arguments. It is then copied into a new instance of the
					// declared class, so a field declared as Map gets a HashMap.
					if (Map.class.isAssignableFrom(fieldClas)) {

						Type type = field.getGenericType();

						Map map = toMap(jsonObject.optJSONObject(jKey), type, jField.genericType());
						if (map != null) {
							/**
							 * new Map<K, V> instance :=> field
							 */
							Map mapEntity = createMap((Class) field.getType());
							mapEntity.putAll(map);
							field.set(entityObj, mapEntity);
						}
						// This continue keeps map fields from falling through to the bean parse
						// below.
						continue;
					}
					/**
					 * json to object
					 */
					field.set(entityObj, parseObject((JSONObject) jValue, fieldClas));
				} else if (jValue instanceof JSONArray) {

					if (fieldClas == JSONArray.class) {
						field.set(entityObj, jValue);
						continue;
					}

					// A collection field needs a parameterized declared type. A raw List field is
					// skipped, and its value stays as the constructor left it.
					if (Collection.class.isAssignableFrom(fieldClas)) {
						Type type = field.getGenericType();
						if (!(type instanceof ParameterizedType))
							continue;

						// Type arguments from the annotation win over the declared ones.
						Type[] types = jField.genericType();
						if (types.length == 0) {
							types = ((ParameterizedType) type).getActualTypeArguments();
						}

						// When the element type is not a plain Class, as in List<List<String>>, it
						// becomes Object.class. Elements then pass through parseArray unconverted,
						// as JSONObjects or raw values.
						Class collectionClass = Object.class;
						if (types.length > 0 && (types[0] instanceof Class)) {
							collectionClass = (Class) types[0];
						}

						/**
						 * json to array
						 */
						List list = parseArray(jsonObject.optJSONArray(jKey), collectionClass);
						// An empty result leaves the field untouched instead of setting an empty
						// collection.
						if (list != null && list.size() > 0) {
							/**
							 * new Collection<E> instance :=> field
							 */
							Collection collection = createCollection((Class) field.getType());
							// The collection comes from createCollection for the declared type, so
							// a List field ends up holding a LinkedList.
							collection.addAll(list);
							field.set(entityObj, collection);
						}
					} else if (fieldClas.isArray()) {
						// For arrays, an empty JSON array still sets a zero-length array, and
						// Array.set unboxes into primitive components. An element of the wrong
						// type makes Array.set throw, and the per-field catch handles it.
						Class arrayClass = field.getType().getComponentType();

						/**
						 * json to array
						 */
						List list = parseArray((JSONArray) jValue, arrayClass);
						Object arrayObj = Array.newInstance(arrayClass, list.size());
						for (int i = 0; i < list.size(); i++)
							Array.set(arrayObj, i, list.get(i));

						field.set(entityObj, arrayObj);
					}
				} else {
					// Simple fields are set through formatFieldValue and then setFieldValue. Enums
					// are set only from strings that name a constant. Any other combination leaves
					// the field unchanged.
					if (isSimpleType(fieldClas)) {
						setFieldValue(field, entityObj, formatFieldValue(field, jValue));
					} else if (Enum.class.isAssignableFrom(fieldClas) && jValue instanceof String) {
						field.set(entityObj, Enum.valueOf((Class) field.getType(), (String) jValue));
					}
				}
			} catch (Exception e) {
				TraceUtil.errorAndMonitor("parseObject", "json:" + jsonObject.toString() + " class" + cls.getSimpleName(), e);
				AssertUtil.fail(e);
			}
		}
		return entityObj;
	}

	private void setFieldValue(Field field, Object obj, Object valueObj) throws Exception {
		// Null, or text equal to "null" in any case, leaves the field unchanged, so a String field
		// given "NULL" is not set.
		if (valueObj == null || "NULL".equalsIgnoreCase(valueObj.toString()))
			return;

		Number number = null;
		Class valueClass = field.getType();
		/**
		 * 数字类型转换
		 */
		if (Number.class.isAssignableFrom(valueClass) || valueClass == int.class || valueClass == double.class || valueClass == short.class || valueClass == long.class || valueClass == byte.class || valueClass == float.class) {

			// Numeric text is parsed with a US NumberFormat, so "12.5" gives 12 in an int field
			// and 12.5 in a double field. Primitive fields use the typed setters.
			if (valueObj instanceof String)
				number = NumberFormat.getInstance(Locale.US).parse((String) valueObj);
			else if (valueObj instanceof Number)
				number = (Number) valueObj;

			if (number == null)
				return;

			if (valueClass == int.class) {
				field.setInt(obj, number.intValue());
			} else if (valueClass == Integer.class) {
				field.set(obj, number.intValue());
			} else if (valueClass == double.class) {
				field.setDouble(obj, number.doubleValue());
			} else if (valueClass == Double.class) {
				field.set(obj, number.doubleValue());
			} else if (valueClass == float.class) {
				field.setFloat(obj, number.floatValue());
			} else if (valueClass == Float.class) {
				field.set(obj, number.floatValue());
			} else if (valueClass == long.class) {
				field.setLong(obj, number.longValue());
			} else if (valueClass == Long.class) {
				field.set(obj, number.longValue());
			} else if (valueClass == short.class) {
				field.setShort(obj, number.shortValue());
			} else if (valueClass == Short.class) {
				field.set(obj, number.shortValue());
			} else if (valueClass == byte.class) {
				field.setByte(obj, number.byteValue());
			} else if (valueClass == Byte.class) {
				field.set(obj, number.byteValue());
			} else if (valueClass == BigDecimal.class) {
				field.set(obj, BigDecimal.valueOf(number.doubleValue()));
			} else if (valueClass == BigInteger.class) {
				field.set(obj, BigInteger.valueOf(number.longValue()));
			}
		}
		/**
		 * 布尔类型转换
		 */
		else if (valueClass == boolean.class || valueClass == Boolean.class) {
			// Booleans come only from text, where only "true" in any case is true, or from a
			// Boolean. A numeric 1 leaves the field unchanged here, unlike coerceValue.
			boolean x;
			if (valueObj instanceof String)
				x = java.lang.Boolean.parseBoolean((String) valueObj);
			else if (valueObj instanceof Boolean)
				x = (Boolean) valueObj;
			else
				return;
			if (valueClass == boolean.class)
				field.setBoolean(obj, x);
			else
				field.set(obj, x);
		}
		/**
		 * 字符串类型转换
		 */
		else if (valueClass == String.class) {
			// Any value is stored as its String.valueOf text, so the JSON number 5 becomes "5".
			String ch = String.valueOf(valueObj);
			field.set(obj, ch);
		}
		/**
		 * char类型转换
		 */
		else if (valueClass == Character.class || valueClass == char.class) {
			// The first character of the value's text is used, so the number 65 gives '6', unlike
			// coerceValue's 'A'; empty text gives char 0.
			char ch = valueObj.toString().length() > 0 ? valueObj.toString().charAt(0) : (char) 0;
			if (valueClass == char.class)
				field.setChar(obj, ch);
			else
				field.set(obj, ch);
		} else if (Date.class.isAssignableFrom(valueClass) && valueObj instanceof String) {
			// Parsing uses the same default-locale format that formatFieldValue writes. Text in
			// any other form throws ParseException, which the caller's per-field catch handles.
			field.set(obj, DateFormat.getDateTimeInstance().parse((String) valueObj));
		}

		else {
			// For any other type, the value is assigned directly, and a type mismatch makes
			// field.set throw.
			field.set(obj, valueObj);
		}
	}

	/**
	 * 格式化json数据
	 */
	public String toArrayString(Collection list) throws Exception {
		// A null collection gives "[]".
		if (list == null)
			return "[]";

		JSONArray array = toJsonArray(list);
		if (array != null)
			return array.toString();

		return "[]";
	}

	/**
	 * 格式化json数据
	 */
	public String toJSONString(Object object) {
		// Null input or a bare Object gives "{}"; a simple value gives its text, so 5 gives "5".
		Object json = null;
		try {
			json = toJsonObject(object);
		} catch (Exception e) {
			TraceUtil.errorAndMonitor("toJSONString", object == null ? "object is null" : object.toString(), e);
			AssertUtil.fail(e);
		}

		if (json != null)
			return json.toString();

		return "{}";
	}

	/**
	 * 转化map集合
	 */
	public Map toMap(JSONObject json, Type type, Class[] classes) throws Exception {
		// Value types passed in classes win; when classes is null or empty and the type is
		// parameterized, the declared arguments are used. The result is always a HashMap, which is
		// empty for a null json.
		Type[] types = classes;
		Map map = new HashMap();
		if (json == null)
			return map;

		Class classV = null;
		if (type instanceof ParameterizedType) {

			if (types == null || types.length == 0) {
				types = ((ParameterizedType) type).getActualTypeArguments();
			}
			/**
			 * body value type:class
			 */
			if (types.length == 2) {
				// Keys must be String and the value type a plain Class, so Map<String, List<X>>
				// throws here. With a count other than two, no value type is set and raw values
				// are kept.
				if (types[0] != String.class) {
					throw new Exception("field type Map<k,v> need String KEY Type,but actual type is:" + types[0]);
				}
				if (types[1] instanceof Class) {
					classV = (Class) types[1];
				} else {
					throw new Exception("field type Map<k,v> need Common Class Type ,but actual type is:" + types[1]);
				}
			}
		}

		// With no value type, raw org.json values are stored. A simple value type converts the
		// text through coerceValue, so {"a":3} with Integer gives 3. Other types re-parse the text
		// with parseObject(String), which gives null unless the text is wrapped in braces.
		for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
			String name = (String) iterator.next();
			if (name == null || name.length() <= 0)
				continue;
			if (classV == null)
				map.put(name, json.opt(name));
			else if (isSimpleType(classV) && !isNullValue(json.opt(name)))
				map.put(name, coerceValue(classV, json.optString(name)));
			else
				map.put(name, parseObject(json.optString(name), classV));
		}
		return map;
	}

	/**
	 * Null and bare Object give an empty string, and simple types give their own toString. Arrays
	 * and collections give JSON array text, maps give object text, and anything else goes through
	 * toJSONString. Each failing branch falls back to "[]" or "{}".
	 */
	public String toString(final Object object) {
		if (object == null)
			return "";
		Class cls = object.getClass();
		if (cls == Object.class)
			return "";

		if (isSimpleType(cls))
			return object.toString();

		/*
		 * 数组
		 */
		if (cls.isArray()) {
			try {
				return toArrayString(arrayToList(object));
			} catch (Exception e) {
				TraceUtil.errorAndMonitor("toString-array", e);
				AssertUtil.fail(e);
			}
			return "[]";
		}

		/**
		 * 集合
		 */
		if (Collection.class.isAssignableFrom(cls)) {
			try {
				return toArrayString(new ArrayList((Collection) object));
			} catch (Exception e) {
				TraceUtil.errorAndMonitor("toString-collection", e);
				AssertUtil.fail(e);
			}
			return "[]";
		}

		/**
		 * Map
		 */
		if (Map.class.isAssignableFrom(cls)) {
			try {
				return mapToJson((Map) object).toString();
			} catch (Exception e) {
				TraceUtil.errorAndMonitor("toString-map", e);
				AssertUtil.fail(e);
			}
			return "{}";
		}

		try {
			return toJSONString(object);
		} catch (Exception e) {
			TraceUtil.errorAndMonitor("toString-obj", e);
			AssertUtil.fail(e);
		}

		return "{}";
	}
}
