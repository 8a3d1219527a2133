/*
 * Collects a review of one order and posts it to the server. The order's goods arrive as a JSON
 * string in the "goods" extra and are only displayed. Three rows of five star images hold the
 * goods, logistics and people ratings, and a text field holds the written comment. Each star
 * method takes a View, the form an XML onClick handler needs, and nothing in this class calls them
 * except the fifth-star methods rerunning themselves. Tapping the title's right-hand text sends
 * everything as an Orderlist_set call and, on a "succ" reply, closes with result code 0.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.address.activity.AddressManagerListActivity;
import com.syravan.lifeapp.mine.oderform.adapter.GoodsOrderFormAdapter;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class EvaluateActivity extends BaseActivity {

    private LinearLayout ll_title_right_text;

    private TextView tv_title_right_text;

    private TextView title_name_text;

    private ListView listView;

    private List<OrderFormGoods> goodses;

    private CleanEditeText cet_evaluate;

    private ImageView goodsStar1;
    private ImageView goodsStar2;
    private ImageView goodsStar3;
    private ImageView goodsStar4;
    private ImageView goodsStar5;

    private ImageView logisticsStar1;
    private ImageView logisticsStar2;
    private ImageView logisticsStar3;
    private ImageView logisticsStar4;
    private ImageView logisticsStar5;

    private ImageView peopleStar1;
    private ImageView peopleStar2;
    private ImageView peopleStar3;
    private ImageView peopleStar4;
    private ImageView peopleStar5;

    /**
     * Created in initView and stopped in onDestroy; setRequestEvaluate relies on initView having
     * run first.
     */
    private RequestQueue requestQueue;

    /**
     * Each rating holds a string from "1" to "5", set only by the matching star handlers. It stays
     * empty until a star in that row is tapped.
     */
    private String ProductConfDegree = "";

    /**
     * Set only by the peopleStar handlers.
     */
    private String SellerServiceAttitude = "";

    /**
     * Set only by the logisticsStar handlers.
     */
    private String LogisticsDeliveryAttitude = "";

    /**
     * One flag per row: isRed1 for goods, isRed2 for logistics, isRed3 for people. It is set by
     * the first tap in its row; later taps redraw the whole row and store the tapped rating.
     */
    private boolean isRed1 = false;
    private boolean isRed2 = false;
    private boolean isRed3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    private void initView() {
        requestQueue = Volley.newRequestQueue(this);
        ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
        ll_title_right_text.setVisibility(View.VISIBLE);
        tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
        tv_title_right_text.setText("提交");
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText("订单评价");
        // This activity is the click listener, so the submit tap arrives in onClick below.
        ll_title_right_text.setOnClickListener(this);
        //订单商品
        goodses = new ArrayList<>();
        // getList2 turns the extra's JSON into OrderFormGoods rows for the adapter. The list is
        // only shown, and the review request sends no goods data.
        goodses = Json2list.getList2(getIntent().getStringExtra("goods"), OrderFormGoods.class);
        listView = (ListView) findViewById(R.id.listview);
        GoodsOrderFormAdapter adapter = new GoodsOrderFormAdapter(this, goodses);
        listView.setAdapter(adapter);
        //评价内容
        cet_evaluate = (CleanEditeText) findViewById(R.id.cet_evaluate);
        //商品星级
        goodsStar1 = (ImageView) findViewById(R.id.goodsStar1);
        goodsStar2 = (ImageView) findViewById(R.id.goodsStar2);
        goodsStar3 = (ImageView) findViewById(R.id.goodsStar3);
        goodsStar4 = (ImageView) findViewById(R.id.goodsStar4);
        goodsStar5 = (ImageView) findViewById(R.id.goodsStar5);
        //物流星级
        logisticsStar1 = (ImageView) findViewById(R.id.logisticsStar1);
        logisticsStar2 = (ImageView) findViewById(R.id.logisticsStar2);
        logisticsStar3 = (ImageView) findViewById(R.id.logisticsStar3);
        logisticsStar4 = (ImageView) findViewById(R.id.logisticsStar4);
        logisticsStar5 = (ImageView) findViewById(R.id.logisticsStar5);
        //人员星级
        peopleStar1 = (ImageView) findViewById(R.id.peopleStar1);
        peopleStar2 = (ImageView) findViewById(R.id.peopleStar2);
        peopleStar3 = (ImageView) findViewById(R.id.peopleStar3);
        peopleStar4 = (ImageView) findViewById(R.id.peopleStar4);
        peopleStar5 = (ImageView) findViewById(R.id.peopleStar5);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void onClick(View v) {
        // Passes every click to BaseActivity first; only the submit slot gets extra handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_title_right_text:
                setRequestEvaluate();
                break;
            default:
                break;
        }
    }

    private void setRequestEvaluate() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // Only an msg of "succ" closes the screen. Any other reply just drops the dialog
                // and leaves the form as it was, so the user can submit again.
                String msg = JsonUtils.getMsg(response);
                if ("succ".equals(msg)) {
                    setResult(0);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the form stays filled, and nothing changes beyond closing
                // the dialog.
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the ratings and text
                // are read at send time, after the user's last tap.
                Map<String, String> map = new HashMap<>();
                map.put("action", "Orderlist_set");
                map.put("operation", "12");
                // Read from the caller's "orderid" extra at the moment the body is built.
                map.put("OrderId", getIntent().getStringExtra("orderid"));
                // Ratings the user never set are sent as empty values.
                map.put("ProductConfDegree", ProductConfDegree);
                map.put("SellerServiceAttitude", SellerServiceAttitude);
                map.put("LogisticsDeliveryAttitude", LogisticsDeliveryAttitude);
                // The written review text; if the field is empty, an empty value is sent.
                map.put("BuyingExperience", cet_evaluate.getText().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the address list for a result, with request code 0.
     */
    private void gotoAddressManagerListActivity() {
        Intent intent = new Intent(this, AddressManagerListActivity.class);
        startActivityForResult(intent, 0);
    }


    /**
     * One-star handler for the goods row, which writes ProductConfDegree and isRed1.
     */
    public void goodsStar1(View view) {
        // With the flag clear (first tap, all stars gray), a tap lights this star and stores 1.
        if (!isRed1) {
            goodsStar1.setImageResource(R.mipmap.star_red);
            ProductConfDegree = "1";
            isRed1 = true;
        } else {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_gray);
            goodsStar3.setImageResource(R.mipmap.star_gray);
            goodsStar4.setImageResource(R.mipmap.star_gray);
            goodsStar5.setImageResource(R.mipmap.star_gray);
            ProductConfDegree = "1";
        }
    }

    /**
     * Same rule for 2 stars: with the flag clear, stars 1–2 go red and "2" is stored. With it set,
     * the row is redrawn to two stars and "2" is stored.
     */
    public void goodsStar2(View view) {
        if (!isRed1) {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            ProductConfDegree = "2";
            isRed1 = true;
        } else {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_gray);
            goodsStar4.setImageResource(R.mipmap.star_gray);
            goodsStar5.setImageResource(R.mipmap.star_gray);
            ProductConfDegree = "2";
        }
    }

    /**
     * Same rule for 3 stars.
     */
    public void goodsStar3(View view) {
        if (!isRed1) {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_red);
            ProductConfDegree = "3";
            isRed1 = true;
        } else {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_red);
            goodsStar4.setImageResource(R.mipmap.star_gray);
            goodsStar5.setImageResource(R.mipmap.star_gray);
            ProductConfDegree = "3";
        }
    }

    /**
     * Same rule for 4 stars.
     */
    public void goodsStar4(View view) {
        // Only stars 1–4 are touched here. Star 5 is left as drawn, which is gray while the flag
        // is clear, because the only other way to clear the flag is the goodsStar5 rerun, and that
        // rerun takes the five-star path.
        if (!isRed1) {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_red);
            goodsStar4.setImageResource(R.mipmap.star_red);
            ProductConfDegree = "4";
            isRed1 = true;
        } else {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_red);
            goodsStar4.setImageResource(R.mipmap.star_red);
            goodsStar5.setImageResource(R.mipmap.star_gray);
            ProductConfDegree = "4";
        }
    }

    /**
     * All five stars go red and "5" is stored; with the flag set, it is cleared and the tap rerun.
     */
    public void goodsStar5(View view) {
        if (!isRed1) {
            goodsStar1.setImageResource(R.mipmap.star_red);
            goodsStar2.setImageResource(R.mipmap.star_red);
            goodsStar3.setImageResource(R.mipmap.star_red);
            goodsStar4.setImageResource(R.mipmap.star_red);
            goodsStar5.setImageResource(R.mipmap.star_red);
            ProductConfDegree = "5";
            isRed1 = true;
        } else {
            // Trace: the row is at 3 stars with the flag set. Clearing the flag sends the rerun
            // into the first branch, which lights all five stars, stores "5" and sets the flag
            // again, so the recursion is only one level deep.
            isRed1 = false;
            goodsStar5(view);
        }
    }

    /**
     * Logistics row: the same two-branch rule as goodsStar1, using isRed2 and
     * LogisticsDeliveryAttitude.
     */
    public void logisticsStar1(View view) {
        // A clear flag means there has been no earlier tap in this row, so stars 2–5 are still
        // gray and need no redraw.
        if (!isRed2) {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            LogisticsDeliveryAttitude = "1";
            isRed2 = true;
        } else {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_gray);
            logisticsStar3.setImageResource(R.mipmap.star_gray);
            logisticsStar4.setImageResource(R.mipmap.star_gray);
            logisticsStar5.setImageResource(R.mipmap.star_gray);
            LogisticsDeliveryAttitude = "1";
        }
    }

    /**
     * Two stars on the logistics row. The set-flag branch also grays stars 3–5, whatever count was
     * showing before.
     */
    public void logisticsStar2(View view) {
        if (!isRed2) {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            LogisticsDeliveryAttitude = "2";
            isRed2 = true;
        } else {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_gray);
            logisticsStar4.setImageResource(R.mipmap.star_gray);
            logisticsStar5.setImageResource(R.mipmap.star_gray);
            LogisticsDeliveryAttitude = "2";
        }
    }

    /**
     * Three stars on the logistics row. Example: the row is at 1 star with the flag set, so stars
     * 1–3 turn red, stars 4–5 gray and "3" is stored.
     */
    public void logisticsStar3(View view) {
        if (!isRed2) {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_red);
            LogisticsDeliveryAttitude = "3";
            isRed2 = true;
        } else {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_red);
            logisticsStar4.setImageResource(R.mipmap.star_gray);
            logisticsStar5.setImageResource(R.mipmap.star_gray);
            LogisticsDeliveryAttitude = "3";
        }
    }

    /**
     * Four stars on the logistics row. Only the set-flag branch touches star 5, turning it gray.
     */
    public void logisticsStar4(View view) {
        if (!isRed2) {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_red);
            logisticsStar4.setImageResource(R.mipmap.star_red);
            LogisticsDeliveryAttitude = "4";
            isRed2 = true;
        } else {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_red);
            logisticsStar4.setImageResource(R.mipmap.star_red);
            logisticsStar5.setImageResource(R.mipmap.star_gray);
            LogisticsDeliveryAttitude = "4";
        }
    }

    /**
     * Like goodsStar5, but on the logistics row and isRed2.
     */
    public void logisticsStar5(View view) {
        if (!isRed2) {
            logisticsStar1.setImageResource(R.mipmap.star_red);
            logisticsStar2.setImageResource(R.mipmap.star_red);
            logisticsStar3.setImageResource(R.mipmap.star_red);
            logisticsStar4.setImageResource(R.mipmap.star_red);
            logisticsStar5.setImageResource(R.mipmap.star_red);
            LogisticsDeliveryAttitude = "5";
            isRed2 = true;
        } else {
            // Clearing isRed2 makes the rerun take the first branch, which lights all five stars,
            // stores "5" and sets the flag again.
            isRed2 = false;
            logisticsStar5(view);
        }
    }

    /**
     * People row: the same rule, using isRed3, with the rating stored in SellerServiceAttitude.
     */
    public void peopleStar1(View view) {
        // The flag stays clear until the first tap in this row; once set, it is only cleared
        // inside peopleStar5's rerun.
        if (!isRed3) {
            peopleStar1.setImageResource(R.mipmap.star_red);
            SellerServiceAttitude = "1";
            isRed3 = true;
        } else {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_gray);
            peopleStar3.setImageResource(R.mipmap.star_gray);
            peopleStar4.setImageResource(R.mipmap.star_gray);
            peopleStar5.setImageResource(R.mipmap.star_gray);
            SellerServiceAttitude = "1";
        }
    }

    /**
     * Two stars on the people row. The set-flag branch redraws all five images, so it works from
     * any earlier count.
     */
    public void peopleStar2(View view) {
        if (!isRed3) {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            SellerServiceAttitude = "2";
            isRed3 = true;
        } else {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_gray);
            peopleStar4.setImageResource(R.mipmap.star_gray);
            peopleStar5.setImageResource(R.mipmap.star_gray);
            SellerServiceAttitude = "2";
        }
    }

    /**
     * Three stars on the people row. Example: the row is at 5 stars, so stars 1–3 stay red, stars
     * 4–5 turn gray and "3" is stored.
     */
    public void peopleStar3(View view) {
        if (!isRed3) {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_red);
            SellerServiceAttitude = "3";
            isRed3 = true;
        } else {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_red);
            peopleStar4.setImageResource(R.mipmap.star_gray);
            peopleStar5.setImageResource(R.mipmap.star_gray);
            SellerServiceAttitude = "3";
        }
    }

    /**
     * Four stars on the people row. Star 5 is grayed only when the flag is already set.
     */
    public void peopleStar4(View view) {
        if (!isRed3) {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_red);
            peopleStar4.setImageResource(R.mipmap.star_red);
            SellerServiceAttitude = "4";
            isRed3 = true;
        } else {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_red);
            peopleStar4.setImageResource(R.mipmap.star_red);
            peopleStar5.setImageResource(R.mipmap.star_gray);
            SellerServiceAttitude = "4";
        }
    }

    /**
     * Five stars on the people row. Both branches end with all five stars red, "5" stored and
     * isRed3 set.
     */
    public void peopleStar5(View view) {
        if (!isRed3) {
            peopleStar1.setImageResource(R.mipmap.star_red);
            peopleStar2.setImageResource(R.mipmap.star_red);
            peopleStar3.setImageResource(R.mipmap.star_red);
            peopleStar4.setImageResource(R.mipmap.star_red);
            peopleStar5.setImageResource(R.mipmap.star_red);
            SellerServiceAttitude = "5";
            isRed3 = true;
        } else {
            // Clears the flag so the rerun below takes the first branch; that branch sets isRed3
            // again, so the call nests only one level.
            isRed3 = false;
            peopleStar5(view);
        }
    }
}
