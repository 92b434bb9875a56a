/*
 * Converts between JSON text and plain Java objects by reflection over their fields. fromJson
 * parses one JSON object, and toBean builds the bean with its no-argument constructor. toBean then
 * fills each field from the key of the same name through convert, which recurses into nested
 * objects, arrays and typed lists. toJson goes the other way through toValue, which turns beans
 * and maps into JSONObject and collections and arrays into JSONArray, and passes scalars through.
 * Both directions get their field list from fields.
 */
package com.bradetro.util.mobile.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps JSON objects onto beans and back by their fields: a JSON key is a field name. Fields of
 * superclasses are included, a subclass field wins over a same-named superclass field, and static,
 * transient and synthetic fields are skipped.
 */
public final class JSONUtil {

	private JSONUtil() {
	}

	/**
	 * Returns null when json is null, not a JSON object, or cls cannot be built. A value that does
	 * not fit its field leaves the field as it was.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null || cls == null) {
			return null;
		}
		try {
			// new JSONObject throws for text that is not a single object, and toBean throws when
			// cls has no no-argument constructor; both end in null here.
			return toBean(new JSONObject(json), cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param withNulls
	 *            true writes null fields as JSON null; false leaves them out
	 */
	public static String toJson(Object obj, boolean withNulls) {
		// String.valueOf gives the JSON text of a bean, map, collection or array, but a bare
		// String or number comes back as its plain, unquoted text, and null as the word null.
		return String.valueOf(toValue(obj, withNulls));
	}

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		// Walks from cls up to Object, subclass first, so the names set keeps the first field met
		// under each name and hides same-named superclass fields.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !names.add(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static <T> T toBean(JSONObject obj, Class<T> cls) throws Exception {
		Constructor<T> ctor = cls.getDeclaredConstructor();
		ctor.setAccessible(true);
		T bean = ctor.newInstance();
		for (Field f : fields(cls)) {
			// isNull is true for a missing key and for JSON null, so such fields keep whatever the
			// constructor gave them.
			if (obj.isNull(f.getName())) {
				continue;
			}
			Object v = convert(obj.get(f.getName()), f.getType(), f.getGenericType());
			// A null from convert means the value did not fit; skipping it keeps the field's
			// default and avoids setting null into a primitive.
			if (v != null) {
				f.set(bean, v);
			}
		}
		return bean;
	}

	/**
	 * Converts a parsed JSON value to type t; null when it does not fit.
	 */
	private static Object convert(Object v, Class<?> t, Type g) {
		try {
			if (v == null || v == JSONObject.NULL) {
				return null;
			}
			if (t == String.class) {
				return v.toString();
			}
			if (t == boolean.class || t == Boolean.class) {
				if (v instanceof Boolean) {
					return v;
				}
				// Any other value is true when it reads "true" in any case, is a non-zero number,
				// or is the text 1: 2 gives true, while "yes" and 0 give false.
				return "true".equalsIgnoreCase(v.toString())
						|| (v instanceof Number ? ((Number) v).intValue() != 0 : "1".equals(v
								.toString().trim()));
			}
			if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
				// Going through BigDecimal lets both numbers and numeric text parse; the narrowing
				// calls drop the fraction, so 3.9 into an int gives 3, and text such as "abc"
				// throws and ends in null.
				BigDecimal n = new BigDecimal(v.toString().trim());
				if (t == int.class || t == Integer.class) {
					return n.intValue();
				} else if (t == long.class || t == Long.class) {
					return n.longValue();
				} else if (t == double.class || t == Double.class) {
					return n.doubleValue();
				} else if (t == float.class || t == Float.class) {
					return n.floatValue();
				} else if (t == short.class || t == Short.class) {
					return n.shortValue();
				} else if (t == byte.class || t == Byte.class) {
					return n.byteValue();
				}
				return null;
			}
			if (v instanceof JSONArray) {
				JSONArray arr = (JSONArray) v;
				if (t.isArray()) {
					Object out = Array.newInstance(t.getComponentType(), arr.length());
					for (int i = 0; i < arr.length(); i++) {
						// An element that does not fit becomes null, which Array.set refuses for a
						// primitive component, so the whole array then comes back null.
						Array.set(out, i, convert(arr.get(i), t.getComponentType(), t.getComponentType()));
					}
					return out;
				}
				// True for List, Collection, ArrayList and Object fields. The element type comes
				// from the generic type: List<NearVideo> converts each element to a NearVideo,
				// while a raw list, wildcard or type variable keeps the parsed elements as they
				// are.
				if (t.isAssignableFrom(ArrayList.class)) {
					Type et = g instanceof ParameterizedType ? ((ParameterizedType) g)
							.getActualTypeArguments()[0] : Object.class;
					Class<?> ec = et instanceof Class ? (Class<?>) et
							: et instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) et)
									.getRawType() : Object.class;
					List<Object> out = new ArrayList<Object>(arr.length());
					for (int i = 0; i < arr.length(); i++) {
						out.add(ec == Object.class ? arr.get(i) : convert(arr.get(i), ec, et));
					}
					return out;
				}
			}
			if (v instanceof JSONObject && !t.isInstance(v)) {
				return toBean((JSONObject) v, t);
			}
			return t.isInstance(v) ? v : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Object toValue(Object o, boolean withNulls) {
		if (o == null) {
			return JSONObject.NULL;
		}
		if ((o instanceof Double || o instanceof Float)
				&& (Double.isNaN(((Number) o).doubleValue()) || Double.isInfinite(((Number) o).doubleValue()))) {
			return JSONObject.NULL;
		}
		if (o instanceof String || o instanceof Number || o instanceof Boolean
				|| o instanceof JSONObject || o instanceof JSONArray) {
			return o;
		}
		if (o instanceof Character || o instanceof Enum) {
			return o.toString();
		}
		if (o instanceof Collection || o.getClass().isArray()) {
			JSONArray arr = new JSONArray();
			if (o instanceof Collection) {
				for (Object e : (Collection<?>) o) {
					// Null elements stay JSON null whatever withNulls says; it only drops null map
					// values and null fields.
					arr.put(toValue(e, withNulls));
				}
			} else {
				for (int i = 0; i < Array.getLength(o); i++) {
					arr.put(toValue(Array.get(o, i), withNulls));
				}
			}
			return arr;
		}
		JSONObject obj = new JSONObject();
		try {
			if (o instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (e.getValue() != null || withNulls) {
						obj.put(String.valueOf(e.getKey()), toValue(e.getValue(), withNulls));
					}
				}
				return obj;
			}
			for (Field f : fields(o.getClass())) {
				Object v = f.get(o);
				if (v != null || withNulls) {
					obj.put(f.getName(), toValue(v, withNulls));
				}
			}
		} catch (Exception e) {
			// A failing get or put is printed, and the fields added so far are still returned.
			e.printStackTrace();
		}
		return obj;
	}
}
