// Stand-in for the EaseMob demo's UserDao (contact table); stores nothing.
package com.easemob.chatuidemo.db;

import java.util.List;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {
    public UserDao(Context context) {
    }

    public void saveContactList(List<User> contactList) {
    }
}
