/*
 * Takes one photo with the system camera and returns the path of the saved file. On first
 * creation, it asks for the CAMERA permission and then opens the camera with a new file as the
 * output. The file path is saved in the instance state. If the activity is rebuilt while the
 * camera is open, onCreate restores the path and waits for the result instead of starting over.
 * onActivityResult sets RESULT_OK with "picFile" or RESULT_CANCELED, then finishes.
 */
package com.pelratro.tchhybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用系统相机拍一张照片存入文件，RESULT_OK 返回，"picFile" 为文件路径；取消时不带数据返回。
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    /**
     * Set by openCamera or restored from the saved state, and read when the camera returns.
     */
    private File picFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("picFile") != null) {
            // 从相机回来时本页被重建：相机已开过，照片写在原来的文件里
            picFile = new File(savedInstanceState.getString("picFile"));
            return;
        }
        // 声明了相机权限的应用须先获得授权才能调起系统相机
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Opens the camera only when every requested permission was granted.
                        if (isAll) {
                            openCamera();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        Toast.makeText(CameraActivity.this, "获取拍照权限失败", Toast.LENGTH_SHORT).show();
                        // When permission is denied, the activity closes without setting a result,
                        // so the caller sees RESULT_CANCELED.
                        finish();
                    }
                });
    }

    private void openCamera() {
        // The name has one-second resolution, for example IMG_20240101120000.jpg; two photos in
        // the same second would share a name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        // The file sits in this app's own pictures folder on external storage.
        picFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, so the returned data Intent is not
        // needed.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picFile != null) {
            // Kept so a rebuilt activity can still report the file the camera is writing.
            outState.putString("picFile", picFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, returns no path.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("picFile", picFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
