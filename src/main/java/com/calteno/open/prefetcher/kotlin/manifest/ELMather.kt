/*
 * Replaces "${params.<name>}" placeholders, optionally suffixed with #encode or #decode, in a
 * template string with values from the page URL's query. buildELExpression scans the template with
 * a regex and, for each match, splits it into key, name and method, looks the name up, transforms
 * it and substitutes it. Any malformed expression, unsupported key or method, or missing query
 * value is reported through Assert.fail and makes the whole result an empty string.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import com.calteno.open.foundation.utils.net.URLUtil
import com.calteno.open.service.hub.utils.Assert
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * el match tool class.
 */
object ELMather {
    
    /**
     * Use EL expressions to build dynamic URL
     *
     * EL Expression limits:
     * 1.Only two-level keys of the form `params.<name>` are supported, resolved from the page URL's query:
     *  `${params.dstSvcId}`
     * 2.In addition, you can use two methods whose return value is a string:
     *  'encode':`${params.dstSvcId#encode}`
     *  'decode':`${params.dstSvcId#decode}`
     */
    fun buildELExpression(pageUrl: String, elExpr: String): String {
        var resultURL = elExpr
        val expression = "(?<=\\$\\{)(\\w+\\.\\w+\\#*\\w*)(?=\\})"
        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(elExpr)
        // Matches are found in the original elExpr while replacements go into resultURL, so
        // substituted values are never rescanned.
        while (matcher.find()) {
            val originalElKey = matcher.group()
            var elKey = originalElKey
            var elMethod = ""
            if (originalElKey.contains("#")) {
                // Exactly one # is accepted: "params.uid##x" splits into three parts and fails.
                val elArray = elKey.split("#")
                if (elArray.size != 2) {
                    Assert.fail("el not match error,el:$elExpr page:$pageUrl")
                    return ""
                } else {
                    elKey = elArray[0]
                    elMethod = elArray[1]
                }
            }
            if (elKey.contains(".")) {
                val elKeyArray = elKey.split(".")
                if (elKeyArray.size != 2) {
                    Assert.fail("el not match error,el:$elExpr page:$elKey")
                    return ""
                } else {
                    val key = elKeyArray[0]
                    val value = elKeyArray[1]
                    if (key == "params") {
                        // A lookup that throws is treated like a missing value.
                        var elValue = try {
                            URLUtil.getQueryParameter(pageUrl, value)
                        } catch (e: Throwable) {
                            ""
                        }
                        if (elValue.isNullOrEmpty()) {
                            Assert.fail("el key not support,el:$elExpr key:$value")
                            return ""
                        } else {
                            if (elValue.isNullOrEmpty()) {
                                Assert.fail("el not match error,el:$elExpr page:$pageUrl")
                                return ""
                            } else if (elMethod.isNotEmpty()) {
                                // With encode, a value "a b" becomes "a+b".
                                when (elMethod) {
                                    "encode" -> {
                                        elValue = URLEncoder.encode(elValue)
                                    }
                                    "decode" -> {
                                        elValue = URLDecoder.decode(elValue)
                                    }
                                    else -> {
                                        Assert.fail("method not match error,el:$elExpr page:$elMethod")
                                        return ""
                                    }
                                }
                            }
                            // Replaces every occurrence of this placeholder at once, so a later
                            // match of the same text finds nothing left to replace.
                            resultURL = resultURL.replace("\${$originalElKey}", elValue)
                            continue
                        }
                    } else {
                        Assert.fail("el key not support,el:$elExpr key:$key")
                        return ""
                    }
                }
            } else {
                Assert.fail("el not match error,el:$elExpr page:$pageUrl")
                return ""
            }
        }
        return resultURL
    }
}
