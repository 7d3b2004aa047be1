/*
 * Empty interface with no methods, so any class can implement it without added code.
 */
package com.calteno.open.so.dynamic.sdk.api;

public interface ITOCModel {

}
