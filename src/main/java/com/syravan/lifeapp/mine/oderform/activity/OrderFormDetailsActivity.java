/*
 * Shows one order passed in as a Gson JSON string in the "json" intent extra, and lets the user
 * pay it by Alipay or WeChat. onCreate builds the views first; initData then parses the order,
 * picks the button layout from the order status, and fills the address, goods or fruit panel,
 * goods list, pay-way label and total. The payable total, after any coupon, is computed once in
 * showGoodsInfo and captured by btn2's click listener, which also sets OrderCode for aliPay to
 * read later. Alipay results come back through mHandler, which opens the result screen, shows a
 * toast, or clears activities.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.cart.utils.PriceUtils;
import com.syravan.lifeapp.mine.oderform.adapter.OrderFormDetailsAdapter;
import com.syravan.lifeapp.mine.oderform.bean.OrderForm;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.AliPayAgent;
import com.syravan.lifeapp.pay.WXPayAgent;
import com.syravan.lifeapp.pay.activity.PayResultActivity;
import com.syravan.lifeapp.pay.alipay.PayResult;
import com.syravan.lifeapp.view.MyListView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情
 */
public class OrderFormDetailsActivity extends Activity {
    private MyListView goodsListView, fruitsListView;
    private LinearLayout ll_goods, ll_fruits, ll_title_left_back;
    private TextView userName, userPhone, userAddress, goodsTime, fruitsTime, goodsRemark, fruitsRemark, title_name_text,
            tv_coupon_value, order_form_details_total, tv_pay_way;

