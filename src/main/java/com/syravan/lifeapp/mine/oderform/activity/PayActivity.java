/*
 * Cashier screen that pays for an order by Alipay, WeChat Pay or cash on delivery. Opened from the
 * pending-order list (extra "activity" equal to "orderformlist"), it pays an existing order read
 * from the "json" extra. Otherwise it first posts a "set_orderlist" request built from the cart
 * extras and pays using the orders in the server's reply. The fields totalPrice and orderId carry
 * state between these steps: totalPrice must hold a number before aliPay or wxPay runs. The
 * activity joins the application's registerActivities list so that a cash-on-delivery order or a
 * failed Alipay payment can finish the whole ordering flow at once.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.cart.bean.AddCart;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.mine.oderform.bean.OrderForm;
import com.syravan.lifeapp.mine.oderform.bean.SureOrderForm;
import com.syravan.lifeapp.mine.oderform.utils.OrderJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.AliPayAgent;
import com.syravan.lifeapp.pay.WXPayAgent;
import com.syravan.lifeapp.pay.activity.PayResultActivity;
import com.syravan.lifeapp.pay.alipay.PayResult;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 收银台界面
 */
public class PayActivity extends BaseActivity {
    /**
     * Created lazily in initView and stopped in onDestroy; onCreate always calls initView, so it
     * is non-null by then.
     */
    private RequestQueue requestQueue;
    private TextView title_name_text;
    private RelativeLayout rl_mine_order_form_alipay, // 支付宝支付
            rl_mine_order_form_goodsarrive_pay, // 货到付款
            rl_mine_order_form_weixin_pay; // 微信支付
    private EditText text;
    /**
     * Amount in yuan as a decimal string. It is set by waitPay from the stored order or by the
     * server reply in setRequestPlaceOrder, and is empty until then.
     */
    private String totalPrice = "";

    /**
     * Runs on the main thread. It receives the Alipay result from AliPayAgent, which is given this
     * handler in aliPay, so toasts and finishing activities are allowed here.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj holds the raw result string, which PayResult splits into a status and a
                // result.
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        gotoPayResultActivity();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            // A failed or cancelled payment closes every registered ordering
                            // screen, this one included.
                            clearActivity();
                        }
                    }
                    break;
                }
                // Only shows msg.obj as text; no other step follows.
                case 2: {

                    Toast.makeText(PayActivity.this,
                            "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Order id or ids of the last placed order, stored on the application by aliAndWXOrder.
     */
    private String orderId = "";

