/*
 * Location service contract exposing a single ad-code string getter.
 */
package com.calteno.open.base.service;

/**
 * 和定位相关的service
 */
public interface ILocationService extends BaseService {

    String getAdCode();

}
