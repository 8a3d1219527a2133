// Stand-in for JPush's JPushInterface: keeps the alias and tags it was given, sends nothing.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {
    public static String alias;
    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }
}
