// Stand-in for the EaseMob demo's DemoHXSDKHelper: holds the contact list in memory.
package com.easemob.chatuidemo;

import java.util.Map;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

public class DemoHXSDKHelper extends HXSDKHelper {
    private Map<String, User> contactList;

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }
}
