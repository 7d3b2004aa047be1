package com.alibaba.alimei.restfulapi.v2.response;

/**
 * Outcome of one item of a dentry operation that returns no value (delete, copy...).
 */
public class DentryBooleanResultItem extends ResultItem {
}
