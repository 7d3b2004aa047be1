/*
 * Stand-in for com.alipay.antgraphic.misc.Fence (native canvas graphics, the maker's SDK; not served): a monitor a thread waits on until the
 * canvas buffer has changed.
 */
package com.alipay.antgraphic.misc;

public class Fence {
}
