/*
 * Checked exception with no message, thrown in strict mode.
 */
package com.rensatia.databinder;

//自定义的空参数异常
public class NullParamException extends Exception {
	public NullParamException(){
		
	}
}
