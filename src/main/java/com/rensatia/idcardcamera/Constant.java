/*
 * Message codes put in Message.what: the camera helpers' handlers take START_FOCUS, SHOT and the
 * three DECODE results, and the decode handler takes DECODE and QUIT.
 */
package com.rensatia.idcardcamera;

public class Constant {
    /**
     * 聚焦成功，开始拍照
     */
    public static final int SHOT = 40;
    /**
     * 解码成功
     */
    public static final int DECODE_SUCCESS = 10;
    /**
     * 解码失败
     */
    public static final int DECODE_FAIL = 20;

    public static final int DECODE_ERROR = 30;

    public static final int START_FOCUS = 2;
    public static final int QUIT = -1;
    public static final int DECODE = 1;
}
