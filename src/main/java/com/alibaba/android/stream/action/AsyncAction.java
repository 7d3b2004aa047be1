package com.alibaba.android.stream.action;

/**
 * 关键点： 本质上还是动作，给定一个输入，产生一个输出。 通过 result 方法来返回结果
 */
public interface AsyncAction<Input, Output> {
    /**
     * The output arrives through result rather than a return value. The implementation decides
     * when and on which thread.
     */
    void action(Input input, Result<Output> result);

    interface Result<Output> {
        void result(Output output);
    }
}
