/*
 * Wires the photo kit into the Doraemon artifact registry. init registers fetchers under the
 * sender and shower keys, records the heap memory class and initializes PhotokitFactory, after
 * which the getters look artifacts up by those keys and cast them.
 */
package com.alibaba.selrovel.photokit;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.impl.MessageSenderFetcher;
import com.alibaba.selrovel.photokit.impl.MessageShowerFetcher;

public class PhotoMagician {

    /**
     * Memory class in megabytes, set by init from getMaxHeapMemory; it is 0 before init or when no
     * ActivityManager is available.
     */
    public static int mMaxHeapMemory;


    public static int getMaxHeapMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getMemoryClass();
        }else{
            return 0;
        }
    }

    public static MessageSender getMessageSender(){
        return (MessageSender) Doraemon.getArtifact(MessageSender.SENDER_ARTIFACT);
    }

    public static MessageShower getMessageShower(){
        return (MessageShower)Doraemon.getArtifact(MessageShower.SHOWER_ARTIFACT);
    }

    /**
     * Doraemon is initialized before any fetcher is registered with it, and PhotokitFactory is
     * initialized last with the same context.
     */
    public static void init(Context context){
        Doraemon.init(context);
        Doraemon.registerArtifactFetcher(MessageSender.SENDER_ARTIFACT , new MessageSenderFetcher(context));
        Doraemon.registerArtifactFetcher(MessageShower.SHOWER_ARTIFACT , new MessageShowerFetcher(context));
        mMaxHeapMemory = getMaxHeapMemory(context);
        PhotokitFactory.initialize(context);
    }

    public static void setImageDecoder(ImageDecoder decoder){
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.setDecoder(decoder);
    }
}
