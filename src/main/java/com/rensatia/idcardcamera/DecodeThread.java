/*
 * Runs a looper thread that owns a DecodeHandler built for whichever helper was passed in.
 * getHandler blocks on a one-count latch until run has created that handler, so a caller on
 * another thread does not get it before it exists.
 */
package com.rensatia.idcardcamera;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程，负责解码工作
 *
 */
public class DecodeThread extends Thread {

    private Handler handler;
    private IdCameraHelper helper;
    private IdCameraHelper2 helper2;
    private final CountDownLatch latch;

    public Handler getHandler() {
        try {
            // An interrupt is swallowed, and the handler may then still be null.
            latch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    /**
     * @param helper 提供引擎和结果回调的相机辅助类
     */
    public DecodeThread(IdCameraHelper helper) {
        this.helper = helper;
        latch = new CountDownLatch(1);
    }

    public DecodeThread(IdCameraHelper2 helper2) {
        this.helper2 = helper2;
        latch = new CountDownLatch(1);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = helper != null ? new DecodeHandler(helper) : new DecodeHandler(helper2);
        latch.countDown();
        Looper.loop();
    }

}
