/*
 * Lets the user rate an order with a star bar and a comment, then submits both for the repairId
 * given to newInstance. Each rating change flashes the current star count in a snackbar. The
 * submit button calls submitPersonEvaluate, which sends the id, the comment text and the rating as
 * a string. Transport failures and non-2xx responses both show the "cannot connect" message.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 评价
 */

public class EvaluateFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * repairId is the order that the rating and comment are sent for.
     */
    public static EvaluateFragment newInstance(String repairId) {
        // The id is kept in the arguments and read again at submit time, so it survives recreation
        // of the fragment.
        Bundle args = new Bundle();
        args.putString("repairId", repairId);
        EvaluateFragment fragment = new EvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RatingBar mRatingBar;
    private EditText editContent;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);

        mRatingBar = (RatingBar) $(R.id.pingfeng);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Reads the bar's own rating, which matches the rating parameter, so a tap on the
                // fourth star shows "几颗星：4.0".
                SnackBarUtil.showMessageShort(mRatingBar, "几颗星：" + mRatingBar.getRating());
            }
        });
        editContent = (EditText) $(R.id.edit_contect);

        $(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.btn_submit:
                submitPersonEvaluate();
                break;
            default:
                break;
        }
    }

    private void submitPublicEvaluate() {
        // Sends the same three values as submitPersonEvaluate, but to publicRepairComment.
        RetrofitUtils.createService().publicRepairComment(getArguments().getString("repairId"), editContent.getText().toString(), mRatingBar.getRating() + "").enqueue(new retrofit2.Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mRatingBar, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * With Retrofit, onFailure only covers transport errors. Non-2xx HTTP statuses arrive in
     * onResponse, which shows the user a message for them.
     */
    private void submitPersonEvaluate() {
        // The float rating is turned into text by string concatenation, so 4 stars are sent as
        // "4.0" and three and a half as "3.5"; the comment may be an empty string.
        RetrofitUtils.createService().personRepairComment(getArguments().getString("repairId"), editContent.getText().toString(), mRatingBar.getRating() + "").enqueue(new retrofit2.Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (!response.isSuccessful()) {
                    SnackBarUtil.showMessageShort(mRatingBar, getCanNotConnectServerStr());
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mRatingBar, getCanNotConnectServerStr());
            }
        });
    }

}
