/*
 * Declares data get and set hooks for custom views.
 */
package com.rensatia.databinder;

//外部的自定义view,提供开放给外部调用的方法
public interface IOtherView {
	void getData();
	void setData();
}
