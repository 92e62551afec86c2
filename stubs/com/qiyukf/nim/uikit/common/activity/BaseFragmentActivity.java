package com.qiyukf.nim.uikit.common.activity;

import android.support.v4.app.FragmentActivity;

/** Stand-in for the Qiyu IM UI kit's base activity (outside code): a plain FragmentActivity. */
public class BaseFragmentActivity extends FragmentActivity {
}
