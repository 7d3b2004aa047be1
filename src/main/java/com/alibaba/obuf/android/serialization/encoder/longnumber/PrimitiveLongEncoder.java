/*
 * Writes a boxed Long as a long via TypeEncoder's write directly, with one shared instance created
 * on first request.
 */
package com.alibaba.obuf.android.serialization.encoder.longnumber;

import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.serialization.TypeEncoder;

import java.io.IOException;

public class PrimitiveLongEncoder implements TypeEncoder{
    private static PrimitiveLongEncoder instance;

    private PrimitiveLongEncoder(){}

    public synchronized static PrimitiveLongEncoder getInstance(){
        if(instance == null){
            instance= new PrimitiveLongEncoder();
        }
        return instance;
    }

    @Override
    public void write(Object value,BytesWriter writer) throws IOException {
        // A null value fails the unboxing cast with NullPointerException before anything is
        // written.
        writer.appendLong((Long) value);
    }


}
