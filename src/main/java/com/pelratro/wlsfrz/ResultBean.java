/*
 * Mutable result holder made only of String fields. Each setter stores its argument unchanged and
 * each getter returns it, so unset fields stay null.
 */
package com.pelratro.wlsfrz;

/**
 * 描述：认证结果
 */
public class ResultBean {

    private String code;
    private String msg;
    private String errmsg;
    private String dndata;
    private String rxdata;
    private String name;
    private String pid;
    /**
     * The start and stop times are plain strings; any parsing or ordering is left to the caller.
     */
    private String startTime;
    private String stopTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getDndata() {
        return dndata;
    }

    public void setDndata(String dndata) {
        this.dndata = dndata;
    }

    public String getRxdata() {
        return rxdata;
    }

    public void setRxdata(String rxdata) {
        this.rxdata = rxdata;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
