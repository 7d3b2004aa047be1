/*
 * Static facade over one shared GenericByteArrayPool. getBuf and returnBuf borrow and give back
 * buffers under the class lock. getCommonByteArrayPool creates the pool lazily, only once Doraemon
 * has a context.
 */
package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.DefaultByteArrayPoolParams;
import com.alibaba.doraemon.image.memory.GenericByteArrayPool;
import com.alibaba.doraemon.image.memory.MemoryTrimmableRegistry;
import com.alibaba.doraemon.image.memory.NoOpMemoryTrimmableRegistry;
import com.alibaba.doraemon.image.memory.NoOpPoolStatsTracker;
import com.alibaba.doraemon.image.memory.Pool;

public class ByteArrayPool {
    private static com.alibaba.doraemon.image.memory.ByteArrayPool sCommonByteArrayPool;
    
    synchronized public static byte[] getBuf(int size){
        byte[] buf = null;
        try{
            // The cast holds because GenericByteArrayPool is the only pool type this class
            // creates.
            GenericByteArrayPool pool = (GenericByteArrayPool) getCommonByteArrayPool(null);
            if(pool != null && pool.canAllocate(size)){
                buf = pool.get(size);
            }
            // Falls back to a new array when there is no pool yet or it cannot allocate the size,
            // so a non-null buffer is returned.
            if(buf == null){
                buf = new byte[size];
            }
        }catch(Exception e){
            e.printStackTrace();
            // A failure inside the pool also falls back to a fresh array.
            buf = new byte[size];
        }
        return buf;
    }
    
    synchronized public static void returnBuf(byte[] buf){
        if(buf == null){
            return;
        }

        // With no pool yet, the buffer is not kept and is simply left to the garbage collector.
        Pool pool = getCommonByteArrayPool(null);
        if(pool != null){
            pool.release(buf);
        }
    }
    
    /**
     * 返回公共的buf缓存池
     */
    public static com.alibaba.doraemon.image.memory.ByteArrayPool getCommonByteArrayPool(MemoryTrimmableRegistry registry){
        if(sCommonByteArrayPool == null){
            if(Doraemon.getContext() != null){
                // The registry matters only on the call that creates the pool, and later arguments
                // are ignored. A null registry means the no-op one.
                MemoryTrimmableRegistry mtr = registry == null ? NoOpMemoryTrimmableRegistry.getInstance() : registry;
                sCommonByteArrayPool = new GenericByteArrayPool(mtr, DefaultByteArrayPoolParams.get(), NoOpPoolStatsTracker.getInstance());
            }
        }
        return sCommonByteArrayPool;
    }
}
