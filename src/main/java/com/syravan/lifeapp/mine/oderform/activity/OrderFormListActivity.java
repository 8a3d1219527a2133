/*
 * Lists the current user's orders, optionally filtered by the "orderStatus" intent extra, in pages
 * of ten fetched with Volley POSTs to one server URL. index holds the page number: every reload
 * and each pull-down reset it to 1 and replace the list, pull-up advances it and appends, and an
 * empty later page steps it back. Row buttons in the adapter delete, cancel, confirm receipt or
 * open the details screen; the three server actions differ only in their operation code and reload
 * page 1 after the server answers. orderForms is shared with the adapter, and every change to it
 * is followed by notifyDataSetChanged.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.oderform.adapter.OrderFormListAdapter;
import com.syravan.lifeapp.mine.oderform.bean.OrderForm;
import com.syravan.lifeapp.mine.oderform.utils.OrderJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class OrderFormListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;

    private OrderFormListAdapter adapter;
    private List<OrderForm> orderForms;

    /**
     * Page number sent as dataindex, starting at 1.
     */
    private int index = 1;

    private LinearLayout no_order;
    /**
     * Created in initView and stopped in onDestroy, which halts its dispatcher threads.
     */
    RequestQueue requestQueue;
    private TextView title_name_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views right away, so the layout from getLayout has to be in place once
        // super.onCreate returns; getListener runs last because it binds to the adapter that
        // initView creates.
        initView();
        initRefreshLabel();
        // onResume also calls getOrderFormList, so a first launch sends this request and then a
        // second one.
        getOrderFormList();
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    private void getOrderFormList() {
        // Reset to page 1 so that the response replaces orderForms instead of adding to it.
        index = 1;
        String orderStatus = getIntent().getStringExtra("orderStatus");
        getRequestOrderFormList(orderStatus);
    }

    private void getRequestOrderFormList(final String orderStatus) {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onResponse(String response) {
                        // Every response first clears the dialog, the error page and the refresh
                        // spinner, before any parsing.
                        dismissDialog();
                        dismissErrorPage();
                        listView.onRefreshComplete();
                        List<OrderForm> temp = OrderJsonUtils.getOrderFormList2(response);
                        // When parsing yields null, nothing is added but the adapter is still
                        // notified.
                        if (temp != null) {
                            // 如果每次调取接口的信息为0 就不刷新
                            if (temp.size() == 0) {
                                // An empty first page means there are no orders, so the
                                // placeholder replaces the list. An empty later page means the end
                                // was reached, so index steps back and the next pull-up asks for
                                // the same page again. Example: pages 1–2 are loaded, pull-up sets
                                // index 3, page 3 comes back empty, and index returns to 2.
                                if (index == 1) {
                                    listView.setVisibility(View.GONE);
                                    no_order.setVisibility(View.VISIBLE);
                                } else {
                                    no_order.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    Toast.makeText(OrderFormListActivity.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
                                    index--;
                                }
                            } else if (temp.size() > 0) {
                                no_order.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // Only page 1 clears the list; later pages are appended to what is
                                // already there.
                                if (index == 1) {
                                    orderForms.clear(); // 保证数据唯一性
                                }
                            }
                            // Adding an empty list changes nothing, so both branches can fall
                            // through to this line.
                            orderForms.addAll(temp);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();

                // Retry re-sends with the same status and the current index, so a failed pull-up
                // retries the page it had asked for.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestOrderFormList(orderStatus);
                    }
                });

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // action=Orderlist_set&operation=2
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Orderlist_set");
                params.put("operation", "2");
                // OrderStatus is left out when the extra is null or empty.
                if (!TextUtils.isEmpty(orderStatus)) {
                    params.put("OrderStatus", orderStatus);
                }
                // Requires a logged-in current user; a null user throws when the parameters are
                // built.
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                // Volley calls getParams when it sends the request, so index is read at that
                // moment rather than when the request was built.
                params.put("dataindex", index + "");
                params.put("datasize", "10");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * PullToRefreshListView下拉刷新文本值设置
     */
    private void initRefreshLabel() {
        // (true, false) selects the top pull-down labels and (false, true) the bottom pull-up
        // ones; both are needed because the mode is BOTH.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    private void getListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderFormListActivity.this, OrderFormDetailsActivity.class);
                Gson gson = new Gson();
                // The click position here is one higher than the orderForms index, so one is
                // subtracted; the adapter callbacks below already pass list indices.
                String json = gson.toJson(orderForms.get(position - 1));
                intent.putExtra("json", json);
                startActivity(intent);
            }
        });

        // This activity implements OnRefreshListener2, so pull-down and pull-up are handled by the
        // two callbacks near the end of the class.
        listView.setOnRefreshListener(this);

        adapter.setOnDeleteOrderFormListener(new OrderFormListAdapter.OnDeleteOrderFormListener() {
            @Override
            public void onDeleteOrderForm(int position) {
                delete(position);
            }
        });

        adapter.setOnPayOrderFormListener(new OrderFormListAdapter.OnPayOrderFormListener() {
            @Override
            public void onPayOrderForm(int position) {
                gotoOrderFormDetails(position);
            }
        });

        adapter.setOnCancelOrderFormListener(new OrderFormListAdapter.OnCancelOrderFormListener() {
            @Override
            public void onCancelOrderForm(int position) {
                cancel(position);
            }
        });

        adapter.setOnReceivedOrderFormListener(new OrderFormListAdapter.OnReceivedOrderFormListener() {

            @Override
            public void onReceivedOrderForm(int position) {
                // Confirming receipt goes straight to the server with no dialog, unlike delete and
                // cancel.
                setReceivedRequest(orderForms.get(position).getOrderID());

            }
        });

    }

    private void delete(final int position) {
        // Asks for confirmation, then passes the order's ID to the String overload of delete;
        // orderForms is read only when the user taps the button.
        new AlertDialog.Builder(this).setTitle("确定删除订单？").setMessage("删除之后将无法恢复").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(orderForms.get(position).getOrderID());
                    }
                }).show();
    }

    private void cancel(final int position) {
        new AlertDialog.Builder(this).setTitle("确定取消订单？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCancelRequest(orderForms.get(position).getOrderID());
            }
        }).show();
    }

    private void gotoOrderFormDetails(int position) {
        Gson gson = new Gson();
        // Pay reuses the details screen; the adapter position indexes orderForms directly, unlike
        // the row click.
        String json = gson.toJson(orderForms.get(position));
        Intent intent = new Intent(OrderFormListActivity.this, OrderFormDetailsActivity.class);
        intent.putExtra("json", json);
        startActivity(intent);
    }

    /**
     * 点击确认收货
     */
    private void setReceivedRequest(final String orderID) {
        // Operation 6 marks the order as received. Any response body counts as success and reloads
        // page 1, while a network error only dismisses the dialog.
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN) public void onResponse(String s) {
                        dismissDialog();
                        dismissErrorPage();
                        Toast.makeText(OrderFormListActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
                        getOrderFormList();
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
            }
        }) {
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Orderlist_set");
                params.put("operation", "6");
                params.put("OrderId", orderID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 点击删除
     */
    private void delete(final String orderID) {
        // Operation 3 deletes the order; as with receipt, any response reloads page 1.
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN) public void onResponse(String s) {
                        dismissDialog();
                        dismissErrorPage();
                        Toast.makeText(OrderFormListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        getOrderFormList();
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
            }
        }) {
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Orderlist_set");
                params.put("operation", "3");
                params.put("OrderId", orderID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 点击取消
     */
    private void setCancelRequest(final String orderID) {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onResponse(String s) {
                        dismissDialog();
                        dismissErrorPage();
                        // Unlike delete and receipt, this only counts as success when
                        // JsonUtils.getMsg returns "succ"; any other reply just dismisses the
                        // dialog, and a network error reloads the list anyway.
                        if (JsonUtils.getMsg(s).equals("succ")) {
                            Toast.makeText(OrderFormListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            getOrderFormList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                getOrderFormList();
            }
        }) {
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Orderlist_set");
                params.put("operation", "4");
                params.put("OrderId", orderID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {

        // Created before the adapter, so the adapter and the response handler share one list
        // object.
        orderForms = new ArrayList<OrderForm>();

        requestQueue = Volley.newRequestQueue(this);

        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("我的订单");

        listView = (PullToRefreshListView) findViewById(R.id.pulltolisview);
        // BOTH turns on the pull-down refresh and the pull-up paging handled below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new OrderFormListAdapter(this, orderForms);
        listView.setAdapter(adapter);

        no_order = (LinearLayout) findViewById(R.id.no_order);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public int getLayout() {
        // Layout for the base class; it must contain the title_name_text, pulltolisview and
        // no_order views looked up in initView.
        return R.layout.activity_common_list;
    }

    // 这个是下拉刷新的
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // getOrderFormList also resets index, so this line repeats that step.
        index = 1;
        getOrderFormList();
    }

    // 这个是上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances first so the request asks for the next page; an empty reply undoes the step in
        // onResponse.
        index++;
        getRequestOrderFormList(getIntent().getStringExtra("orderStatus"));
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back to the foreground.
        getOrderFormList();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when both codes are 0; 0 is also the value of RESULT_CANCELED.
        if (requestCode == 0 && resultCode == 0) {
            getOrderFormList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
