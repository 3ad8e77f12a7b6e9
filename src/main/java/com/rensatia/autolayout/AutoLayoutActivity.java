package com.rensatia.autolayout;

import android.app.Activity;

/**
 * IDCardActivity 的基类
 */
public class AutoLayoutActivity extends Activity {
}
