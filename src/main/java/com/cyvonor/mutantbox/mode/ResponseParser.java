/*
 * Fills an existing object from a JSON response by reflection: for each listed field whose name is
 * a key in the JSON, it reads the value in the form the field's type needs and passes it to the
 * method the reflector maps to that field name. Fields of nested internal classes are filled by a
 * recursive call, and the same instance is returned.
 */
package com.cyvonor.mutantbox.mode;

import com.cyvonor.mutantbox.reflect.ClassRreflector;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ResponseParser
 * @Description: 响应数据解析类
 */
public class ResponseParser {
	
	/**
	 * 
	 * 方法说明：解析响应数据为实体类
	 * @param instance 目标类
	 * @param dataJson 响应数据
	 * @return 解析完成的实体类
	 */
	public static <T> T json2Oject(T instance, JSONObject dataJson) {
		String className = instance.getClass().getName();
		List<String[]> cFileds = ClassRreflector.getClassFiledNames(className);
		Map<String , String[]> methodInfos = ClassRreflector.getMethodInfo(true, className);
		for (int i = 0; i < cFileds.size(); i++) {
			String filedType = cFileds.get(i)[0];
			String filedName = cFileds.get(i)[1];
			try {
				Object invokeResult = null;
				// Fields whose key is absent keep their current values.
				if(dataJson.has(filedName)) {
					if(filedType.equals("java.lang.String")) {
						invokeResult = dataJson.optString(filedName);
					}
					if(filedType.equals("boolean")||filedType.equals("java.lang.Boolean")) {
						invokeResult = dataJson.optBoolean(filedName);
					}
					if(filedType.equals("int")||filedType.equals("java.lang.Integer")) {
						// The opt methods coerce rather than fail; e.g. {"age":"12"} gives 12 for
						// an int field, and a non-numeric value gives 0.
						invokeResult = dataJson.optInt(filedName);
					}
					if(filedType.equals("double")||filedType.equals("java.lang.Double")) {
						invokeResult = dataJson.optDouble(filedName);
					}
					if(filedType.equals("long")||filedType.equals("java.lang.Long")) {
						invokeResult = dataJson.optLong(filedName);
					}
					if(filedType.equals("org.json.JSONObject")) {
						invokeResult = dataJson.optJSONObject(filedName);
					}
					if(filedType.equals("org.json.JSONArray")) {
						invokeResult = dataJson.optJSONArray(filedName);
					}
					Object interClass = ClassRreflector.getInterClassInstances(instance, filedType);
					if(interClass != null) {
						invokeResult = dataJson.opt(filedName);
						String invkType = invokeResult.getClass().getName();
						if(invkType.equals(JSONObject.class.getName())||invkType.equals(JSONArray.class.getName())) {
							invokeResult = json2Oject(interClass, new JSONObject(String.valueOf(invokeResult)));
						}
					}
					// Types that none of the checks match leave invokeResult null, so the field is
					// skipped; index 1 of the method info is passed along with the value.
					if(invokeResult != null&&methodInfos.get(filedName) != null) {
						ClassRreflector.reflectMethodInvoke(instance, className, methodInfos.get(filedName)[0], methodInfos.get(filedName)[1], invokeResult);
					}
				}
	
			} catch (JSONException e) {
				// Caught per field, so one bad field does not stop the rest from being set.
				e.printStackTrace();
			}
		}
		return instance;
	}

}
