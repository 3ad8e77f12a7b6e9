/*
 * Runs on the decode thread's looper and turns the image bytes of each DECODE message into a
 * recognition result. parsePic decodes the bytes with BitmapFactory and hands the bitmap to the
 * engine taken from the helper. It copies the read fields and the head photo into an IdCardBean,
 * then posts DECODE_SUCCESS, DECODE_FAIL or DECODE_ERROR to the helper's handler, which calls the
 * listener on the helper's thread. A QUIT message ends the looper and with it the thread.
 */
package com.rensatia.idcardcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrirex.Demo;
import com.syrirex.GlobalData;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;

public class DecodeHandler extends Handler {
    private Handler helperHandler;
    private Demo demo;
    private byte[] jpegDatas;
    private YuvImage nv21image;
    private byte[] nv21datas;


    private ByteArrayOutputStream outputSteam;
    private BitmapFactory.Options options;


    /**
     * Both constructors copy the helper's handler and engine once; the helper starts its
     * DecodeThread only after initField has created the engine, so the engine is already set when
     * run() builds this handler.
     */
    public DecodeHandler(IdCameraHelper helper) {
        this.helperHandler = helper.getHandler();
        this.demo = helper.getEngineDemo();
    }

    public DecodeHandler(IdCameraHelper2 helper) {
        this.helperHandler = helper.getHandler();
        this.demo = helper.getEngineDemo();
    }

    @Override
    public void handleMessage(Message msg) {
        // A DECODE message with a null obj is dropped and no result is posted back.
        if (msg.what == Constant.DECODE) {
            if (msg.obj != null) {
                parsePic(msg);
            }
        } else if (msg.what == Constant.QUIT) {
            // This handler runs on the decode thread, so myLooper() is that thread's looper;
            // quitting it makes Looper.loop() in DecodeThread.run return without handling any
            // queued messages, and the thread ends.
            Looper.myLooper().quit();
        }
    }

    private void parsePic(Message msg) {
        byte[] data = (byte[]) msg.obj;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmapImg = BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);

            if(bitmapImg==null){
                KLog.d("bitmap is null");
            }
            // Only status 1 is taken as a read card; any other value is answered with
            // DECODE_ERROR.
            int status = demo.RunOCR(bitmapImg);
            if (status == 1) {
                //解码成功

                String strName = demo.GetFieldString(GlobalData.NAME);
                // An empty string marks a field the engine did not read; only non-empty values are
                // logged.
                if (!strName.equals(""))
                    KLog.d(strName);

                String strSex = demo.GetFieldString(GlobalData.SEX);
                if (!strSex.equals(""))
                    KLog.d(strSex);

                String strRace = demo.GetFieldString(GlobalData.FOLK);// 民族

                String strBirth = demo.GetFieldString(GlobalData.BIRTHDAY);

                String strAddr = demo.GetFieldString(GlobalData.ADDRESS);


                String strNum = demo.GetFieldString(GlobalData.NUM);
                if (!strNum.equals(""))
                    KLog.d(strNum);

                String strIssue = demo.GetFieldString(GlobalData.issue);

                String strPeriod = demo.GetFieldString(GlobalData.period);



                //获取头像图像数据及长度
                byte[] imgBuf = Demo.GetHeadImgBuf();
                // The decode below uses this reported length, not imgBuf.length.
                int nImgBufLen = Demo.GetHeadImgBufSize();


                IdCardBean idcard = new IdCardBean();
                idcard.setName(strName);
                idcard.setSex(strSex);
                idcard.setFolk(strRace);
                idcard.setAddress(strAddr);
                idcard.setBirthday(strBirth);
                idcard.setCardnum(strNum);
                idcard.setIssue(strIssue);
                idcard.setPeriod(strPeriod);

                //有头像数据时解析为图片
                if (nImgBufLen > 0 && imgBuf != null && imgBuf.length > 0) {
                    Bitmap BmpHeadImg = BitmapFactory.decodeByteArray(imgBuf, 0,
                            nImgBufLen);
                    idcard.setHeadBit(BmpHeadImg);
                }

                //只有名字识别出来才算成功
                if (!strName.equals("")) {
                    // obtainMessage ties the message to helperHandler, so sendToTarget delivers
                    // the bean on the helper's thread.
                    Message returnMsg = helperHandler.obtainMessage();
                    returnMsg.obj = idcard;
                    returnMsg.what = Constant.DECODE_SUCCESS;
                    returnMsg.sendToTarget();
                } else {
                    Message returnMsg = helperHandler.obtainMessage();
                    // The source bitmap is passed back and reaches the listener's onFail.
                    returnMsg.obj = bitmapImg;
                    returnMsg.what = Constant.DECODE_FAIL;
                    returnMsg.sendToTarget();
                }

            } else {
                helperHandler.sendEmptyMessage(Constant.DECODE_ERROR);
            }
        } catch (Exception e) {
            // An exception is reported as DECODE_ERROR, so the helper still gets a result for this
            // picture.
            e.printStackTrace();
            helperHandler.sendEmptyMessage(Constant.DECODE_ERROR);
        }
    }

}
