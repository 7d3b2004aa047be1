/*
 * Dispatches each decode request by its desiredMode integer to one of several decoders, all built
 * once in the constructor and reused for every call. The constructor reads the Doraemon context
 * for screen width and the chat image size boundary. Any mode without a case falls to the plain
 * ImageDecoder.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.AndTools;

public class ApplicationImageDecoder implements com.alibaba.doraemon.image.ImageDecoder {
    ImageDecoder defaultDecoder;
    BrowserImageDecoder browserDecoder;
    AvatarImageDecoder avatarDecoder;
    CommonImageDecoder commonDecoder;
    CommonImageDecoder squareDecoder;
    BackgroundImageDecoder backgroundDecoder;
    AlbumImageDecoder albumDecoder;
    OriginImageDecoder originDecoder;
    IconImageDecoder iconDecoder;
    TileImageDecoder tileDecoder;
    LocalBrowserImageDecoder localBrowserDecoder;

    public ApplicationImageDecoder() {
        // The common decoder gets the computed chat boundary; the square decoder gets a boundary
        // whose two arguments are the same 120dp square.
        ChatMsgImageCalculator.SizeBoundary sizeBoundary = ChatMsgImageCalculator.calculateSizeBound(Doraemon.getContext());
        ChatMsgImageCalculator.Size maxSize = new ChatMsgImageCalculator.Size(
                AndTools.dp2px(Doraemon.getContext(), 4 * 30), AndTools.dp2px(Doraemon.getContext(), 4 * 30)
        );
        ChatMsgImageCalculator.SizeBoundary squareBoundary = new ChatMsgImageCalculator.SizeBoundary(maxSize, maxSize);
        defaultDecoder = new ImageDecoder();
        browserDecoder = new BrowserImageDecoder();
        avatarDecoder = new AvatarImageDecoder();
        commonDecoder = new CommonImageDecoder(sizeBoundary);
        squareDecoder = new CommonImageDecoder(squareBoundary);
        backgroundDecoder = new BackgroundImageDecoder();
        // Normal mode means the album decoder only downscales, with the shorter side brought to a
        // third of screen width, and masks nothing.
        albumDecoder = new AlbumImageDecoder(AndTools.getScreenWidth(Doraemon.getContext()) / 3, AlbumImageDecoder.Mode.Normal);
        originDecoder = new OriginImageDecoder();
        iconDecoder = new IconImageDecoder();
        tileDecoder = new TileImageDecoder();
        localBrowserDecoder = new LocalBrowserImageDecoder();
    }

    @Override
    public BitmapDrawable decode(ImageInputStream input, String desiredKey, int desiredMode) {
        // Constant cases are Common 0, Avatar 1, Extend 3, Background 4, Album 5, Browser 6; the
        // literals cover GIF 2, origin 8, icon 9, tile 21 and local browser 25. A new mode needs a
        // value none of these use.
        switch (desiredMode) {
            case BrowserImageDecoder.DISPLAY_MODE:
                return browserDecoder.decode(input, desiredKey);
            case AvatarImageDecoder.DISPLAY_MODE:
                return avatarDecoder.decode(input, desiredKey);
            case 2:
                return DDGifDecoder.decode(input, desiredKey);
            case CommonImageDecoder.COMMON_DISPLAY_MODE:
                return commonDecoder.decode(input, desiredKey);
            case CommonImageDecoder.EXTEND_DISPLAY_MODE:
                return squareDecoder.decode(input, desiredKey);
            case BackgroundImageDecoder.DISPLAY_MODE:
                return backgroundDecoder.decode(input, desiredKey);
            case AlbumImageDecoder.DISPLAY_MODE:
                return albumDecoder.decode(input, desiredKey);
            case 8:
                return originDecoder.decode(input, desiredKey);
            case 9:
                return iconDecoder.decode(input, desiredKey);
            case 21:
                return tileDecoder.decode(input, desiredKey);
            case 25:
                return localBrowserDecoder.decode(input, desiredKey);
        }
        // Reached for every unmatched mode, including negative values.
        return defaultDecoder.decode(input, desiredKey);
    }

}
