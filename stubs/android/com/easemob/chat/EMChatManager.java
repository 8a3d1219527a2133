// Stand-in for the EaseMob SDK's EMChatManager: login always succeeds, no conversations.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Ignores the name and password and always posts onSuccess to the main looper, never onError;
     * the SDK logs in with the chat server and can fail.
     */
    public void login(String username, String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : conversations.values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }
}
