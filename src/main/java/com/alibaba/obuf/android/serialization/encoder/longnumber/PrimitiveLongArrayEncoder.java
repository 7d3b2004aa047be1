/*
 * Encodes a long[] as its elements in reverse order, each written as a long, and then the element
 * count.
 */
package com.alibaba.obuf.android.serialization.encoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.encoder.base.ObjectEncoder;

import java.io.IOException;

public class PrimitiveLongArrayEncoder extends ObjectEncoder{
    private static PrimitiveLongArrayEncoder instance;

    private PrimitiveLongArrayEncoder(){}

    public synchronized static PrimitiveLongArrayEncoder getInstance(){
        if(instance == null){
            instance= new PrimitiveLongArrayEncoder();
        }
        return instance;
    }

    @Override
    public void writeObject(Object t,BytesWriter writer) throws IOException{
        long [] array = (long[]) t;
        for(int i = array.length-1 ;i>=0;i--){
            writer.appendLong(array[i]);
        }
        // The count is written as an int, not a long, so for {5, 6} the writes are long 6, long 5,
        // then int 2.
        writer.appendInt(array.length);
    }
}
