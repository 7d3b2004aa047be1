/*
 * Translates a KnifeRequest into Glide settings. translate applies the override size, placeholder
 * and error drawables, and the decode format, then calls transformScale. translateDisplayMode
 * chooses the resource type from the request's display mode.
 */
package com.calteno.open.imageknife.glide.helper;

import android.annotation.SuppressLint;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.calteno.open.imageknife.config.CenterSquare;
import com.calteno.open.imageknife.config.KnifeRequest;

/**
 * 渲染的辅助
 */

public class DisplayHelper {

    /**
     * 将请求中的解码格式值转换为 Glide 的 DecodeFormat
     */
    static DecodeFormat toDecodeFormat(int i){
        // Only 4 selects ARGB_8888; 2 and any other value give RGB_565.
        if(i==4){
            return DecodeFormat.PREFER_ARGB_8888;
        }else if(i==2){
            return DecodeFormat.PREFER_RGB_565;
        }
        return DecodeFormat.PREFER_RGB_565;
    }


    public static void transformScale(RequestOptions options, KnifeRequest request){
        int transfromType = request.transfrom();
        switch (transfromType){
            // Mode 1 crops to a circle and mode 3 applies CenterSquare; any other value leaves the
            // options untouched.
            case 1:
                options.circleCrop();
                break;
            case 3:
                options.transform(new CenterSquare());
                break;
            default:break;
        }
    }


    @SuppressLint("CheckResult")
    public static void translate(KnifeRequest request, RequestOptions options){
        //1.设置glide需要加载的图片宽 高
        if(request.getWidth()>0){
            // Only the width is tested, and the height is passed through as given.
            options.override(request.getWidth(),request.getHeight());
        }
        //2. placehold
        if(request.getPlaceholder()>0){
            // Zero or negative resource ids mean no placeholder or error drawable is set.
            options.placeholder(request.getPlaceholder());
        }
        if(request.getErrorholder()>0){
            options.error(request.getErrorholder());
        }
        //3. decodeformat

        if(request.getDecodeFormat()>0){
            // Applying a new options object that holds only the format merges that setting into
            // the caller's options.
            options.apply(new RequestOptions().format(DisplayHelper.toDecodeFormat(request.getDecodeFormat())));
        }
        transformScale(options,request);


    }

    public static void translateDisplayMode(RequestManager requestBuilder, KnifeRequest request){
        int mode = request.getDisplayMode();
        switch (mode){
            // Mode 3 selects file, 2 GIF, 5 bitmap and 4 drawable; other values do nothing.
            case 3:
                requestBuilder.asFile();
                break;
            case 2:
                requestBuilder.asGif();
                break;
            case 5:
                requestBuilder.asBitmap();
                break;
            case 4:
                requestBuilder.asDrawable();
                break;
            default: break;
        }
    }

}
