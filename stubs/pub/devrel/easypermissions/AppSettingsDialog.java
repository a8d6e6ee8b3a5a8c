// Stand-in for easypermissions 0.4-1.1 (not served; 3.x needs androidx): a dialog that sends the
// user to this app's system settings page to grant permissions refused for good.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * When no title is set, the dialog here shows none, whereas the library falls back to its own
 * "Permissions Required" title.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object mHost;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mHost = builder.mHost;
        mRationale = builder.mRationale;
        mTitle = builder.mTitle;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
        mNegativeListener = builder.mNegativeListener;
        mRequestCode = builder.mRequestCode;
    }

    public void show() {
        final Activity activity = EasyPermissions.activity(mHost);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setNegativeButton(mNegativeButton != null ? mNegativeButton : activity.getString(android.R.string.cancel), mNegativeListener);
        DialogInterface.OnClickListener openSettings = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                if (mHost instanceof Fragment) {
                    ((Fragment) mHost).startActivityForResult(intent, mRequestCode);
                } else {
                    activity.startActivityForResult(intent, mRequestCode);
                }
            }
        };
        dialog.setPositiveButton(mPositiveButton != null ? mPositiveButton : activity.getString(android.R.string.ok), openSettings);
        dialog.show();
    }

    public static class Builder {
        private final Object mHost;
        private final String mRationale;
        private String mTitle;
        private String mPositiveButton;
        private String mNegativeButton;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mRequestCode = DEFAULT_SETTINGS_REQ_CODE;

        public Builder(Object host, String rationale) {
            mHost = host;
            mRationale = rationale;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButton = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
