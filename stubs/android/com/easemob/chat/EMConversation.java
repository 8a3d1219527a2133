// Stand-in for the EaseMob SDK's EMConversation (type and unread count).
package com.easemob.chat;

public class EMConversation {
    public enum EMConversationType { ChatRoom }

    private EMConversationType type;
    private int unreadMsgCount;

    public EMConversationType getType() {
        return type;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
