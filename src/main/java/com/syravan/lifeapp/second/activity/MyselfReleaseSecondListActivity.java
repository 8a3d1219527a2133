/*
 * Lists the current user's second-hand posts in a grid. onCreate builds the Volley queue and the
 * adapter, then getList POSTs to the second-hand URL with the user id. The reply is parsed into
 * the goods list that the adapter shares, and the grid is redrawn. A failed request shows the
 * error page, and tapping it retries. Tapping an item opens SecondDetailActivity for a result, and
 * a return with result code 0 reloads the list.
 */
package com.syravan.lifeapp.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.adapter.ReleaseAdapter;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.utils.Constant;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的发布: the logged-in user's second-hand goods; a tap opens them in the owner's view.
 */
public class MyselfReleaseSecondListActivity extends BaseActivity {
    /**
     * The adapter holds this same list instance, so a reload clears and refills it in place and
     * never replaces it.
     */
    private List<SecondHandsDTO> goods = new ArrayList<SecondHandsDTO>();
    private ReleaseAdapter adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before getList runs at the end of onCreate.
        requestQueue = Volley.newRequestQueue(this);
        ((TextView) findViewById(R.id.title_name_text)).setText("我的发布");
        GridView gridView = (GridView) findViewById(R.id.gv_myself_second);
        adapter = new ReleaseAdapter(this, goods);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyselfReleaseSecondListActivity.this,
                        SecondDetailActivity.class);
                // The grid position indexes goods directly, which works because the grid and this
                // field share one list.
                intent.putExtra("SHGoodsID", goods.get(position).getSHGoodsID());
                intent.putExtra("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                // Request code 0 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 0);
            }
        });
        getList();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_myself_release_second_list;
    }

    private void getList() {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SECOND_HAND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // Clearing before adding keeps a reload or a retry from duplicating rows.
                        goods.clear();
                        goods.addAll(new Json2list().getList(response, SecondHandsDTO.class));
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        // The retry tap hides the error page and calls getList again, which shows
                        // a new progress dialog.
                        showErrorPage().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissErrorPage();
                                getList();
                            }
                        });
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these entries as form fields in the POST body.
                params.put("action", "ershoujizi");
                params.put("operation", "1");
                // The current user is read each time the request is built, so this screen relies
                // on a user being logged in.
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is 0, so the list reloads whenever the detail screen finishes without
        // setting a result, including a back press.
        if (requestCode == 0 && resultCode == 0) {
            getList();
        }
    }
}
