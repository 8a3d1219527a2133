/*
 * Shows the city supermarket cart. On view creation it finds its views, posts a cart query through
 * a Volley queue it owns, and builds a list adapter from the reply. On success it reveals the cart
 * root and lists the first cart entry's items, all unchecked. On failure it hides the root and
 * shows an error page whose click repeats the request. The balance button opens the
 * order-confirmation screen, and the queue is stopped when the fragment is destroyed.
 */
package com.syravan.lifeapp.cart.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseFragment;
import com.syravan.lifeapp.cart.adapter.CartListAdapter;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.mine.oderform.activity.SureOrderFormActivity;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 城市超市购物车代码
 */
public class MarketCartFragment extends BaseFragment implements View.OnClickListener {
    private MyListView cart_list;
    private CartListAdapter mAdapter;
    /**
     * Replaced by the parsed reply on each successful load; only its first element feeds the
     * adapter.
     */
    private List<CartListItem> cartLists;
    private Button cart_balance;
    private FrameLayout fl_cart_root;
    /**
     * Created once in initView and kept while this fragment instance lives; stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_cart_list, container, false);
        // initView must run before requestCartList because the reply callbacks use the root, the
        // list view and the queue that it sets up.
        initView(view);
        requestCartList();
        getListener();
        return view;
    }

    private void getListener() {
        cart_balance.setOnClickListener(this);
    }

    private void initView(View view) {
        cartLists = new ArrayList<>();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        fl_cart_root = (FrameLayout) view.findViewById(R.id.fl_cart_root);
        cart_list = (MyListView) view.findViewById(R.id.cart_list);
        cart_balance = (Button) view.findViewById(R.id.cart_balance);

    }

    private void requestCartList() {
        // Each call shows a progress dialog and queues one POST; whichever listener Volley calls
        // dismisses the dialog.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onResponse(String response) {
                dismissDialog();
                fl_cart_root.setVisibility(View.VISIBLE);
                dismissErrorPage();

                cartLists = JsonUtils.getCartListItem(response);
                List<CartListItem.CartListInfo> infoLists = new ArrayList<>();
                List<Boolean> isCheckeds = new ArrayList<>();
                // Only the first cart entry is shown; an empty reply leaves infoLists empty and
                // the list shows no rows.
                if (cartLists.size() != 0) {
                    infoLists.addAll(cartLists.get(0).getListinfo());
                }
                // isCheckeds runs parallel to infoLists with one false per item, e.g. three items
                // give [false, false, false], so every row starts unchecked.
                for (int i = 0; i < infoLists.size(); i++) {
                    isCheckeds.add(false);
                }
                // A new adapter is set on every successful load instead of updating the old one,
                // so check states from an earlier load are not carried over.
                mAdapter = new CartListAdapter(getActivity(), infoLists, isCheckeds);
                cart_list.setAdapter(mAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // INVISIBLE hides the cart but keeps its layout space while the error page is
                // shown; tapping that page calls requestCartList again, which shows a fresh
                // progress dialog.
                fl_cart_root.setVisibility(View.INVISIBLE);
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCartList();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "3");
                params.put("UserID", "00000000-0000-0000-0000-000000000000");
                return params;
            }
        };
        requestQueue.add(request);
    }


    @Override
    public void onClick(View v) {

        // Only the balance button is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.cart_balance:
                gotoSureOrderFormActivity();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void gotoSureOrderFormActivity() {
        Intent intent = new Intent(getActivity(), SureOrderFormActivity.class);
        startActivity(intent);
    }
}
