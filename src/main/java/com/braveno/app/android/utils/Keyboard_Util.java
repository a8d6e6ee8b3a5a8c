/*
 * One instance pairs an EditText with a KeyboardView, which its constructor adds to the activity's
 * content area. hideSoftInputMethod keeps the system input method away from that field, and
 * showKeyboard and hideKeyboard toggle the view's visibility. The key listener edits the field at
 * the cursor and switches between the province and letter layouts.
 */
package com.braveno.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.braveno.app.android.R;

/**
 * 车牌号输入键盘：先选省份简称，输入第一个字后切到数字字母键盘，删空后回到省份键盘。
 * 键盘加在 Activity 内容区底部，输入框离开窗口时一并移除。
 */
public class Keyboard_Util {
    /**
     * A key with this code toggles between the two layouts without changing the text.
     */
    private static final int KEYCODE_SWITCH = -2;

    private final Activity activity;
    private final EditText editText;
    private final Keyboard provinceKeyboard;
    private final Keyboard letterKeyboard;
    private final KeyboardView keyboardView;

    public Keyboard_Util(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        provinceKeyboard = new Keyboard(activity, R.xml.keyboard_province);
        letterKeyboard = new Keyboard(activity, R.xml.keyboard_letter);
        keyboardView = new KeyboardView(activity, null);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
        // Hidden until showKeyboard is called.
        keyboardView.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Bottom gravity places the keyboard over the lower edge of the content. Each new instance
        // adds one more view.
        content.addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Once the field leaves the window, the keyboard view is removed from whatever
                // parent it has. The null check covers a view that was already removed.
                ViewGroup parent = (ViewGroup) keyboardView.getParent();
                if (parent != null) {
                    parent.removeView(keyboardView);
                }
            }
        });
    }

    /** 点输入框时不再弹出系统输入法，并收起已弹出的 */
    public void hideSoftInputMethod() {
        // setShowSoftInputOnFocus exists from API 21. Older versions get the TYPE_NULL input type
        // instead, which also keeps the input method from opening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        // Picks the layout from the current text: empty text opens the province layout, and any
        // text opens letters.
        keyboardView.setKeyboard(editText.length() == 0 ? provinceKeyboard : letterKeyboard);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            // The selection start is -1 when the field has no selection, hence the guards below.
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the character before the cursor. With the cursor at 0, nothing is
                // removed even if text follows it.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
                // Once the text is empty, the province layout returns, so the next key starts a
                // new plate.
                if (editable.length() == 0) {
                    keyboardView.setKeyboard(provinceKeyboard);
                }
            } else if (primaryCode == KEYCODE_SWITCH) {
                keyboardView.setKeyboard(keyboardView.getKeyboard() == provinceKeyboard ? letterKeyboard : provinceKeyboard);
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                hideKeyboard();
            } else {
                // The key code is inserted as a single char at the cursor, so each layout key's
                // code must be that character's code point. A cursor of -1 inserts at the start.
                editable.insert(Math.max(start, 0), String.valueOf((char) primaryCode));
                // After a province key, the layout moves to letters. Letter keys leave the layout
                // unchanged.
                if (keyboardView.getKeyboard() == provinceKeyboard) {
                    keyboardView.setKeyboard(letterKeyboard);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
