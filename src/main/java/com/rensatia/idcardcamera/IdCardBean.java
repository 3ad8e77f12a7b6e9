/*
 * Holds card fields as strings plus a head Bitmap, without validation; setters store their
 * arguments as given and getters return them.
 */
package com.rensatia.idcardcamera;

import android.graphics.Bitmap;

/**
 * 身份证识别结果：DecodeHandler 填入，RectPhoto 保存在 cardInfo 中
 */
public class IdCardBean {
    private String name;
    private String sex;
    private String folk;
    private String birthday;
    private String address;
    private String cardnum;
    private String issue;
    private String period;
    /**
     * Stored by reference, so the image memory stays reachable as long as this bean is.
     */
    private Bitmap headBit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFolk() {
        return folk;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    /**
     * The getter is named getBirthDay but the setter is setBirthday; code that matches accessors
     * by name must use each spelling.
     */
    public String getBirthDay() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The getter is getCardNum but the setter is setCardnum, a mismatch in case.
     */
    public String getCardNum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Bitmap getHeadBit() {
        return headBit;
    }

    public void setHeadBit(Bitmap headBit) {
        this.headBit = headBit;
    }
}
