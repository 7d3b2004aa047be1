package com.alibaba.lightapp.runtime.money;

import java.io.Serializable;

/**
 * A user picked for a money request, handed to the web page as JSON.
 */
public class RequestMoneyUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String avatarURL;
}
