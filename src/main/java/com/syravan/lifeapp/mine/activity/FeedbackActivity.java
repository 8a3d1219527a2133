/*
 * Lets a logged-in user type feedback and send it to the server. The submit button posts the text
 * together with the current user's id, and the back area in the title bar closes the screen. Both
 * clicks reach the activity's own onClick, which routes them by view id.
 */
package com.syravan.lifeapp.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.util.HashMap;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class FeedbackActivity extends Activity implements View.OnClickListener {
    private EditText feedback;
    private Button submit;
    private LinearLayout ll_title_left_back;
    private TextView title_name_text;
    /**
     * Created in initView and stopped in onDestroy. Each tap on submit adds one request.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        getListener();
    }

    private void getListener() {
        submit.setOnClickListener(FeedbackActivity.this);
        ll_title_left_back.setOnClickListener(FeedbackActivity.this);
    }

    private void initView() {
        requestQueue= Volley.newRequestQueue(FeedbackActivity.this);
        feedback = (EditText) findViewById(R.id.feedback);
        submit = (Button) findViewById(R.id.submit);
        ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("意见反馈");

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submitSuggestion();//调用提交意见的方法
                break;
            case R.id.ll_title_left_back:
                finish();
                break;
        }
    }

    private void submitSuggestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // getMsg reads a result code from the reply. Only 1 shows the success toast; any
                // other value shows nothing, and the screen stays open either way.
                Json2list json2list = new Json2list();
                int msg = json2list.getMsg(s);
                if(msg ==1){
                    Toast.makeText(FeedbackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley failure, whether a timeout, a connection error or an HTTP error
                // status, shows the same network-problem toast.
                Toast.makeText(FeedbackActivity.this,"网络出来点问题",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The feedback text is read when Volley builds the request body, not at the moment
                // submit is tapped.
                Map<String,String> params = new HashMap<>();
                params.put("action","set_FeedBackInfo");
                params.put("operation","0");
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("feedbackcount",feedback.getText().toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers, so a pending submit is not sent after the screen closes.
        requestQueue.stop();
    }
}
