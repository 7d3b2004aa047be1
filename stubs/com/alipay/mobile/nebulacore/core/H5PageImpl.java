/*
 * Stand-in for com.alipay.mobile.nebulacore.core.H5PageImpl (the Nebula web container's page, the
 * maker's SDK; a host, not served): the container's own page class, an H5Page.
 */
package com.alipay.mobile.nebulacore.core;

import com.alipay.mobile.h5container.api.H5Page;

public abstract class H5PageImpl implements H5Page {
}
