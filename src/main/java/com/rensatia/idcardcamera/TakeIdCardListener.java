/*
 * Callbacks the camera helpers call to report shooting, a read card, failure or error.
 */
package com.rensatia.idcardcamera;

import android.graphics.Bitmap;

public interface TakeIdCardListener {


    void onSuccess(IdCardBean idcard);

    void onFail(String msg, Bitmap bitmap);

    void onError(String msg);

    void onDecode();
}
