/*
 * Empty request type with no fields or methods.
 */
package com.alibaba.android.search.arch.middlePage;

public class MiddleTopicRequest {
}
