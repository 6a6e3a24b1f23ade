/*
 * Lets callers ask a plugin, by method name, whether it supports that method.
 */
package com.cyvonor.mutantbox.intf;

public interface IPlugin {
	
		public boolean isSupportMethod(String methodName);
    

}
