/*
 * Shows a paged, pull-to-refresh list of goods for the current user: either collected items or the
 * browsing footprint, chosen by the "collectionOrFooter" intent extra. onCreate looks up the
 * views, labels the refresh header and footer, loads the first page and registers listeners, in
 * that order. Both request methods post to the same URL with a page number from the shared index
 * field and a fixed page size of 10. They then merge the parsed Common items into the list the
 * adapter shows. Pulling down reloads page 1, pulling up asks for the next page, and tapping an
 * item opens its detail screen.
 */
package com.syravan.lifeapp.mine.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.mine.adapter.CommonListAdapter;
import com.syravan.lifeapp.mine.bean.Common;
import com.syravan.lifeapp.mine.utils.MineJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class CommonListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter. It is cleared and appended in place, so
     * notifyDataSetChanged picks up the changes.
     */
    private List<Common> commons;
    private CommonListAdapter adapter;
    private LinearLayout ll_title_right_img;
    private ImageView iv_title_right_img;
    private TextView title_name_text;
    /**
     * One-based page number sent as dataindex. Pull-down sets it to 1 and pull-up adds one. An
     * empty or unparsed reply takes one back off, so the next pull-up asks for the same page
     * again: at 3, an empty reply leaves 2, and the next pull-up sends 3 again.
     */
    private int index=1;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the later calls use listView, title_name_text, commons,
        // adapter and requestQueue, which it creates.
        initView();
        initRefreshLabel() ;
        getRequestList();
        getListener();
    }

    /**
     * Dispatches on the extra: "collection" or "footer" sets the title and starts the matching
     * request. Any other value, including a missing extra, loads nothing and leaves the title as
     * it is. Both refresh callbacks come through here, so the mode stays the same across pages.
     */
    private void getRequestList()
    {
         String collectionOrFooter = getIntent().getStringExtra("collectionOrFooter");
        if("collection".equals(collectionOrFooter))
        {
            title_name_text.setText("我的收藏");
            getRequestCollectionList();
        }
        else if("footer".equals(collectionOrFooter))
        {
            title_name_text.setText("我的足迹");
            getRequestFooterList();
        }
    }

    private void getRequestFooterList() {
        // The dialog is closed in both the success and the error listener.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                // Ends the pull animation whether this load came from a pull or from onCreate.
                listView.onRefreshComplete();
                List<Common>temp =MineJsonUtils.getCollectionList(response);
                // A null list is treated as a failed load by the else branch below.
                if(temp!=null) {
                    if (temp.size() == 0) {
                        index--;
                        Toast.makeText(CommonListActivity.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
                    } else if (temp.size() > 0) {
                        // Only a non-empty first page replaces the list. Later pages append, and
                        // an empty page 1 leaves the old items in place.
                        if (index == 1) {
                            commons.clear();
                        }
                    }
                    commons.addAll(temp);
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(CommonListActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                    index--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                listView.onRefreshComplete();
                // The error page's click handler re-sends this request with the current index, so
                // a retry asks for the page that failed.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestFooterList();
                    }
                });
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>params=new HashMap<String,String>();
                params.put("action", "SSMyFootPrint_get");
                params.put("operation","0");
                params.put("userid",AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("goodskind","0");
                params.put("dataindex",index+"");
                params.put("datasize","10");
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void getListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(CommonListActivity.this, Category2DetailsActivity.class);
                // The refreshable list counts its own header row in position, so position 1 maps
                // to commons.get(0).
                Common common=commons.get(position-1);
                intent.putExtra("goodsid",common.getGoodsID());
                intent.putExtra("MainEntrepotID",common.getMainEntrepotID());
                intent.putExtra("typeid",common.getTypeID());
                startActivity(intent);
            }
        });
        // The activity itself handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setOnRefreshListener(this);
    }


    private void initView() {
        commons=new ArrayList<>();
        // One queue per activity, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
          title_name_text=(TextView) findViewById(R.id.title_name_text);
        ll_title_right_img= (LinearLayout) findViewById(R.id.ll_title_right_img);
        ll_title_right_img.setVisibility(View.VISIBLE);
        iv_title_right_img=(ImageView) findViewById(R.id.iv_title_right_img);
        iv_title_right_img.setImageResource(R.mipmap.ic_search);
        listView= (PullToRefreshListView) findViewById(R.id.pulltolisview);
        // BOTH enables pull-down and pull-up, which drive reloading the first page and loading the
        // next one.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new CommonListAdapter(this,commons);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_common_list;
    }

    private void initRefreshLabel(){
        // The (true, false) proxy targets the top loading view and (false, true) the bottom one,
        // so each direction gets its own labels.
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

    /**
     * Same flow as getRequestFooterList, but with the collection action and a collecttype
     * parameter. A null parse result returns early, so nothing is appended.
     */
    private void getRequestCollectionList() {

        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                listView.onRefreshComplete();
                List<Common>temp =MineJsonUtils.getCollectionList(response);
                if(temp==null)
                {
                    Toast.makeText(CommonListActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                    index--;
                    return;
                }
                if(temp.size()==0)
                {
                    index--;
                    Toast.makeText(CommonListActivity.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
                }
                else if(temp.size()>0)
                {

                    if(index==1)
                    commons.clear();
                }
                commons.addAll(temp);
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                listView.onRefreshComplete();
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRequestCollectionList();
                    }
                });
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>params=new HashMap<String,String>();
                params.put("action", "SSGoodsCollect_get");
                params.put("operation","0");
                params.put("userid",AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("collecttype","0");
                params.put("dataindex",index+"");
                params.put("datasize","10");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes the next non-empty reply replace the whole list.
        index=1;
        getRequestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request, so getParams sends the new page. An empty or unparsed reply
        // steps it back.
        index++;
        getRequestList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so queued requests are not sent after the screen closes.
        requestQueue.stop();
    }
}
