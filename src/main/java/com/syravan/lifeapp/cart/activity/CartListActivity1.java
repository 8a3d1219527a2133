/*
 * Shows the logged-in user's shopping cart as a checkable list, keeps a running item count and
 * total price for the checked rows, and lets the user change quantities, delete or collect the
 * checked goods, or move on to order confirmation. onCreate and onResume both go through
 * initDataAndListener, which shows either the cart or a login/register prompt, and
 * getRequestCartList posts to the server and, on reply, rebuilds infoLists and mIsCheckeds and
 * adds a discount footer under the list. Selection state is spread over parallel structures
 * (mIsCheckeds, selectedGoodsIds, selectedPositions, balanceGoodsLists, balanceFruitsLists,
 * sumNum, sumPrice): the per-row checkbox handler updates them one row at a time, while a reload
 * or select-all resets them together. Delete and collect first join the selected ids into sb, the
 * request's getParams reads sb when the request is sent, and each of their response and error
 * callbacks empties sb again.
 */
package com.syravan.lifeapp.cart.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.RegisterActivity1;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.cart.adapter.CartListAdapter;
import com.syravan.lifeapp.cart.adapter.HorizontalListViewAdapter;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.cart.bean.Discount;
import com.syravan.lifeapp.cart.utils.PriceUtils;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.mine.oderform.activity.SureOrderFormActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.HorizontalListView;
import com.syravan.lifeapp.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 购物车界面（包括水果）
 */
public class CartListActivity1 extends BaseActivity {
    //优惠专区的控件
    private LinearLayout bottom;
    private android.widget.TextView textView;
    /**
     * Stays null until the first non-empty discount list arrives; getDiscountListData uses it as a
     * flag so the footer is built and added to cart_list only once per activity instance.
     */
    private LinearLayout rootLinearLayout;
    private HorizontalListView horizontalListView;

    /**
     * 标题栏的控件
     */
    private ImageView iv_title_left_back;

    private LinearLayout ll_title_left_back;
    private TextView title_name_text;
    private LinearLayout ll_title_right_text;
    private TextView tv_title_right_text;
    private LinearLayout fl_cart_root;
    private MyListView cart_list;
    private Button cart_balance;
    private CartListAdapter mAdapter;
    /**
     * Handed to the CartListAdapter constructor and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private List<CartListItem.CartListInfo> infoLists;//加入购物车的商品集合

    RequestQueue requestQueue;
    private CheckBox cart_all_check;

    private TextView cart_total;
    /**
     * One flag per row of infoLists at the same index; every reload refills it with false, and
     * select-all refills it with the checkbox state.
     */
    private List<Boolean> mIsCheckeds;

