package com.alibaba.android.qgsport.step.strategy.sources.sensor

/**
 * 计步的timestamp和step应该是一对的
 */
data class StepSource(var step: Int, var timestamp: Long)
