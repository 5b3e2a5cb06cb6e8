package com.brisarel.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLITE 批量插入 类
 * 
 * 
 */
public class SQLHelper {

	/** 
	 * 
	  *	insert into Product(
	  * NAME,
	  * SHELF_LIFE,
	  * PPRICE,
	  * GUARANTEE,
	  * APPEARANCE,
	  * CREATE_TIME,
	  * LAST_PRICE
	  * )
	  * select
	  * '生产部的',
	  * '2015',
	  * '1.12',
	  * '1',
	  * '2',
	  * '',
	  * '3' union all 
	  * select '生产部的',
	  * '44444',
	  * '11131',
	  * '4'
	  * '5'
	  * '6'
	  * '3'
	  * 
	  * 
	  * 
	  * */
	public static<T> String getSQL(String tableName, List<T> list){
		StringBuffer buffResult=new StringBuffer();
		buffResult.append("insert into "+tableName+"(");
		
		// A null or empty list yields null, never a partial statement.
		if (list == null || list.size() == 0) {
			return null;
		}
		Class<?> clazz = list.get(0).getClass();
		if(clazz==null){
			System.out.println("null clazz");
		}
		Field[] props = clazz.getDeclaredFields();
		List<String> propName=new ArrayList<String>();
		List<Integer> propType=new ArrayList<Integer>();
		String getMethodStr=null;
		Method getMethod=null;
		for(int index=0;index<props.length;index++){
			String propTemp = props[index].toString();
			// Fields whose declaration mentions java.util.List, and static fields, get no column.
			// Adding a name and its type together keeps propName and propType aligned by index.
			if(!propTemp.contains("java.util.List") && !Modifier.isStatic(props[index].getModifiers())){
				propName.add(propTemp.substring(propTemp.lastIndexOf(".") + 1));
				// Type 0 values (numbers, and booleans as 1 or 0) are appended as they print; type 1
				// values (strings, dates, characters and the rest) are written quoted as SQL
				// strings. A null value is written as NULL.
				Class<?> type = props[index].getType();
				if((type.isPrimitive() && type != char.class) || Number.class.isAssignableFrom(type) || type == Boolean.class){
					propType.add(0);
				}else{
					propType.add(1);
				}
			}
		}

		for (int i = 0; i < propName.size(); i++) {
			if(i==propName.size()-1){
				buffResult.append(propName.get(i));
			}else{
				buffResult.append(propName.get(i)+",");
			}
		}
		buffResult.append(") ");
		
		
		
		// Each item becomes one "select v1,v2" row, joined by "union all". Two items give "insert
		// into T(a,b) select 'x',1 union all select 'y',2 ".
		for(int index=0;index<list.size();index++){
			buffResult.append("select ");
			if(index==list.size()-1){
				appendRowValues(clazz, list.get(index), props, propName, propType, getMethodStr, getMethod, buffResult);
			}else{
				appendRowValues(clazz, list.get(index), props, propName, propType, getMethodStr, getMethod, buffResult);
				buffResult.append("union all ");
			}
		}
		
		String result=buffResult.toString();
		
		return result;
	}
	private static<T> void appendRowValues(Class<?> clazz,T t, Field[] props,List<String> propName,List<Integer> propType,String getMethodStr,Method getMethod,StringBuffer buffResult) {

		for (int i = 0; i < propName.size(); ++i) {
			String getterName = "get" + propName.get(i).substring(0, 1).toUpperCase() + propName.get(i).substring(1);
			try {
				// A field with no get getter (a boolean's is-getter, or none) is read directly. When
				// the getter call fails, nothing is appended for that column, so the row has fewer
				// values than the column list.
				Object value;
				try {
					value = clazz.getMethod(getterName).invoke(t);
				} catch (NoSuchMethodException e) {
					Field field = clazz.getDeclaredField(propName.get(i));
					field.setAccessible(true);
					value = field.get(t);
				}
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				if (i == propName.size()- 1) {
					if(propType.get(i)==1 && value != null){
						// 字符串值中的单引号需转义
						buffResult.append("'"+String.valueOf(value).replace("'", "''") + "' ");
					}else{
						buffResult.append(value + " ");
					}
				} else {
					if(propType.get(i)==1 && value != null){
						buffResult.append("'"+String.valueOf(value).replace("'", "''") + "',"); 
					}else{
						buffResult.append(value + ",");
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
