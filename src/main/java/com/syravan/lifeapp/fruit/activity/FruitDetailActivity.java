/*
 * Shows the detail screen for one goods item and lets the user change a quantity, add it to the
 * cart, toggle a favourite and open the cart. onCreate reads the current user, binds the views,
 * wires the click handlers and posts a request for the item named by the intent extras. The
 * response fills the views and the cart badge and stores the parsed record in fruitBean, which
 * add-to-cart then uses. Every request goes through the one Volley queue created in initView and
 * stopped in onDestroy. Adding to cart and favouriting need a logged-in user; without one,
 * LoginActivity is started instead.
 */
package com.syravan.lifeapp.fruit.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.cart.activity.CartListActivity1;
import com.syravan.lifeapp.fruit.bean.FruitBean;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

/**
 * Handles all of its own clicks through onClick, which switches on the view id.
 */
public class FruitDetailActivity extends BaseActivity implements View.OnClickListener {

    View v;
    LinearLayout ll_back;
    TextView tv_title;
    ImageView iv_goods, iv_detail;
    TextView tv_goodsname, tv_address, tv_unit, tv_price;
    private ImageView details_sub, details_add, details_add_cart, details_collect;
    private TextView details_num, details_cart_num;
    RequestQueue requestQueue;
    private ImageLoader loader;
    /**
     * Stays empty when nobody is logged in at creation, and is sent as-is in the detail request.
     */
    String userid = "";
    /**
     * Null until the detail response has been parsed; add-to-cart is skipped while it is null.
     */
    private FruitBean fruitBean;
    /**
     * Starts false on every launch and is only changed by showCollected; it is never set from a
     * server response here.
     */
    private boolean isCollected = false;
    private String universityid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the application-wide list only holds
        // screens that are still alive.
        AppUtils.getApplication().unDestroyActivityList.add(this);
        if (AppUtils.getApplication().getCurrentUser() != null) {
            userid = AppUtils.getApplication().getCurrentUser().getUserId();
            universityid = AppUtils.getApplication().getCurrentUser().getUniversityId();
        }
        // initView must run first, because getListener needs the bound views and getList needs
        // requestQueue.
        initView();
        getListener();
        getList();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_fruit_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still queued are not processed after the
        // screen is gone.
        requestQueue.stop();
        AppUtils.getApplication().unDestroyActivityList.remove(this);
    }

    public void initView() {
        requestQueue = Volley.newRequestQueue(this);
        loader = ImageLoader.getInstance();
        v = findViewById(R.id.title);
        ll_back = (LinearLayout) v.findViewById(R.id.ll_title_left_back);
        tv_title = (TextView) v.findViewById(R.id.title_name_text);
        // The screen title comes from the "title" extra supplied by the caller.
        tv_title.setText(getIntent().getStringExtra("title"));
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_price = (TextView) findViewById(R.id.tv_price);
        details_sub = (ImageView) findViewById(R.id.details_sub);
        details_num = (TextView) findViewById(R.id.details_num);
        details_add = (ImageView) findViewById(R.id.details_add);
        details_add_cart = (ImageView) findViewById(R.id.details_add_cart);
        details_cart_num = (TextView) findViewById(R.id.details_cart_num);
        details_collect = (ImageView) findViewById(R.id.details_collect);
    }

    /**
     * Posts the item query and parses the same response twice: showCartNum reads the cart total,
     * then Json2list maps it to a FruitBean. The failure listener only shows a toast.
     */
    public void getList() {
        StringRequest request = new StringRequest(
                Request.Method.POST, Constant.SALES_MANAGER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs first; a malformed body only triggers a toast there, so the bean
                        // parsing below still runs.
                        showCartNum(response);
                        Json2list list = new Json2list();
                        fruitBean = (FruitBean) list.getSingle(response, FruitBean.class);
                        // Image paths in the record are relative, so Constant.IP is prefixed to
                        // build the full URL.
                        loader.displayImage(Constant.IP + fruitBean.getImg1(), iv_goods);
                        tv_goodsname.setText("【品名】：" + fruitBean.getGoodsName());
                        tv_address.setText("【产地】：" + fruitBean.getAttrName());
                        tv_unit.setText("【规格】：" + fruitBean.getGuiGe());
                        // The price shown is the "discountprice" extra, not a bean field;
                        // add-to-cart sends this same extra as ActualUnitPrice.
                        tv_price.setText("￥" + getIntent().getStringExtra("discountprice"));
                        loader.displayImage(Constant.IP + fruitBean.getDescImg(), iv_detail);
                        Toast.makeText(FruitDetailActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FruitDetailActivity.this, "加载失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }) {
            // Volley calls this when building the request body, so the extras and user fields are
            // read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "RepertoryController_get");
                params.put("operation", "77");
                params.put("goodsid", getIntent().getStringExtra("GoodsID"));
                params.put("MainEntrepotID", getIntent().getStringExtra("MainEntrepotID"));
                params.put("userid", userid);
                params.put("universityid", universityid);
                params.put("goodskind", "2");
                return params;
            }
        };
        requestQueue.add(request);
    }

    public void getListener() {
        ll_back.setOnClickListener(this);
        details_add.setOnClickListener(this);
        details_sub.setOnClickListener(this);
        details_add_cart.setOnClickListener(this);
        details_collect.setOnClickListener(this);
        details_cart_num.setOnClickListener(this);
    }

    /**
     * Expects a top-level "result" object. optString returns "" when "totalnumber" is absent, and
     * getIntNum later reads that as 0. A missing "result" or invalid JSON throws, which is caught
     * here and shown as a toast.
     */
    public void showCartNum(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = jsonObject.getJSONObject("result");
            String num = object.optString("totalnumber");
            details_cart_num.setText(num);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "购物车里的数量解析错误", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_sub://减号按钮，数量
                subCartNum();
                break;
            case R.id.details_add://加号按钮，数量
                addCartNum();
                break;
            case R.id.details_add_cart://加入购物车
                // Without a logged-in user, opening LoginActivity replaces the cart request.
                if (AppUtils.getApplication().getCurrentUser() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (fruitBean != null) {
                    setRequestAddCart();
                }
                break;
            case R.id.details_cart_num://去购物车
                gotoCartActivity();
                break;
            case R.id.details_collect://设置收藏
                // Same login gate as add-to-cart, but the favourite toggle does not wait for the
                // details to load.
                if (AppUtils.getApplication().getCurrentUser() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showCollected();
                }
                break;
            case R.id.ll_title_left_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 减号点击事件
     */
    private void subCartNum() {
        // Keeps the quantity at 1 or more. At "2" the minus icon switches to its unclickable image
        // and the text becomes "1"; at "1" nothing changes.
        if (!details_num.getText().toString().equals("1")) {
            if (details_num.getText().toString().equals("2")) {
                details_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_unclickable);
            }
            details_num.setText(
                    Integer.parseInt(details_num.getText().toString()) - 1 + "");
        }
    }

    /**
     * 加号点击事件
     */
    private void addCartNum() {
        // Any increase re-enables the minus icon. For example, "1" becomes "2".
        details_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_clickable);
        details_num.setText(Integer.parseInt(details_num.getText().toString()) + 1 + "");
    }

    /**
     * 添加到购物车
     */
    private void setRequestAddCart() {
        // The progress dialog is dismissed in both the success and failure listeners.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Toast.makeText(FruitDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // Updates the badge locally instead of re-reading it from the server. For
                        // example, a badge of "3" plus a quantity of "2" shows "5".
                        details_cart_num.setText(getIntNum(details_cart_num.getText().toString()) +
                                getIntNum(details_num.getText().toString()) + "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "40");
                // The user id is read again at send time. UniversityId comes from the application
                // object, not from the universityid field.
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("GoodsName", fruitBean.getGoodsName());
                params.put("GoodsID", getIntent().getStringExtra("GoodsID"));
                params.put("EntrepotID", getIntent().getStringExtra("MainEntrepotID"));
                params.put("UnitPrice", fruitBean.getSalePrice());
                params.put("UnitName", fruitBean.getUnitName());
                // Sends the stepper's current text, which the plus and minus buttons keep as an
                // integer of at least 1.
                params.put("Num", details_num.getText().toString());
                params.put("ActualUnitPrice", getIntent().getStringExtra("discountprice"));
                params.put("UniversityId", AppUtils.getApplication().getUniversityid());
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 把数量转化成int类型
     */
    private int getIntNum(String num) {
        // Parses as a double and truncates, so "3.0" gives 3 and "2.7" gives 2. An empty string
        // gives 0; other non-numeric text throws NumberFormatException.
        return num.isEmpty() ? 0 : (int) Double.parseDouble(num);
    }

    /**
     * 设置收藏
     */
    private void showCollected() {
        // The icon and the flag change as soon as the request is queued, whatever its outcome, and
        // each tap sends the opposite request to the last one.
        if (!isCollected) {
            setRequestCollect();
            details_collect.setImageResource(R.mipmap.market_category2_details_uncollectable);
            isCollected = true;
        } else {
            cancelRequestCollect();
            details_collect.setImageResource(R.mipmap.market_category2_details_collectable);
            isCollected = false;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelRequestCollect() {
        // Uses the same URL and action as setRequestCollect; only the operation value differs ("1"
        // here, "0" there).
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(FruitDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "set_SSGoodsCollectInfo");
                params.put("operation", "1");
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("goodsid", getIntent().getStringExtra("GoodsID"));
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 添加收藏
     */
    private void setRequestCollect() {
        // Sent only from showCollected when isCollected is false. Its failure listener is empty.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(FruitDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "set_SSGoodsCollectInfo");
                params.put("operation", "0");
                params.put("goodsid", getIntent().getStringExtra("GoodsID"));
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 去购物车
     */
    private void gotoCartActivity() {
        // Passes the "cart" extra with the value "other" to CartListActivity1.
        Intent intent = new Intent(this, CartListActivity1.class);
        intent.putExtra("cart", "other");
        startActivity(intent);
    }


}
