/*
 * Shows a form for one delivery address and posts it to the address service. The form starts
 * blank, or is filled from a SelfAddress in the "json" extra when the "order" extra is "edit". The
 * user picks a school in one chooser, then a dormitory region and building in another;
 * onActivityResult stores the returned IDs, which getParams sends later. Picking a new school
 * clears the region, building and detail address, so stale choices from another school are never
 * sent. After save validates the form, a successful post sets result 0 and finishes, which the
 * list screen treats as a signal to reload.
 */
package com.syravan.lifeapp.mine.address.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.activity.ChooseSchoolRegsionActivity;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.mine.address.bean.SelfAddress;
import com.syravan.lifeapp.net.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 描述:地址管理的详情界面
 */
public class AddressManagerDetailsActivity extends BaseActivity {
    private RelativeLayout rl_title_view;
    private TextView title_name_text;
    private EditText et_address_manager_details_receiver;
    private EditText et_address_manager_details_address;
    private EditText et_address_manager_details_mobile_phone;
    private TextView tv_address_manager_details_school;
    private TextView tv_address_manager_details_build;
    private CheckBox isDefaultAddress;
    private Button save;
    private LinearLayout ll_address_manager_select_school;
    private LinearLayout ll_address_manager_select_build;
    private RequestQueue requestQueue;
    // 选择的大学ID
    private String universityId;
    /**
     * Launch mode from the "order" extra. "add" sends operation 0 on save; any other value,
     * including none, sends operation 1 with rsid. Only "edit" prefills the form.
     */
    private String order;
    /**
     * Sent as the isdefault parameter: "1" while the checkbox is ticked, "0" otherwise. The
     * checkbox listener keeps it in step.
     */
    private String isDefault = "0";
    /**
     * ID of the address being edited, taken from the passed JSON. It stays empty when adding and
     * is sent only with operation 1.
     */
    private String rsid = "";
    // 大学的宿舍楼ID
    private String BuildingID = "";
    // 大学的宿舍区ID
    private String RegionID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it reads order and binds the views that getListener and
        // initData use.
        initView();
        getListener();

