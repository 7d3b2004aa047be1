package com.alibaba.lightapp.runtime.money;

import java.io.Serializable;

/**
 * A conversation picked for a money request, handed to the web page as JSON.
 */
public class RequestMoneyConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cId;
    public String cName;
    public int memberCount;
}
