/*
 * Turns a subclass's fields into request parameters by reflection: for each field the reflector
 * lists that has a matching method, it calls that method, skips null values, and turns values the
 * reflector reports as internal classes into JSON text, encrypted with SecretHelper when a key is
 * given. The string forms join URL-encoded name=value pairs with '&'; the map forms key each value
 * by field name, and params2Json wraps that map in a JSONObject.
 */
package com.cyvonor.mutantbox.mode;

import com.cyvonor.mutantbox.reflect.ClassRreflector;
import com.cyvonor.mutantbox.utils.SecretHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 类描述：用于网络请求参数的父类，封装将类的成员变量转化为json请求和string请求的方法
 */
public abstract class BaseMode {
	
	/**
	 * 
	 * 方法说明：类成员参数转化为String以&形式拼接的形式，以&开头（注意仅限get请求）
	 * @return 参数字符串
	 */
	public String params2StringForGet() {
		// Adds a leading '&' to params2String's output, e.g. "&a=1&b=2"; with no parameters it
		// yields just "&".
		return  '&' + params2String();
	}
	
	/**
	 * 
	 * 方法说明：类成员参数转化为String以&形式拼接的形式
	 * @return 参数字符串
	 */
	public String params2String() {
		return  params2EncrypedString(null);
	}
	
	/**
	 * 
	 * 方法说明：类成员参数转化为String以&形式拼接的形式,进行加密
	 * @param secrectKey 密钥
	 * @return 加密后参数字符串
	 */
	public String params2EncrypedString(String secrectKey) {
		// Builds "name=value" pairs joined by '&', in the order the reflector lists the fields, each
		// value URL-encoded. For example, a="1 2" and b=2 give "a=1+2&b=2".
		StringBuffer params = new StringBuffer();
		String className = this.getClass().getName();
		List<String[]> cFileds = ClassRreflector.getClassFiledNames(className);
		// With false, the entries are no-argument methods invoked below, keyed by field name with
		// the method name at index 0.
		Map<String , String[]> methodInfos = ClassRreflector.getMethodInfo(false, className);
		for (String[] fieldInfo : cFileds) {
			String filedName = fieldInfo[1];
			String[] getMethodInfos = methodInfos.get(filedName);
			// Fields with no matching method are left out of the output.
			if(getMethodInfos == null) {
				continue;
			}
			String getMethodName = getMethodInfos[0];
			Object result = ClassRreflector.reflectMethodInvoke(this, className, getMethodName,null, null);
			if(result == null) {
				continue;
			}
			if(ClassRreflector.isInternalClass(result)) {
				JSONObject json = ClassRreflector.param2JsonReflect(result);
				if(secrectKey != null) {
					//加密
					result = SecretHelper.encrypt(json.toString(), secrectKey);
				}else {
					result = json.toString();
				}
			}
			params.append("&");
			try {
				params.append(filedName+"="+URLEncoder.encode(String.valueOf(result), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this only turns the checked exception into an
				// unchecked one.
				throw new IllegalStateException(e);
			}
		}
	
		// Drops the '&' put before the first pair; with no pairs the result is empty.
		return params.length() > 0 ? params.toString().substring(1) : "";
	}
	
	public JSONObject params2Json() {
		return new JSONObject(params2Map());
	}
	
	/**
	 * 
	 * 方法说明：类成员函数转化为map，其中成员名作为key，成员值作为value
	 * @return map
	 */
	public Map<String , Object> params2Map(){
		return params2EncryptedMap(null);
	}
	
	/**
	 * 
	 * 方法说明：类成员函数转化为map，其中成员名作为key，成员值作为value 进行加密
	 * @param  secrectKey 密钥
	 * @return map
	 */
	public Map<String , Object> params2EncryptedMap(String secrectKey){
		// A HashMap keeps no field order, unlike the string form.
		Map<String , Object> result = new HashMap<String , Object>();
		String className = this.getClass().getName();
		List<String[]> cFileds = ClassRreflector.getClassFiledNames(className);
		Map<String , String[]> methodInfos = ClassRreflector.getMethodInfo(false, className);
		for (String[] fieldInfo : cFileds) {
			String filedName = fieldInfo[1];
			String[] getMethodInfos = methodInfos.get(filedName);
			if(getMethodInfos == null) {
				continue;
			}
			String getMethodName = getMethodInfos[0];
			Object value = ClassRreflector.reflectMethodInvoke(this, className, getMethodName,null, null);
			if(value == null) {
				continue;
			}
			if(ClassRreflector.isInternalClass(value)) {
				JSONObject json = ClassRreflector.param2JsonReflect(value);
				if(secrectKey != null) {
					//加密
					value = SecretHelper.encrypt(json.toString(), secrectKey);
				}else {
					value = json.toString();
				}
			}
			result.put(filedName, value);
		}
		return result;
	}
}
