package com.alibaba.lightapp.runtime.core.util

/**
 * 暂时记录 dns 解析
 */
class U4CoreDnsRecordItem(val host: String, val dns: String)
