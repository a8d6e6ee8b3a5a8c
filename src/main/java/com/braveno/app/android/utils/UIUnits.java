/*
 * Sets a promotion badge TextView from a price-type code: codes 0, 1 and 2 each show it with a
 * one-character label, and code 3 hides it.
 */
package com.braveno.app.android.utils;

import android.view.View;
import android.widget.TextView;

public class UIUnits {


    // 0:秒 / 1:降 / 2:满 / 3:隐藏标记




    public static void PromotionSign(TextView out_Sign, int PriceType) {

        // Any other code falls through the switch and leaves the badge's text and visibility as
        // they were.
        switch (PriceType) {

            case 0:
                out_Sign.setText("秒");
                out_Sign.setVisibility(View.VISIBLE);


                break;

            case 1:

                out_Sign.setVisibility(View.VISIBLE);
                out_Sign.setText("降");

                break;

            case 2:
                out_Sign.setVisibility(View.VISIBLE);
                out_Sign.setText("满");

                break;

            case 3:
                out_Sign.setVisibility(View.GONE);


                break;


        }


    }

}
