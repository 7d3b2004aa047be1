/*
 * Single hook that receives a Message and returns the Message to use afterwards.
 */
package com.alibaba.wukong.im;

public interface MessageHooker {
    Message doAfter(Message message);
}
