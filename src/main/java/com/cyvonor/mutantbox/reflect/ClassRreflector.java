/*
 * Reflection helpers that load classes by fully qualified name to list declared fields, pair
 * accessor methods with fields, invoke methods by name, create inner-class instances and call
 * methods declared on a superclass. getMethodInfo builds on getClassFiledNames, and the method
 * name and type name it records have the same form as the methodName and typeName that
 * reflectMethodInvoke takes. Most lookup failures are printed or logged and turned into a null
 * result; invokeStaticMethod instead throws them to its caller.
 */
package com.cyvonor.mutantbox.reflect;

import com.cyvonor.mutantbox.log.MsgLoger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassRreflector {


	/**
	 * 获取指定类的字段
	 */
	public static List<String[]> getClassFiledNames(String classPath) {
		
		// Each entry is {type name, field name} for a field declared directly on the class,
		// private and static ones included and inherited ones excluded; the method returns null if
		// the class cannot be loaded.
		List<String[]> fieldInfos = new ArrayList<String[]>();
		Class<?> c = null;
		Field[] fields = {};
		try {
		    c = Class.forName(classPath);
		    fields = c.getDeclaredFields();
		    for (Field field : fields) {
		    	String [] fieldInfo = {field.getType().getName(), field.getName()};// 字段的类型名和变量名
		    	fieldInfos.add(fieldInfo);
			}
		}catch (ClassNotFoundException ex) {
			return null;
		}
		return fieldInfos;

	}

	/**
	 * 获取方法信息
	 * @param isSetMethod 为true时跳过get/is方法，否则跳过set方法
	 * @param classPath 类的完整路径
	 * @return Map<String, String[]>  key->字段名称, value->{方法名称，类型名}
	 */
	static public Map<String, String[]> getMethodInfo(boolean isSetMethod, String classPath)  {
		
		Map<String, String[]> methodInfos = new HashMap<String, String[]>();
		Class<?> c = null;
		try {
			c = Class.forName(classPath);
			Method[] methods = c.getDeclaredMethods();
			String name = null;
			List<String[]> fieldInfos = getClassFiledNames(classPath);
			for (Method method : methods) {
				name = method.getName();
				// Methods that are not accessors, such as toString, pass this filter in both
				// modes.
				if ( (isSetMethod && name.startsWith("get")) || (isSetMethod && name.startsWith("is"))
						|| (!isSetMethod && name.startsWith("set"))) 
				{
					continue;
				}
				// The first three characters are dropped whatever the prefix, so setName gives
				// name, while isOpen, kept when isSetMethod is false, gives pen. This lowercased
				// text becomes the key when no field matches.
				name = name.substring(3).toLowerCase();
				int infoIndex = -1;
				String fieldName = name.toLowerCase();
				// Picks the first remaining field whose lowercased name occurs anywhere in the
				// lowercased method name; for example, getUserName matches a field userName.
				for (int i = 0; i < fieldInfos.size(); i++) {
					String fieldNameLower = fieldInfos.get(i)[1].toLowerCase();
					if(isSetMethod && fieldNameLower.startsWith("is")) {
						// The "is" prefix is dropped, for example "isopen" becomes "open".
						fieldNameLower = fieldNameLower.substring(2);
					}
					if (method.getName().toLowerCase().contains(fieldNameLower)) {
						fieldName = fieldInfos.get(i)[1];
						infoIndex = i;
						break;
					}
				}

				if(infoIndex >= 0) {
					// Removing the matched field stops a later method from claiming it, so that
					// later method falls back to its derived key.
					fieldInfos.remove(infoIndex);//移除已匹配的字段信息
				}
				
				String [] methodInfo = new String[2];
				methodInfo[0] = method.getName();
				if(!isSetMethod) {
					methodInfo[1] = method.getReturnType().getName();
				}else {
					// For setters the type of the last parameter is recorded; a method with no
					// parameters leaves the type null.
					Class<?>[] params = method.getParameterTypes();
					int len = params.length;
					for (int i = 0; i < len; i++) {//遍历参数类型
						methodInfo[1] = params[i].getName();
					}
				}
				// A later method with the same key replaces the earlier entry.
				methodInfos.put(fieldName, methodInfo);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		return methodInfos;
	}


	public static Object reflectMethodInvoke(Object target, String classPath,
											   String methodName, String typeName, Object value) {

		// With value null, it calls the no-argument method and returns that method's result.
		// Otherwise it calls methodName with the single value and returns null. Null target,
		// classPath or methodName, and any reflection failure, also give null.
		if(target == null) return null;
		if(classPath == null) return null;
		if(methodName == null) return null;
		Class<?> c = null;

		try {
			c = Class.forName(classPath);
			//获取方法
			Method method;
			Class<?> typeClass;
			if(typeName == null){
				typeClass = null;
			}else if ("short".equals(typeName)) {
				typeClass = short.class;
			} else if ("int".equals(typeName)) {
				typeClass = int.class;
			} else if ("long".equals(typeName)) {
				typeClass = long.class;
			} else if ("boolean".equals(typeName)) {
				typeClass = boolean.class;
				// Booleans are converted from text, ignoring case, so "TRUE" gives true and
				// anything else, such as 1, gives false.
				String valueText = String.valueOf(value);
				value = Boolean.parseBoolean(valueText);
			} else if ("char".equals(typeName)) {
				typeClass = char.class;
			} else if ("double".equals(typeName)) {
				typeClass = double.class;
			} else if ("float".equals(typeName)) {
				typeClass = float.class;
			} else if ("byte".equals(typeName)) {
				typeClass = byte.class;
			} else {
			    // Any other type name is loaded by binary name, so typeName is resolved before the
			    // call even when value is null, and an unloadable name yields null.
			    typeClass = Class.forName(typeName);
            }

			if(value == null ){
			    //直接invoke获取
                method = c.getDeclaredMethod(methodName);
                return method.invoke(target);
            }else {
                if(typeClass == null ){
                    method = c.getDeclaredMethod(methodName);
                }else{
                    method = c.getDeclaredMethod(methodName, typeClass);
                }
                method.invoke(target, value);
            }

		} catch (Exception ex) {
			MsgLoger.e("ClassRreflector", "error", ex);
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * @Title: getInterClassInstances
	 * @Description: 获得指定类所包含的内部类实例对象
	 * @param obj  指定类的实例对象
	 * @param className  内部类的完整类名
	 */
	public static <T> T getInterClassInstances(T obj , String className) {
		// Returns null unless obj's class has at least one public member class and className
		// contains the $ used in nested-class names. A non-static inner class constructor takes
		// the enclosing instance as its first parameter, so obj is passed there. Any failure is
		// printed and leaves the result null.
		if( obj.getClass().getClasses().length == 0 ) {
			return null;
		}

		if( className.indexOf("$") == -1 ) {
			return null;
		}

		T interInstance = null;
		Class<?> cuInterClass = null;
		try {
			cuInterClass = Class.forName( className );
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			Constructor<?> interCons = cuInterClass.getDeclaredConstructor(obj.getClass());
			interInstance = (T) interCons.newInstance(obj);
		}catch (Exception ex) {
			ex.printStackTrace();
		}


		return interInstance;
	}

	/**
	 * @Title: isInternalClass
	 * @Description: 判断某个类是不是内部类
	 * @param obj
	 **/
	public static boolean isInternalClass(Object obj) {
		// Any name containing $ counts, which includes nested, anonymous and local classes.
		String className = obj.getClass().getName();
		if(className.indexOf("$") == -1) {
			return false;
		}else {
			return true;
		}
	}
	/**
	 * 打印参数数据String文本
	 */
	public static String param2StringReflect(Object classObj) {
		// The method is looked up on the immediate superclass rather than on the object's own
		// class, but invoke still dispatches to an override in the subclass; any failure gives
		// null.
		Class<?> c = classObj.getClass();
		try {
			// 得到此类的父类
			c = c.getSuperclass();
			//父类的方法
			Method m = c.getDeclaredMethod("params2String", new Class[] { });
			return (String)m.invoke(classObj, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 将参数转成Json
	 */
	public static JSONObject param2JsonReflect(Object classObj) {
		// Same lookup as param2StringReflect, but for params2Json, casting the result to
		// JSONObject.
		Class<?> c = classObj.getClass();
		try {
			// 得到此类的父类
			c = c.getSuperclass();
			//父类的方法
			Method m = c.getDeclaredMethod("params2Json", new Class[] { });
			return (JSONObject)m.invoke(classObj, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param className      类名
	 * @param methodName     方法名
	 * @param args           参数集合
	 * @throws Exception
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args)
	        throws Exception {
	    // getMethod finds only public methods, inherited ones included, and all failures
	    // propagate. For example, args {"x", 3, 4.0} looks up (String, Integer, Object); a null
	    // args array or a null element before the last throws NullPointerException.
	    Class<?> clazz = Class.forName(className);

	    // Earlier arguments are matched by their runtime class, so a primitive parameter will not
	    // match its boxed argument. The last type, if any, is forced to Object.
	    Class<?>[] argsClass = new Class<?>[args.length];
	    for (int i = 0, j = args.length - 1; i < j; i++) {
	        argsClass[i] = args[i].getClass();
	    }
	    // 最后一个参数按Object类型匹配
	    if (args.length > 0) {
	        argsClass[args.length - 1] = Object.class;
	    }
	    
	    Method method = clazz.getMethod(methodName, argsClass);
	    return method.invoke(null, args);
	}
}
