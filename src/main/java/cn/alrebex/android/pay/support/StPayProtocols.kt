/*
 * Internal top-level factory functions, each of which builds the manager for one supported pay
 * channel.
 */
package cn.alrebex.android.pay.support

import cn.alrebex.android.pay.support.protocol.AliPayManager
import cn.alrebex.android.pay.support.protocol.DdtPayManager
import cn.alrebex.android.pay.support.protocol.UnifyAliMpPayManager
import cn.alrebex.android.pay.support.protocol.UnifyUPPayManager
import cn.alrebex.android.pay.support.protocol.UnifyWxPayManager
import cn.alrebex.android.pay.support.protocol.WxPayManager

/**
 * Factory for all supported pay protocols.
 */
internal fun newAliPayProtocol() = AliPayManager()

/**
 * Each call constructs a new manager, and none of these functions caches or shares an instance, so
 * callers that need one shared manager must keep it themselves.
 */
internal fun newDdtPayProtocol() = DdtPayManager()

internal fun newUnifyAliMpPayProtocol() = UnifyAliMpPayManager()

internal fun newUnifyUPPayProtocol() = UnifyUPPayManager()

internal fun newUnifyWxPayProtocol() = UnifyWxPayManager()

internal fun newWxPayProtocol() = WxPayManager()
