package com.alibaba.wukong.im;

import java.util.List;

/**
 * Controls a voice message sent while it is being recorded.
 */
public interface AudioStreamController {

    void finish();

    void finish(long duration, List<Integer> volumns);

    void cancel();
}
