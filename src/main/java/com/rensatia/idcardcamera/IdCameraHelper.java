/*
 * Drives the camera behind one SurfaceView and takes a still picture for recognition. Surface
 * callbacks open the camera and the decode thread (init), set parameters and start the preview
 * (setParam, then resume), and free both (release). shot() starts autofocus: a failed focus
 * retries through START_FOCUS after one second, and a successful one posts SHOT, which calls the
 * listener's onDecode and takes a JPEG whose bytes go to the decode thread. DecodeHandler answers
 * with DECODE_* messages, and mHandler turns them into listener calls.
 */
package com.rensatia.idcardcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.syrirex.Demo;
import com.syrirex.GlobalData;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IdCameraHelper implements SurfaceHolder.Callback {

    private static final String TAGNAME = "com.rensatia.idcardcamera";

    private Context mContext;
    private SurfaceView sv;

    private SurfaceHolder sh;
    private WindowManager wm;
    private Camera mCamera;

    private Demo engineDemo;

    /**
     * Preview size read back in setParam and sent as arg1 and arg2 with each DECODE message.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Surface size from surfaceChanged; setRatio uses surfaceWidth as the smallest preview width
     * wanted.
     */
    private int surfaceWidth, surfaceHeight;


    private Camera.AutoFocusCallback mAutoFocusCallback;
    private Camera.ShutterCallback mShutterCallback;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.PictureCallback mJpegCallback;

    private TakeIdCardListener mListener;
    private DecodeThread decodeThread;

    private State state = State.STOP;
    private FocusState focusState = FocusState.OUTFOCUS;
    // pause() 时取消的对焦重试，resume() 再发
    private boolean focusPending;

    private boolean is43 = true;

    private enum State {
        PREVIEW, DECODE, SUCCESS, STOP
    }

    private enum FocusState {
        INFOCUS, OUTFOCUS
    }

    public Demo getEngineDemo() {
        return engineDemo;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setListener(TakeIdCardListener mListener) {
        this.mListener = mListener;
    }

    public IdCameraHelper(Context context, SurfaceView sv) {
        this.mContext = context;
        this.sv = sv;
        initField();
    }

    /**
     * Built during construction with no Looper argument, so it handles messages on the thread that
     * creates the helper; DecodeHandler and the autofocus callback both post here. mListener is
     * called without a null check, so setListener must be called before the first result arrives.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Constant.START_FOCUS:
                    KLog.d("START_FOCUS");
                    requestAutoFocus();
                    break;
                case Constant.DECODE_SUCCESS:
                    KLog.d("DECODE_SUCCESS");
                    //解码成功后的处理交给监听者
                    mListener.onSuccess((IdCardBean) msg.obj);
                    state = State.SUCCESS;
                    break;
                case Constant.DECODE_FAIL:
                    KLog.d("DECODE_FAIL");
                    mListener.onFail("解析失败", (Bitmap) msg.obj);
                    // A failed read sets PREVIEW again; DECODE_ERROR below leaves state unchanged.
                    state = State.PREVIEW;
                    break;
                case Constant.DECODE_ERROR:

                    KLog.d("DECODE_ERROR");
                    mListener.onError("解析出错");
                    break;
                case Constant.SHOT:
                    KLog.d("SHOT");
                    // The listener hears onDecode before takePicture is issued.
                    mListener.onDecode();
                    takePic();
                    break;
            }

        }
    };

    /**
     * The engine is set up first because DecodeThread and DecodeHandler take engineDemo from this
     * helper. On status 100, or on any status other than 1, it shows a toast and returns, so no
     * surface callback, decode thread or camera callback is set up, and the surface callbacks
     * never open the camera.
     */
    private void initField() {
        engineDemo = new Demo();
        int status = engineDemo.initengine(mContext);
        Demo.SetParam(GlobalData.T_SET_HEADIMG, 1); // 设置头像模式

        if (status == 100) {
            Toast.makeText(mContext, "引擎过期！", Toast.LENGTH_SHORT).show();
            return;
        } else if (status != 1) {
            Toast.makeText(mContext, "引擎初始化失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        sv.setZOrderOnTop(false);
        sh = sv.getHolder();
        sh.addCallback(this);
        decodeThread = new DecodeThread(this);
        decodeThread.start();

        //自动聚焦回调
        mAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Focus success leads to SHOT; failure retries through START_FOCUS after 1000 ms,
                // repeating until focus succeeds or pause() removes the pending retry.
                if (success) {
                    mHandler.sendEmptyMessage(Constant.SHOT);
                } else {
                    mHandler.sendEmptyMessageDelayed(Constant.START_FOCUS, 1000);
                }
            }
        };
        //拍照回调
        mJpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data != null) {
                    // getHandler blocks until the decode thread's handler exists; the picture
                    // bytes travel as obj.
                    decodeThread.getHandler()
                            .obtainMessage(Constant.DECODE, previewWidth,
                                    previewHeight, data).sendToTarget();
                }
            }
        };

    }

    //暂停预览
    public void pause() {
        if (mCamera != null) {
            state = State.STOP;
            // 预览停止后不能对焦
            focusPending = mHandler.hasMessages(Constant.START_FOCUS);
            mHandler.removeMessages(Constant.START_FOCUS);
            mCamera.stopPreview();
        }
    }

    //恢复预览
    public void resume() {
        if (mCamera != null) {
            state = State.PREVIEW;
            mCamera.startPreview();
            if (focusPending) {
                focusPending = false;
                mHandler.sendEmptyMessage(Constant.START_FOCUS);
            }
        }
    }

    public void openFlash() {
        if (mCamera != null) {
            // Torch mode keeps the flash lit; the change takes effect only through setParameters.
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
        }
    }

    public void closeFlash() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    /**
     * Each part is created only when its field is null, so repeated surfaceCreated calls reuse the
     * open camera and the running thread.
     */
    public void init() {
        if (decodeThread == null) {
            // release() 结束了识别线程，重新打开相机时另起一个
            decodeThread = new DecodeThread(this);
            decodeThread.start();
        }
        if (mCamera == null) {
            // Camera.open() opens the first back-facing camera.
            mCamera = Camera.open();
            try {
                mCamera.setPreviewDisplay(sh);
                Log.i(TAGNAME,
                        "SurfaceHolder.Callback: surfaceCreated!");
            } catch (IOException e) {
                // On failure the camera is freed and the field cleared, so later calls skip it
                // through their null checks.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置相机预览参数
     *
     * @param width
     * @param height
     */
    private void setParam(int width, int height) {
        // Stores the surface size before setRatio reads surfaceWidth.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        KLog.d("In setParam width:" + width, "height:" + height);

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : supportSize) {
                Log.w("neverlog", "Camera width:" + size.width + "    Camera height:" + size.height);
            }
            Log.w("neverlog", "=================");


            mCamera.getParameters().getPreviewSize();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // The rotation parameter marks saved JPEGs as turned by 90 degrees, while
            // setDisplayOrientation turns only the on-screen preview.
            parameters.set("rotation", 90);
            mCamera.setDisplayOrientation(90);

            mCamera.setPreviewCallback(mPreviewCallback);// 设置预览回调

            // setRatio changes the preview size in parameters, so the width and height below must
            // be read after it.
            setRatio(parameters, is43);

            previewWidth = parameters.getPreviewSize().width;
            previewHeight = parameters.getPreviewSize().height;

            Log.w("neverlog", "preview width:" + previewWidth + "    preview height:" + previewHeight);
            try {
                // A rejected parameter set is only logged; previewWidth and previewHeight still
                // hold the requested size.
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (mCamera != null) {
            // The preview callback is cleared before stopPreview and release, so no frame arrives
            // during teardown.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();

            mCamera.release();
            mCamera = null;
        }
        if (decodeThread != null) {
            // getHandler may block until the thread's handler exists; clearing the field makes the
            // next init() start a new thread.
            decodeThread.getHandler().sendEmptyMessage(Constant.QUIT);
            decodeThread = null;
        }
    }

    /**
     * Only starts focusing; the picture is taken later, from the SHOT message posted by
     * mAutoFocusCallback.
     */
    public void shot() {
        if (mCamera != null) {
            //聚焦后拍照
            mCamera.autoFocus(mAutoFocusCallback);

        }
    }

    private Camera.Size getBestSupportSize(int previewWidth, int previewHeight) {
        return null;
    }

    /**
     * 拍照片
     */
    private void takePic() {
        if (mCamera != null) {
            focusState = FocusState.OUTFOCUS;
            // Only the JPEG callback is given. Android leaves the preview stopped after a picture
            // until startPreview is called again, for example through resume().
            mCamera.takePicture(null, null, mJpegCallback);
        }
    }

    /**
     * 自动聚焦
     */
    private void requestAutoFocus() {
        if (mCamera != null) {
            focusState = FocusState.OUTFOCUS;
            mCamera.autoFocus(mAutoFocusCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        KLog.d("surfaceCreated");
        init();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        KLog.d("surfaceChanged");
        // Parameters are applied before resume() starts the preview and sets state PREVIEW.
        setParam(width, height);
        resume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        KLog.d("surfaceDestroyed");
        // Frees the camera and the decode thread; the next surfaceCreated reopens both through
        // init().
        release();
    }

    /**
     * 按4:3比例选取预览尺寸：取宽度不小于预览区域宽度的最小4:3尺寸
     *
     * @param params
     * @param is43   当前未使用
     */
    public void setRatio(Camera.Parameters params, boolean is43) {
        // Sorts by width, widest first, then keeps the last 4:3 size that is at least as wide as
        // the surface. Example: with 4:3 widths 1280, 960 and 640 and surfaceWidth 1000, the
        // result is 1280x960. If no 4:3 size is narrower than the surface, the narrowest 4:3 size
        // is set.
        // If the first 4:3 size is already narrower, the widest size is used whatever its ratio.
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();

        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                // Sorts by descending width; the subtraction cannot overflow for pixel widths.
                return size2.width - size1.width;
            }
        });
        // The list must not be empty; temp starts at the widest size.
        Camera.Size temp = sizeList.get(0);
        for (Camera.Size size : sizeList) {
            float ratio = (float) size.height / size.width;
            // Exact float comparison: 960/1280 gives exactly 0.75, while a size that is not
            // exactly 4:3 never matches.
            if (ratio == 0.75f) {
                if (size.width < surfaceWidth) {
                    params.setPreviewSize(temp.width, temp.height);
                    return;
                }
                temp = size;
            }
        }
        // With no 4:3 size in the list at all, temp is still the widest size and fails this test,
        // so the preview size stays as it was.
        if ((float) temp.height / temp.width == 0.75f) {
            params.setPreviewSize(temp.width, temp.height);
        }
    }

}
