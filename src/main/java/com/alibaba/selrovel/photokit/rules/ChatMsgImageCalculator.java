/*
 * Works out the on-screen size of chat image messages and applies it to an ImageView before
 * starting the image load. The message-level fixImageView picks a tag key and an image URL and
 * hands them to the key/URL overload. That overload reads pixel dimensions from a local file's
 * bounds or from the width and height carried by a media id, halves them, converts them with
 * AndTools.dp2px, and clamps them. Clamping is calculateSuitableSize followed by cutImage against
 * the boundary from calculateSizeBound. The boundary methods share static caches that are filled
 * on the first call whose computed sides are all positive; nothing in this class resets them.
 * Every method first asks AndroidInstantRuntime whether its id is supported and, if so, returns
 * the IpChange dispatch result instead of running its own body.
 */
package com.alibaba.selrovel.photokit.rules;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.ImageFormatUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PhotoFunctionConfig;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.im.AuthProviderProxy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

public class ChatMsgImageCalculator {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id string, that method
     * passes its arguments to this object's ipc$dispatch and returns that result, skipping the
     * body that follows.
     */
    private static transient IpChange $ipChange;
    public static final int AVATAR_IMAGE = 1;
    public static final int COMMON_IMAGE = 0;
    /**
     * Same value as the literal tag key that both fixImageView overloads and fixImageViewFromLocal
     * pass to View.setTag; the value stored under it is the message's local id, its message id, or
     * the caller's key.
     */
    public static final int ViewMidKey = 428016130;
    public static final int bigImageWidth = 790;
    /**
     * Equals the default of ImageProperty.mImageWidth, which is the width handed to the TFS
     * adaptation step in fixImageView.
     */
    public static final int smallImageWidth = 450;
    /**
     * Matches the literal 300 that fixImageView uses as the GIF width and height limit when
     * ImageProperty leaves mMaxWidth or mMaxHeight unset.
     */
    protected static final int GIF_DEFAULT_MAX_SIZE = 300;
    /**
     * Appended by buildSizedKey so that a resized GIF key still ends in the .gif extension.
     */
    private static String gifSuffix = ".gif";
    /**
     * Square bound from calculateSizeBound. It is stored only when both sides come out positive. A
     * fallback bound built from non-positive metrics is never stored, so it is recomputed on each
     * later call.
     */
    private static SizeBoundary boundCache = null;
    /**
     * Landscape and portrait pixel bounds. Each is cached the first time all four of its sides are
     * positive, so the metrics of the first Context that succeeds are kept for the process.
     */
    private static SizeBoundary landscapeBoundCache = null;
    private static SizeBoundary portraitBoundCache = null;
    /**
     * DPI-based landscape and portrait bounds, cached under the same all-positive rule as the
     * pixel bounds above.
     */
    private static SizeBoundary landscapeDpiBoundCache = null;
    private static SizeBoundary portraitDpiBoundCache = null;

    public ChatMsgImageCalculator() {
    }

