package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;

/*
 * Stand-in for the ID-card OCR engine com.syrirex.Demo (a native library that is not served here).
 * It holds no licence and never reports one: initengine refuses (neither 1 "ready" nor 100
 * "expired"), so the callers' init-failed check stays in force. Recognition reports failure, every
 * field is empty and there is no head image.
 */
public class Demo {
    /** What initengine answers: the engine refuses to start. */
    private static final int REFUSED = 0;
    private static final int FAILED = 0;

    public int initengine(Context context) {
        return REFUSED;
    }

    public int uinitengine() {
        // Nothing was started, so there is nothing left to release.
        return 1;
    }

    public String GetEngineVersion() {
        return "";
    }

    public static void SetParam(int id, int value) {
    }

    public void LoadImage(String path) {
    }

    public void LoadMemBitMap(Bitmap bitmap) {
    }

    public int RECOCR() {
        return FAILED;
    }

    public int RunOCR(Bitmap bitmap) {
        return FAILED;
    }

    public String GetFieldString(int id) {
        return "";
    }

    public static byte[] GetHeadImgBuf() {
        return null;
    }

    public static int GetHeadImgBufSize() {
        return 0;
    }

    public void FreeImage() {
    }
}
