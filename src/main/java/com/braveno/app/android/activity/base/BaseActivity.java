/*
 * Base for the app's screens. onCreate inflates the subclass's layout and then calls setUpView, so
 * view lookups made in setUpView already find their views.
 */
package com.braveno.app.android.activity.base;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：设置布局后调用 setUpView()
 */
public abstract class BaseActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setUpView, or findViewById there returns null.
        setContentView(setLayoutResourceID());
        setUpView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast targets whatever type the caller assigns to. A wrong type fails with
        // ClassCastException at the call site, and an unknown id gives null.
        return (T) findViewById(id);
    }

    protected abstract int setLayoutResourceID();

    protected abstract void setUpView();
}
