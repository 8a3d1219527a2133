/*
 * Builds the user's personal center screen. Each time the screen resumes, it checks whether a
 * current user exists. If one does, it shows the main scroll content, fetches counts of orders
 * awaiting payment, receipt and evaluation, wires the menu rows, and fills in the nickname and
 * avatar. If not, it shows a login/register panel instead. Taps on the menu rows go through
 * onClick to small methods that each start one target activity. Some pass an extra that tells the
 * target what to show, such as the order status filter or the collection/footprint mode read by
 * CommonListActivity.
 */
package com.syravan.lifeapp.mine.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.Coupon.activity.CouponActivity;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.RegisterActivity1;
import com.syravan.lifeapp.activity.PersonInfoActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.address.activity.AddressManagerListActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormListActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.activity.MyselfReleaseSecondListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

public class MineActivity extends BaseActivity {
    private ImageView iv_title_left_back;
    private RelativeLayout rl_mine_address;
    private RelativeLayout rl_mine_coupon;
    private RelativeLayout rl_mine_foot;
    private RelativeLayout rl_mine_order_form;
    private ScrollView sl_mine_root;
    private RelativeLayout rl_mine_second;
    private RelativeLayout rl_mine_collection;
    private RelativeLayout rl_mine_shake;
    private ImageView iv_mine_head;
    private LinearLayout ll_mine_userinfo;
    private TextView mine_nick;
    private ImageLoader loader;
    private ImageView iv_title_right_image;
    private RelativeLayout rl_wait_pay;
    private RelativeLayout rl_wait_sh;
    private RelativeLayout rl_wait_pj;
    private RelativeLayout rl_return;
    /**
     * Badge counts for the three order states, shown or hidden by setStatusNum.
     */
    private TextView mine_order_form_wait_pay_num;
    private TextView mine_order_form_wait_receive_num;
    private TextView mine_order_form_wait_evaluate_num;
    private RequestQueue requestQueue;
    private TextView title_name_text;
    private LinearLayout ll_title_right_img;
    /**
     * Panel with login and register actions, shown instead of sl_mine_root when no user is logged
     * in.
     */
    private LinearLayout center_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since initIsLoginView uses the views it looks up as well as
        // loader and requestQueue.
        initView();
        initIsLoginView();

    }

    //网络请求订单状态数量
    private void getRequestStatusNum() {

        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                getStatusNum(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the action, operation 55 and the user id under the key "UserID". The reply
                // goes to getStatusNum.
                Map<String, String> params = new HashMap<>();
                params.put("action", "LessonAssessment_get");
                params.put("operation", "55");
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 解析状态数量的json
     */
    private void getStatusNum(String response) {
        try {
            // Invalid JSON or a missing "result" object throws here and is caught below, leaving
            // the badges as they were. A missing count key reads as an empty string through
            // optString, which hides that badge.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            String DFK = result.optString("DFK");
            String DPJ = result.optString("DPJ");
            String DSH = result.optString("DSH");
            // Argument order is pay, evaluate, receive, matching setStatusNum's parameters.
            setStatusNum(DFK, DPJ, DSH);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each badge is decided on its own, so one empty or zero count hides only its own badge.
     */
    private void setStatusNum(String DFK, String DPJ, String DSH) {
        if (isShowNum(DFK)) {
            //待付款
            mine_order_form_wait_pay_num.setVisibility(View.VISIBLE);
            mine_order_form_wait_pay_num.setText(DFK);
        } else {
            mine_order_form_wait_pay_num.setVisibility(View.GONE);
        }

        if (isShowNum(DPJ)) {
            //待评价
            mine_order_form_wait_evaluate_num.setVisibility(View.VISIBLE);
            mine_order_form_wait_evaluate_num.setText(DPJ);
        } else {
            mine_order_form_wait_evaluate_num.setVisibility(View.GONE);
        }
        if (isShowNum(DSH)) {
            //待收货
            mine_order_form_wait_receive_num.setVisibility(View.VISIBLE);
            mine_order_form_wait_receive_num.setText(DSH);
        } else {
            mine_order_form_wait_receive_num.setVisibility(View.GONE);
        }
    }

    /**
     * Hides a badge for a null or empty count, or for exactly "0". For example, "3" shows a badge
     * reading 3, while "" and "0" hide it.
     */
    private boolean isShowNum(String status) {
        if (TextUtils.isEmpty(status)) return false;
        if ("0".equals(status)) return false;
        return true;
    }

    /**
     * setOnClickListener replaces any earlier listener, so running this on every logged-in pass of
     * initIsLoginView does not stack handlers. The rows get listeners only once a user is logged
     * in.
     */
    private void getListener() {
        rl_mine_collection.setOnClickListener(this);
        rl_mine_address.setOnClickListener(this);
        rl_mine_shake.setOnClickListener(this);
        rl_mine_coupon.setOnClickListener(this);
        rl_mine_second.setOnClickListener(this);
        rl_mine_foot.setOnClickListener(this);
        rl_mine_order_form.setOnClickListener(this);
        iv_title_right_image.setOnClickListener(this);
        rl_wait_pay.setOnClickListener(this);
        rl_wait_pj.setOnClickListener(this);
        rl_wait_sh.setOnClickListener(this);
        rl_return.setOnClickListener(this);
        ll_mine_userinfo.setOnClickListener(this);


    }

    private void initView() {
        // Shared image loader instance, used for the avatar.
        loader = ImageLoader.getInstance();
        requestQueue = Volley.newRequestQueue(this);
        rl_mine_collection = (RelativeLayout) findViewById(R.id.rl_mine_collection);
        rl_mine_address = (RelativeLayout) findViewById(R.id.rl_mine_address);
        rl_mine_foot = (RelativeLayout) findViewById(R.id.rl_mine_foot);
        rl_mine_shake = (RelativeLayout) findViewById(R.id.rl_mine_shake);
        rl_mine_coupon = (RelativeLayout) findViewById(R.id.rl_mine_coupon);
        rl_mine_second = (RelativeLayout) findViewById(R.id.rl_mine_second);
        rl_mine_order_form = (RelativeLayout) findViewById(R.id.rl_mine_order_form);

        ll_title_right_img = (LinearLayout) findViewById(R.id.ll_title_right_img);
        ll_title_right_img.setVisibility(View.VISIBLE);
        iv_title_right_image = (ImageView) findViewById(R.id.iv_title_right_img);
        iv_title_right_image.setImageResource(R.mipmap.ic_setting);
        // Adds 5 pixels (not dp) of right padding to the settings icon.
        iv_title_right_image.setPadding(0, 0, 5, 0);
        iv_title_left_back = (ImageView) findViewById(R.id.iv_title_left_back);
        // INVISIBLE rather than GONE keeps the back button's space in the title bar layout.
        iv_title_left_back.setVisibility(View.INVISIBLE);
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("我的");
        iv_mine_head = (ImageView) findViewById(R.id.iv_mine_head);
        mine_nick = (TextView) findViewById(R.id.mine_nick);
        mine_order_form_wait_pay_num = (TextView) findViewById(R.id.mine_order_form_wait_pay_num);
        mine_order_form_wait_receive_num = (TextView) findViewById(R.id.mine_order_form_wait_receive_num);
        mine_order_form_wait_evaluate_num = (TextView) findViewById(R.id.mine_order_form_wait_evaluate_num);
        rl_wait_pay = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        rl_wait_sh = (RelativeLayout) findViewById(R.id.rl_wait_sh);
        rl_wait_pj = (RelativeLayout) findViewById(R.id.rl_wait_pj);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);

        sl_mine_root = (ScrollView) findViewById(R.id.sl_mine_root);
        center_page = (LinearLayout) findViewById(R.id.center_page);

        ll_mine_userinfo = (LinearLayout) findViewById(R.id.ll_mine_userinfo);


    }


    @Override
    public int getLayout() {
        return R.layout.activity_mine;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_mine_userinfo:  //点击头像进入用户详情
                gotoUserInfo();
                break;
            case R.id.rl_mine_order_form: //查看全部的订单
                gotoOrderFormListActivity("");
                break;
            case R.id.rl_wait_pay://进入订单的列表
                gotoOrderFormListActivity("0");
                break;
            case R.id.rl_wait_sh:
                gotoOrderFormListActivity("2");
                break;
            case R.id.rl_wait_pj:
                gotoOrderFormListActivity("5");
                break;
            case R.id.rl_return:
                gotoReturnActivity();
                break;


            case R.id.rl_mine_second:
               gotoSecondListActivity();
                break;
            case R.id.rl_mine_collection:
                // These two strings must match the checks in CommonListActivity.getRequestList;
                // any other value opens a list that loads nothing and keeps its default title.
                gotoCommonListActivity("collection");
                break;
            case R.id.rl_mine_foot:
                gotoCommonListActivity("footer");
                break;
            case R.id.rl_mine_address:
                gotoAddressManagerListActivity();
                break;

            case R.id.rl_mine_coupon:
                gotoCouponActivity();
                break;
            case R.id.rl_mine_shake:
                gotoShakeActivity();
                break;
            case R.id.iv_title_right_img:
                gotoSettingActivity();

        }
    }

    private void gotoReturnActivity() {
        Intent intent=new Intent(this,ReturnActivity.class);
        startActivity(intent);
    }

    private void gotoCouponActivity() {
        Intent intent=new Intent(this, CouponActivity.class);
        intent.putExtra("order","look");
        startActivity(intent);
    }

    private void gotoSecondListActivity() {
        Intent intent=new Intent(this,MyselfReleaseSecondListActivity.class);
        startActivity(intent);
    }

    private void gotoUserInfo() {
        Intent intent=new Intent(this, PersonInfoActivity.class);
        startActivity(intent);
    }

    private void gotoSettingActivity() {

        Intent intent=new Intent(this,SettingActivity.class);
        startActivity(intent);
    }

    private void gotoShakeActivity() {
        Intent intent=new Intent(this,ShakeActivity.class);
        startActivity(intent);
    }


    private void gotoOrderFormListActivity(String operation) {
        Intent intent=new Intent(this,OrderFormListActivity.class);
        //operation为空则为所有订单 为0 为待付款 为2为待收货 为5为待评价
        intent.putExtra("orderStatus",operation);
        startActivity(intent);
    }

    private void gotoAddressManagerListActivity() {
        Intent intent=new Intent(this,AddressManagerListActivity.class);
        startActivity(intent);
    }

    private void gotoCommonListActivity(String collectionOrFooter) {
        Intent intent = new Intent(this, CommonListActivity.class);
        intent.putExtra("collectionOrFooter", collectionOrFooter);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on every resume updates the screen after login, logout or profile changes
        // made in screens started from here. On first launch it also runs again right after
        // onCreate.
        initIsLoginView();
    }

    //设置是否登陆成功下的视图
    private void initIsLoginView() {
        if (isLogin()) {
            sl_mine_root.setVisibility(View.VISIBLE);
            center_page.setVisibility(View.GONE);
            // Counts are fetched again on each logged-in pass, so the badges follow orders changed
            // in other screens.
            getRequestStatusNum();
            getListener();
            ll_title_right_img.setVisibility(View.VISIBLE);
            mine_nick.setText(AppUtils.getApplication().getCurrentUser().getNickname());
            // The avatar URL is Constant.IP, then the fixed path, then the user id, then the value
            // of getExt as the last segment. For example, user id 7 gives
            // .../Content/images/UserImg/7/ followed by that value.
            loader.displayImage(Constant.IP + "/Content/images/UserImg/" + AppUtils.getApplication().getCurrentUser().getUserId() + "/" + AppUtils.getApplication().getCurrentUser().getExt(), iv_mine_head);
        } else {

            center_page.setVisibility(View.VISIBLE);
            sl_mine_root.setVisibility(View.GONE);
            // The settings icon is hidden while no user is logged in.
            ll_title_right_img.setVisibility(View.GONE);
        }
    }

    //判断是否登陆的
    private boolean isLogin() {
        // A null current user means no one is logged in. The status request and the row listeners
        // are reached only through the branch taken when this returns true.
        return AppUtils.getApplication().getCurrentUser() != null;
    }


    /**
     * Public, with a single View parameter, which is the signature android:onClick handlers need.
     * Opens the login screen.
     */
    public void center_login(View view) {
        Intent intent=new Intent(this, LoginActivity.class);
        startActivity(intent);
        
    }

    /**
     * Same handler shape as center_login. Opens RegisterActivity1.
     */
    public void center_register(View view) {
        Intent intent=new Intent(this, RegisterActivity1.class);
        startActivity(intent);
    }
}
