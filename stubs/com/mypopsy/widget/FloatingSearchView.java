// Stand-in for mypopsy FloatingSearchView (not served): a search field with an action menu and a
// suggestion list below it. The view is activated while the field has focus; only then is the
// list shown. The menu comes from the layout attribute app:fsv_menu.
package com.mypopsy.widget;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingSearchView extends LinearLayout {
    private final EditText mSearchText;
    private final ActionMenuView mActionMenu;
    private final RecyclerView mRecyclerView;
    private OnSearchListener mSearchListener;
    private OnSearchFocusChangedListener mFocusListener;

    public interface OnSearchListener {
        void onSearchAction(CharSequence text);
    }

    public interface OnSearchFocusChangedListener {
        void onFocusChanged(boolean focused);
    }

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Takes the focus itself, so the field only gets it when the user asks for it.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFFFFFFF);
        mSearchText = new EditText(context);
        mSearchText.setSingleLine(true);
        mSearchText.setHint("搜索");
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(mSearchText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mActionMenu = new ActionMenuView(context);
        bar.addView(mActionMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(0xFFFFFFFF);
        mRecyclerView.setVisibility(GONE);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int menuRes = "fsv_menu".equals(attrs.getAttributeName(i)) ? attrs.getAttributeResourceValue(i, 0) : 0;
            if (menuRes != 0) {
                new SupportMenuInflater(context).inflate(menuRes, mActionMenu.getMenu());
            }
        }

        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus != isActivated()) {
                    setActivated(hasFocus);
                }
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mSearchListener != null) {
                    mSearchListener.onSearchAction(getText());
                }
                return true;
            }
        });
    }

    @Override
    public void setActivated(boolean activated) {
        boolean changed = activated != isActivated();
        super.setActivated(activated);
        mRecyclerView.setVisibility(activated ? VISIBLE : GONE);
        if (!activated) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        } else if (!mSearchText.hasFocus()) {
            mSearchText.requestFocus();
        }
        if (changed && mFocusListener != null) {
            mFocusListener.onFocusChanged(activated);
        }
    }

    public void setOnMenuItemClickListener(ActionMenuView.OnMenuItemClickListener listener) {
        mActionMenu.setOnMenuItemClickListener(listener);
    }

    public Menu getMenu() {
        return mActionMenu.getMenu();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mSearchListener = listener;
    }

    public void setOnSearchFocusChangedListener(OnSearchFocusChangedListener listener) {
        mFocusListener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mSearchText.addTextChangedListener(watcher);
    }

    public CharSequence getText() {
        return mSearchText.getText();
    }

    public void setText(CharSequence text) {
        mSearchText.setText(text);
    }
}
