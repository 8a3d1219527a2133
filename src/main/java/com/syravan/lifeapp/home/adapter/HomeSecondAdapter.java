package com.syravan.lifeapp.home.adapter;

import android.content.Context;

import com.syravan.lifeapp.second.adapter.ReleaseAdapter;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;

import java.util.List;

/**
 * 首页二手: the same cells as the second-hand lists.
 */
public class HomeSecondAdapter extends ReleaseAdapter {

    public HomeSecondAdapter(Context context, List<SecondHandsDTO> datas) {
        super(context, datas);
    }
}
