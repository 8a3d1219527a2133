/*
 * Shows the second-hand categories and lets a user start a new post. onCreate makes the title's
 * right-hand text visible as 发布 and builds the Volley queue and the adapter. getSecondKinds then
 * POSTs to the second-hand URL and refills the kinds list on a reply, or shows a retryable error
 * page on failure. Tapping a kind passes its text and value to SecondKindsActivity. Tapping 发布
 * goes to SecondAddActivity when a user is logged in, and to LoginActivity otherwise.
 */
package com.syravan.lifeapp.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.market.adapter.MarketListAdapter;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.bean.SecondKinds;
import com.syravan.lifeapp.utils.Constant;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手市场: the second-hand kinds; a kind opens its goods, "发布" starts a new post.
 */
public class SecondActivity extends BaseActivity {
    /**
     * Shared with the adapter; the list is only cleared and refilled, never replaced.
     */
    private List<SecondKinds> kinds = new ArrayList<SecondKinds>();
    private MarketListAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before getSecondKinds is first called at the end of onCreate.
        requestQueue = Volley.newRequestQueue(this);
        ((TextView) findViewById(R.id.title_name_text)).setText("二手市场");
        findViewById(R.id.ll_title_right_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_right_text)).setText("发布");
        // The activity is the listener, so the tap lands in onClick below.
        findViewById(R.id.ll_title_right_text).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_second_kinds);
        adapter = new MarketListAdapter(this, kinds);
        adapter.changeSelected(-1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SecondActivity.this, SecondKindsActivity.class);
                // The kind's text becomes the next screen's title, and its value is sent as
                // typeid.
                intent.putExtra("title", kinds.get(position).getText());
                intent.putExtra("typeid", kinds.get(position).getValue());
                startActivity(intent);
            }
        });
        getSecondKinds();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_second;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_right_text) {
            Intent intent;
            // The login state is checked at tap time, so a user who logs in later reaches the post
            // screen on the next tap.
            if (AppUtils.getApplication().getCurrentUser() != null) {
                intent = new Intent(this, SecondAddActivity.class);
                intent.putExtra("order", "add");
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
        } else {
            // Clicks on other views fall through to BaseActivity's click handling.
            super.onClick(v);
        }
    }

    private void getSecondKinds() {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SECOND_HAND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // Cleared first so that a retry does not duplicate rows.
                        kinds.clear();
                        // Uses Json2list's getList4 parser, where the goods lists use getList.
                        kinds.addAll(new Json2list().getList4(response, SecondKinds.class));
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        // Tapping the error page hides it and sends the same request again.
                        showErrorPage().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissErrorPage();
                                getSecondKinds();
                            }
                        });
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the only form field; the request carries no user id, so it works before
                // login.
                params.put("action", "xiwuchuangqing");
                return params;
            }
        };
        requestQueue.add(request);
    }
}
