/*
 * Starts the shared recognition engine, then opens RectPhoto for a capture and turns the returned
 * card fields into screen text and extras on the launching intent. If startup fails it shows a
 * message and stays open without capturing. A capture result always finishes the activity. The
 * bitmap and path methods run load, recognize, read head image, show fields, then free on the same
 * engine. onDestroy releases the engine.
 */
package com.syrirex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirex.Demo;
import com.syrirex.GlobalData;
import com.rensatia.autolayout.AutoLayoutActivity;
import com.rensatia.library.R;

public class IDCardActivity extends AutoLayoutActivity {
    /**
     * Static, so every instance shares one engine; onDestroy of any instance uninitializes it.
     */
    public static Demo engineDemo = new Demo();
    /**
     * Result of initengine: 1 means ready, 100 means expired; both recognition methods refuse to
     * run unless it is 1.
     */
    private int bootret = 0;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_main);

        // 头像显示
        imageView = (ImageView) findViewById(R.id.HeadimageView);
        // 引擎初始化函数
        bootret = engineDemo.initengine(IDCardActivity.this);

        setTitle("SDK调用测试 版本" + engineDemo.GetEngineVersion());

        // Set before the boot result is checked, so it is sent even when startup failed.
        engineDemo.SetParam(GlobalData.T_SET_HEADIMG, 1);//此处设置为EXE方式返回（通过字节码数组返回）

        // Checked before the general test so an expired engine gets its own message; returning
        // here launches no capture.
        if (bootret == 100) //引擎过期时间判断
        {
            Toast.makeText(getApplicationContext(), "引擎过期！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bootret != 1) {
            Toast.makeText(getApplicationContext(), "引擎初始化失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Request code 1 is the only one onActivityResult handles.
        Intent intent = new Intent(IDCardActivity.this, RectPhoto.class); //打开拍照测试框
        intent.putExtra("name", "hello");
        startActivityForResult(intent, 1);
        DisplayText("", "", "", "", "", "", "", ""); //显示识别内容
        SetlogTextView("");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (1):
                // Only RESULT_FIRST_USER counts as a recognized card; any other code skips
                // setResult, so the caller gets the platform default RESULT_CANCELED.
                if (resultCode == RESULT_FIRST_USER) {
                    //获取拍照识别返回的结果
                    DisplayText(RectPhoto.cardInfo.getName(), RectPhoto.cardInfo.getSex(), RectPhoto.cardInfo.getFolk(),
                            RectPhoto.cardInfo.getBirthDay(), RectPhoto.cardInfo.getAddress(), RectPhoto.cardInfo.getCardNum(),
                            RectPhoto.cardInfo.getIssue(), RectPhoto.cardInfo.getPeriod());
                    Bitmap face = RectPhoto.cardInfo.getHeadBit();
                    if (face != null) { //如果设置的是在调用本地头像接口，在此处获取头像
                        imageView.setVisibility(View.VISIBLE); //用于显示头像
                        imageView.setImageBitmap(face);
                    }
                    byte[] photoByte = engineDemo.GetHeadImgBuf(); //获取识别的头像字节码
                    int photoSize = engineDemo.GetHeadImgBufSize(); //获取头像字节码大小
                    //将身份证信息返回到调用本Activity的Activity中
                    Intent intent = getIntent();
                    intent.putExtra("sfzh", RectPhoto.cardInfo.getCardNum());
                    intent.putExtra("xingming", RectPhoto.cardInfo.getName());
                    intent.putExtra("xingbie", RectPhoto.cardInfo.getSex());
                    intent.putExtra("minzu", RectPhoto.cardInfo.getFolk());
                    intent.putExtra("csrq", RectPhoto.cardInfo.getBirthDay());
                    intent.putExtra("zhuzhi", RectPhoto.cardInfo.getAddress());
                    intent.putExtra("qfjg", RectPhoto.cardInfo.getIssue());
                    intent.putExtra("yxqx", RectPhoto.cardInfo.getPeriod());
                    // A null buffer becomes an empty string so the caller always gets a String;
                    // photosize is still sent as the engine reports it.
                    intent.putExtra("photo", photoByte == null ? "" : Base64.encodeToString(photoByte, Base64.DEFAULT));
                    intent.putExtra("photosize", photoSize);
                    setResult(RESULT_OK, intent);
                }
                break;
            default:
                break;
        }
        // Runs for every request and result code, so this activity lasts one capture round trip.
        finish();
    }

    /**
     * SDK调用测试 - 通过Bitmap（位图）方式加载并识别
     */
    public void DoEngineMainForMap(Bitmap b) {
        // Hides the previous head image first, so a run that yields none does not leave a stale
        // face.
        int result;

        SetlogTextView("");
        imageView.setVisibility(View.GONE);

        if (b == null) {
            SetlogTextView("加载图片失败！");
            return;
        }

        if (bootret != 1) {
            SetlogTextView("引擎初始化失败！");
            return;
        }

        engineDemo.LoadMemBitMap(b);//加载图片

        // 开始识别//
        result = engineDemo.RECOCR(); //返回1成功

        // Read whether or not recognition succeeded; decoded only when size is positive and buffer
        // non-null, using size as the length.
        byte[] headbuf = engineDemo.GetHeadImgBuf();
        int headsize = engineDemo.GetHeadImgBufSize();

        if (headsize > 0 && headbuf != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(headbuf, 0, headsize));
        }

        // On any result other than 1 the field views keep their earlier text.
        if (result == 1) {
            DisplayText(engineDemo.GetFieldString(GlobalData.NAME), engineDemo.GetFieldString(GlobalData.SEX),
                    engineDemo.GetFieldString(GlobalData.FOLK), engineDemo.GetFieldString(GlobalData.BIRTHDAY),
                    engineDemo.GetFieldString(GlobalData.ADDRESS), engineDemo.GetFieldString(GlobalData.NUM),
                    engineDemo.GetFieldString(GlobalData.issue), engineDemo.GetFieldString(GlobalData.period)); // 加载结果

        }
        // Freed after every load, whatever RECOCR returned.
        engineDemo.FreeImage(); //释放图片

    }

    /**
     * SDK调用测试 - 通过文件路径方式加载并识别
     */
    public void DoEngineMainForPath(String path) {

        // Unlike the bitmap variant, the head image view is not hidden first and no null check is
        // made on the path.
        int result;
        SetlogTextView("");

        if (bootret != 1) {
            SetlogTextView("引擎初始化失败！");
            return;
        }

        engineDemo.LoadImage(path);//加载图片

        // 开始识别//
        result = engineDemo.RECOCR(); //返回1成功

        byte[] headbuf = engineDemo.GetHeadImgBuf();
        int headsize = engineDemo.GetHeadImgBufSize();

        if (headsize > 0 && headbuf != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(headbuf, 0, headsize));
        }

        if (result == 1) {
            DisplayText(engineDemo.GetFieldString(GlobalData.NAME), engineDemo.GetFieldString(GlobalData.SEX),
                    engineDemo.GetFieldString(GlobalData.FOLK), engineDemo.GetFieldString(GlobalData.BIRTHDAY),
                    engineDemo.GetFieldString(GlobalData.ADDRESS), engineDemo.GetFieldString(GlobalData.NUM),
                    engineDemo.GetFieldString(GlobalData.issue), engineDemo.GetFieldString(GlobalData.period)); // 加载结果
        }
        engineDemo.FreeImage();//释放图片
    }

    /**
     * 显示识别内容
     */
    public void DisplayText(String name, String sex, String folk, String birth, String address, String num, String issue,
                            String period) {
        // Views are looked up on each call; the address view is made multi-line, up to five lines.
        TextView NametextView = (TextView) findViewById(R.id.NametextView); //姓名
        TextView SextextView = (TextView) findViewById(R.id.SextextView); //性别
        TextView FolktextView = (TextView) findViewById(R.id.FolktextView); //民族
        TextView BirthtextView = (TextView) findViewById(R.id.BirthtextView); //生日
        TextView AddtextView = (TextView) findViewById(R.id.AddtextView); //地址
        AddtextView.setSingleLine(false);
        AddtextView.setMaxLines(5);
        TextView CardNumTextView = (TextView) findViewById(R.id.CardNumTextView); //身份证号
        TextView ISSUEtextView = (TextView) findViewById(R.id.ISSUEtextView); //签发机关
        TextView PERIODTextView = (TextView) findViewById(R.id.PERIODTextView); //有效期限
        NametextView.setText(name);
        SextextView.setText(sex);
        FolktextView.setText(folk);
        BirthtextView.setText(birth);
        AddtextView.setText(address);
        CardNumTextView.setText(num);
        ISSUEtextView.setText(issue);
        PERIODTextView.setText(period);
    }

    /**
     * 显示日志信息
     */
    public void SetlogTextView(String ReturnLog) {
        TextView LogtextView = (TextView) findViewById(R.id.textViewLog); //日志
        LogtextView.setText(ReturnLog);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared static engine; any return other than 1 shows a failure toast before
        // the activity is torn down.
        int retEngine = engineDemo.uinitengine();
        if (retEngine != 1) Toast.makeText(IDCardActivity.this, "引擎释放失败", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }
}
