/*
 * Lists all goods categories fetched by POST from the common endpoint. Tapping one opens
 * FruitActivity in 'category' mode with that category's value and text. The list backs the
 * adapter; it is cleared before the request and refilled from the parsed reply, and a toast
 * reports success or failure. The activity owns its request queue from initView to onDestroy and
 * is in the application's activity list while alive.
 */
package com.syravan.lifeapp.fruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.fruit.adapter.FruitAllAdapter;
import com.syravan.lifeapp.fruit.bean.FruitAllBean;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 所有类型Activity
 */

public class FruitAllActivity extends Activity {

    LinearLayout ll_back;
    ListView lv;
    FruitAllAdapter mAdapter;
    RequestQueue requestQueue;
    List<FruitAllBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_all);
        AppUtils.getApplication().unDestroyActivityList.add(this);
        // initView must come first because getList notifies the adapter and uses the queue it
        // creates.
        initView();
        getList();
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the queue creation in initView and the list registration in onCreate.
        requestQueue.stop();
        AppUtils.getApplication().unDestroyActivityList.remove(this);
    }


    public void initView() {

        requestQueue = Volley.newRequestQueue(this);

        ll_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
        lv = (ListView) findViewById(R.id.lv_fruit_all);
        mAdapter = new FruitAllAdapter(this, list);
        lv.setAdapter(mAdapter);
    }

    public void getListener() {

        lv.setOnItemClickListener(new
                                          AdapterView.OnItemClickListener() {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                  Intent intent = new Intent(
                                                          FruitAllActivity.this, FruitActivity.class
                                                  );

                                                  // In FruitActivity, 'category' mode sends value as
                                                  // its Value request field and shows text as the
                                                  // screen title.
                                                  intent.putExtra("value", list.get(position).getValue());
                                                  intent.putExtra("title", list.get(position).getText());
                                                  intent.putExtra("fruit", "category");
                                                  startActivity(intent);
                                              }
                                          }

        );
        ll_back.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }

        );

    }

    /**
     * Called only from onCreate; unlike FruitActivity, returning to this screen does not reload
     * it.
     */
    public void getList() {
        // Emptying first means a failed load leaves an empty list rather than stale categories.
        list.clear();
        mAdapter.notifyDataSetChanged();

        StringRequest request = new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                List<FruitAllBean> templist = new ArrayList<FruitAllBean>();

                Json2list json2List = new Json2list();

                templist.clear();
                templist = json2List.getList(response, FruitAllBean.class);

                // The adapter shares this list object, so it is refilled in place rather than
                // replaced.
                list.clear();
                list.addAll(templist);
                mAdapter.notifyDataSetChanged();

                Toast.makeText(FruitAllActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FruitAllActivity.this, "加载失败", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "GoodsTypeInfo_get");
                // This query sends operation 0 and kind 3 without a university id, unlike the grid
                // query in FruitActivity.
                map.put("operation", "0");
                map.put("kind", "3");
                return map;
            }
        };

        requestQueue.add(request);
    }
}
