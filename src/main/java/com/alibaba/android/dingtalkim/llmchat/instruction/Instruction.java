/*
 * Declares two constants, ai_content and DEFAULT, with no fields or behaviour.
 */
package com.alibaba.android.dingtalkim.llmchat.instruction;

public enum Instruction {

    /**
     * AI卡片指令标识
     */
    ai_content(),

    /**
     * 默认上下文
     */
    DEFAULT()

}
