/*
 * Encodes a Date as the long millisecond timestamp from getTime, through one lazily created shared
 * instance.
 */
package com.alibaba.obuf.android.serialization.encoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;
import java.util.Date;

/**
 * 日期类型编码器
 */
public class DateEncoder extends ObjectEncoder{

    private static DateEncoder instance;

    private DateEncoder(){}

    public synchronized static DateEncoder getInstance(){
        if(instance == null){
            instance= new DateEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object value,BytesWriter writer) throws IOException {
        // Only the instant is kept: a Date 1000 ms after the epoch is written as the long 1000.
        writer.appendLong(((Date)value).getTime());
    }


}
