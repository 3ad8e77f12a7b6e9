/*
 * Decodes barcodes only after the CAMERA permission is granted: the layout and the surface
 * callback are set up only when all requested permissions are granted, and a denial shows a toast
 * and finishes. When the surface is created the camera opens and starts previewing with this
 * activity as the frame callback. The camera is released either when the first frame decodes or
 * when the surface is destroyed.
 */
package com.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.pelratro.tchhybrid.R;

import java.io.IOException;
import java.util.List;

/**
 * 扫码：相机预览的每一帧交给 ZXing 解码，识别出码后 RESULT_OK 返回，"RESULT" 为码的内容。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private Camera.Size previewSize;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            setContentView(R.layout.capture);
                            SurfaceView sv = (SurfaceView) findViewById(R.id.capture_preview);
                            sv.getHolder().addCallback(CaptureActivity.this);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        Toast.makeText(CaptureActivity.this, "获取拍照权限失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The no-argument open() returns the first back-facing camera; a failure in
        // setPreviewDisplay is only logged, and the preview still starts.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Display rotation affects only what is shown; frame bytes keep the sensor layout, which
        // is why the decoder uses previewSize unrotated.
        camera.setDisplayOrientation(90);
        // Read once here and reused for every frame in onPreviewFrame.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops frame delivery before the surface goes away; release does nothing if the camera is
        // already null.
        release();
    }

    /**
     * Example: a 640x480 preview is read as a full 640x480 window, the first 307200 bytes, with no
     * crop and no mirroring (last argument false).
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // NV21 帧的前 width*height 字节就是亮度平面
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // 这一帧里没有可识别的码，等下一帧
            return;
        } finally {
            // Reset runs on both success and NotFoundException, so state from decodeWithState does
            // not carry over into the next frame.
            reader.reset();
        }
        // Releasing before finish stops further frames, and the nulled camera makes a later
        // surfaceDestroyed do nothing.
        release();
        Intent intent = new Intent();
        intent.putExtra("RESULT", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void release() {
        if (camera != null) {
            // The callback is cleared first so no frame is delivered between stopPreview and
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
