/*
 * Radio group that keeps one RadioButton checked among buttons nested at any depth beneath it.
 * Buttons are found by walking the tree when a child is added or when inflation ends. Each button
 * gets the shared childListener, and the group tracks the checked one by view id in mCheckedId.
 * The mProtectFromCheckedChange flag is raised around every programmatic setChecked, so the
 * callbacks that result are not treated as user selections.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的 RadioGroup：子布局里任意层级的 RadioButton 都属于同一组，同一时刻只选中一个。
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * View id of the checked button, or NO_ID when none is checked. It is looked up again with
     * findViewById whenever that button must be unchecked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MyRadioGroup(Context context) {
        super(context);
        init();
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only direct children added to this layout are reported here; register then descends into
        // them.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                register(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks the inflated tree so that buttons nested inside child layouts are registered. A
        // button seen twice only gets the same listener again.
        for (int i = 0; i < getChildCount(); i++) {
            register(getChildAt(i));
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /** 选中 id 对应的按钮（取消其它按钮），不回调监听器 */
    public void setCheckWithoutNotif(int id) {
        if (id == mCheckedId) {
            return;
        }
        // The flag makes childListener return early for both setChecked calls, so no listener
        // fires and mCheckedId is set by hand below. Passing NO_ID only unchecks the current
        // button.
        mProtectFromCheckedChange = true;
        setCheckedStateForView(mCheckedId, false);
        setCheckedStateForView(id, true);
        mProtectFromCheckedChange = false;
        mCheckedId = id;
    }

    private void register(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons without an id get a generated one, because the group tracks and finds the
            // checked button by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button that arrives already checked takes over and the old one is unchecked. When
            // several buttons start checked, the last one registered wins.
            if (button.isChecked() && button.getId() != mCheckedId) {
                mProtectFromCheckedChange = true;
                setCheckedStateForView(mCheckedId, false);
                mProtectFromCheckedChange = false;
                mCheckedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        if (viewId == View.NO_ID) {
            return;
        }
        // findViewById searches the whole subtree, so nested buttons are found. An id that does
        // not resolve to a RadioButton is ignored.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored, since a RadioButton clicked by the user only ever goes
            // to checked. The previous button is then cleared with the flag raised, so that
            // clearing does not come back through here.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, false);
            mProtectFromCheckedChange = false;
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
            }
        }
    };
}
