// Stand-in for the EaseMob demo's contact bean.
package com.easemob.chatuidemo.domain;

public class User {
    private String username;
    private String nick;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
