/*
 * Routes decoding of an image stream to one of many preconfigured photokit decoders, chosen by an
 * integer type code, and guards the call against running out of memory. The constructor builds
 * every decoder once. It sizes the chat-message decoder from a computed boundary, a second common
 * decoder to a fixed square and the album decoder to a third of the screen width. decode delegates
 * to decodeByType. If an OutOfMemoryError is thrown, decode returns null and schedules a
 * memory-cache clear on the main looper.
 */
package com.alibaba.android.rimet.biz.im.adapters;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.android.rimet.biz.splash.ScreenImageDecoder;
import com.alibaba.android.rimet.decoder.LongImageDecoder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.decoder.AlbumImageDecoder;
import com.alibaba.selrovel.photokit.decoder.AvatarImageDecoder;
import com.alibaba.selrovel.photokit.decoder.BackgroundImageDecoder;
import com.alibaba.selrovel.photokit.decoder.BrowserImageDecoder;
import com.alibaba.selrovel.photokit.decoder.CommonImageDecoder;
import com.alibaba.selrovel.photokit.decoder.DDGifDecoder;
import com.alibaba.selrovel.photokit.decoder.EncryptImageFixedDecoder;
import com.alibaba.selrovel.photokit.decoder.IconImageDecoder;
import com.alibaba.selrovel.photokit.decoder.LinkIconDecoder;
import com.alibaba.selrovel.photokit.decoder.LocalBrowserImageDecoder;
import com.alibaba.selrovel.photokit.decoder.OAIconDecoder;
import com.alibaba.selrovel.photokit.decoder.OriginImageDecoder;
import com.alibaba.selrovel.photokit.decoder.SquareImageDecoder;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class ApplicationImageDecoder implements ImageDecoder {
    /**
     * Fallback decoder for every type code that decodeByType does not map explicitly.
     */
    com.alibaba.selrovel.photokit.decoder.ImageDecoder generalImageDecoder;

    BrowserImageDecoder browserImageDecoder;
    AvatarImageDecoder avatarImageDecoder;
    CommonImageDecoder commonImageDecoder;
    /**
     * Same decoder class as commonImageDecoder, but bounded by a fixed square instead of the
     * computed chat-message boundary.
     */
    CommonImageDecoder fixedSizeImageDecoder;
    BackgroundImageDecoder backgroundImageDecoder;
    AlbumImageDecoder albumImageDecoder;
    OriginImageDecoder originImageDecoder;
    IconImageDecoder iconImageDecoder;
    ScreenImageDecoder screenImageDecoder;
    EncryptImageFixedDecoder encryptImageDecoder;
    LocalBrowserImageDecoder localBrowserImageDecoder;
    OAIconDecoder oaIconDecoder;
    LinkIconDecoder linkIconDecoder;
    SquareImageDecoder squareImageDecoder;
    LongImageDecoder longImageDecoder;

    public ApplicationImageDecoder() {
        // The boundary and the sizes below are read from the application context once, at
        // construction, so later screen changes do not resize these decoders.
        ChatMsgImageCalculator.SizeBoundary boundary = ChatMsgImageCalculator.calculateSizeBound(Doraemon.getContext());
        // Both sides come from dp2px of 120, so the fixed size is always square.
        ChatMsgImageCalculator.Size fixedSize = new ChatMsgImageCalculator.Size(AndTools.dp2px(Doraemon.getContext(), 120.0F),
                AndTools.dp2px(Doraemon.getContext(), 120.0F));
        // Passing the same size twice gives a boundary with no range, so type 3 images all fit one
        // fixed box.
        ChatMsgImageCalculator.SizeBoundary boundaryFixedSize = new ChatMsgImageCalculator.SizeBoundary(fixedSize, fixedSize);
        generalImageDecoder = new com.alibaba.selrovel.photokit.decoder.ImageDecoder();
        browserImageDecoder = new BrowserImageDecoder();
        avatarImageDecoder = new AvatarImageDecoder();
        commonImageDecoder = new CommonImageDecoder(boundary);
        fixedSizeImageDecoder = new CommonImageDecoder(boundaryFixedSize);
        backgroundImageDecoder = new BackgroundImageDecoder();
        // Album thumbnails are sized to one third of the screen width, which suits a three-column
        // grid.
        albumImageDecoder = new AlbumImageDecoder(AndTools.getScreenWidth(Doraemon.getContext()) / 3, AlbumImageDecoder.Mode.Normal);
        originImageDecoder = new OriginImageDecoder();
        iconImageDecoder = new IconImageDecoder();
        screenImageDecoder = new ScreenImageDecoder();
        encryptImageDecoder = new EncryptImageFixedDecoder();
        localBrowserImageDecoder = new LocalBrowserImageDecoder();
        oaIconDecoder = new OAIconDecoder();
        linkIconDecoder = new LinkIconDecoder();
        squareImageDecoder = new SquareImageDecoder();
        longImageDecoder = new LongImageDecoder();
    }

    private BitmapDrawable decodeByType(ImageInputStream inputStream, String key, int type) {
    	// Type codes 100 to 109 inclusive are all treated as GIFs, like type 2, and are tested
    	// before the switch so they never reach the default branch.
    	if (type>=100&&type<=109) {
    		return DDGifDecoder.decode(inputStream,key);
    	}else {
    		// Codes not listed, for example 7, 21 or 31, fall through to generalImageDecoder; type
    		// 33 goes to the long-image decoder and 30 to the square one.
    		switch (type){
            case 0:
                return commonImageDecoder.decode(inputStream,key);
            case 1:
                return avatarImageDecoder.decode(inputStream,key);
            case 2:
                return DDGifDecoder.decode(inputStream,key);
            case 3:
                return fixedSizeImageDecoder.decode(inputStream,key);
            case 4:
                return backgroundImageDecoder.decode(inputStream,key);
            case 5:
                return albumImageDecoder.decode(inputStream,key);
            case 6:
                return browserImageDecoder.decode(inputStream,key);
            case 8:
                return originImageDecoder.decode(inputStream,key);
            case 9:
                return iconImageDecoder.decode(inputStream,key);
            case 10:
                return encryptImageDecoder.decode(inputStream,key);
            case 20:
                return screenImageDecoder.decode(inputStream,key);
            case 25:
                return localBrowserImageDecoder.decode(inputStream,key);
            case 26:
                return linkIconDecoder.decode(inputStream,key);
            case 22:
                return oaIconDecoder.decode(inputStream,key);
            case 30:
            	return squareImageDecoder.decode(inputStream,key);
            case 33 :
            	return longImageDecoder.decode(inputStream,key);
            default:
                return generalImageDecoder.decode(inputStream, key);
    		}	
    	}
    }

    @Override
    public BitmapDrawable decode(final ImageInputStream inputStream, String key, int type) {
        // Stays null when decoding runs out of memory, so callers must handle a null drawable; any
        // other exception or error is not caught and propagates.
        BitmapDrawable drawable = null;
        try {
            drawable = decodeByType(inputStream, key, type);
        } catch (OutOfMemoryError error) {
            //发生OOM后，主动删除内存缓存中的图片缓存，保障后面的正常进行
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    // This runs later on the main looper, after this decode has already returned
                    // null; the cache is only cleared if the IMAGE artifact is available, and 0.5f
                    // is passed through to clearMemoryCache.
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    if (imageMagician != null) {
                        imageMagician.clearMemoryCache(0.5f);
                    }
                }
            });
        }
        return drawable;
    }
}
