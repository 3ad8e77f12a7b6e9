/*
 * Runs the camera behind one SurfaceView and feeds preview frames, rather than still pictures, to
 * the decode thread. startFocus begins an autofocus loop: every result posts another START_FOCUS
 * 3000 ms later, and each request sets focusState to OUTFOCUS until a successful focus sets
 * INFOCUS. While state is PREVIEW and focus is INFOCUS, one frame is passed on and state becomes
 * DECODE, which blocks further frames until a result changes it. DECODE_* replies reach the
 * listener through mHandler, and the surface lifecycle matches IdCameraHelper.
 */
package com.rensatia.idcardcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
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

public class IdCameraHelper2 implements SurfaceHolder.Callback {

    private static final String TAGNAME = "com.rensatia.idcardcamera";

    private Context mContext;
    private SurfaceView sv;

    private SurfaceHolder sh;
    private WindowManager wm;
    private Camera mCamera;

    private Demo engineDemo;

    private int previewWidth;
    private int previewHeight;


    private Camera.AutoFocusCallback mAutoFocusCallback;
    private Camera.ShutterCallback mShutterCallback;
    private Camera.PreviewCallback mPreviewCallback;
    private TakeIdCardListener mListener;
    private DecodeThread decodeThread;

    private State state = State.STOP;
    private FocusState focusState = FocusState.OUTFOCUS;
    // pause() 时取消的对焦重试，resume() 再发
    private boolean focusPending;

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

    public IdCameraHelper2(Context context, SurfaceView sv) {
        this.mContext = context;
        this.sv = sv;
        initField();
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the helper; setListener
     * must be called before the first result arrives, since mListener is not null-checked.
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
                    // SUCCESS stops frames from being sent until resume() sets PREVIEW again.
                    state = State.SUCCESS;
                    break;
                case Constant.DECODE_FAIL:
                    KLog.d("DECODE_FAIL");
                    mListener.onFail("解析失败", (Bitmap) msg.obj);
                    // Going back to PREVIEW lets the next in-focus frame be decoded.
                    state = State.PREVIEW;
                    break;
                case Constant.DECODE_ERROR:
                    KLog.d("DECODE_ERROR");
                    // State stays DECODE here, so no frame is sent until resume() sets PREVIEW.
                    mListener.onError("解析出错");
                    break;
            }

        }
    };

    private void initField() {
        engineDemo = new Demo();
        // Same engine setup as IdCameraHelper: only status 1 goes on to register the surface
        // callback and start the decode thread.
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
        sh.setFormat(PixelFormat.TRANSPARENT);
        sh.addCallback(this);

        decodeThread = new DecodeThread(this);
        decodeThread.start();

        mAutoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    // A failed focus leaves the OUTFOCUS set by requestAutoFocus, so frames stay
                    // blocked until a later focus succeeds.
                    focusState = FocusState.INFOCUS;
                }
                // Posted on success and failure alike, so focusing repeats every three seconds
                // while the camera is open and the message is not removed.
                mHandler.sendEmptyMessageDelayed(Constant.START_FOCUS, 3000);
            }
        };

        mPreviewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The check and the switch to DECODE let one frame through at a time; later frames
                // are dropped until a result or resume() changes state.
                if (state == State.PREVIEW
                        && focusState == FocusState.INFOCUS) {
                    state = State.DECODE;
                    // 放入数据和对应的宽高，准备开始解码
                    decodeThread.getHandler()
                            .obtainMessage(Constant.DECODE, previewWidth,
                                    previewHeight, data).sendToTarget();
                }
            }
        };

    }

    public void startFocus() {
        if (mCamera != null) {
            // Needs an open camera; with none, no focus loop starts.
            mHandler.sendEmptyMessage(Constant.START_FOCUS);
        }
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
            // PREVIEW turns frame forwarding back on, which also restarts decoding after a success
            // or an error.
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

    public void init() {
        if (decodeThread == null) {
            // release() 结束了识别线程，重新打开相机时另起一个
            decodeThread = new DecodeThread(this);
            decodeThread.start();
        }
        // Each part is created only when its field is null, so repeated surfaceCreated calls reuse
        // them.
        if (mCamera == null) {
            mCamera = Camera.open();
            try {
                mCamera.setPreviewDisplay(sh);
                Log.i(TAGNAME,
                        "SurfaceHolder.Callback: surfaceCreated!");
            } catch (IOException e) {
                // On failure the camera is freed and cleared, so later calls skip it.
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
        // The surface size is only logged; unlike IdCameraHelper no preview size is chosen, so the
        // camera's current size is kept and read below.
        KLog.d("In setParam width:" + width, "height:" + height);

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();

            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Saved pictures carry no rotation while the on-screen preview turns 90 degrees; the
            // bytes given to onPreviewFrame are unrotated either way.
            parameters.set("rotation", 0);
            mCamera.setDisplayOrientation(90);

            mCamera.setPreviewCallback(mPreviewCallback);// 设置预览回调

            previewWidth = parameters.getPreviewSize().width;
            previewHeight = parameters.getPreviewSize().height;
            try {
                // A rejected parameter set is only logged.
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (mCamera != null) {
            // The preview callback is cleared before stopPreview, so no frame is forwarded during
            // teardown.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();

            mCamera.release();
            mCamera = null;
        }
        if (decodeThread != null) {
            // Clearing the field lets the next init() start a new decode thread.
            decodeThread.getHandler().sendEmptyMessage(Constant.QUIT);
            decodeThread = null;
        }
    }

    private Camera.Size getBestSupportSize(int previewWidth, int previewHeight) {
        return null;
    }

    /**
     * 自动聚焦
     */
    private void requestAutoFocus() {
        if (mCamera != null) {
            // Blocks frame forwarding until this focus reports success.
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
        // Parameters, including the preview callback, are set before resume() starts the preview.
        setParam(width, height);
        resume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        KLog.d("surfaceDestroyed");
        release();
    }
}
