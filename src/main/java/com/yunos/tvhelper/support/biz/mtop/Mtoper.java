/*
 * Public class that declares no fields or methods.
 */
package com.yunos.tvhelper.support.biz.mtop;

public class Mtoper {
}
