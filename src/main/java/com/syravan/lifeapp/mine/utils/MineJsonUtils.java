/*
 * Turns a JSON response string into a list of Common rows by handing the string and the Common
 * class to Json2list; parsing and error handling are left to Json2list.
 */
package com.syravan.lifeapp.mine.utils;

import com.syravan.lifeapp.mine.bean.Common;
import com.syravan.lifeapp.utils.Json2list;

import java.util.List;

/**
 * 收藏/足迹 parser: result.data[] as Common rows.
 */
public class MineJsonUtils {

    public static List<Common> getCollectionList(String json) {
        return new Json2list().getList(json, Common.class);
    }
}
