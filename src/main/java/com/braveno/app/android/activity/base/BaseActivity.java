package com.braveno.app.android.activity.base;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：设置布局后调用 setUpView()
 */
public abstract class BaseActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResourceID());
        setUpView();
    }

    protected abstract int setLayoutResourceID();

    protected abstract void setUpView();
}
