/*
 * Contract for supplying card type codes: implementations give the total count and the codes for
 * empty, separator, header, footer and more placeholder cards, with INVALID_CARD_TYPE for none.
 */
package com.calteno.open.feeds.model.api.card;

/**
 * 卡片类型接口定义
 */
public interface ICardTypeDef {

    public static final int INVALID_CARD_TYPE = -1;

    /**
     * 空白卡片的cardType
     */
    public int emptyType();

    /**
     * 卡片类型数目
     */
    public int cardTypeCount();

    /**
     * 分割线的cardType
     */
    public int separatorType();

    /**
     * header占位type
     */
    public int headerType();

    /**
     * footer占位type
     */
    public int footerType();

    /**
     * 更多占位type
     */
    public int moreType();
}