    private Button btn1, btn2;
    private RelativeLayout rl_sure_order_form_coupon;
    private LinearLayout ll_btn_root;
    /**
     * Set from the parsed order in showGoodsInfo and passed to the Alipay agent; it stays null if
     * showGoodsInfo never runs.
     */
    private String OrderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application's activity list; onDestroy removes the same entry
        // so it does not outlive the activity.
        AppUtils.getApplication().registerActivities.add(this);
        setContentView(R.layout.activity_order_form_details);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.getApplication().registerActivities.remove(this);
    }

    /**
     * Binds the payment to btn2 instead of paying at once; the type and amount are captured when
     * the order is shown, so each later tap pays exactly that amount.
     */
    private void pay(final String payType, final String money) {
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payWay(payType, money);
            }
        });

    }

    // 0：支付宝 1：微信
    private void payWay(String payType, String money) {
        // Any type other than "0" or "1" does nothing on tap; a null payType throws here, because
        // switching on a String calls its hashCode.
        switch (payType) {
            // 支付宝
            case "0":
                aliPay(money);
                break;

            // 微信
            case "1":
                wxPay(money);
                break;
            default:
                break;
        }
    }

    private void wxPay(String money) {
        // WeChat takes the amount in whole cents: "12.3" gives 12.3 × 100 = 1230.0000000000002 as
        // a double, which Math.round turns into 1230.
        double moneyDouble = Double.parseDouble(money);
        long wxMoney = Math.round(moneyDouble * 100);
        new WXPayAgent(this, "" + wxMoney);
    }

    private void aliPay(String money) {
        // The amount goes in unchanged, in yuan, together with OrderCode and mHandler, whose case
        // 1 reads an Alipay result string.
        AliPayAgent aliPayAgent = new AliPayAgent(this, "校无忧商品", "商品", money, OrderCode, mHandler);
        aliPayAgent.pay();
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and its toasts and navigation run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝支付结果
                case 1:
                    // msg.obj must be a String here, or the cast throws ClassCastException.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 跳转到支付成功界面
                        gotoPayResultActivity();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderFormDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderFormDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // On failure the application's clearActivity is called, rather than
                            // this screen simply being left open.
                            AppUtils.getApplication().clearActivity();
                        }
                    }
                    break;

                case 2:
                    // Case 2 only echoes msg.obj in a toast.
                    Toast.makeText(OrderFormDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    private void initData() {
        // The extra must hold a serialized OrderForm; if it is missing, Gson returns null and the
        // next call throws.
        String json = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        OrderForm orderForm = gson.fromJson(json, OrderForm.class);

        // 判断订单状态显示不同的按钮布局
        String orderstatus = orderForm.getOrderStatus();
        // Status "0" keeps the button bar, with btn2 as the pay button; any other status hides the
        // whole ll_btn_root bar.
        if (orderstatus.equals("0")) {

            btn1.setVisibility(View.GONE);
            btn2.setText("立即支付");
        } else {
            ll_btn_root.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2.setText("确认收货");
        }

        showUserAddress(orderForm);
        List<OrderFormGoods> goodses = orderForm.getOrdergoods();
        // With an empty goods list, none of the panels, the total or the pay listener are set up,
        // and OrderCode stays null.
        if (goodses.size() != 0) {
            showGoodsKind(orderForm, goodses);
            showGoodsInfo(orderForm, goodses);
        }

    }

    private void showUserAddress(OrderForm orderForm) {
        userName.setText(orderForm.getUserName());
        userPhone.setText(orderForm.getUserPhone());
        userAddress.setText(orderForm.getUserAddress());
    }

    private void showGoodsInfo(OrderForm orderForm, List<OrderFormGoods> goodses) {
        OrderFormDetailsAdapter adapter = new OrderFormDetailsAdapter(this, goodses);
        goodsListView.setAdapter(adapter);
        tv_pay_way.setText(getPayWay(orderForm.getPayType()));
        OrderCode = orderForm.getOrderCode();
        String money = orderForm.getTotalAmt();

        // The coupon applies only when its flag is not "0" and a coupon value is present;
        // otherwise the coupon row is hidden and the total is shown unchanged.
        if (isUseCoupon(orderForm.getIsUsedCoupon()) && !TextUtils.isEmpty(orderForm.getCouponsValue())) {
            money = useCoupon(orderForm, money);
        } else {
            rl_sure_order_form_coupon.setVisibility(View.GONE);
        }
        order_form_details_total.setText("￥" + money);
        pay(orderForm.getPayType(), money);
    }

    // 优惠券最多抵扣总价的一半
    @NonNull
    private String useCoupon(OrderForm orderForm, String money) {
        // Caps the discount at half the total. Total 30, coupon 10: 15 > 10, so the amount is
        // PriceUtils.sub("30","10") and the row shows -￥10. Total 30, coupon 20 (or exactly 15):
        // 15 is not above it, so both the amount and the shown discount become "15.0", the string
        // form of the double.
        rl_sure_order_form_coupon.setVisibility(View.VISIBLE);
        String couponValue = orderForm.getCouponsValue();
        BigDecimal moneys = new BigDecimal(money);
        BigDecimal couponValues = new BigDecimal(couponValue);
        if (moneys.doubleValue() / 2 > couponValues.doubleValue()) {
            money = "" + PriceUtils.sub(money, couponValue);
        } else {
            money = "" + moneys.doubleValue() / 2;
        }
        // Repeats the same test to choose the displayed discount, so the row and the returned
        // amount always come from the same branch.
        if (moneys.doubleValue() / 2 > couponValues.doubleValue()) {
            couponValue = "" + couponValue;
        } else {
            couponValue = "" + moneys.doubleValue() / 2;
        }

        tv_coupon_value.setText("-￥" + couponValue);
        return money;
    }

    /**
     * Any flag other than "0" counts as used; a null flag throws NullPointerException.
     */
    private boolean isUseCoupon(String isUseCoupon) {
        return !isUseCoupon.equals("0");
    }

    private void showGoodsKind(OrderForm orderForm, List<OrderFormGoods> goodses) {
        // 如果是商品
        if (goodses.get(0).getGoodsKind().equals("0")) {
            showGoods(orderForm);
        }
        // 如果是鲜果
        else {
            showFruits(orderForm);

        }
    }

    private void showFruits(OrderForm orderForm) {
        ll_goods.setVisibility(View.GONE);
        ll_fruits.setVisibility(View.VISIBLE);
        fruitsTime.setText(orderForm.getDeliveryTime());
        fruitsRemark.setText(orderForm.getRemark());
    }

    private void showGoods(OrderForm orderForm) {
        ll_goods.setVisibility(View.VISIBLE);
        ll_fruits.setVisibility(View.GONE);
        goodsTime.setText(orderForm.getDeliveryTime());
        goodsRemark.setText(orderForm.getRemark());
    }

    /**
     * Maps "0" and "1" to their labels; any other value, including null, is labelled as cash on
     * delivery.
     */
    private String getPayWay(String str) {
        String result = "";
        if ("0".equals(str)) {
            result = "支付宝支付";
        } else if ("1".equals(str)) {
            result = "微信支付";
        } else {
            result = "货到付款";
        }
        return result;
    }

    private void initView() {
        ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);

        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("订单详情");

        ll_title_left_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userName = (TextView) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone);
        userAddress = (TextView) findViewById(R.id.user_address);
        goodsTime = (TextView) findViewById(R.id.tv_time_goods);
        fruitsTime = (TextView) findViewById(R.id.tv_time_fruits);
        goodsRemark = (TextView) findViewById(R.id.tv_goods_remark);
        fruitsRemark = (TextView) findViewById(R.id.tv_fruits_remark);
        goodsListView = (MyListView) findViewById(R.id.order_form_details_listview);
        fruitsListView = (MyListView) findViewById(R.id.order_form_details_listview_fruit);
        ll_goods = (LinearLayout) findViewById(R.id.ll_order_form_details_goods);
        ll_fruits = (LinearLayout) findViewById(R.id.ll_order_form_details_fruits);

        tv_coupon_value = (TextView) findViewById(R.id.tv_coupon_value);
        order_form_details_total = (TextView) findViewById(R.id.order_form_details_total);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        rl_sure_order_form_coupon = (RelativeLayout) findViewById(R.id.rl_sure_order_form_coupon);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        ll_btn_root = (LinearLayout) findViewById(R.id.ll_btn_root);
    }

    private void gotoPayResultActivity() {
        // Opens the result screen with no extras and leaves this activity on the back stack.
        Intent intent = new Intent(OrderFormDetailsActivity.this, PayResultActivity.class);
        startActivity(intent);
    }

}
