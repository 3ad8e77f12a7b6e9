/*
 * Lets the user pick one image from the gallery and returns the path of a local copy. onCreate
 * opens the picker only on first creation. onActivityResult copies the chosen content into this
 * app's pictures folder through copyToFile, then returns RESULT_OK with "picFile", or
 * RESULT_CANCELED when nothing was chosen or the copy failed.
 */
package com.pelratro.tchhybrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从图库选一张图片，RESULT_OK 返回，"picFile" 为图片文件的路径；取消时不带数据返回。
 * 图库给的是 content 地址，这里把图片复制到本应用的图片目录，返回复制出的文件。
 */
public class LocalImageForSSPActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt activity skips this, so it waits for the pending result instead of opening a
        // second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // A cancel, missing data or missing Uri leaves the path null, which leads to
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToFile(data.getData());
        }
        if (path != null) {
            Intent intent = new Intent();
            intent.putExtra("picFile", path);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String copyToFile(Uri uri) {
        // The extension comes from the content's MIME type, for example image/png gives "png".
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null) {
            // An unknown or missing type falls back to "jpg".
            ext = "jpg";
        }
        // The name uses the same second-resolution timestamp pattern as the camera screen.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + ext;
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A read or write failure shows a toast and returns null, so the caller gets
            // RESULT_CANCELED.
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            // Both streams are closed whether the copy worked or not; an error while closing is
            // only printed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
