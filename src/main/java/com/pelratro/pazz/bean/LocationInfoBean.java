/*
 * Holds one saved location fix, with every measurement kept as text. DriveRouteActivityForRW fills
 * it from a fix, writing each number through String.valueOf and setting state to "0".
 * LocationHistoryRoute reads the rows back and groups them by sdono. latitude and longitude must
 * therefore stay decimal text that Double.parseDouble accepts, because the history screen parses
 * them without a check.
 */
package com.pelratro.pazz.bean;

/**
 * 定位记录（本地库 locationinfo 表的一行）
 */
public class LocationInfoBean {
	/**
	 * The only numeric field; the route activity never sets it, so new rows are inserted with 0.
	 */
	private int nid;
	private String sdono;// 任务/巡逻单号
	private String longitude;// 经度
	private String latitude;// 纬度
	private String address;// 地址
	private String state;// 上传状态 0 未传 1 已传
	private String djsj;// 定位时间 yyyy-MM-dd HH:mm:ss
	/**
	 * The route activity stores its model value here, such as "ksxl".
	 */
	private String applxzt;// 轨迹性质
	private String speed;// 速度
	private String direction;// 方向
	private String height;// 高度
	private String accuracy;// 精度

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getSdono() {
		return sdono;
	}

	public void setSdono(String sdono) {
		this.sdono = sdono;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDjsj() {
		return djsj;
	}

	public void setDjsj(String djsj) {
		this.djsj = djsj;
	}

	public String getApplxzt() {
		return applxzt;
	}

	public void setApplxzt(String applxzt) {
		this.applxzt = applxzt;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
}
