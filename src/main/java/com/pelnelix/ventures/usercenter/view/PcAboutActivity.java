/*
 * Builds the about page in code: a padded TextView with the app name and, when the launching
 * intent sets showAndroid to true, a second line with the device's Android release.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/** About: the app's name, and the Android version when the config asks for it (extra showAndroid). */
public class PcAboutActivity extends UCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("关于");
        TextView about = new TextView(this);
        about.setPadding(40, 40, 40, 40);
        String text = TMAndroid.getAppName(this);
        // The extra defaults to false, so a caller that sends nothing gets the name only.
        if (getIntent().getBooleanExtra("showAndroid", false)) {
            text += "\n" + getString(R.string.about_android, Build.VERSION.RELEASE);
        }
        about.setText(text);
        setContentView(about);
    }
}
