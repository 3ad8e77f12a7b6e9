/*
 * The static cardInfo, width2 and height2 outlive any single instance and are overwritten on each
 * launch and each success. The activity only wires the SurfaceView and the frame tap to
 * IdCameraHelper and reacts to its TakeIdCardListener callbacks, so every shot is taken by
 * tapping.
 */
package com.syrirex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.rensatia.idcardcamera.IdCameraHelper;
import com.rensatia.idcardcamera.IdCardBean;
import com.rensatia.idcardcamera.TakeIdCardListener;
import com.rensatia.library.R;

/**
 * 身份证拍照识别界面：预览加取景框，点按取景框拍照，由 IdCameraHelper 对焦、拍照、识别。
 * 识别成功后结果放在 cardInfo，以 RESULT_FIRST_USER 返回。
 */
public class RectPhoto extends Activity implements TakeIdCardListener {
    /** 最近一次识别的结果，调用者收到 RESULT_FIRST_USER 后读取 */
    public static IdCardBean cardInfo;
    /** 取景区域的宽高，DrawImageView 按它画框 */
    public static int width2;
    public static int height2;

    private IdCameraHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The full display size is set before setContentView, so views created while the layout
        // inflates already see the current values.
        width2 = dm.widthPixels;
        height2 = dm.heightPixels;
        setContentView(R.layout.rect_photo);

        SurfaceView sv = (SurfaceView) findViewById(R.id.rect_surface);
        // 引擎初始化失败时 helper 自己提示，不会打开相机
        helper = new IdCameraHelper(this, sv);
        helper.setListener(this);
        findViewById(R.id.rect_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks for one shot; the outcome arrives later through onSuccess, onFail
                // or onError on this activity.
                helper.shot();
            }
        });
    }

    @Override
    public void onSuccess(IdCardBean idcard) {
        cardInfo = idcard;
        setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onFail(String msg, Bitmap bitmap) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // 拍照后预览已停，重新开始预览以便再拍
        helper.resume();
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Recovers the same way as onFail: show the message, then resume so the user can tap and
        // shoot again.
        helper.resume();
    }

    @Override
    public void onDecode() {
        // 对焦成功，正在拍照识别，等待结果
    }
}
