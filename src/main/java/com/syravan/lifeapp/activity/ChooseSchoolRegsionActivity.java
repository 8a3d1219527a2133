/*
 * Lists the regions of the university named by the universityId extra, in pages of ten fetched by
 * POST from the address service. Paging follows a counter: pull-down resets it to 1, pull-up
 * advances it, and empty or unparseable replies roll it back. Tapping a region opens
 * ChooseBuilderNumberActivity for that region. When that screen answers with result code 2, its
 * intent is passed up with result code 1 and this activity finishes, so one tap chain ends both
 * screens.
 */
package com.syravan.lifeapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.syravan.lifeapp.bean.University;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class ChooseSchoolRegsionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {


    private PullToRefreshListView listView;
    private UniversityListAdapter adapter;
    private List<University> universities;
    private TextView title_name_text;
    RequestQueue requestQueue;
    /**
     * Page number sent as dataindex. It starts at 1 and is lowered again whenever pull-up fetched
     * nothing usable.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: the label setup, the request and the listeners all use the list view,
        // adapter, backing list and queue it creates.
        initView();
        initRefreshLabel();
        getRequestSchoolRegionList();
        getListener();


    }


    /**
     * Shows the progress dialog and queues a POST. Each listener dismisses the dialog and ends the
     * pull-to-refresh animation before handling the reply.
     */
    private void getRequestSchoolRegionList() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String s) {
                dismissDialog();
                dismissErrorPage();
                listView.onRefreshComplete();
                Json2list json2list = new Json2list();
                List<University> temp = json2list.getList(s, University.class);
                if (temp != null) {
                    if (temp.size() == 0) {
                        // An empty page rolls the counter back: after pull-up from 2 to 3 with no
                        // rows, index returns to 2 and nothing is added.
                        index--;
                        Toast.makeText(ChooseSchoolRegsionActivity.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
                    } else if (temp.size() > 0) {
                        // A non-empty page 1 replaces the list, and any other page is appended to
                        // it.
                        if (index == 1) {
                            universities.clear();
                        }
                    }
                    universities.addAll(temp);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ChooseSchoolRegsionActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                    // The counter is also undone when parsing yields null, shown as a failed load.
                    index--;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                listView.onRefreshComplete();
                // The index is kept, so tapping the error page resends the request for the same
                // page.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestSchoolRegionList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "AddressTakeInfo_get");
                map.put("operation", "3");
                // Read from the launching intent each time the parameters are built.
                map.put("UniversityId", getIntent().getStringExtra("universityId"));//学校ID
                map.put("dataindex", index + "");//数据偏移行数
                map.put("datasize", "10");//返回数据条数
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void getListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChooseSchoolRegsionActivity.this, ChooseBuilderNumberActivity.class);
                // Minus one skips the header row that the pull-to-refresh list counts in position.
                University university = universities.get(position - 1);
                intent.putExtra("regionid", university.getRegionID());
                intent.putExtra("regionName", university.getRegionName());
                // Request code 2 ties the answer to the check in onActivityResult below.
                startActivityForResult(intent, 2);
            }
        });

        listView.setOnRefreshListener(this);
    }

    private void initView() {
        universities = new ArrayList<University>();

        requestQueue = Volley.newRequestQueue(this);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("选择学校地区");
        listView = (PullToRefreshListView) findViewById(R.id.pulltolisview);
        // Enables pull-down to reload from page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new UniversityListAdapter(ChooseSchoolRegsionActivity.this, universities, "region");
        listView.setAdapter(adapter);
    }

    private void initRefreshLabel() {
        // The first proxy sets the pull-down header texts, and the second sets the pull-up footer
        // texts.
        ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_list;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 1;
        getRequestSchoolRegionList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        index++;
        getRequestSchoolRegionList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a building chosen in ChooseBuilderNumberActivity (request 2, result 2) closes this
        // screen. Backing out of that screen gives another result code and keeps the region list
        // open.
        if (requestCode == 2 && resultCode == 2) {
            // Each extra is put back under its own key, so the caller receives the same keys
            // ChooseBuilderNumberActivity set, including "regonid".
            data.putExtra("regionAndBuildingNo", data.getStringExtra("regionAndBuildingNo"));
            data.putExtra("regonid", data.getStringExtra("regonid"));
            data.putExtra("buildingid", data.getStringExtra("buildingid"));
            // Result code 1 hands the region, building text and ids to whoever started this
            // activity.
            setResult(1, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in initView.
        requestQueue.stop();
    }
}
