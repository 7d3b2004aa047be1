/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.content;

public class STBaseFeedsTabContentLayer {

}
