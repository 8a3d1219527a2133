/*
 * Shows an update prompt as its own activity, with the title and message set in code. The
 * isForcedUpdate extra decides whether the user may decline. Accepting opens the download page
 * through ACTION_VIEW and closes the prompt, while declining only closes it.
 */
package com.syravan.lifeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravan.lifeapp.R;

public class AlertDialog extends Activity {
    private TextView dialog_title;
    private TextView dialog_message;
    private Button update_version;//版本更新按钮
    private Button refuse_version;//版本不更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        initView();
    }

    private void initView() {
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_message = (TextView) findViewById(R.id.dialog_message);
        dialog_title.setText("更新新版本");
        dialog_message.setText("有新版本来袭啦，快来更新啊！！！");
        update_version = (Button) findViewById(R.id.update_version);
        refuse_version = (Button) findViewById(R.id.refuse_version);
        // Only the exact string "true" forces the update: the decline button is hidden and touches
        // outside no longer finish the activity. Any other value leaves both choices.
        if (getIntent().getStringExtra("isForcedUpdate").equals("true")) {
            refuse_version.setVisibility(View.INVISIBLE);
            setFinishOnTouchOutside(false);
        } else {
            refuse_version.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs.
     */
    public void versionUpdate(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://download-host.example:12880/download.html"));
        startActivity(intent);
        finish();
    }

    public void versionRefuse(View v) {
        finish();
    }

    // 屏蔽所有按键，包括返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default back handling, so back
        // cannot close the prompt.
        return false;
    }
}
