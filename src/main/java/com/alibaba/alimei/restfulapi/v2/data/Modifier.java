package com.alibaba.alimei.restfulapi.v2.data;

/**
 * The member who last changed an item; same fields as Creator (alias email and display name).
 */
public class Modifier extends Creator {
}