    /**
     * Appends "_<width>x<height>" and the GIF suffix to the URL. For example, "a.gif" with 300 and
     * 200 becomes "a.gif_300x200.gif", and fixImageView loads the image under that key.
     */
    private static String buildSizedKey(String url, int width, int height) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41480")) {
            return (String) change.ipc$dispatch("41480", new Object[]{url, width, height});
        } else {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder().append(url);
            builder.append("_");
            builder.append(width);
            builder.append("x");
            builder.append(height);
            builder.append(gifSuffix);
            return builder.toString();
        }
    }

    /**
     * Reads only the header bounds of a local file, so no bitmap pixels are allocated. It returns
     * null when the path is empty or the bounds can't be read. Otherwise it halves each side,
     * converts it with dp2px on the given context, and clamps the result with calculateMaxSize.
     * The bound it clamps against comes from Doraemon.getContext(), not from the context argument.
     */
    private static ChatMsgImageCalculator.Size calculateImageSize(Context context, String path, int orientation) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41526")) {
            return (ChatMsgImageCalculator.Size) change.ipc$dispatch("41526", new Object[]{context, path, orientation});
        } else if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight in the
            // options and returns no bitmap.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            // A missing or unreadable file leaves outHeight non-positive, so the method logs the
            // problem and returns null; fixImageView then keeps its default size.
            if (height <= 0) {
                PKLog.traceError("fixImage->getSize", "Image doesn't exist or decode Bounds err!");
                return null;
            }
            int width;
            // orientations 6 and 8 are rotated by 90 degrees, so width and height swap
            if (orientation != 8 && orientation != 6) {
                width = options.outWidth;
            } else {
                int rotatedHeight = options.outWidth;
                width = height;
                height = rotatedHeight;
            }
            // The halving is integer division done before the dp conversion, so an odd side such
            // as 1001 becomes 500.
            int heightPx = AndTools.dp2px(context, height / 2);
            int widthPx = AndTools.dp2px(context, width / 2);
            return calculateMaxSize(calculateSizeBound(Doraemon.getContext()), new Size(widthPx, heightPx));
        }
    }

    /**
     * Returns true only when the path starts, ignoring case, with "file:" or "/". Null, empty,
     * http and "cache" paths all return false.
     */
    private static boolean isLocalPath(String path) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41545")) {
            return (Boolean) change.ipc$dispatch("41545", new Object[]{path});
        } else {
            boolean notLocal = false;
            boolean result = notLocal;
            if (!TextUtils.isEmpty(path)) {
                if (!path.toLowerCase().startsWith("file:")) {
                    result = notLocal;
                    if (!path.toLowerCase().startsWith("/")) {
                        return result;
                    }
                }

                result = true;
            }

            return result;
        }
    }

    /**
     * DPI-based landscape bound. The max side is capped at 200 x 145 and the min side at 104 x 30,
     * but each side is also limited to two thirds of the screen's physical dpi. The dpi is cast to
     * int and divided before it is multiplied. For example, an xdpi of 480.6 gives 480 / 3 * 2 =
     * 320, which then yields 200 for the max width and 104 for the min width.
     */
    public static SizeBoundary calculateBoundDpiForLandScape(Context context) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41268")) {
            return (SizeBoundary) change.ipc$dispatch("41268", new Object[]{context});
        } else {
            SizeBoundary boundary = landscapeDpiBoundCache;
            if (boundary == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int maxWidth = Math.min((int) metrics.xdpi / 3 * 2, 200);
                int maxHeight = Math.min((int) metrics.ydpi / 3 * 2, 145);
                int minWidth = Math.min((int) metrics.xdpi / 3 * 2, 104);
                int minHeight = Math.min((int) metrics.ydpi / 3 * 2, 30);
                // An xdpi or ydpi below 3 makes the sides zero. The fallback then raises each side
                // to at least 1 and is returned without being cached.
                if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                    boundary = new SizeBoundary(new Size(maxWidth, maxHeight), new Size(minWidth, minHeight));
                    landscapeDpiBoundCache = boundary;
                } else {
                    boundary = new SizeBoundary(new Size(Math.max(maxWidth, 1), Math.max(maxHeight, 1)), new Size(Math.max(minWidth, 1), Math.max(minHeight, 1)));
                }
            }

            return boundary;
        }
    }

    /**
     * Portrait DPI bound with the same rules as the landscape one, using caps of 160 x 240 for the
     * max side and 104 x 133 for the min side.
     */
    public static SizeBoundary calculateBoundDpiForPortrait(Context context) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41283")) {
            return (SizeBoundary) change.ipc$dispatch("41283", new Object[]{context});
        } else {
            SizeBoundary boundary = portraitDpiBoundCache;
            if (boundary == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int maxWidth = Math.min((int) metrics.xdpi / 3 * 2, 160);
                int maxHeight = Math.min((int) metrics.ydpi / 3 * 2, 240);
                int minWidth = Math.min((int) metrics.xdpi / 3 * 2, 104);
                int minHeight = Math.min((int) metrics.ydpi / 3 * 2, 133);
                if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                    boundary = new SizeBoundary(new Size(maxWidth, maxHeight), new Size(minWidth, minHeight));
                    portraitDpiBoundCache = boundary;
                } else {
                    boundary = new SizeBoundary(new Size(Math.max(maxWidth, 1), Math.max(maxHeight, 1)), new Size(Math.max(minWidth, 1), Math.max(minHeight, 1)));
                }
            }

            return boundary;
        }
    }

    /**
     * Passes the size back unchanged when either argument is null. Otherwise it scales the size
     * into the boundary's range with calculateSuitableSize, then clamps it to the max with
     * cutImage.
     */
    public static ChatMsgImageCalculator.Size calculateMaxSize(SizeBoundary boundary, ChatMsgImageCalculator.Size size) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41291")) {
            return (ChatMsgImageCalculator.Size) change.ipc$dispatch("41291", new Object[]{boundary, size});
        } else {
            if (boundary != null && size != null) {
                size = calculateSuitableSize(boundary, size);
                size = cutImage(boundary.getMaxSize(), size);
            }

            return size;
        }
    }

    /**
     * Square bound used by every sizing path in this class. Both the max and min are squares, each
     * side limited to three quarters of the screen width in pixels. For example, with widthPixels
     * 1080 the limit is 810, so the max becomes whichever of 810 and dp2px(265) is smaller.
     */
    public static SizeBoundary calculateSizeBound(Context context) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41305")) {
            return (SizeBoundary) change.ipc$dispatch("41305", new Object[]{context});
        } else {
            SizeBoundary boundary = boundCache;
            if (boundary == null) {
                int limit = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
                int maxSide = Math.min(limit, AndTools.dp2px(context, 265.0F));
                int minSide = Math.min(limit, AndTools.dp2px(context, 75.0F));
                // Cached only when both sides are positive. On a zero-width display the fallback
                // uses 1 x 1 squares and is rebuilt on the next call.
                if (maxSide > 0 && minSide > 0) {
                    SizeBoundary created = new SizeBoundary(new Size(maxSide, maxSide), new Size(minSide, minSide));
                    boundCache = created;
                    return created;
                } else {
                    boundary = new SizeBoundary(new Size(Math.max(maxSide, 1), Math.max(maxSide, 1)), new Size(Math.max(minSide, 1), Math.max(minSide, 1)));
                    return boundary;
                }
            } else {
                return boundary;
            }
        }
    }

    /**
     * Pixel landscape bound. Each side is the smaller of two thirds of the screen dimension and a
     * dp cap: max 200 x 145, min 104 x 30. For example, widthPixels 1080 gives 1080 / 3 * 2 = 720
     * as the width limit.
     */
    public static SizeBoundary calculateSizeBoundForLandScape(Context context) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41315")) {
            return (SizeBoundary) change.ipc$dispatch("41315", new Object[]{context});
        } else {
            SizeBoundary boundary = landscapeBoundCache;
            if (boundary == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int maxWidth = Math.min(metrics.widthPixels / 3 * 2, AndTools.dp2px(context, 200.0F));
                int maxHeight = Math.min(metrics.heightPixels / 3 * 2, AndTools.dp2px(context, 145.0F));
                int minWidth = Math.min(metrics.widthPixels / 3 * 2, AndTools.dp2px(context, 104.0F));
                int minHeight = Math.min(metrics.heightPixels / 3 * 2, AndTools.dp2px(context, 30.0F));
                // Same all-positive caching rule as the DPI bounds. The fallback raises
                // non-positive sides to 1 and is not stored.
                if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                    boundary = new SizeBoundary(new Size(maxWidth, maxHeight), new Size(minWidth, minHeight));
                    landscapeBoundCache = boundary;
                } else {
                    boundary = new SizeBoundary(new Size(Math.max(maxWidth, 1), Math.max(maxHeight, 1)), new Size(Math.max(minWidth, 1), Math.max(minHeight, 1)));
                }
            }

            return boundary;
        }
    }

    /**
     * Pixel portrait bound with dp caps of 160 x 240 for the max side and 104 x 133 for the min
     * side, otherwise the same as the landscape version.
     */
    public static SizeBoundary calculateSizeBoundForPortrait(Context context) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41325")) {
            return (SizeBoundary) change.ipc$dispatch("41325", new Object[]{context});
        } else {
            SizeBoundary boundary = portraitBoundCache;
            if (boundary == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int maxWidth = Math.min(metrics.widthPixels / 3 * 2, AndTools.dp2px(context, 160.0F));
                int maxHeight = Math.min(metrics.heightPixels / 3 * 2, AndTools.dp2px(context, 240.0F));
                int minWidth = Math.min(metrics.widthPixels / 3 * 2, AndTools.dp2px(context, 104.0F));
                int minHeight = Math.min(metrics.heightPixels / 3 * 2, AndTools.dp2px(context, 133.0F));
                if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                    boundary = new SizeBoundary(new Size(maxWidth, maxHeight), new Size(minWidth, minHeight));
                    portraitBoundCache = boundary;
                } else {
                    boundary = new SizeBoundary(new Size(Math.max(maxWidth, 1), Math.max(maxHeight, 1)), new Size(Math.max(minWidth, 1), Math.max(minHeight, 1)));
                }
            }

            return boundary;
        }
    }

    /**
     * Picks one uniform scale factor from the longer side, then raises it if the shorter side
     * would drop below its minimum. The size is returned unchanged when either argument is null or
     * a side is not positive. Example with max 600 x 600 and min 170 x 170: 1000 x 200 first gets
     * scale 0.6, but 200 * 0.6 = 120 < 170, so the scale becomes 0.85 and the result is 850 x 170.
     */
    public static ChatMsgImageCalculator.Size calculateSuitableSize(SizeBoundary boundary, ChatMsgImageCalculator.Size size) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41338")) {
            return (ChatMsgImageCalculator.Size) change.ipc$dispatch("41338", new Object[]{boundary, size});
        } else {
            if (boundary != null && size != null) {
                int width = size.getWidth();
                int height = size.getHeight();
                if (width > 0 && height > 0) {
                    int maxWidth = boundary.getMaxSize().width;
                    int maxHeight = boundary.getMaxSize().height;
                    int minWidth = boundary.getMinSize().width;
                    int minHeight = boundary.getMinSize().height;
                    float scale = 1.0F;
                    // A square image fails the strict test, so it takes the portrait branch and is
                    // fitted by its height.
                    if (width > height) {
                        // landscape: fit the width, then keep the height above the minimum
                        if (width > maxWidth) {
                            scale = (float) maxWidth / width;
                        } else if (width < minWidth) {
                            scale = (float) minWidth / width;
                        }

                        // This minimum rule can push the longer side back above its maximum, as in
                        // the 850 x 170 example. calculateMaxSize and the fix methods therefore
                        // follow this call with cutImage.
                        if ((float) height * scale < (float) minHeight) {
                            scale = (float) minHeight / (float) height;
                        }
                    } else {
                        // portrait: fit the height, then keep the width above the minimum
                        if (height > maxHeight) {
                            scale = (float) maxHeight / height;
                        } else if (height < minHeight) {
                            scale = (float) minHeight / height;
                        }

                        if ((float) width * scale < (float) minWidth) {
                            scale = (float) minWidth / (float) width;
                        }
                    }

                    // The casts truncate toward zero, so a scaled side can come out one pixel
                    // smaller than the exact product.
                    size = new Size((int) (width * scale), (int) (scale * height));
                }
            }

            return size;
        }
    }

    /**
     * Scales the source by the larger of the two ratios expected/actual, so that both expected
     * sides are covered, and returns the scaled width. For example, 400 x 200 with expected 450 x
     * 300 uses max(1.125, 1.5) = 1.5 and returns 600. If any argument is not positive, it returns
     * expectWidth.
     */
    public static int calculateSutiableWidthForTFS(int width, int height, int expectWidth, int expectHeight) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41345")) {
            return (Integer) change.ipc$dispatch("41345", new Object[]{width, height, expectWidth, expectHeight});
        } else {
            return width > 0 && height > 0 && expectWidth > 0 && expectHeight > 0 ? (int) ((float) width * Math.max((float) expectWidth / (float) width, (float) expectHeight / (float) height)) : expectWidth;
        }
    }

    /**
     * Limits the width to maxSize's width when it is larger; otherwise it limits the height to
     * maxSize's height. The other side is left untouched, so 850 x 170 against 600 x 600 becomes
     * 600 x 170. Both arguments are dereferenced, so neither may be null.
     */
    public static ChatMsgImageCalculator.Size cutImage(ChatMsgImageCalculator.Size maxSize, ChatMsgImageCalculator.Size size) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41364")) {
            return (ChatMsgImageCalculator.Size) change.ipc$dispatch("41364", new Object[]{maxSize, size});
        } else {
            int width = size.getWidth();
            int height = size.getHeight();
            if (width > maxSize.getWidth()) {
                width = maxSize.getWidth();
            } else if (height > maxSize.getHeight()) {
                height = maxSize.getHeight();
            }

            return new Size(width, height);
        }
    }

    /**
     * Handles only message content of type 2 or 251; anything else, or a null message, content or
     * property, does nothing. The URL comes from getAuthUrl, and the work continues in the key/URL
     * overload.
     */
    public static void fixImageView(Activity activity, ImageView view, Message message, ImageMagician magician, AbsListView listView, ChatMsgImageCalculator.ImageProperty property) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41373")) {
            change.ipc$dispatch("41373", new Object[]{activity, view, message, magician, listView, property});
        } else if (message != null && message.messageContent() != null && property != null) {
            if (message.messageContent().type() != 2) {
                if (message.messageContent().type() != 251) {
                    return;
                }
            }

            MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
            // The result replaces the caller's property.mRequestParams, so the same ImageProperty
            // carries the message's media auth info into every later load request.
            property.mRequestParams = IMUtils.appendMediaAuthInfo(message, property.mRequestParams);
            // The local id is preferred as the view tag key; the numeric message id is used only
            // when the local id is empty.
            if (!TextUtils.isEmpty(message.localId())) {
                fixImageView(activity, view, message.localId(), getAuthUrl(content), magician, listView, property);
            } else {
                fixImageView(activity, view, String.valueOf(message.messageId()), getAuthUrl(content), magician, listView, property);
            }

        }
    }

    /**
     * Only accepts URLs that start with "cache" (ignoring case) or pass isLocalPath, and it needs
     * a non-null property, view and activity. Unlike fixImageView, it never reads the file. Sizes
     * come only from mOriginWidth and mOriginHeigth, and a 150dp square is used when either is
     * missing.
     */
    public static void fixImageViewFromLocal(Activity activity, ImageView view, String key, String url, ImageMagician magician, AbsListView listView, ChatMsgImageCalculator.ImageProperty property) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41444")) {
            change.ipc$dispatch("41444", new Object[]{activity, view, key, url, magician, listView, property});
        } else if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("cache") || isLocalPath(url)) && property != null && view != null && activity != null) {
            // Records the caller's key under the same tag key that fixImageView uses.
            view.setTag(428016130, key);
            int originHeight = property.mOriginHeigth;
            int originWidth = property.mOriginWidth;
            if (originHeight > 0 && originWidth > 0) {
                // orientations 6 and 8 are rotated by 90 degrees, so width and height swap
                if (property.mOrientation == 8 || property.mOrientation == 6) {
                    int rotated = originWidth;
                    originWidth = originHeight;
                    originHeight = rotated;
                }

                // Follows the same steps as the other paths: halve, convert with dp2px, scale into
                // calculateSizeBound's range, then clamp to its max.
                int heightPx = AndTools.dp2px(activity, originHeight / 2);
                int widthPx = AndTools.dp2px(activity, originWidth / 2);
                SizeBoundary boundary = calculateSizeBound(activity);
                Size size = new Size(widthPx, heightPx);
                if (boundary != null) {
                    ChatMsgImageCalculator.Size suitableSize = calculateSuitableSize(boundary, size);
                    size = cutImage(boundary.getMaxSize(), suitableSize);
                }

                if (property.mFixImage) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null && size != null) {
                        layoutParams.width = size.getWidth();
                        layoutParams.height = size.getHeight();
                        view.setLayoutParams(layoutParams);
                    }
                }

                // A null URL is requested first, so the view's current image is cleared before the
                // real load below.
                if (property.mIsBackGround) {
                    magician.setImageBackground(view, (String) null, listView);
                } else {
                    magician.setImageDrawable(view, (String) null, listView);
                }

                if (property.mIsBackGround) {
                    magician.setImageBackground(view, url, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
                } else {
                    magician.setImageDrawable(view, url, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
                }
                return;
            }

            // Without original dimensions, the view becomes a 150dp square, provided mFixImage is
            // set.
            if (property.mFixImage) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = layoutParams.width = AndTools.dp2px(activity, 150.0F);
                    view.setLayoutParams(layoutParams);
                }
            }

            if (property.mIsBackGround) {
                magician.setImageBackground(view, (String) null, listView);
            } else {
                magician.setImageDrawable(view, (String) null, listView);
            }

            if (property.mIsBackGround) {
                // This path passes the literal decode option 10 instead of property.mDecodeOption.
                magician.setImageBackground(view, url, listView, 10, false, false, property.mRequestParams, property.mRequestHeaders);
            } else {
                magician.setImageDrawable(view, url, listView, 10, false, false, property.mRequestParams, property.mRequestHeaders);
            }

        }
    }

    /**
     * Computes and applies the size the same way fixImageViewFromLocal does, then clears the image
     * with a null URL and no list view. It starts no real load. magician must be non-null whenever
     * this branch runs.
     */
    public static void fixImageViewSize(ImageView view, ImageMagician magician, ChatMsgImageCalculator.ImageProperty property) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41471")) {
            change.ipc$dispatch("41471", new Object[]{view, magician, property});
        } else if (property != null && view != null) {
            int originHeight = property.mOriginHeigth;
            int originWidth = property.mOriginWidth;
            if (originHeight > 0 && originWidth > 0) {
                // orientations 6 and 8 are rotated by 90 degrees, so width and height swap
                if (property.mOrientation == 8 || property.mOrientation == 6) {
                    int rotated = originWidth;
                    originWidth = originHeight;
                    originHeight = rotated;
                }

                int heightPx = AndTools.dp2px(view.getContext(), originHeight / 2);
                int widthPx = AndTools.dp2px(view.getContext(), originWidth / 2);
                SizeBoundary boundary = calculateSizeBound(view.getContext());
                Size size = new Size(widthPx, heightPx);
                if (boundary != null) {
                    ChatMsgImageCalculator.Size suitableSize = calculateSuitableSize(boundary, size);
                    size = cutImage(boundary.getMaxSize(), suitableSize);
                }

                if (property.mFixImage) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null && size != null) {
                        layoutParams.width = size.getWidth();
                        layoutParams.height = size.getHeight();
                        view.setLayoutParams(layoutParams);
                    }
                }
            } else if (property.mFixImage) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = layoutParams.width = AndTools.dp2px(view.getContext(), 150.0F);
                    view.setLayoutParams(layoutParams);
                }
            }

            if (property.mIsBackGround) {
                magician.setImageBackground(view, (String) null, (AbsListView) null);
            } else {
                magician.setImageDrawable(view, (String) null, (AbsListView) null);
            }

            // Forces the parent to lay out again so the new layout params take effect. The view
            // must already have a parent at this point.
            view.getParent().requestLayout();
        }
    }

    /**
     * Returns the auth URL only when AuthProviderProxy reports that auth is in use and the auth
     * URL is non-empty; otherwise it returns the plain url(). Null content yields null.
     */
    public static String getAuthUrl(MessageContent.ImageContent content) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41506")) {
            return (String) change.ipc$dispatch("41506", new Object[]{content});
        } else {
            return content != null ? (!AuthProviderProxy.getInstance().useAuth() || TextUtils.isEmpty(content.getAuthUrl()) ? content.url() : content.getAuthUrl()) : null;
        }
    }

    /**
     * Reverses the preference of getAuthUrl: the plain url() is returned whenever it is non-empty,
     * and the auth URL otherwise, whatever the auth setting.
     */
    public static String getAuthUrlCspace(MessageContent.ImageContent content) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41516")) {
            return (String) change.ipc$dispatch("41516", new Object[]{content});
        } else {
            if (content != null) {
                if (!TextUtils.isEmpty(content.url())) {
                    return content.url();
                }

                return content.getAuthUrl();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null unless the message holds image content of type 2 or 251. A media id URI is
     * converted to an http URL. If that conversion throws, the unconverted media id URI is
     * returned.
     */
    public static String parseMediaPath(Message message) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41577")) {
            return (String) change.ipc$dispatch("41577", new Object[]{message});
        } else {
            String path = null;
            if (message != null) {
                MessageContent content = message.messageContent();
                if (content != null && (content.type() == 2 || content.type() == 251) && content instanceof MessageContent.ImageContent) {
                    path = getAuthUrl((MessageContent.ImageContent) content);
                    if (MediaIdManager.isMediaIdUri(path)) {
                        try {
                            path = MediaIdManager.transferToHttpUrl(path);
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                            return path;
                        }
                    }
                }
            }

            return path;
        }
    }

    /**
     * Same flow as parseMediaPath, but the starting URL comes from getAuthUrlCspace, so the plain
     * url() is preferred over the auth URL.
     */
    public static String parseMediaPathCspace(Message message) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41592")) {
            return (String) change.ipc$dispatch("41592", new Object[]{message});
        } else {
            String path = null;
            if (message != null) {
                MessageContent content = message.messageContent();
                if (content != null && (content.type() == 2 || content.type() == 251) && content instanceof MessageContent.ImageContent) {
                    path = getAuthUrlCspace((MessageContent.ImageContent) content);
                    if (MediaIdManager.isMediaIdUri(path)) {
                        try {
                            path = MediaIdManager.transferToHttpUrl(path);
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                            return path;
                        }
                    }
                }
            }

            return path;
        }
    }

    /**
     * Wider-than-tall sizes get the landscape boundary; square and taller sizes get the portrait
     * one. The size must not be null.
     */
    public static ChatMsgImageCalculator.SizeBoundary pickSizeBoundary(SizeBoundary landscapeBoundary, SizeBoundary portraitBoundary, ChatMsgImageCalculator.Size size) {
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41601")) {
            return (ChatMsgImageCalculator.SizeBoundary) change.ipc$dispatch("41601", new Object[]{landscapeBoundary, portraitBoundary, size});
        } else {
            return size.getWidth() > size.getHeight() ? landscapeBoundary : portraitBoundary;
        }
    }

    /**
     * Sizes and loads the view for one image URL. The default size is the max of
     * calculateSizeBound. It is replaced by the decoded bounds of a local file, or by the media
     * id's dimensions for a remote URL. The result may be capped by the view's max width, and then
     * the image is requested. suitableWidth stays 0 unless the media id path computed a size, and
     * only then can the TFS adaptation step run.
     */
    public static void fixImageView(Activity activity, ImageView view, String key, String url, ImageMagician magician, AbsListView listView, ChatMsgImageCalculator.ImageProperty property) {
        String imageUrl = url;
        IpChange change = ChatMsgImageCalculator.$ipChange;
        if (AndroidInstantRuntime.support(change, "41392")) {
            change.ipc$dispatch("41392", new Object[]{activity, view, key, url, magician, listView, property});
        } else if (view != null && activity != null && property != null) {
            view.setTag(428016130, key);
            // This default survives when a local file can't be read or a media id can't be parsed,
            // so the view still gets a bounded size.
            Size size = calculateSizeBound(activity).maxSize;
            int suitableWidth = 0;
            if (isLocalPath(url)) {
                Size localSize = calculateImageSize(activity, url, property.mOrientation);
                if (localSize != null) {
                    size = localSize;
                }
            } else {
                try {
                    MediaId mediaId;
                    // For a media id URI, the id is parsed from the URI itself and the URL to load
                    // becomes its http form. For any other URL, a media id is first extracted from
                    // the URL.
                    if (MediaIdManager.isMediaIdUri(url)) {
                        mediaId = MediaIdManager.transferToMediaIdObj(url);
                        imageUrl = MediaIdManager.transferToHttpUrl(url);
                    } else {
                        mediaId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(url));
                    }

                    if (mediaId != null) {
                        int width;
                        int height;
                        // orientations 6 and 8 are rotated by 90 degrees, so width and height swap
                        if (property.mOrientation != 8 && property.mOrientation != 6) {
                            width = mediaId.getWidth();
                            height = mediaId.getHeight();
                        } else {
                            width = mediaId.getHeight();
                            height = mediaId.getWidth();
                        }

                        // The dimensions are halved with integer division and converted with
                        // dp2px, the same conversion used for local files.
                        int heightPx = AndTools.dp2px(activity, height / 2);
                        int widthPx = AndTools.dp2px(activity, width / 2);
                        // limit gif size and request a scaled gif instead
                        if (!TextUtils.isEmpty(imageUrl) && ".gif".equals(ImageFormatUtil.getUrlExtension(imageUrl)) && property.mIsLimitGif) {
                            int maxWidth = property.mMaxWidth;
                            int maxHeight = 300;
                            if (maxWidth <= 0) {
                                maxWidth = 300;
                            }

                            if (property.mMaxHeight > 0) {
                                maxHeight = property.mMaxHeight;
                            }

                            // If the GIF fits within both limits, its size is kept. Otherwise the
                            // limit on the longer side is kept and the other side is scaled to
                            // match. For example, 600 x 400 with limits of 300 gives 300 x 200.
                            if (widthPx <= maxWidth && heightPx <= maxHeight) {
                                maxHeight = heightPx;
                                maxWidth = widthPx;
                            } else if (widthPx >= heightPx) {
                                maxHeight = (int) (heightPx * (maxWidth / (widthPx * 1.0F)));
                            } else {
                                maxWidth = (int) (widthPx * (maxHeight / (heightPx * 1.0F)));
                            }

                            // Only a GIF whose size actually changed is requested under the sized
                            // key from buildSizedKey, and the new size then feeds the bound
                            // clamping below.
                            if (maxWidth != widthPx || maxHeight != heightPx) {
                                imageUrl = buildSizedKey(imageUrl, maxWidth, maxHeight);
                                widthPx = maxWidth;
                                heightPx = maxHeight;
                            }
                        }

                        SizeBoundary boundary = calculateSizeBound(activity);
                        size = new Size(widthPx, heightPx);
                        if (boundary != null) {
                            Size suitableSize = calculateSuitableSize(boundary, size);
                            // The width is taken before cutImage, and its being non-zero is what
                            // later enables the TFS adaptation step.
                            suitableWidth = suitableSize.getWidth();
                            size = cutImage(boundary.getMaxSize(), suitableSize);
                        }
                    }
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (property.mFixImage) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null && size != null) {
                    layoutParams.width = size.getWidth();
                    layoutParams.height = size.getHeight();
                    try {
                        // On API 16 and later, a view max width smaller than the planned width
                        // shrinks the width and scales the height by the same ratio. For example,
                        // 600 x 300 with a max width of 400 becomes 400 x 200. Any exception from
                        // this step is swallowed, leaving the unscaled size.
                        if (Build.VERSION.SDK_INT >= 16) {
                            int maxWidth = view.getMaxWidth();
                            int width = layoutParams.width;
                            if (width > 0 && maxWidth > 0 && maxWidth < width) {
                                layoutParams.width = maxWidth;
                                layoutParams.height = (int) ((float) layoutParams.height * ((float) maxWidth / (float) width));
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    view.setLayoutParams(layoutParams);
                }
            }

            // A null URL is requested first, so the view's current image is cleared before any new
            // load.
            if (property.mIsBackGround) {
                magician.setImageBackground(view, (String) null, listView, property.mRequestParams, property.mRequestHeaders);
            } else {
                magician.setImageDrawable(view, (String) null, listView, property.mRequestParams, property.mRequestHeaders);
            }

            // For a non-local URL, a load is first requested with
            // StringUtils.translateUrlToFilePath(imageUrl), before the final request below.
            if (!isLocalPath(imageUrl)) {
                if (property.mIsBackGround) {
                    magician.setImageBackground(view, StringUtils.translateUrlToFilePath(imageUrl), listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
                } else {
                    magician.setImageDrawable(view, StringUtils.translateUrlToFilePath(imageUrl), listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
                }
            }

            // The URL is adapted only when the media id path produced a size and mNeedTfsUrl is
            // set. The adaptation uses mImageWidth and PhotoFunctionConfig.getExpectHeight().
            if (suitableWidth != 0 && property.mNeedTfsUrl) {
                imageUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(imageUrl, property.mImageWidth, PhotoFunctionConfig.getExpectHeight(), true);
            }

            // The last request uses the final imageUrl, which may be the http form, the sized GIF
            // key or the adapted URL. The local-path branch loads its original URL here.
            if (property.mIsBackGround) {
                magician.setImageBackground(view, imageUrl, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
                return;
            }

            magician.setImageDrawable(view, imageUrl, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
        }

    }

    /**
     * Options for the fix methods, created only through build() because the constructor is
     * private. Each buildX setter writes one field and returns this, so calls can be chained. The
     * defaults are: layout fixing on, background loading, GIF limiting, TFS adaptation, width 450
     * and decode option 0.
     */
    public static class ImageProperty {
        private static transient IpChange $ipChange;
        /**
         * Forwarded to the magician loads in fixImageView and in fixImageViewFromLocal's sized
         * path; the unsized fallback uses 10 instead.
         */
        public int mDecodeOption = 0;
        /**
         * Used only as the width given to TFSImageStrategy in fixImageView.
         */
        public int mImageWidth = 450;
        /**
         * When false, no fix method changes the view's layout params; the images are still cleared
         * and loaded.
         */
        public boolean mFixImage = true;
        /**
         * Chooses setImageBackground over setImageDrawable in every load and clear call.
         */
        public boolean mIsBackGround = true;
        public boolean mIsLimitGif = true;
        public boolean mNeedTfsUrl = true;
        /**
         * GIF size limits used in fixImageView; zero or negative values mean 300.
         */
        public int mMaxHeight;
        public int mMaxWidth;
        /**
         * The values 6 and 8 swap width and height in every sizing path; any other value keeps
         * them as they are.
         */
        public int mOrientation;
        /**
         * Original pixel dimensions, read only by fixImageViewFromLocal and fixImageViewSize.
         * Either one being non-positive selects the 150dp fallback.
         */
        public int mOriginHeigth;
        public int mOriginWidth;
        public Map<String, String> mRequestHeaders;
        /**
         * Passed with every magician request. fixImageView(Message) replaces this map with the
         * result of IMUtils.appendMediaAuthInfo.
         */
        public Map<String, String> mRequestParams;

        private ImageProperty() {
        }

        /**
         * Returns a new instance with the default field values, unless the runtime dispatch
         * supplies the object instead.
         */
        public static ChatMsgImageCalculator.ImageProperty build() {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            return AndroidInstantRuntime.support(change, "41034") ? (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41034", new Object[0]) : new ChatMsgImageCalculator.ImageProperty();
        }

        public ImageProperty buildFixImage(boolean fixImage) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41044")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41044", new Object[]{this, fixImage});
            } else {
                this.mFixImage = fixImage;
                return this;
            }
        }

        public ImageProperty buildImageWidth(int imageWidth) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41067")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41067", new Object[]{this, imageWidth});
            } else {
                this.mImageWidth = imageWidth;
                return this;
            }
        }

        public ImageProperty buildIsBackGround(boolean isBackGround) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41079")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41079", new Object[]{this, isBackGround});
            } else {
                this.mIsBackGround = isBackGround;
                return this;
            }
        }

        public ImageProperty buildLimitGif(boolean isLimitGif) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41098")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41098", new Object[]{this, isLimitGif});
            } else {
                this.mIsLimitGif = isLimitGif;
                return this;
            }
        }

        public ImageProperty buildMaxHeight(int maxHeight) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41108")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41108", new Object[]{this, maxHeight});
            } else {
                this.mMaxHeight = maxHeight;
                return this;
            }
        }

        public ImageProperty buildMaxWidth(int maxWidth) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41120")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41120", new Object[]{this, maxWidth});
            } else {
                this.mMaxWidth = maxWidth;
                return this;
            }
        }

        /**
         * Only 6 and 8 have any effect in this class, swapping the dimensions before sizing.
         */
        public ImageProperty buildOrientation(int orientation) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41131")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41131", new Object[]{this, orientation});
            } else {
                this.mOrientation = orientation;
                return this;
            }
        }

        /**
         * Pairs with buildOriginWidth; both must be positive for fixImageViewFromLocal and
         * fixImageViewSize to compute a size instead of using the 150dp square.
         */
        public ImageProperty buildOriginHeigth(int originHeight) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41141")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41141", new Object[]{this, originHeight});
            } else {
                this.mOriginHeigth = originHeight;
                return this;
            }
        }

        public ImageProperty buildOriginWidth(int originWidth) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41150")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41150", new Object[]{this, originWidth});
            } else {
                this.mOriginWidth = originWidth;
                return this;
            }
        }

        public ImageProperty buildShouldNeedTfs(boolean needTfsUrl) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41158")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41158", new Object[]{this, needTfsUrl});
            } else {
                this.mNeedTfsUrl = needTfsUrl;
                return this;
            }
        }

        public ImageProperty buildtDecodeOption(int decodeOption) {
            IpChange change = ChatMsgImageCalculator.ImageProperty.$ipChange;
            if (AndroidInstantRuntime.support(change, "41168")) {
                return (ChatMsgImageCalculator.ImageProperty) change.ipc$dispatch("41168", new Object[]{this, decodeOption});
            } else {
                this.mDecodeOption = decodeOption;
                return this;
            }
        }
    }

    /**
     * Immutable width and height pair. The constructor does no checks, so zero or negative sides
     * are possible, and calculateSuitableSize passes such sizes through unchanged.
     */
    public static class Size {
        private static transient IpChange $ipChange;
        private final int height;
        private final int width;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            IpChange change = ChatMsgImageCalculator.Size.$ipChange;
            return AndroidInstantRuntime.support(change, "41208") ? (Integer) change.ipc$dispatch("41208", new Object[]{this}) : this.height;
        }

        public int getWidth() {
            IpChange change = ChatMsgImageCalculator.Size.$ipChange;
            return AndroidInstantRuntime.support(change, "41220") ? (Integer) change.ipc$dispatch("41220", new Object[]{this}) : this.width;
        }
    }

    /**
     * Max and min size pair for the sizing methods. Nothing checks that the min is no larger than
     * the max, and calculateSuitableSize and cutImage dereference both parts.
     */
    public static class SizeBoundary {
        private static transient IpChange $ipChange;
        private final ChatMsgImageCalculator.Size maxSize;
        private final ChatMsgImageCalculator.Size minSize;

        public SizeBoundary(ChatMsgImageCalculator.Size maxSize, ChatMsgImageCalculator.Size minSize) {
            this.maxSize = maxSize;
            this.minSize = minSize;
        }

        /**
         * cutImage clamps against this size, and fixImageView uses it as the default size before
         * any image data is known.
         */
        public ChatMsgImageCalculator.Size getMaxSize() {
            IpChange change = ChatMsgImageCalculator.SizeBoundary.$ipChange;
            return AndroidInstantRuntime.support(change, "41235") ? (ChatMsgImageCalculator.Size) change.ipc$dispatch("41235", new Object[]{this}) : this.maxSize;
        }

        /**
         * Read only by calculateSuitableSize, where it sets the lower limit of the scale factor.
         */
        public ChatMsgImageCalculator.Size getMinSize() {
            IpChange change = ChatMsgImageCalculator.SizeBoundary.$ipChange;
            return AndroidInstantRuntime.support(change, "41249") ? (ChatMsgImageCalculator.Size) change.ipc$dispatch("41249", new Object[]{this}) : this.minSize;
        }
    }
}
