/*
 * Shows the current user's delivery addresses in a pull-to-refresh list, loaded from the address
 * service ten at a time by page. Pulling down reloads page 1 and replaces the list; pulling up
 * requests the next page and appends it. The adapter's delete callback posts a delete by address
 * ID and then reloads from page 1. The title's add button opens the details screen, and its result
 * 0 also triggers a reload. The shared index field holds the page being requested and is read each
 * time a request body is built.
 */
package com.syravan.lifeapp.mine.address.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.address.adapter.AddressManagerListAdapter;
import com.syravan.lifeapp.mine.address.bean.SelfAddress;
import com.syravan.lifeapp.mine.address.utils.AddressJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * @描述:地址列表管理
 */
public class AddressManagerListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private TextView title_name_text;
    private PullToRefreshListView listView;
    private AddressManagerListAdapter adapter;
    /**
     * Backing list shared with the adapter by reference. It is cleared and filled in place, then
     * the adapter is notified.
     */
    private List<SelfAddress> selfAddresses;
    private LinearLayout ll_title_right_text;
    private TextView tv_title_right_text;
    RequestQueue requestQueue;
    /**
     * Page number sent as dataindex, starting at 1. Pull-up raises it; pull-down, a delete or a
     * saved address resets it to 1.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initRefreshLabel();    // 设置下拉刷新的BUTTON显示的文字
        // The first load asks for page 1.
        getRequestAddressList();  // 请求
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /*
    * 地址管理下拉刷新
    * */
    private void initRefreshLabel() {
        // The list allows pulling in both directions, so both the header (pull-down) and the
        // footer (pull-up) get their own labels.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }


    private void getListener() {
        listView.setOnRefreshListener(this);
        ll_title_right_text.setOnClickListener(this);
        adapter.setOnDeleteListener(new AddressManagerListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The position indexes selfAddresses directly; it lines up with the adapter's rows
                // because both use the same list.
                delete(selfAddresses.get(position).getRSID());
            }
        });
    }

    /**
     * 向服务器发送删除地址的请求
     *
     * @param rsid 要删除的地址ID
     */
    private void delete(final String rsid) {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                Toast.makeText(AddressManagerListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // After a delete, paging restarts so the list is rebuilt from the first page
                // without the removed entry.
                index = 1;
                getRequestAddressList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the error page sends the delete again for the same rsid.
                        delete(rsid);
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "set_AddressTakeInfo");
                // Operation 2 is delete, on the same action for which the details screen uses 0
                // for add and 1 for edit.
                params.put("operation", "2");
                params.put("rsid", rsid);
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void initView() {
        selfAddresses = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("地址管理");
        ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
        ll_title_right_text.setVisibility(View.VISIBLE);
        tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
        tv_title_right_text.setText("添加");
        listView = (PullToRefreshListView) findViewById(R.id.pulltolisview);
        // BOTH enables both the pull-down reload and the pull-up next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new AddressManagerListAdapter(this, selfAddresses);
        listView.setAdapter(adapter);
    }

    /*
    * 从服务器获取地址的数据
    * 参数：action使用方法的名字  operation操作类型  userid登陆用户名
    *  dataindex开始的位置    datasize每页的数据数量*/
    private void getRequestAddressList() {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                // Ends the pull animation whether or not the page had rows.
                listView.onRefreshComplete();
                List<SelfAddress> temp = AddressJsonUtils.getAddressList(response);
                // A null parse result leaves the list unchanged, though the adapter is still
                // notified.
                if (temp != null) {
                    if (index == 1) {
                        // Page 1 replaces the list; later pages append to it.
                        selfAddresses.clear();
                    }
                    if (temp.size() == 0) {
                        if (index > 1) {
                            // An empty page means there is no more data, so index steps back. For
                            // example, if page 3 is empty, index returns to 2 and the next pull-up
                            // asks for page 3 again. On page 1 index stays 1 and the list is left
                            // cleared.
                            index--;
                        }
                        Toast.makeText(AddressManagerListActivity.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
                    }
                    selfAddresses.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            }

            // 请求出错的情况
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestAddressList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "AddressTakeInfo_get");
                params.put("operation", "0");
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                // Sends index as dataindex with a fixed datasize of 10; index moves by one per
                // pull-up.
                params.put("dataindex", index + "");
                params.put("datasize", 10 + "");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_title_right_text:   // 跳转到添加详情页面
                Intent intent = new Intent(this, AddressManagerDetailsActivity.class);
                intent.putExtra("order", "add");   // 传递请求地址的方式add
                // When the details screen returns request code 0 with result 0, onActivityResult
                // reloads the list.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 1;
        getRequestAddressList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page; if that page comes back empty, the response handler steps index
        // back.
        index++;
        getRequestAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The details screen returns result 0 to request 0 after a successful save, so the list
        // reloads from page 1 to show the change.
        if (requestCode == 0 && resultCode == 0) {
            index = 1;
            getRequestAddressList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
