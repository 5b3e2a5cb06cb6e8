package com.brisarel.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 将bean数据 封装成 json格式 ，方便协议的数据字段统一的发送方式
 * 
 * 
 */
public class JsonBuildHelper {

	/**
	 * 
	 * 通过 model获取 json
	 * 
	 * @param <T>
	 * @param model
	 *            当前model
	 * @return JSONObject 封装了数据的 json 键值对
	 */
	@SuppressWarnings("unchecked")
	public static <T> JSONObject buildJson(T model) {
		// Only fields declared on the model's own class are read; inherited fields never reach the
		// JSON.
		Class<?> clazz = model.getClass();
		Field[] props = clazz.getDeclaredFields();// 获取当前类的所有字段名称
		String[] propNames = new String[props.length];
		for (int i = 0; i < propNames.length; i++) {
			String propTemp = props[i].toString();
			// Field.toString ends with the declaring class and field name, e.g. "private int
			// com.x.Bean.age", so the text after the last dot is "age".
			propNames[i] = propTemp.substring(propTemp.lastIndexOf(".") + 1);
		}
		JSONObject result = beginBuild(clazz, model, props, propNames);
		return result;

	}

	/**
	 * 
	 * 通过 model的class反射，获取变量名称对应的 get方法 ，并转化成 json对象返回
	 * 
	 * @param clazz
	 *            model的class
	 * @param t
	 *            model
	 * @param props
	 *            变量
	 * @param propNames
	 *            变量名称
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static <T> JSONObject beginBuild(Class<?> clazz, T t, Field[] props,
			String[] propNames) {

		JSONObject params = new JSONObject();
		for (int i = 0; i < props.length; ++i) {

			Object result = null;
			// 注意，通过get方法获取值
			String getMethodStr = "get"
					+ propNames[i].substring(0, 1).toUpperCase()
					+ propNames[i].substring(1);
			try {
				// The getter name is "get" plus the capitalized field name, so "age" needs a
				// public getAge(). A field without one is logged and left out of the JSON.
				Method getMethod = clazz.getMethod(getMethodStr);
				result = getMethod.invoke(t);
				params.put(propNames[i], result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return params;

	}

}
