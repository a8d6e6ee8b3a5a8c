/*
 * Shows gray Snackbars on the given view. The short and long variants take a string or a string
 * resource id. The action variants stay on screen and call a SnackClickListener when the action is
 * tapped. setSnackbarMessageTextColor recolors the message of an existing Snackbar.
 */
package com.braveno.app.android.common.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;

import static android.support.design.widget.Snackbar.LENGTH_INDEFINITE;
import static android.support.design.widget.Snackbar.LENGTH_LONG;
import static android.support.design.widget.Snackbar.LENGTH_SHORT;

/**
 * @描述 Snack Bar Utils.
 */

public class SnackBarUtil {

    public static void showMessageShort(View view, String s) {
        // A null message is dropped silently and nothing is shown.
        if (s == null) {
            return;
        }
        try {
            Snackbar mSnackbar= Snackbar.make(view,s,LENGTH_SHORT);
            mSnackbar.getView().setBackgroundColor(Color.GRAY);
            mSnackbar.show();
        } catch (NullPointerException e) {
            ToastUtils.showShortToast(s);
        }
    }

    public static void showMessageShort(View view, int messageId) {
        Snackbar mSnackbar = Snackbar.make(view, messageId, LENGTH_SHORT);
        mSnackbar.getView().setBackgroundColor(Color.GRAY);
        mSnackbar.show();
    }

    public static void showMessageLong(View view, String s) {
        Snackbar mSnackbar = Snackbar.make(view, s, LENGTH_LONG);
        mSnackbar.getView().setBackgroundColor(Color.GRAY);
        mSnackbar.show();
    }

    public static void showMessageLong(View view, int messageId) {
        Snackbar mSnackbar = Snackbar.make(view, messageId, LENGTH_LONG);
        mSnackbar.getView().setBackgroundColor(Color.GRAY);
        mSnackbar.show();
    }

    public static void showMessageWithAction(View view, String s, String quitAction, final SnackClickListener snackClickListener) {
        // LENGTH_INDEFINITE keeps the bar up until its action is tapped or it is dismissed some
        // other way. A tap calls the listener, so a null listener throws on tap.
        final Snackbar mSnackbar = Snackbar.make(view, s, LENGTH_INDEFINITE);
        mSnackbar.getView().setBackgroundColor(Color.GRAY);
        mSnackbar
            .setActionTextColor(Color.GREEN)
            .setAction(quitAction, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    snackClickListener.onClick();
                }
            });
        mSnackbar.setDuration(LENGTH_INDEFINITE);
        mSnackbar.show();
    }

    public static void showMessageWithAction(View view, String s, int quitAction, final SnackClickListener snackClickListener) {
        final Snackbar mSnackbar = Snackbar.make(view, s, LENGTH_INDEFINITE);
        mSnackbar.getView().setBackgroundColor(Color.GRAY);
        mSnackbar
            .setActionTextColor(Color.GREEN)
            .setAction(quitAction, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackClickListener.onClick();
                }
            });
        mSnackbar.show();
    }

    /**
     * Callback for the action button of showMessageWithAction. It takes no arguments, so the
     * caller can't see which view was tapped.
     */
    public interface SnackClickListener {
        void onClick();
    }

    /**
     * Set SnackBar Text Color.
     *
     * @param snackbar  snackbar
     * @param colorText color int value
     */
    public static void setSnackbarMessageTextColor(Snackbar snackbar, int colorText) {
        // Finds the message TextView inside the snackbar's own view by the snackbar_text id and
        // changes only its color. The action text and background stay as they are.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(colorText);
    }
}
