// Stand-in for the EaseMob demo's conversation list screen; there are never any conversations.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatAllHistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("no conversations");
        setContentView(tv);
    }
}