    /**
     * 支付完成之后显示支付结果界面
     */
    private void gotoPayResultActivity() {
        Intent intent = new Intent(this, PayResultActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so clearActivity can finish this screen
        // together with the rest of the order flow.
        AppUtils.getApplication().registerActivities.add(this);
        initView();
        getListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after onCreate on every return to the screen. The null check in initView
        // keeps a single request queue, and views and listeners are simply set again.
        initView();
        getListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.getApplication().registerActivities.remove(this);
        requestQueue.stop();
    }

    /**
     * 初始化View
     */
    private void initView() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("收银台");
        rl_mine_order_form_alipay = (RelativeLayout) findViewById(R.id.rl_mine_order_form_alipay);
        rl_mine_order_form_goodsarrive_pay = (RelativeLayout) findViewById(R.id.rl_mine_order_form_goodsarrive_pay);
        rl_mine_order_form_weixin_pay = (RelativeLayout) findViewById(R.id.rl_mine_order_form_weixin_pay);
        text = (EditText) findViewById(R.id.text);

        // 订单中含有水果时隐藏货到付款
        if (getIntent().getIntExtra("indexFruits", 0) > 0) {
            rl_mine_order_form_goodsarrive_pay.setVisibility(View.GONE);
        } else {
            rl_mine_order_form_goodsarrive_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听
     */
    private void getListener() {
        rl_mine_order_form_alipay.setOnClickListener(this);
        rl_mine_order_form_goodsarrive_pay.setOnClickListener(this);
        rl_mine_order_form_weixin_pay.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the payment rows are then matched by id.
        super.onClick(v);
        switch (v.getId()) {

            // Pay-type codes sent to the server and used by pay: "0" Alipay, "1" WeChat, "2" cash
            // on delivery.
            case R.id.rl_mine_order_form_alipay:
                payWay("0");
                break;
            case R.id.rl_mine_order_form_weixin_pay:
                payWay("1");
                break;
            // Cash on delivery always places a new order, even when the screen was opened from the
            // pending-order list.
            case R.id.rl_mine_order_form_goodsarrive_pay:
                setRequestPlaceOrder("2");
                break;
            default:
                break;
        }
    }

    /**
     * 判断是从列表进入还是购物车进入
     */
    private void payWay(String payType) {
        // The "activity" extra must be present; a null value would fail on equals. Any other value
        // is treated as coming from the cart.
        if (getIntent().getStringExtra("activity").equals("orderformlist")) {
            waitPay(payType);
        } else {
            setRequestPlaceOrder(payType);
        }
    }

    /**
     * 从待支付列表进入到支付中
     */
    private void waitPay(String payType) {
        Gson gson = new Gson();
        String json = getIntent().getStringExtra("json");

        // The order was already created earlier, so only its id, total and code are copied into a
        // SureOrderForm; totalPrice is set before pay so both channels charge this order's total.
        OrderForm orderForm = gson.fromJson(json, OrderForm.class);
        SureOrderForm sureOrderForm = new SureOrderForm();
        sureOrderForm.setOrderID(orderForm.getOrderID());
        sureOrderForm.setTotalPrice(orderForm.getTotalAmt());
        sureOrderForm.setOrderCode(orderForm.getOrderCode());
        totalPrice = orderForm.getTotalAmt();
        pay(sureOrderForm, payType);
    }

    /**
     * 支付功能
     */
    private void pay(SureOrderForm sureOrderForm, String payType) {
        // Code "2" falls to default and does nothing, because cash on delivery never reaches a
        // payment channel.
        switch (payType) {
            case "0": // 支付宝 支付
                aliPay(sureOrderForm);
                break;
            case "1":
                wxPay();
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // Converts yuan to the smallest currency unit; for example "12.34" gives
        // 1233.9999999999998 as a double, which Math.round turns into 1234. totalPrice must parse
        // as a number here.
        long amount = Math.round(Double.parseDouble(totalPrice) * 100);
        new WXPayAgent(this, amount + "");
    }

    /**
     * 支付宝支付
     */
    private void aliPay(SureOrderForm sureOrderForm) {
        // Charges totalPrice under the order code; the result comes back through mHandler as
        // message 1.
        AliPayAgent aliPayAgent = new AliPayAgent(this, "校无忧商品",
                sureOrderForm.getRemark(), totalPrice, sureOrderForm.getOrderCode(), mHandler);
        aliPayAgent.pay();
    }

    private void setRequestPlaceOrder(final String payType) {
        // These extras are read once, before the request is queued, and captured by the anonymous
        // classes below.
        final String name = getIntent().getStringExtra("name");
        final String phone = getIntent().getStringExtra("phone");
        final String address = getIntent().getStringExtra("address");
        final String CartID = getIntent().getStringExtra("CartID");
        final String RemarkGoods = getIntent().getStringExtra("RemarkGoods");
        final String RemarkFruit = getIntent().getStringExtra("RemarkFruit");
        final String TimeFruit = getIntent().getStringExtra("TimeFruit");
        final String TimeGoods = getIntent().getStringExtra("TimeGoods");
        final String CouponValue = getIntent().getStringExtra("CouponValue");
        final String CouponId = getIntent().getStringExtra("CouponId");

        showProgressDialog();
        // Built now on the main thread, so the request only carries the finished JSON string.
        final String cartgoodinfo = getCartGoodInfo();
        StringRequest request = new StringRequest(Request.Method.POST,
                Constant.SCHOOL_MARKET_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String arg0) {
                dismissDialog();
                // Any reply whose message is not "succ" only closes the progress dialog, and so
                // does a network error; the user gets no further feedback.
                String strMsg = JsonUtils.getMsg(arg0);
                if ("succ".equals(strMsg)) {
                    // The server's total replaces totalPrice, so a payment started after this uses
                    // the total the server computed, which can cover both a goods and a fruit
                    // order.
                    totalPrice = OrderJsonUtils.getTotalPrice(arg0);
                    setOrder(arg0, payType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley calls getParams when it sends the request. RSID and IsCoupon are read
                // from the intent at that moment, unlike the values captured above.
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "set_orderlist");
                map.put("operation", "0");
                map.put("IsReturnOrder", "0"); //当为0 代表生成退单false，创建新单
                map.put("CartID", CartID);
                map.put("UserID", AppUtils.getApplication().getCurrentUser()
                        .getUserId());
                map.put("cartgoodinfo", cartgoodinfo);
                map.put("PayType", payType);
                map.put("Remark", RemarkGoods);
                map.put("Remark1", RemarkFruit);
                map.put("DeliveryTime", TimeGoods);
                map.put("DeliveryTime1", TimeFruit);
                map.put("CouponsId", CouponId);
                map.put("CouponsValue", CouponValue);
                map.put("ReceiveStuInfoID", getIntent().getStringExtra("RSID"));
                map.put("IsUsedCoupon", getIntent().getStringExtra("IsCoupon"));
                map.put("IsOpenInvoice", "0");
                map.put("UserPhone", phone);
                map.put("UserName", name);
                map.put("UserAddress", address);
                map.put("UniversityID", AppUtils.getApplication()
                        .getUniversityid());
                map.put("UniversityName", AppUtils.getApplication()
                        .getUniversityname());
                map.put("ip", "127.0.0.1");
                return map;
            }
        };
        requestQueue.add(request);
    }


    /**
     * 下单成功后的处理
     */
    private void setOrder(String json, String payType) {

        Toast.makeText(PayActivity.this, "下单成功", Toast.LENGTH_SHORT).show();

        // Cash on delivery needs no payment step, so a successful order simply closes the whole
        // ordering flow.
        if (payType.equals("2")) { // 如果为货到付款 关闭下单相关界面
            clearActivity();
        } else {
            aliAndWXOrder(json, payType);
        }
    }

    /**
     * 判断，在微信或支付宝支付情况下订单有两个的话，支付金额为两笔订单总和
     */
    private void aliAndWXOrder(String json, String payType) {
        // The reply can hold a goods order, a fruit order or both. A null form, an empty id or "0"
        // means that kind was not created.
        SureOrderForm sureOrderFormGoods = OrderJsonUtils.getOrderForm(json, "goods");
        SureOrderForm sureOrderFormFruits = OrderJsonUtils.getOrderForm(json, "fruits");

        if (sureOrderFormGoods == null || sureOrderFormGoods.getOrderID().equals("") || sureOrderFormGoods.getOrderID().equals("0") ||
                sureOrderFormFruits == null || sureOrderFormFruits.getOrderID().equals("") || sureOrderFormFruits.getOrderID().equals("0")) {
            // Only one valid order: pay that one. Goods is checked first. The fruit branch only
            // checks for null, so its id is used as it stands.
            if (sureOrderFormGoods != null && !sureOrderFormGoods.getOrderID().equals("") && !sureOrderFormGoods.getOrderID().equals("0")) {
                orderId = sureOrderFormGoods.getOrderID();
                pay(sureOrderFormGoods, payType);
            } else if (sureOrderFormFruits != null) {
                orderId = sureOrderFormFruits.getOrderID();
                pay(sureOrderFormFruits, payType);
            }
        } else {
            // Both orders are valid: both ids are joined with a comma, and one payment is made
            // using the goods order's code. Its amount is totalPrice, which already covers both
            // orders from the server reply.
            orderId = sureOrderFormGoods.getOrderID() + "," + sureOrderFormFruits.getOrderID();
            pay(sureOrderFormGoods, payType); // 商品对象
        }

        // Set even when neither branch above ran; in that case orderId keeps its earlier value.
        AppUtils.getApplication().setOrderId(orderId);
    }

    /**
     * 清空生成订单界面上的所有注册的Activity
     */
    private void clearActivity() {
        // finish only asks for the activity to close, and each activity removes itself in
        // onDestroy later, so the list does not shrink while this loop runs.
        for (int i = 0; i < AppUtils.getApplication().registerActivities.size(); i++) {
            AppUtils.getApplication().registerActivities.get(i).finish();
        }
    }

    /**
     * 下单时 当有两种商品传参时候的操作
     */
    private String getCartGoodInfo() {
        // The cart screen passes goods and fruit lists as separate JSON strings; both are merged
        // into one list.
        String json = getIntent().getStringExtra("strGoods"); // 商品
        String json4Fruits = getIntent().getStringExtra("strFruits"); // 水果
        Gson gson = new Gson();
        List<CartListItem.CartListInfo> list = Json2list.getList2(json, CartListItem.CartListInfo.class);
        List<CartListItem.CartListInfo> list4Fruits = Json2list.getList2(json4Fruits, CartListItem.CartListInfo.class);

        // The fruit items go into the goods list when it has items, or fill the empty list
        // otherwise.
        if (list.size() != 0) {
            list.addAll(list.size() - 1, list4Fruits);
        } else {
            list.addAll(list4Fruits);
        }

        // Each cart row is copied into an AddCart, the item shape the server reads from
        // "cartgoodinfo".
        List<AddCart> listNew = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CartListItem.CartListInfo cartListInfo = list.get(i);
            AddCart addCart = new AddCart();
            addCart.setGoodsName(cartListInfo.getGoodsName());
            addCart.setNum(cartListInfo.getNum());
            addCart.setUnitName(cartListInfo.getUnitName());
            addCart.setGoodsID(cartListInfo.getGoodsID());
            addCart.setUnitPrice(cartListInfo.getUnitPrice());
            addCart.setEntrepotID(cartListInfo.getEntrepotID());
            addCart.setGoodsKind(cartListInfo.getGoodsKind());
            addCart.setActualUnitPrice(cartListInfo.getActualUnitPrice());
            listNew.add(addCart);
        }
        return gson.toJson(listNew);
    }
}
