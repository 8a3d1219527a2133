/*
 * Shows a pull-to-refresh list of delivery time slots fetched from the server and returns the one
 * the user taps to the calling activity. The "order" extra picks the source. With "0" it loads the
 * goods slots and shows an extra row that returns a fixed immediate-delivery label. With "1" it
 * loads the fruit slots under a title marked for tomorrow. initView must run first, since it
 * creates the list, adapter and request queue that the loaders, the refresh labels and onDestroy
 * all use. Both loaders post to the same URL, differ only in their action parameter, and fill the
 * shared times list behind the adapter.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.oderform.adapter.TimeAdapter;
import com.syravan.lifeapp.mine.oderform.bean.Time;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * Registers itself as the list's refresh listener in getListener; only the pull-down callback does
 * any work.
 */
public class ChooseTimeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;

    private TextView title_name_text;

    private TimeAdapter adapter;

    /**
     * Backing list of the adapter, created once in initView and afterwards only cleared and
     * refilled, so the adapter keeps holding the same instance.
     */
    private List<Time> times;

    /**
     * Created in initView and stopped in onDestroy, so every request method depends on initView
     * having run.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initRefreshLabel();
        // The caller must supply this extra, since equals is called on it here and in initView. A
        // value other than "0" or "1" loads nothing at first, and a later pull-down loads the
        // goods slots.
        String order = getIntent().getStringExtra("order");
        if (order.equals("0")){
            LinearLayout ll_send = (LinearLayout) findViewById(R.id.ll_send);
            ll_send.setVisibility(View.VISIBLE);
            // The row's click arrives in onClick below, which answers with a fixed label instead
            // of a listed time.
            ll_send.setOnClickListener(this);
            getRequestGoodsTimeList();
        }else if (order.equals("1")){
            getRequestFruitsTimeList();
        }
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Posts action FruitDateTime_get. Each response replaces the rows in times.
     */
    private void getRequestFruitsTimeList() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                // Ends the pull-down animation when this load was started by onPullDownToRefresh.
                listView.onRefreshComplete();
                Json2list json2list = new Json2list();
                List<Time> temp = json2list.getList(response, Time.class);
                // Replaces the rows shown, so a reload does not repeat them.
                times.clear();
                times.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // The error page's click reruns this same method, so a retry keeps the fruit
                // action.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestFruitsTimeList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The only form field sent; it is all that separates this request from the goods
                // one.
                map.put("action","FruitDateTime_get");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts action DateTime_get. It shares the response handling of the fruit request.
     */
    private void getRequestGoodsTimeList() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                listView.onRefreshComplete();
                Json2list json2list = new Json2list();
                List<Time> temp = json2list.getList(response, Time.class);
                times.clear();
                times.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Retries with the goods action, the same way the fruit loader retries with its
                // own.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestGoodsTimeList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("action","DateTime_get");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position is reduced by one before indexing times, so position 1 maps to the
                // first slot. The chosen slot's time string goes back as the "time" extra with
                // result code 0.
                intent.putExtra("time",times.get(position-1).getTime());
                setResult(0,intent);
                finish();
            }
        });
        listView.setOnRefreshListener(this);
    }

    private void initView() {
        times = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        String order = getIntent().getStringExtra("order");
        if(order.equals("1")){
            title_name_text.setText("选择配送时间(明天)");
        }else {
            title_name_text.setText("选择配送时间");
        }
        listView = (PullToRefreshListView) findViewById(R.id.pulltolisview);
        // Pull from the start only, which matches the header-only labels set in initRefreshLabel.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new TimeAdapter(this,times);
        listView.setAdapter(adapter);
    }

    private void initRefreshLabel() {
        // The arguments true, false select only the header's loading layout, the one that
        // PULL_FROM_START shows.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_send:
                Intent intent = new Intent();
                // Sends the same "time" extra and result code as a list tap, so the caller reads
                // both results the same way.
                intent.putExtra("time","立即配送");
                setResult(0,intent);
                finish();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Mirrors onCreate, except that any value other than "1" reloads the goods slots.
        if (getIntent().getStringExtra("order").equals("1")) {
            getRequestFruitsTimeList();
        } else {
            getRequestGoodsTimeList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
