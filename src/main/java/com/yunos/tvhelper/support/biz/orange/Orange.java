/*
 * Public class that declares no fields or methods.
 */
package com.yunos.tvhelper.support.biz.orange;

public class Orange {
}
