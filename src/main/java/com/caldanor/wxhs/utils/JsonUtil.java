/*
 * Builds an object from a JSONObject by reflection. parseJsonToBean creates the instance with the
 * class's no-argument constructor, and fillBean walks that class and each superclass up to Object,
 * copying values whose key equals a field name. If the instance cannot be constructed, the error
 * is rethrown as IllegalArgumentException carrying the class name.
 */
package com.caldanor.wxhs.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON转实体类：实体类的属性名与JSON的key相同
 */
public class JsonUtil {

	/**
	 * 创建cls的实例，把json中与属性同名的key的值赋给该属性。
	 * String属性取值的文本(数组或对象取其JSON文本)，int/long/double/boolean属性按类型转换；
	 * json中没有的key、值为null的key以及其他类型的属性保持默认值。json为null时返回null。
	 */
	public static Object parseJsonToBean(JSONObject json, Class<?> cls) {
		if (json == null) {
			return null;
		}
		try {
			return fillBean(json, cls.newInstance(), cls);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(cls.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
	}

	/**
	 * Subclass fields are visited before superclass fields, and a name declared at both levels is
	 * set at each level.
	 */
	private static Object fillBean(JSONObject json, Object bean, Class<?> cls)
			throws IllegalAccessException {
		Class<?> clazz = cls;
		while (clazz != null && clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are skipped, so constants and class-level state are
				// never written.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}
				String key = field.getName();
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				// Lets private fields be written.
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(bean, json.optString(key));
				} else if (type == int.class || type == Integer.class) {
					field.set(bean, json.optInt(key));
				} else if (type == long.class || type == Long.class) {
					field.set(bean, json.optLong(key));
				} else if (type == double.class || type == Double.class) {
					field.set(bean, json.optDouble(key));
				} else if (type == float.class || type == Float.class) {
					// The value is read as a double and narrowed, so digits beyond float precision
					// are lost.
					field.set(bean, (float) json.optDouble(key));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(bean, json.optBoolean(key));
				}
			}
			clazz = clazz.getSuperclass();
		}
		return bean;
	}
}