    /**
     * Both sums are changed only through PriceUtils, which takes its operands as strings, so the
     * double is turned into text first (0.0 becomes "0.0") before each add or subtract.
     */
    double sumNum = 0;//选中的商品的数量总和
    double sumPrice = 0;//选中的商品的总价格
    private Button cart_list_delete;
    private Button cart_list_collection;
    private RelativeLayout rl_cart_list_balance;
    private RelativeLayout rl_cart_list_edit;
    /**
     * Set from the first CartListItem of each non-empty response; it keeps its previous value when
     * a response has no items, and it is passed to the order confirmation screen.
     */
    private String CartID = "";//获取购物车中的id
    /**
     * Only goods kinds "0" and "2" are put into these two lists; a checked row of any other kind
     * still counts in sumNum and sumPrice but is in neither list.
     */
    private List<CartListItem.CartListInfo> balanceGoodsLists;// 普通商品
    private List<CartListItem.CartListInfo> balanceFruitsLists;// 水果商品
    private LinearLayout cart_root;
    private LinearLayout center_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDataAndListener();
    }

    /**
     * Logged in: shows the cart, fetches it, wires the listeners and resets the bottom bar to
     * checkout mode; logged out: shows the login prompt and hides the edit button. Runs again on
     * every onResume, so the listeners are set again each time.
     */
    private void initDataAndListener() {
        if (isLogin()) {
            cart_root.setVisibility(View.VISIBLE);
            center_page.setVisibility(View.GONE);
            getRequestCartList();
            getListener();
            rl_cart_list_edit.setVisibility(View.GONE);
            rl_cart_list_balance.setVisibility(View.VISIBLE);
            ll_title_right_text.setVisibility(View.VISIBLE);
            tv_title_right_text.setVisibility(View.VISIBLE);
        } else {
            center_page.setVisibility(View.VISIBLE);
            cart_root.setVisibility(View.GONE);

            ll_title_right_text.setVisibility(View.GONE);
            tv_title_right_text.setVisibility(View.GONE);
        }
    }

    /**
     * Being logged in means only that the application object currently holds a user.
     */
    private boolean isLogin() {
        return AppUtils.getApplication().getCurrentUser() != null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_cart_list1;
    }

    /**
     * The activity itself handles the plain button clicks in onClick; the adapter's row callbacks
     * pass the row position, which indexes infoLists and mIsCheckeds.
     */
    private void getListener() {
        cart_balance.setOnClickListener(this);
        iv_title_left_back.setOnClickListener(this);
        ll_title_left_back.setOnClickListener(this);
        mAdapter.setOnAddClickListener(new CartListAdapter.OnAddClickListener() {

            @Override
            public void onAddClick(View v, int position) {
                setRequestAddOrSubCart("0", position);
            }

        });

        mAdapter.setOnSubClickListener(new CartListAdapter.OnSubClickListener() {

            @Override
            public void onSubClick(View v, int position) {
                // The row's ViewHolder is read from the clicked view's tag, so the adapter must
                // set that tag.
                CartListAdapter.ViewHolder holder = (CartListAdapter.ViewHolder) v.getTag();
                // A decrement is sent only when the shown quantity is not the text "1", so this
                // button cannot take a row below one.
                if (!holder.cart_num.getText().equals("1")) {
                    setRequestAddOrSubCart("1", position);
                }
            }
        });

        mAdapter.setOnCheckedClickListener(new CartListAdapter.OnCheckedClickListener() {

            @Override
            public void onCheckedClick(View v, int position) {
                showBalanceNum(v, position);
            }

        });

        cart_all_check.setOnClickListener(this);
        ll_title_right_text.setOnClickListener(this);//编辑
        cart_list_delete.setOnClickListener(this);//删除
        cart_list_collection.setOnClickListener(this);//收藏
    }

    /**
     * Row positions as strings, in the order the rows were checked; collection and delete walk
     * this list to read ids from selectedGoodsIds in that order.
     */
    List<String> selectedPositions = new ArrayList<>();
    /**
     * Maps a row position string, for example row 3 as "3", to that row's goods id; positions are
     * only valid for the list as last loaded, which is why every reload clears both.
     */
    Map<String, String> selectedGoodsIds
            = new HashMap<String, String>();

    /**
     * 显示商品的个数,显示商品的总价格
     *
     * @param v
     * @param position
     */
    private void showBalanceNum(View v, int position) {
        // Reads the checkbox state the row now shows, stores it in mIsCheckeds, then adds the
        // row's quantity and quantity times unit price to the sums when checked, or subtracts them
        // when unchecked.
        CartListAdapter.ViewHolder holder = (CartListAdapter.ViewHolder) v.getTag();
        CartListItem.CartListInfo info = infoLists.get(position);// 获取数据集合里面的某个对象的
        mIsCheckeds.set(position, holder.iv_checked.isChecked());
        if (holder.iv_checked.isChecked()) {// 选中

            selectedGoodsIds.put(position + "", info.getGoodsID());
            selectedPositions.add(position + "");

            sumNum = com.syravan.lifeapp.cart.utils.PriceUtils.add(sumNum + "", info.getNum());
            sumPrice = com.syravan.lifeapp.cart.utils.PriceUtils.add(sumPrice + ""
                    , com.syravan.lifeapp.cart.utils.PriceUtils.multiply(
                            info.getNum(), info.getActualUnitPrice()) + "");

            // The cast drops the fraction for display, so a sum of 3.0 shows as a count of 3.
            cart_balance.setText("我要结算(" + (int) sumNum + ")");
            cart_total.setText("合计：￥" + sumPrice + "(免运费)");
            if (info.getGoodsKind().equals("0")) {
                balanceGoodsLists.add(info);
            } else if (info.getGoodsKind().equals("2")) {
                balanceFruitsLists.add(info);
            }

        } else {// 未选中
            // The unchecked branch subtracts exactly what the checked branch added for the same
            // row, so the sums return to their previous values when a row is toggled on and off.
            sumNum = com.syravan.lifeapp.cart.utils.PriceUtils.sub(sumNum + "", info.getNum());
            sumPrice = com.syravan.lifeapp.cart.utils.PriceUtils.sub(sumPrice + ""
                    , com.syravan.lifeapp.cart.utils.PriceUtils.multiply(info.getNum(), info.getActualUnitPrice()) + "");
            cart_balance.setText("我要结算(" + (int) sumNum + ")");
            cart_total.setText("合计：￥" + com.syravan.lifeapp.cart.utils.PriceUtils.getBigDecimal(sumPrice) + "(免运费)");
            if (info.getGoodsKind().equals("0")) {
                balanceGoodsLists.remove(info);
            } else if (info.getGoodsKind().equals("2")) {
                balanceFruitsLists.remove(info);
            }
            selectedGoodsIds.remove(position + "");
            // The argument is a String, so this is List.remove(Object) and removes the first equal
            // entry, not the element at index position.
            selectedPositions.remove(position + "");
        }
    }

    /**
     * Must run before initDataAndListener: it creates sb, the collections and the adapter that the
     * listeners and requests use, and the adapter is built only after infoLists and mIsCheckeds
     * exist.
     */
    private void initView() {
        sb = new StringBuilder();
        initTitle();
        infoLists = new ArrayList<>();
        mIsCheckeds = new ArrayList<>();
        balanceGoodsLists = new ArrayList<>();// 普通商品
        balanceFruitsLists = new ArrayList<>();// 水果商品

        // The queue belongs to this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        fl_cart_root = (LinearLayout) findViewById(R.id.fl_cart_root);
        cart_list = (MyListView) findViewById(R.id.cart_list);
        cart_balance = (Button) findViewById(R.id.cart_balance);
        mAdapter = new CartListAdapter(this, infoLists, mIsCheckeds);
        cart_list.setAdapter(mAdapter);
        cart_all_check = (CheckBox) findViewById(R.id.cart_all_check);
        cart_total = (TextView) findViewById(R.id.cart_total);
        cart_list_delete = (Button) findViewById(R.id.cart_list_delete);
        cart_list_collection = (Button) findViewById(R.id.cart_list_collection);

        //我要结算部分
        rl_cart_list_balance = (RelativeLayout) findViewById(R.id.rl_cart_list_balance);
        //编辑部分
        rl_cart_list_edit = (RelativeLayout) findViewById(R.id.rl_cart_list_edit);

        cart_root = (LinearLayout) findViewById(R.id.cart_root);
        center_page = (LinearLayout) findViewById(R.id.center_page);
    }

    /**
     * 显示标题
     */
    private void initTitle() {
        iv_title_left_back = (ImageView) findViewById(R.id.iv_title_left_back);
        ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("购物车");
        ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
        ll_title_right_text.setVisibility(View.VISIBLE);
        tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
        tv_title_right_text.setText("编辑");
        // The starting intent must carry a "cart" string extra, because equals is called on it
        // directly; the value "main" hides the back arrow.
        if (getIntent().getStringExtra("cart").equals("main")) {
            iv_title_left_back.setVisibility(View.INVISIBLE);
        } else {
            iv_title_left_back.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 根据用户id,获取购物车中的商品信息
     */
    private void getRequestCartList() {
        //1.在重新获取数据之前清空数据
        sumNum = 0;
        // Selection is keyed by row position and the new response can change the rows, so all
        // sums, labels, kind lists and selection maps are reset before the request goes out.
        sumPrice = 0;
        cart_balance.setText("我要结算(0)");
        cart_total.setText("合计：￥0.0(免运费)");
        balanceGoodsLists.clear();
        balanceFruitsLists.clear();
        cart_all_check.setChecked(false);
        selectedGoodsIds.clear();
        selectedPositions.clear();

        String url = Constant.SCHOOL_MARKET_MANAGER_URL;
        showProgressDialog();
        // A single response feeds both the cart rows and the discount footer.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Logs the raw response text at error level under the tag LIST.
                Log.e("LIST", s);
                dismissDialog();//进度条的消失
                fl_cart_root.setVisibility(View.VISIBLE);
                dismissErrorPage();
                getCartListData(s);// 获取购物车的数据,创建适配器
                getDiscountListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                //显示网络异常的页面
                fl_cart_root.setVisibility(View.INVISIBLE);
                // Tapping the error page retries the whole fetch, including the reset above.
                showErrorPage().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getRequestCartList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "45");
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("UniversityId", AppUtils.getApplication().getUniversityid());
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * 获取优惠专区的数据
     *
     * @param response
     */
    private void getDiscountListData(String response) {
        // An empty discount list returns early and leaves any existing footer in place.
        final List<Discount> discounts = com.syravan.lifeapp.cart.utils.CartJsonUtils.getDiscountList(response);
        if (discounts.size() == 0) {
            return;
        }
        // Later calls with a non-empty list skip this block, so the footer keeps the adapter and
        // discount list from its first build.
        if (rootLinearLayout == null) {
            rootLinearLayout = new android.widget.LinearLayout(this);
            textView = new android.widget.TextView(this);
            bottom = new android.widget.LinearLayout(this);
            horizontalListView = new HorizontalListView(this);

            android.widget.AbsListView.LayoutParams rootParams = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
            rootLinearLayout.setLayoutParams(rootParams);
            rootLinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);

            android.widget.AbsListView.LayoutParams textPrams
                    = new android.widget.AbsListView.LayoutParams(100, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textPrams);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setText("折扣专区");
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setEllipsize(android.text.TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams bottomParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 120);
            bottom.setLayoutParams(bottomParams);

            android.widget.AbsListView.LayoutParams horizontalListViewParams
                    = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, 280);
            horizontalListView.setLayoutParams(horizontalListViewParams);


            // The footer shows the discounts from the response that first built it.
            HorizontalListViewAdapter<Discount> adapter = new HorizontalListViewAdapter<>(this, discounts);
            horizontalListView.setAdapter(adapter);

            rootLinearLayout.addView(textView);
            rootLinearLayout.addView(horizontalListView);

            // Adds the discount block below the last cart row, inside the same scrolling list.
            cart_list.addFooterView(rootLinearLayout);


            horizontalListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    //得到点击项的实体类,跳转到商品详情
                    Discount discount = discounts.get(position);
                    Intent intent = new Intent(CartListActivity1.this, Category2DetailsActivity.class);
                    intent.putExtra("goodsid", discount.getGoodsID());
                    intent.putExtra("MainEntrepotID", discount.getMainEntrepotID());
                    intent.putExtra("typeid", discount.getTypeID());
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * 获取购物车列表中的数据
     *
     * @param response
     */
    private void getCartListData(String response) {
        // Only the first CartListItem of the parsed response is used; any further items are
        // ignored.
        List<CartListItem> temp = JsonUtils.getCartListItem(response);
        //每次都更新数据,也就是每次都需要清空
        infoLists.clear();
        mIsCheckeds.clear();
        // An empty result leaves both lists empty, so the adapter shows no rows.
        if (temp.size() != 0) {
            CartID = temp.get(0).getCartID();// 存放到List集合中的第一个对象当中
            infoLists.addAll(temp.get(0).getListinfo());
            //初始化为没有选中
            for (int i = 0; i < infoLists.size(); i++) {
                mIsCheckeds.add(false);
            }
        }
        // Called after both lists are rebuilt so the adapter sees rows and flags of equal length.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id to the views registered in getListener; other ids are ignored.
        switch (v.getId()) {
            case R.id.cart_all_check:
                checkedAll();// 全选
                break;
            case R.id.cart_balance:
                balanceOperation();//我要结算
                break;
            case R.id.cart_list_delete:
                delete();
                break;
            case R.id.cart_list_collection:
                collection();
                break;

            case R.id.ll_title_left_back:
            case R.id.iv_title_left_back:
                finish();
                break;
            case R.id.ll_title_right_text:
                edit();//编辑
                break;
        }
    }


    /**
     * Shared by delete and collection: the caller fills it, getParams of the matching request
     * reads it, and each callback empties it, so the next action starts from an empty builder.
     */
    private StringBuilder sb;

    /**
     * 收藏
     */
    private void collection() {
        if (selectedGoodsIds.size() == 0) {
            Toast.makeText(this, "您还没有选择商品", Toast.LENGTH_SHORT).show();
        } else {
            // Joins the ids in check order with commas only between them; ids "11" then "7" give
            // "11,7".
            for (int i = 0; i < selectedGoodsIds.size(); i++) {
                //拼接选中商品的id
                sb.append(selectedGoodsIds.get(selectedPositions.get(i)));
                if (i != selectedGoodsIds.size() - 1) {
                    sb.append(",");
                }
            }
            setRequestMoveToCollection();
        }

    }

    /**
     * 删除
     */
    private void delete() {
        if (selectedGoodsIds.size() == 0) {
            Toast.makeText(this, "您还没有选择商品", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < selectedGoodsIds.size(); i++) {
                //拼接选中商品的id
                sb.append(selectedGoodsIds.get(selectedPositions.get(i)));
                if (i != selectedGoodsIds.size() - 1) {
                    sb.append(",");
                }
            }
            setRequestDeleteGoods();
        }
    }

    /**
     * 删除商品的网络请求
     */
    private void setRequestDeleteGoods() {
        // Shows the progress dialog, then on a "succ" message refetches the cart, which also
        // clears the selection and sums; on any other message or a network error it only empties
        // sb.
        String url = Constant.SCHOOL_MARKET_MANAGER_URL;
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                String msg = JsonUtils.getMsg(response);
                if ("succ".equals(msg)) {

                    Toast.makeText(CartListActivity1.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getRequestCartList();//重新刷新购物车的数据
                    sb.delete(0, sb.length());//清空
                    selectedGoodsIds.clear();
                    selectedPositions.clear();
                } else {
                    Toast.makeText(CartListActivity1.this, "删除失败", Toast.LENGTH_SHORT).show();
                    sb.delete(0, sb.length());//清空
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                Toast.makeText(CartListActivity1.this, "删除失败", Toast.LENGTH_SHORT).show();
                sb.delete(0, sb.length());//清空
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "8");
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("goodids", sb.toString());// 选中商品的id,以逗号分隔
                return params;
            }
        };
        requestQueue.add(request);
    }


    /**
     * 收藏的网络请求
     */
    private void setRequestMoveToCollection() {
        // Uses a different URL constant and action from the cart requests, with collecttype "0";
        // on success the cart is refetched just as after a delete.
        String url = Constant.ADDRESS_MANAGER_URL;
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                String msg = JsonUtils.getMsg(response);
                if ("succ".equals(msg)) {
                    Toast.makeText(CartListActivity1.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    getRequestCartList();//重新刷新购物车的数据
                    sb.delete(0, sb.length());//清空
                    selectedGoodsIds.clear();
                    selectedPositions.clear();
                } else {
                    Toast.makeText(CartListActivity1.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    sb.delete(0, sb.length());//清空
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                Toast.makeText(CartListActivity1.this, "移到收藏夹失败", Toast.LENGTH_SHORT).show();
                sb.delete(0, sb.length());//清空
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "set_SSGoodsCollectInfo");
                params.put("operation", "4");
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("goodsid", sb.toString());// 选中商品的id,以逗号分隔
                params.put("collecttype", "0");// 收藏类型(0--商品 1--订单)
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 编辑
     */
    private void edit() {
        // The button's own label is the mode flag: "编辑" switches the bottom bar to the
        // delete/collect panel, "完成" switches it back to checkout; any other text does nothing.
        String content = tv_title_right_text.getText().toString();
        if ("编辑".equals(content)) {
            tv_title_right_text.setText("完成");// 确保在修改的过程中也会改变
            rl_cart_list_balance.setVisibility(View.GONE);
            rl_cart_list_edit.setVisibility(View.VISIBLE);
        } else if ("完成".equals(content)) {
            tv_title_right_text.setText("编辑");// 确保在修改的过程中也会改变
            rl_cart_list_balance.setVisibility(View.VISIBLE);
            rl_cart_list_edit.setVisibility(View.GONE);
        }
    }

    /**
     * 购物车中的我要结算操作
     */
    private void balanceOperation() {
        // Only the two kind lists are checked, so a selection made up only of rows of other kinds
        // counts as nothing selected.
        if (balanceGoodsLists.size() == 0 && balanceFruitsLists.size() == 0) {
            Toast.makeText(CartListActivity1.this, "您还没有选择物品哦", Toast.LENGTH_SHORT).show();
        } else {
            gotoSureOrderFormActivity();
        }
    }


    /**
     * 购物车中的全选操作 将mIsCheckeds集合中的元素值全部设置为true,并且更新Adapter中的Is集合
     */
    private void checkedAll() {
        // Rebuilds the whole selection from scratch instead of changing it row by row, reading the
        // checkbox state after the click has toggled it.
        sumNum = 0;
        sumPrice = 0;
        mIsCheckeds.clear();// 无论是全选还是全不选,需要删除集合中之前的数据
        balanceGoodsLists.clear();// 普通商品
        balanceFruitsLists.clear();// 水果商品
        selectedGoodsIds.clear();
        selectedPositions.clear();
        // Checking all adds every row; for example rows with quantities "1" and "2" make sumNum 3
        // and the button show a count of 3.
        if (cart_all_check.isChecked()) {// 全选
            for (int i = 0; i < infoLists.size(); i++) {
                CartListItem.CartListInfo info = infoLists.get(i);
                mIsCheckeds.add(true);
                sumNum = com.syravan.lifeapp.cart.utils.PriceUtils.add(sumNum + "", info.getNum());
                sumPrice = com.syravan.lifeapp.cart.utils.PriceUtils.add(sumPrice + "", com.syravan.lifeapp.cart.utils.PriceUtils.multiply(info.getNum(), info.getActualUnitPrice()) + "");

                selectedGoodsIds.put(i + "", info.getGoodsID());
                selectedPositions.add(i + "");

                if (info.getGoodsKind().equals("0")) {
                    balanceGoodsLists.add(info);
                } else if (info.getGoodsKind().equals("2")) {
                    balanceFruitsLists.add(info);
                }
            }
            cart_balance.setText("我要结算(" + (int) sumNum + ")");
            cart_total.setText("合计：￥" +  PriceUtils.getBigDecimal(sumPrice) + "(免运费)");
        } else {// 全不选
            // Unchecking all leaves the sums at the zero set above and refills mIsCheckeds with
            // false so its length still matches infoLists.
            cart_balance.setText("我要结算(0)");
            cart_total.setText("合计：￥0.0");
            for (int i = 0; i < infoLists.size(); i++) {
                mIsCheckeds.add(false);
            }
            balanceGoodsLists.clear();// 普通商品
            balanceFruitsLists.clear();// 水果商品
            selectedGoodsIds.clear();
            selectedPositions.clear();
        }
        // Needed so every row's checkbox is redrawn from the rebuilt mIsCheckeds.
        mAdapter.notifyDataSetChanged();// 更新数据
    }


    /**
     * 跳转到确认订单页面
     *
     */
    private void gotoSureOrderFormActivity() {
        // The two kind lists go to the order screen as JSON array strings in the "jsonGoods" and
        // "jsonFruits" extras, together with CartID and the "cartlist" marker in "activity".
        Gson gson = new Gson();
        //得到普通商品的json
        String jsonGoods = gson.toJson(balanceGoodsLists);
        //得到水果商品的json
        String jsonFruits = gson.toJson(balanceFruitsLists);
        Intent intent = new Intent(CartListActivity1.this, SureOrderFormActivity.class);
        intent.putExtra("jsonGoods", jsonGoods);
        intent.putExtra("jsonFruits", jsonFruits);
        intent.putExtra("CartID", CartID);
        intent.putExtra("activity", "cartlist");
        startActivity(intent);
    }


    /**
     * Sends a quantity change for one row without a progress dialog; a success reply refetches the
     * whole cart, which also clears the selection and totals, while an error changes nothing on
     * screen.
     */
    private void setRequestAddOrSubCart(final String type, final int position) {
        String url = Constant.SCHOOL_MARKET_MANAGER_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                getRequestCartList();// 重新请求一下数据库以便刷新界面
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "44");
                // Read when the request is sent, so it uses the row that is at that position in
                // infoLists at that moment.
                params.put("CGID", infoLists.get(position).getCGID());// 购物车中商品的id
                params.put("type", type);// 0---增加 1---减少
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking login on each resume means logging in or out on another screen changes what
        // this one shows when the user comes back.
        initDataAndListener();
        //动态设置是否显示购物车的数据
        if (AppUtils.getApplication().getCurrentUser() != null) {
            getRequestCartList();// 展现列表
        }
    }

    /**
     * 点击去登录
     *
     * @param view
     */
    public void center_login(View view) {
        // Opens the login screen; on return, onResume shows the cart if a user is now logged in.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 点击去注册
     *
     * @param view
     */
    public void center_register(View view) {
        Intent intent = new Intent(this, RegisterActivity1.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests from this activity are sent after
        // it is destroyed.
        requestQueue.stop();
    }
}
