/*
 * Shows the detail page for one goods item. On create it reads goodsid, typeid and MainEntrepotID
 * from the launching intent and posts one detail request. On success it fills the image pager and
 * its dots, the prices, the evaluation, the hot recommendations and the stock from the parsed
 * bean, and the cart total and sales count from the same raw response. A failed load hides the
 * body and shows an error page whose click repeats the request. The plus and minus buttons change
 * a quantity held only in details_num, which the add-to-cart request sends. Collect toggles
 * isCollected locally and posts the matching request. Every request goes through one Volley queue
 * that onDestroy stops, and actions that need a user open LoginActivity when nobody is logged in.
 */
package com.syravan.lifeapp.market.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.syravan.lifeapp.cart.adapter.HorizontalListViewAdapter;
import com.syravan.lifeapp.market.adapter.ViewPagerAdapter;
import com.syravan.lifeapp.market.bean.Category2Details;
import com.syravan.lifeapp.market.bean.HotrecommendedList;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

public class Category2DetailsActivity extends BaseActivity {
    private TextView tv_center_text;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private LinearLayout ll_details_evaluate;
    /**
     * Backs the pager adapter: initView hands this same list instance to ViewPagerAdapter and
     * initViewPagerData refills it in place, so it must not be reassigned after initView.
     */
    private List<String> imageUrl;
    /**
     * Created in initView and stopped in onDestroy; every request this screen makes is added to
     * it.
     */
    RequestQueue requestQueue;
    /**
     * Bean parsed from the last successful load, null until then; while it is null, add-to-cart
     * and collect clicks by a logged-in user do nothing.
     */
    private Category2Details details;
    private ImageView details_image;
    private TextView details_title;
    private TextView details_remark;
    private TextView details_dzprice;
    private TextView details_old_price;
    private TextView details_percent;
    private TextView details_hping;
    private TextView details_saleNum;
    private LinearLayout ll_dot;
    /**
     * Scratch reference that initDot reuses for each new dot view; the dots array holds the real
     * views.
     */
    private ImageView dot;
    /**
     * One indicator per pager page, rebuilt by initDot after each successful load and sized to the
     * adapter count.
     */
    private ImageView[] dots;
    private TextView details_method;
    private TextView details_evaluate;
    private TextView details_evaluate_content;
    private HorizontalListView horizontalListView;
    private TextView details_storeNum;
    private ImageView details_sub;
    private ImageView details_add;
    private ImageView details_add_cart;
    private TextView details_num;
    private ImageView details_collect;
    private TextView details_cart_num;
    private LinearLayout ll_category2_details;
    /**
     * Read from the launching intent's MainEntrepotID extra; sent with the detail request and as
     * EntrepotID in the add-to-cart request.
     */
    private String MainEntrepotID;
    /**
     * Local collect state, starting false and flipped by showCollected as soon as a request is
     * queued; nothing here sets it from a server reply.
     */
    private boolean isCollected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the request because it creates the request queue and the
        // imageUrl list that the response callback fills.
        initView();
        getRequestGoodsDetails();
        getListener();
    }

    private void getListener() {
        // Every click lands in onClick, which forwards to BaseActivity first; ll_details_evaluate
        // has no case of its own there, so only the superclass handler sees it.
        ll_details_evaluate.setOnClickListener(this);
        details_add.setOnClickListener(this);
        details_sub.setOnClickListener(this);
        details_add_cart.setOnClickListener(this);
        details_collect.setOnClickListener(this);
        details_cart_num.setOnClickListener(this);
    }

    private void initView() {
        MainEntrepotID = getIntent().getStringExtra("MainEntrepotID");
        tv_center_text = (TextView) findViewById(R.id.title_name_text);
        tv_center_text.setText("商品详情");

        imageUrl = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);

        //主body布局
        ll_category2_details = (LinearLayout) findViewById(R.id.ll_category2_details);
        //详情viewpager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter shares imageUrl, so a later notifyDataSetChanged picks up the refilled URLs
        // without a new adapter.
        adapter = new ViewPagerAdapter(this, imageUrl);
        viewPager.setAdapter(adapter);
        // Keeps the dot indicator in step with the page the user swipes to.
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        ll_dot = (LinearLayout) findViewById(R.id.dot);
        details_image = (ImageView) findViewById(R.id.details_image);
        details_title = (TextView) findViewById(R.id.details_title);
        details_remark = (TextView) findViewById(R.id.details_remark);
        details_dzprice = (TextView) findViewById(R.id.details_dzprice);
        details_old_price = (TextView) findViewById(R.id.details_old_price);
        details_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        details_method = (TextView) findViewById(R.id.details_method);
        ll_details_evaluate = (LinearLayout) findViewById(R.id.ll_details_evaluate);
        details_evaluate = (TextView) findViewById(R.id.details_evaluate);
        details_evaluate_content = (TextView) findViewById(R.id.details_evaluate_content);
        details_percent = (TextView) findViewById(R.id.details_percent);
        details_hping = (TextView) findViewById(R.id.details_hping);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        details_saleNum = (TextView) findViewById(R.id.details_saleNum);
        details_storeNum = (TextView) findViewById(R.id.details_storeNum);
        details_sub = (ImageView) findViewById(R.id.details_sub);
        details_num = (TextView) findViewById(R.id.details_num);
        details_add = (ImageView) findViewById(R.id.details_add);
        details_add_cart = (ImageView) findViewById(R.id.details_add_cart);
        details_cart_num = (TextView) findViewById(R.id.details_cart_num);
        details_collect = (ImageView) findViewById(R.id.details_collect);
    }

    /**
     * goodsid and typeid are read again from the intent on each call, so a retry from the error
     * page sends the same values as the first attempt.
     */
    private void getRequestGoodsDetails() {
        final String goodsid = getIntent().getStringExtra("goodsid");
        final String typeid = getIntent().getStringExtra("typeid");
        // Both the success and the error callback close this dialog.
        showProgressDialog("正在加载中...");

        // The one response feeds two readers: the bean parsed by Json2list, and the result object
        // read by showCartNum and showSaleNum.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SALES_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();

                        // The cart total and sales count come from the raw JSON before the bean is
                        // parsed, so they are filled even when getSingle returns null.
                        showCartNum(response);
                        showSaleNum(response);
                        // Undoes the INVISIBLE set by an earlier failed attempt.
                        ll_category2_details.setVisibility(View.VISIBLE);
                        dismissErrorPage();

                        details = (Category2Details) new Json2list().getSingle(response, Category2Details.class);
                        // With a null bean the body stays visible, and only the cart and sales
                        // numbers have been filled.
                        if (details != null) {
                            initViewPagerData(details);
                            initGoodsIntroduce(details);
                            initGoodsEvaluate(details);
                            initHotRecommend(details);
                            initGoodsCart(details);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // INVISIBLE hides the body but keeps its layout space while the error page shows.
                ll_category2_details.setVisibility(View.INVISIBLE);
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying shows the loading dialog again and sends the same parameters.
                        getRequestGoodsDetails();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "RepertoryController_get");
                params.put("operation", "2");
                params.put("goodsid", goodsid);
                params.put("typeid", typeid);
                params.put("MainEntrepotID", MainEntrepotID);
                // With no logged-in user, a fixed universityid and an empty userid are sent
                // instead of the user's own values.
                if (AppUtils.getApplication().getCurrentUser() == null) {
                    params.put("universityid", "F2BF5332-D85E-432A-BC4A-AC7F34FB7268");
                    params.put("userid", "");

                } else {
                    params.put("universityid", AppUtils.getApplication().getUniversityid());
                    params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                }

                return params;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Stock may arrive as a decimal string and is only checked after truncation. "0.5" truncates
     * to 0 and shows 库存:0, "-2" also shows 0, and "3.7" is shown exactly as received; a null or
     * non-numeric value throws from parseDouble.
     */
    private void initGoodsCart(Category2Details details) {
        String goodsNum = details.getGoodsNum();
        if ((int) Double.parseDouble(goodsNum) <= 0) {
            goodsNum = "0";
        }
        details_storeNum.setText("库存:" + goodsNum);
    }

    /**
     * A null list leaves whatever adapter the horizontal list already had.
     */
    private void initHotRecommend(Category2Details details) {
        List<HotrecommendedList> hotrecommendedLists = details.getList();
        if (hotrecommendedLists != null) {
            HorizontalListViewAdapter adapter = new HorizontalListViewAdapter<>(this, hotrecommendedLists);
            horizontalListView.setAdapter(adapter);
        }
    }

    /**
     * A null evaluation count clears all four fields. Otherwise HPing is treated as a fraction and
     * scaled to a percent that the cast truncates: "0.956" gives 95.6, shown as 95%, and an empty
     * HPing is first replaced by "0", giving 0%.
     */
    private void initGoodsEvaluate(Category2Details details) {
        if (details.getEvaluateCount() == null) {
            details_evaluate.setText("商品评价(暂无评价)");
            details_evaluate_content.setText("");
            details_percent.setText("");
            details_hping.setText("");
        } else {
            details_evaluate.setText("商品评价(" + details.getEvaluateCount() + ")");
            details_evaluate_content.setText(details.getContent());
            if (TextUtils.isEmpty(details.getHPing())) {
                details.setHPing("0");
            }
            details_percent.setText(((int) (Double.parseDouble(details.getHPing()) * 100)) + "%");
            details_hping.setText("好评");
        }
    }

    /**
     * Decides which price pair to show by comparing the discounted price with the guide price.
     */
    private void initGoodsIntroduce(Category2Details details) {
        details_title.setText(details.getAnotherName());
        details_remark.setText(details.getRemark());

        String oldprice = details.getGuidedPrice();
        // Equal prices show the sale price and hide the old price. With different prices, e.g.
        // DZprice "8" and guide "10", the page shows ￥8 with ￥10 struck through.
        if (details.getDZprice().equals(oldprice)) {
            details_dzprice.setText("￥" + details.getSalePrice());
            details_old_price.setVisibility(View.GONE);
        } else {
            details_dzprice.setText("￥" + details.getDZprice());
            details_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            details_old_price.setText("￥" + oldprice);
        }
    }

    /**
     * Clears the list and the dot views first, so a retry or reload does not duplicate pages or
     * dots.
     */
    private void initViewPagerData(Category2Details data) {
        if (data != null) {
            imageUrl.clear();
            ll_dot.removeAllViews();
            // Exactly four URLs are added, Img1 through Img4, each prefixed with Constant.IP.
            imageUrl.add(Constant.IP + data.getImg1());
            imageUrl.add(Constant.IP + data.getImg2());
            imageUrl.add(Constant.IP + data.getImg3());
            imageUrl.add(Constant.IP + data.getImg4());
            // initDot sizes the dot array from adapter.getCount(), so it runs only after the list
            // has been refilled.
            initDot();
            adapter.notifyDataSetChanged();

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The long description image loads separately from the pager, through the shared
            // ImageLoader instance.
            imageLoader.displayImage(Constant.IP + data.getDescImg(), details_image);

        } else {
            Toast.makeText(this, "Category2DetailsActivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one ImageView per adapter page. All dots share one LayoutParams with pixel margins of
     * 4 left and right and 3 top and bottom. Only index 0 gets the focus image, matching the
     * pager's first page.
     */
    private void initDot() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(4, 3, 4, 3);
        dots = new ImageView[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            dot = new ImageView(this);
            dot.setLayoutParams(layoutParams);
            dots[i] = dot;
            // Each dot is tagged with its index.
            dots[i].setTag(i);
            if (i == 0) {
                dots[i].setBackgroundResource(R.mipmap.dot_focus);
            } else {
                dots[i].setBackgroundResource(R.mipmap.dot_normal);
            }
            ll_dot.addView(dots[i]);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_category2_details;
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click; only the five ids below have actions
        // of their own here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.details_add:
                addCartNum();
                break;
            case R.id.details_sub:
                subCartNum();
                break;
            case R.id.details_add_cart:
                addToCart();
                break;
            case R.id.details_collect:
                showCollected();
                break;
            case R.id.details_cart_num:
                gotoCartActivity();
                break;
        }
    }

    /**
     * Logged-out users are sent to login. When stock truncates to 0 or less (e.g. "0.9"), only the
     * 库存不足 toast shows and no request is sent. A null bean does nothing.
     */
    private void addToCart() {
        if (AppUtils.getApplication().getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        } else if (details != null) {
            if ((int) (Double.parseDouble(details.getGoodsNum())) <= 0) {
                Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
            } else {
                setRequestAddCart();
            }
        }
    }

    private void gotoCartActivity() {
        Intent intent = new Intent(this, CartListActivity1.class);
        // CartListActivity1 receives "other" under the key cart.
        intent.putExtra("cart", "other");
        startActivity(intent);
    }

    /**
     * Both branches require a logged-in user and a loaded bean. The icon and isCollected flip
     * right after the request is queued, before any reply arrives.
     */
    private void showCollected() {
        if (!isCollected) {
//未收藏点击进行收藏
            if (AppUtils.getApplication().getCurrentUser() == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else if (details != null) {
                setRequestCollect();
                details_collect.setImageResource(R.mipmap.market_category2_details_uncollectable);
                isCollected = true;
            }
        } else {
//已收藏点击取消收藏
            if (AppUtils.getApplication().getCurrentUser() == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

            } else if (details != null) {
                cancelRequestCollect();
                details_collect.setImageResource(R.mipmap.market_category2_details_collectable);
                isCollected = false;
            }
        }
    }

    //取消收藏
    private void cancelRequestCollect() {
        // Same action as setRequestCollect but with operation 1 instead of 0. getParams reads the
        // current user when Volley sends the request, relying on the login check made in
        // showCollected.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Toast.makeText(Category2DetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "set_SSGoodsCollectInfo");
                params.put("operation", "1");
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("goodsid", details.getGoodsID());
                return params;
            }
        };
        requestQueue.add(request);
    }

    //设置收藏
    private void setRequestCollect() {
        // Posts operation 0 of set_SSGoodsCollectInfo for the loaded goods id and the current
        // user; success only shows a toast.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Toast.makeText(Category2DetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "set_SSGoodsCollectInfo");
                params.put("operation", "0");
                params.put("goodsid", details.getGoodsID());
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                return params;
            }
        };
        requestQueue.add(request);

    }

    /**
     * The quantity's floor is 1: at 1 nothing changes. Stepping from 2 to 1 swaps in the
     * unclickable minus image, while 3 to 2 leaves the image as it is.
     */
    private void subCartNum() {
        if (details_num.getText().toString().equals("1")) {
            return;
        }
        if (details_num.getText().toString().equals("2")) {
            details_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_unclickable);
        }

        details_num.setText((Integer.parseInt(details_num.getText().toString()) - 1) + "");
    }

    /**
     * There is no upper bound here. Each press re-enables the minus image, so going from 1 to 2
     * makes minus usable again.
     */
    private void addCartNum() {
        details_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_clickable);
        details_num.setText((Integer.parseInt(details_num.getText().toString()) + 1) + "");
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int length = dots.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    dots[i].setBackgroundResource(R.mipmap.dot_normal);
                }
                dots[position % length].setBackgroundResource(R.mipmap.dot_focus);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * On success the cart badge is bumped locally by the chosen quantity instead of being fetched
     * again: a badge of 3 plus a quantity of 2 shows 5.
     */
    private void setRequestAddCart() {
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Toast.makeText(Category2DetailsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        details_cart_num.setText((getIntNum(details_cart_num.getText().toString()) + getIntNum(details_num.getText().toString())) + "");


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
                params.put("action", "ShoppingCart_get");            //请求参数
                params.put("operation", "40");
                // Like the other request bodies, this reads the current user at send time;
                // addToCart checked it before queueing.
                params.put("UserID", (AppUtils.getApplication().getCurrentUser().getUserId()));
                params.put("GoodsName", details.getGoodsName());
                params.put("GoodsID", details.getGoodsID());
                params.put("EntrepotID", MainEntrepotID);
                params.put("UnitPrice", details.getSalePrice());//暂时设置销售价
                params.put("UnitName", details.getUnitName());
                // The quantity exists only as the counter's text, so the request sends whatever
                // details_num shows when it is sent.
                params.put("Num", details_num.getText().toString());
                // ActualUnitPrice carries the discounted price, while UnitPrice above carries the
                // sale price.
                params.put("ActualUnitPrice", details.getDZprice());
                params.put("UniversityId", AppUtils.getApplication().getUniversityid());

                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Empty text counts as 0 and decimals truncate, so "2.9" gives 2; other non-numeric text
     * throws.
     */
    private int getIntNum(String text) {
        return TextUtils.isEmpty(text) ? 0 : (int) Double.parseDouble(text);
    }

    /**
     * Reads result.totalnumber from the detail response. A missing key gives empty text through
     * optString, while bad JSON or a missing result object ends in the catch and its toast.
     */
    public void showCartNum(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            String totalnumber = result.optString("totalnumber");
            details_cart_num.setText(totalnumber);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "购物车里的数量解析错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the same response a second time for result.num. Its error toast uses the same text as
     * showCartNum's.
     */
    public void showSaleNum(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            String saleNum = result.optString("num");
            details_saleNum.setText("销量:" + saleNum);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "购物车里的数量解析错误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting in it are not sent after the
        // screen is gone.
        requestQueue.stop();
    }
}
