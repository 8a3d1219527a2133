// Stand-in for the EaseMob demo's chat screen: shows the user name it was opened with.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(getIntent().getStringExtra("username"));
        setContentView(tv);
    }
}
