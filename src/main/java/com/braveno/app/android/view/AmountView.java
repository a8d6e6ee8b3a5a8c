package com.braveno.app.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

/**
 * 购买数量：减号、输入框、加号。按钮只能在 1 到库存之间调节；输入框清空时数量为 0，
 * 输入超过库存时改为库存数。
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private int amount = 1;
    private int goods_storage = 1;
    private final EditText etAmount;
    private final TextView btnDecrease;
    private final TextView btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (TextView) findViewById(R.id.btnDecrease);
        btnIncrease = (TextView) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        setAmount(1);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        etAmount.setText(String.valueOf(amount));
        etAmount.setSelection(etAmount.length());
    }

    /** 库存（可选的最大数量） */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        if (amount > goods_storage) {
            setAmount(Math.max(goods_storage, 1));
        }
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDecrease && amount > 1) {
            setAmount(amount - 1);
        } else if (id == R.id.btnIncrease && amount < goods_storage) {
            setAmount(amount + 1);
        }
        etAmount.clearFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            amount = 0;
        } else {
            int value;
            try {
                value = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                value = Integer.MAX_VALUE;
            }
            if (value > goods_storage && value > 1) {
                setAmount(Math.max(goods_storage, 1));
                return;
            }
            amount = value;
        }
        updateButtons();
    }

    private void updateButtons() {
        btnDecrease.setEnabled(amount > 1);
        btnIncrease.setEnabled(amount < goods_storage);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
