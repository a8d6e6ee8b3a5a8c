/*
 * Shows a fixed layout when launched, then reads the data URI of the intent that started it.
 */
package com.braveno.app.android.activity.welcome;

import android.app.Activity;
import android.os.Bundle;

import com.braveno.app.android.R;

/**
 * scheme 协议界面
 **/
public class SchemeFilterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, since Android throws if an Activity's onCreate skips the superclass
        // call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1);
        getIntent().getData();
    }
}
