package com.syrirex;

/*
 * Stand-in for the field ids and setting ids of the ID-card OCR engine (com.syrirex, a native
 * library that is not served here). Only the ids the app names.
 */
public class GlobalData {
    public static final int NAME = 1;
    public static final int SEX = 2;
    public static final int FOLK = 3;
    public static final int BIRTHDAY = 4;
    public static final int ADDRESS = 5;
    public static final int NUM = 6;
    public static final int issue = 7;
    public static final int period = 8;

    /** Setting: return the head image as a byte array. */
    public static final int T_SET_HEADIMG = 101;
}
