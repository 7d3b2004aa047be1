/*
 * Empty subinterface of BridgeExtension that adds no methods of its own.
 */
package com.alibaba.lightapp.nebula.mriver.bridge;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;

public interface IBridgeExtension extends BridgeExtension {
}