        // initData runs after getListener, so setChecked on the checkbox fires the listener and
        // isDefault matches the loaded address.
        if ("edit".equals(order)) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this activity's own Volley queue so queued requests are no longer dispatched once
        // the activity is gone.
        requestQueue.stop();
    }

    private void initData() {
        // Expects the "json" extra to hold a serialized SelfAddress, which Gson maps back field by
        // field.
        String str = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        SelfAddress selfAddress = gson.fromJson(str, SelfAddress.class);
        et_address_manager_details_receiver.setText(selfAddress.getReceiveUserName());
        et_address_manager_details_mobile_phone.setText(selfAddress.getMobilePhone());
        et_address_manager_details_address.setText(selfAddress.getDetailAddress());
        tv_address_manager_details_school.setText(selfAddress.getUniversity());
        isDefaultAddress.setChecked(selfAddress.isDefault());
        rsid = selfAddress.getRSID();
        // The label is the region name followed directly by the building name with no separator.
        // For example, region "North" and building "3" show as "North3".
        tv_address_manager_details_build.setText(selfAddress.getRegionName() + selfAddress.getBiulind());
        // Restores all three IDs so that saving without choosing again sends the same school,
        // region and building.
        universityId = selfAddress.getUniversityID();
        RegionID = selfAddress.getRegionID();
        BuildingID = selfAddress.getBuildingID();
    }

    private void getListener() {
        // The save button and both selector rows go through this activity's onClick; the checkbox
        // gets its own listener instead.
        save.setOnClickListener(this);
        isDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIsDefaultAddress(isChecked);
            }
        });
        ll_address_manager_select_build.setOnClickListener(this);
        ll_address_manager_select_school.setOnClickListener(this);
    }

    private void initView() {
        // Starts with a fixed non-empty school ID, so the region chooser opens even before a
        // school is picked. initData or a chosen school replaces it.
        universityId =  "F2BF5332-D85E-432A-BC4A-AC7F34FB7268";
        order = getIntent().getStringExtra("order");
        // Each instance owns its queue, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        rl_title_view = (RelativeLayout) findViewById(R.id.rl_title_view);
        rl_title_view.setBackgroundColor(Color.parseColor("#FF6F57"));
        title_name_text = (TextView) findViewById(R.id.title_name_text);
        title_name_text.setText(R.string.title_address_manager_details);
        et_address_manager_details_receiver = (EditText) findViewById(R.id.et_address_manager_details_receiver);
        et_address_manager_details_address = (EditText) findViewById(R.id.et_address_manager_details_address);
        et_address_manager_details_mobile_phone = (EditText) findViewById(R.id.et_address_manager_details_mobile_phone);
        ll_address_manager_select_school = (LinearLayout) findViewById(R.id.ll_address_manager_select_school);
        ll_address_manager_select_build = (LinearLayout) findViewById(R.id.ll_address_manager_select_build);
        tv_address_manager_details_school = (TextView) findViewById(R.id.tv_address_manager_details_school);
        tv_address_manager_details_build = (TextView) findViewById(R.id.tv_address_manager_details_build);
        isDefaultAddress = (CheckBox) findViewById(R.id.isDefaultAddress);
        save = (Button) findViewById(R.id.save);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_address_manager_select_school:
                gotoChooseUniversityActivity();   // 跳转到选择大学页面
                break;
            case R.id.ll_address_manager_select_build:  // 跳转到选择大学的宿舍区和宿舍楼页面
                gotoChooseSchoolRegsion();
                break;
            case R.id.save:
                save();                      // 保存用户地址信息  提交至响应服务器
                break;
        }
    }

    /**
     * 跳转到选择大学的宿舍区页面
     */
    private void gotoChooseSchoolRegsion() {
        // A region or building only makes sense within a school, so with no school ID the user is
        // asked to pick one first.
        if (TextUtils.isEmpty(universityId)) {
            Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ChooseSchoolRegsionActivity.class);
            intent.putExtra("universityId", universityId);
            // onActivityResult accepts the reply to this request code only when it carries result
            // code 1.
            startActivityForResult(intent, Constant.CHOOSE_SCHOOL_REGSION_CODE);
        }
    }

    /**
     * 跳转到选择大学页面
     */
    private void gotoChooseUniversityActivity() {
        Intent intent = new Intent(this, ChooseUniversityListActivity.class);
        // Request code 0 is how onActivityResult recognises the school chooser's reply.
        startActivityForResult(intent, 0);
    }

    /**
     * 保存地址信息
     */
    private void save() {
        // Checks receiver, detail address, phone and school in that order and stops at the first
        // empty one with its own toast. Region and building are not required, so they may be sent
        // empty.
        if ( TextUtils.isEmpty(et_address_manager_details_receiver.getText().toString())) {
            Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_address_manager_details_address.getText().toString())) {
            Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_address_manager_details_mobile_phone.getText().toString())) {
            Toast.makeText(this, "请填写收货人手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tv_address_manager_details_school.getText().toString())) {
            Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
        } else {
            setRequestSaveAddressInfo();
        }
    }

    /**
     * 设置是否设为默认收货地址
     */
    private void setIsDefaultAddress(boolean isChecked) {
        if (!isChecked) {
            isDefault = "0";
        } else {
            isDefault = "1";
        }
    }

    private void setRequestSaveAddressInfo() {
        // Both the success and the error callback dismiss this dialog.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.ADDRESS_MANAGER_URL, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dismissErrorPage();
                // Result 0 is what the list screen waits for, with request code 0, before
                // reloading from page 1.
                setResult(0);
                finish();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // On failure, a tap on the error page sends the whole request again. getParams
                // rebuilds the body, so the current field values are used.
                showErrorPage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRequestSaveAddressInfo();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "set_AddressTakeInfo");
                if ("add".equals(order)) {
                    params.put("operation", "0");
                } else {
                    params.put("operation", "1");
                    params.put("rsid", rsid);
                }
                // The user ID comes from the application's current user, read at send time.
                params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
                params.put("universityid", universityId);
                params.put("detailaddress", et_address_manager_details_address.getText().toString());
                params.put("mobilephone", et_address_manager_details_mobile_phone.getText().toString());
                params.put("receiveusername", et_address_manager_details_receiver.getText().toString());
                params.put("BuildingID", BuildingID);
                params.put("RegionID", RegionID);
                params.put("isdefault", isDefault);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_address_manager_details;
    }

    /**
     * 接收从其他Activity返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        包含返回信息的intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the school chooser. A null intent carries no choice, so nothing changes.
        if (requestCode == 0 && resultCode == 0) {
            if (data == null) return;
            String name = data.getStringExtra("name");   // 学校的名称
            tv_address_manager_details_school.setText(name);
            universityId = data.getStringExtra("universityid"); // 获取对应学校的ID 通过ID查询学校的对应的宿舍区和宿舍楼ID
            tv_address_manager_details_build.setText("");
            // A new school makes the old region, building and detail address invalid, so all three
            // are cleared. For example, switching schools after picking a building leaves
            // BuildingID empty until the region chooser is used again.
            RegionID = BuildingID = "";
            et_address_manager_details_address.setText("");
        } else if (requestCode == Constant.CHOOSE_SCHOOL_REGSION_CODE && resultCode == 1) {
            String regionAndBuildingNo = data.getStringExtra("regionAndBuildingNo");
            RegionID = data.getStringExtra("regonid");
            BuildingID = data.getStringExtra("buildingid");
            tv_address_manager_details_build.setText(regionAndBuildingNo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
