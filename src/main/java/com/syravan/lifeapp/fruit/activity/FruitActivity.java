/*
 * Shows a grid of goods fetched by POST from the common endpoint and opens a detail screen for the
 * tapped item. The 'fruit' intent extra picks the mode: 'main' hides the back button and shows a
 * category icon that opens the full category list. 'category' adds the 'value' extra to the
 * request so only that category is loaded. The shared list backs the adapter and is cleared and
 * refilled on each load, which runs from onCreate and again from every onResume. The activity adds
 * itself to the application's activity list while it is alive.
 */
package com.syravan.lifeapp.fruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.syravan.lifeapp.fruit.adapter.FruitAdapter;
import com.syravan.lifeapp.fruit.bean.FruitBean;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 水果列表页面
 */

public class FruitActivity extends Activity {

    LinearLayout ll_back;
    LinearLayout ll_title_right_img;
    ImageView iv_title_right_img;
    TextView tv_title;
    FruitAdapter mAdapter;
    RequestQueue requestQueue;
    List<FruitBean> list = new ArrayList<>();
    View v;
    GridView gv_fruit;
    String order; // 区分是首页的不同点击事件
    /**
     * This preset is replaced in onCreate by the application's university id before any request is
     * made.
     */
    String universityid = "f2bf5332-d85e-432a-bc4a-ac7f34fb7268";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit);
        // Removed again in onDestroy, so the entry lasts exactly as long as this activity.
        AppUtils.getApplication().unDestroyActivityList.add(this);
        universityid = AppUtils.getApplication().getUniversityid();
        initView();
        getList();
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in initView, so no further responses are
        // delivered to this finished activity.
        requestQueue.stop();
        AppUtils.getApplication().unDestroyActivityList.remove(this);
    }


    public void initView() {
        // The 'fruit' extra is compared with equals here and in getParams, so callers must always
        // supply it.
        order = getIntent().getStringExtra("fruit");

        requestQueue = Volley.newRequestQueue(this);
        v = findViewById(R.id.title);
        ll_back = (LinearLayout) v.findViewById(R.id.ll_title_left_back);
        tv_title = (TextView) v.findViewById(R.id.title_name_text);
        tv_title.setText(getIntent().getStringExtra("title"));
        mAdapter = new FruitAdapter(this, list);
        gv_fruit = (GridView) findViewById(R.id.gv_fruit);
        gv_fruit.setAdapter(mAdapter);
        ll_title_right_img = (LinearLayout) findViewById(R.id.ll_title_right_img);
        iv_title_right_img = (ImageView) findViewById(R.id.iv_title_right_img);
        // In 'main' mode the back arrow is hidden and the right-side icon is shown with the
        // category image; in any other mode both keep their layout defaults.
        if (order.equals("main")) {
            ll_back.setVisibility(View.GONE);

            ll_title_right_img.setVisibility(View.VISIBLE);
            iv_title_right_img.setVisibility(View.VISIBLE);
            iv_title_right_img.setImageResource(R.mipmap.fruit_category);
        }


    }

    public void getList() {

        // Clearing and notifying first empties the grid while the request is in flight, so items
        // from a previous load can't be shown or tapped.
        list.clear();
        mAdapter.notifyDataSetChanged();


        StringRequest request = new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                List<FruitBean> templist = new ArrayList<FruitBean>();

                Json2list json2List = new Json2list();

                templist.clear();
                templist = json2List.getList(response, FruitBean.class);

                // The adapter holds this same list object, so it is cleared and refilled in place;
                // cleared again here because another load may have filled it meanwhile.
                list.clear();
                list.addAll(templist);
                mAdapter.notifyDataSetChanged();

                Toast.makeText(FruitActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid stays empty from the clear at the start of getList.
                Toast.makeText(FruitActivity.this, "加载失败", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "GoodsTypeInfo_get");
                map.put("operation", "12");
                // Reads the id from the application at send time rather than from the universityid
                // field.
                map.put("universityid", AppUtils.getApplication().getUniversityid());
                // Only 'category' mode narrows the query with a Value field; 'main' sends just the
                // three base fields.
                if (order.equals("category"))
                    map.put("Value", getIntent().getStringExtra("value"));

                return map;
            }
        };

        requestQueue.add(request);
    }

    public void getListener() {
        gv_fruit.setOnItemClickListener(new
                                                AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        Intent intent = new Intent(
                                                                FruitActivity.this, FruitDetailActivity.class
                                                        );
                                                        // position indexes the shared list directly, which
                                                        // matches the grid because the adapter was built on
                                                        // that list; these four extras are what
                                                        // FruitDetailActivity receives.
                                                        intent.putExtra("title", list.get(position).getGoodsName());
                                                        intent.putExtra("GoodsID", list.get(position).getGoodsID());
                                                        intent.putExtra("discountprice", list.get(position).getDiscountprice());
                                                        intent.putExtra("MainEntrepotID", list.get(position).getMainEntrepotID());

                                                        startActivity(intent);
                                                    }
                                                }
        );
        ll_back.
                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }

                );
        ll_title_right_img.
                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Intent intent = new Intent(
                                                   FruitActivity.this, FruitAllActivity.class
                                           );
                                           startActivity(intent);
                                       }
                                   }

                );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground; on first start this follows the
        // load already started in onCreate.
        getList();
    }
}
