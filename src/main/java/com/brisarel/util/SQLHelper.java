package com.brisarel.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
		@SuppressWarnings("unchecked")
		Class<?> clazz = (Class<? extends T>) list.get(0).getClass();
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
			// Fields whose declaration mentions java.util.List get no column. Adding a name and
			// its type together keeps propName and propType aligned by index.
			if(!propTemp.contains("java.util.List")){
				propName.add(propTemp.substring(propTemp.lastIndexOf(".") + 1));
				// Type 1 values are written quoted as SQL strings; type 0 values are appended as
				// they print.
				if(propTemp.contains("java.lang.String")){
					propType.add(1);
				}else{
					propType.add(0);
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
				getOneJson(clazz, list.get(index), props, propName, propType, getMethodStr, getMethod, buffResult);
			}else{
				getOneJson(clazz, list.get(index), props, propName, propType, getMethodStr, getMethod, buffResult);
				buffResult.append("union all ");
			}
		}
		
		String result=buffResult.toString();
		
		return result;
	}
	private static<T> void getOneJson(Class<?> clazz,T t, Field[] props,List<String> propName,List<Integer> propType,String getMethodStr,Method getMethod,StringBuffer buffResult) {

		for (int i = 0; i < propName.size(); ++i) {
			String s = "get" + propName.get(i).substring(0, 1).toUpperCase() + propName.get(i).substring(1);
			try {
				// When a getter lookup or call fails, nothing is appended for that column, so the
				// row has fewer values than the column list.
				Method method = clazz.getMethod(s);
				if (i == propName.size()- 1) {
					if(propType.get(i)==1){
						// 字符串值中的单引号需转义
						buffResult.append("'"+String.valueOf(method.invoke(t)).replace("'", "''") + "' ");
					}else{
						buffResult.append(method.invoke(t) + " ");
					}
				} else {
					if(propType.get(i)==1){
						buffResult.append("'"+String.valueOf(method.invoke(t)).replace("'", "''") + "',"); 
					}else{
						buffResult.append(method.invoke(t) + ",");
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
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
