/*
 * Copies parameter maps onto bean properties using Commons BeanUtils. All three methods share one
 * loop: skip the EncodingFilter.FILTERED key, look up the property type for the key, and skip keys
 * with no such property or a null value. They then convert the value's string form to that type
 * and set it. Reflection errors are printed and the loop moves on, so a bean can come back only
 * partly filled.
 */
package velmevex.wolf.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class ParseFormToBean {



	/***
	 * 把表单参数转换成实体类
	 * @param paramMap
	 * @param obj
	 * @return
	 */
	public Object parseToBean(Map paramMap,Object obj){
		Iterator it = paramMap.keySet().iterator();
		while (it.hasNext()) {
			Object keyName = it.next();
			if(keyName.equals("EncodingFilter.FILTERED")) continue;//过滤掉无用的参数

			String keyNameStr = keyName.toString();
			try {
				// A null type means the bean has no property of that name, and the key is then
				// ignored.
				Class proType = PropertyUtils.getPropertyType(obj, keyNameStr);
				if(proType==null || paramMap.get(keyName)==null)
					continue;
				Object _obj = ConvertUtils.convert(paramMap.get(keyName).toString(), proType);
				PropertyUtils.setProperty(obj, keyNameStr, _obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return obj;

	}


	/***
	 * 将转换的内容是string，但属性是byte类型的情况作处理。
	 * 名为param的参数转换为byte[]后再赋值
	 * @param paramMap
	 * @param obj
	 * @param param
	 * @return
	 */
	public Object parseToBeanDealStringToByte(Map paramMap,Object obj,String param){
		Iterator it = paramMap.keySet().iterator();
		while (it.hasNext()) {
			Object keyName = it.next();
			if(keyName.equals("EncodingFilter.FILTERED")) continue;//过滤掉无用的参数

			String keyNameStr = keyName.toString();
			try {
				Class proType = PropertyUtils.getPropertyType(obj, keyNameStr);
				if(proType==null || paramMap.get(keyName)==null)
					continue;
				Object _obj = ConvertUtils.convert(paramMap.get(keyName).toString(), proType);
                // For the key equal to param, the converted value is discarded and replaced by the
                // string's bytes in the platform default charset.
                if(keyNameStr.equals(param))
                {
                	_obj = paramMap.get(keyName).toString().getBytes();
                }
                PropertyUtils.setProperty(obj, keyNameStr, _obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return obj;

	}


	/***
	 * 把表单参数转换成实体类
	 * 参数名去掉末尾一个字符（数字）后再与实体属性匹配
	 * @param paramMap
	 * @param obj
	 * @return
	 */
	public Object parseToBeanRemoveNum(Map paramMap,Object obj){
		Iterator it = paramMap.keySet().iterator();
		while (it.hasNext()) {
			Object keyName = it.next();
			if(keyName.equals("EncodingFilter.FILTERED")) continue;//过滤掉无用的参数

			//去掉参数名末尾的数字，例如id2对应属性id
			String keyNameStr = keyName.toString().substring(0,keyName.toString().length()-1);
			try {
				Class proType = PropertyUtils.getPropertyType(obj, keyNameStr);
				if(proType==null || paramMap.get(keyName)==null)
					continue;
				// The type comes from the shortened name, while the value is still read with the
				// original key.
				Object _obj = ConvertUtils.convert(paramMap.get(keyName).toString(), proType);
				PropertyUtils.setProperty(obj, keyNameStr, _obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return obj;

	}
}
