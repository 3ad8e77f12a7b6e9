/*
 * Reuses RectPhoto's capture flow for plate recognition. A successful read is stored in the static
 * cardInfo, and the activity finishes with RESULT_FIRST_USER and an empty Intent, so the caller
 * reads the result from cardInfo.
 */
package com.pelratro.tchhybrid;

import android.content.Intent;

import com.rensatia.idcardcamera.IdCardBean;
import com.syrirex.activity.RectPhoto;

/**
 * 车牌拍照识别：与 RectPhoto 同一个取景界面和识别引擎，结果放在本类的 cardInfo，
 * getCardNum() 为车牌号。
 */
public class RectCarPhoto extends RectPhoto {
    /** 最近一次识别的结果，getCardNum() 为车牌号 */
    public static IdCardBean cardInfo;

    @Override
    public void onSuccess(IdCardBean idcard) {
        // A later recognition overwrites this value.
        cardInfo = idcard;
        setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }
}
