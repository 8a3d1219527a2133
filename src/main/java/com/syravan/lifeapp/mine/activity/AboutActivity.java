/*
 * Sets the title bar text and shows the app's versionName, read from LifeApplication through
 * AppUtils, and supplies activity_about through getLayout.
 */
package com.syravan.lifeapp.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name_text)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 "
                + AppUtils.getApplication().getVersion());
    }

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }
}
