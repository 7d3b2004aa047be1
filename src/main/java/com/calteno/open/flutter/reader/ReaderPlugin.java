/*
 * Bridges the Flutter channel "book_reader" to a ReadManager: each call is dispatched by method
 * name, reads its arguments from a Map, calls the manager and replies with a map whose "result"
 * key tells success. Rendered page bitmaps are pushed to TextureManager under the texture id the
 * Dart side passes, either at once or after a configurable delay. The expected order is
 * initEngine, openBook, then rendering and update calls, with closeBook and destroyEngine tearing
 * down; most calls made before initEngine reply with result false. The manager and the last
 * texture id used are kept between calls.
 */
package com.calteno.open.flutter.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.flutter.texture.TextureManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.render.RenderResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Log tag that ReadManager also uses.
     */
    public static final String TAG = "ReaderPlugin";
    private MethodChannel channel;
    /**
     * Replaced by each initEngine that has a positive page size; null until then, and most
     * handlers check it first.
     */
    private ReadManager readManager;
    /**
     * Last texture id given to updateTexture2; the content callback from initEngine reads it to
     * route late updates, and it stays -1 until a texture has been targeted.
     */
    private long textureId = -1;

    /**
     * Flattens a RenderResult into the reply map; a null result becomes a map holding only
     * result=false.
     */
    private Map toResultMap(RenderResult result) {
        if (result == null) {
            return createResultMap(false);
        }
        // Capacity 11 with load factor 1 holds the ten entries below without resizing.
        Map resultMap = new HashMap(11, 1);
        //状态码映射
        resultMap.put("result", result.isRenderSuccess());
        resultMap.put("error_code", result.getStatusCode());
        //章节信息映射
        resultMap.put("chapter_count", result.getChapterCount());
        resultMap.put("chapter_index", result.getChapterIndex());
        String chapterUri = result.getChapterUri();
        if (chapterUri != null) {
            // Drops the fragment after '#', so "ch1.xhtml#p3" becomes "ch1.xhtml"; a '#' at index
            // 0 is kept because the index must be above 0.
            int index = chapterUri.indexOf("#");
            if (index > 0) {
                chapterUri = chapterUri.substring(0, index);
            }
        }
        resultMap.put("chapter_uri", chapterUri);
        resultMap.put("chapter_title", result.getChapterTitle());
        //页面信息映射
        resultMap.put("page_count", result.getPageCount());
        resultMap.put("page_index", result.getPageIndex());
        //偏移位置信息
        resultMap.put("start_position", result.getPageStartOffset());
        resultMap.put("end_position", result.getPageEndOffset());
        return resultMap;
    }

    /**
     * Reply holding only the success flag; handlers add further keys to it.
     */
    private Map createResultMap(boolean result) {
        Map resultMap = new HashMap(1);
        resultMap.put("result", result);
        return resultMap;
    }

    /**
     * Numeric arguments are read through Number because the channel codec may deliver Dart ints as
     * Integer or Long; each key read in a branch must be present.
     */
    private void handleMethod(String method, Map argumentMap, final MethodChannel.Result result) {
        switch (method) {
            case "initEngine": {
                float mainWidth = ((Number) argumentMap.get("page_width")).floatValue();
                float mainHeight = ((Number) argumentMap.get("page_height")).floatValue();
                long frontColor = ((Number) argumentMap.get("title_color")).longValue();
                long bgColor = ((Number) argumentMap.get("bg_color")).longValue();
                // A non-positive width or height replies false and leaves any existing manager
                // untouched.
                if (mainWidth > 0 && mainHeight > 0) {
                    // The old book and reader are released before the new ReadManager replaces it.
                    if (readManager != null) {
                        readManager.releaseResources();
                        readManager.destroyBookReader();
                    }
                    final ReadManager rm = readManager = new ReadManager(mainWidth, mainHeight);
                    //创建配置对象
                    List edgeList = (List) argumentMap.get("margin");
                    String fontFilePath = argumentMap.get("font_path").toString();
                    // margin must hold at least four numbers, passed to setPageMargin in list
                    // order; an empty font_path falls back to ReaderPluginEntry.fontName, and the
                    // statistic callback is null when no factory is registered.
                    ConfigBean configBean = new ConfigBean.Builder()
                            .setPageMargin(((Number) edgeList.get(0)).intValue(), ((Number) edgeList.get(1)).intValue(), ((Number) edgeList.get(2)).intValue(), ((Number) edgeList.get(3)).intValue())
                            .setFontFilePath(TextUtils.isEmpty(fontFilePath) ? ReaderPluginEntry.fontName : fontFilePath)
                            .setFontSize(((Number) argumentMap.get("font_size")).intValue())
                            .setStatisticCallback(ReaderPluginEntry.statisticFactory == null ? null : ReaderPluginEntry.statisticFactory.create())
                            .setDebug(true)
                            .setBgColor(bgColor)
                            .setFrontColor(frontColor)
                            .build();
                    //初始化阅读器
                    boolean openResult = rm.initBook(configBean, new ReadManager.ContentCallback() {
                        @Override
                        public void onContentUpdate(RenderResult renderResult) {
                            updateTexture2(textureId, renderResult);
                        }
                    });
                    result.success(createResultMap(openResult));
                } else {
                    result.success(createResultMap(false));
                }

                break;
            }
            case "destroyEngine": {
                // Destroys only the reader and keeps the ReadManager object, which the next
                // initEngine replaces; replies null.
                if (readManager != null) {
                    readManager.destroyBookReader();
                }
                result.success(null);
                break;
            }
            case "closeBook": {
                // Releases and closes the open book but keeps the reader for another openBook,
                // then destroys the textures; replies null.
                if (readManager != null) {
                    readManager.releaseResources();
                }
                TextureManager.getInstance().destroy();
                result.success(null);
                break;
            }
            case "openBook": {
                Map resultMap;
                if (readManager != null) {
                    String bookId = argumentMap.get("book_id").toString();
                    String ocfPath = argumentMap.get("file_path").toString();
                    String decryptKey = argumentMap.get("decrypt_key").toString();
                    String skeletonPath = argumentMap.get("base_download_url").toString();
                    boolean resultValue = readManager.openBookFromCache(bookId, ocfPath, decryptKey, skeletonPath);
                    resultMap = createResultMap(resultValue);
                    // content_path is added to the reply whether or not opening succeeded.
                    resultMap.put("content_path", readManager.getContentPath());
                } else {
                    resultMap = createResultMap(false);
                }
                result.success(resultMap);
                break;
            }
            case "renderPage": {
                // Renders synchronously, draws the bitmap into the given texture and replies with
                // the page details.
                if (readManager != null) {
                    long id = ((Number) argumentMap.get("texture_id")).longValue();
                    String chapterUri = argumentMap.get("chapter_uri").toString();
                    int position = ((Number) argumentMap.get("position")).intValue();
                    RenderResult renderResult = readManager.renderPage(chapterUri, position);
                    updateTexture2(id, renderResult);
                    result.success(toResultMap(renderResult));
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            case "pageDidChanged": {
                // Turns the main provider by one page without drawing a texture; the reply is sent
                // later from onRead on the UI thread, and late content updates are ignored.
                if (readManager != null) {
                    int direction = ((Number) argumentMap.get("direction")).intValue();
                    ReadManager.ReadCallback readCallback = new ReadManager.ReadCallback() {
                        @Override
                        public void onContentUpdate(RenderResult result) {
                        }

                        @Override
                        public void onRead(RenderResult renderResult) {
                            result.success(toResultMap(renderResult));
                        }
                    };
                    // direction 0 goes back and 1 goes forward; any other value replies false at
                    // once without posting a turn.
                    if (direction == 0) {
                        readManager.turnPage(false, true, readCallback);
                    } else if (direction == 1) {
                        readManager.turnPage(true, true, readCallback);
                    } else {
                        result.success(createResultMap(false));
                    }
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            case "renderNextPage":
            case "renderPreviousPage": {
                // Both method names share this handler: the name picks the direction, and
                // page_changed equal to 1 renders on the main provider while any other value
                // renders on a shadow provider.
                if (readManager != null) {
                    long id = ((Number) argumentMap.get("texture_id")).longValue();
                    boolean needRender = 1 == ((Number) argumentMap.get("page_changed")).intValue();
                    // The final result and late loads from a shadow render are both drawn into
                    // texture id; only onRead replies, so the channel result is answered once.
                    ReadManager.ReadCallback readCallback = new ReadManager.ReadCallback() {
                        @Override
                        public void onContentUpdate(RenderResult renderResult) {
                            updateTexture2(id, renderResult);
                        }

                        @Override
                        public void onRead(RenderResult renderResult) {
                            updateTexture2(id, renderResult);
                            result.success(toResultMap(renderResult));
                        }
                    };
                    boolean isNext = "renderNextPage".equals(method);
                    readManager.turnPage(isNext, needRender, readCallback);
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            case "updateThemeColor": {
                //更新主题颜色
                if (readManager != null) {
                    long id = ((Number) argumentMap.get("texture_id")).longValue();
                    long titleColor = ((Number) argumentMap.get("title_color")).longValue();
                    long bgColor = ((Number) argumentMap.get("bg_color")).longValue();
                    int direction = ((Number) argumentMap.get("page_direction")).intValue();
                    RenderResult renderResult;
                    // page_direction 0 or 2 renders a theme page backward or forward without
                    // passing the colours to the reader; any other value applies titleColor and
                    // bgColor and re-renders the current page.
                    if (direction == 0) {
                        renderResult = readManager.renderThemePage(false);
                        updateTexture2(id, renderResult);
                    } else if (direction == 2) {
                        renderResult = readManager.renderThemePage(true);
                        updateTexture2(id, renderResult);
                    } else {
                        renderResult = readManager.updateThemeColor(titleColor, bgColor);
                        updateTexture2(id, renderResult);
                    }
                    // bg_color is saved to the "reader_config" preferences in every branch,
                    // including those that did not apply the colours.
                    Context context = Foundation.getApplication();
                    context.getSharedPreferences("reader_config", Context.MODE_PRIVATE)
                            .edit().putLong("bg_color", bgColor).apply();
                    Logger.d(TAG, "updateThemeColor: " + direction + " textureId " + id +
                            " title " + titleColor + " bg " + bgColor + " update " + renderResult);
                    result.success(toResultMap(renderResult));
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            case "updateFontSize": {
                //渲染字体样式
                if (readManager != null) {
                    long id = ((Number) argumentMap.get("texture_id")).longValue();
                    int fontSize = ((Number) argumentMap.get("font_size")).intValue();
                    // Re-renders with the new size and redraws the given texture.
                    RenderResult renderResult = readManager.updateFontSize(fontSize);
                    updateTexture2(id, renderResult);
                    result.success(toResultMap(renderResult));
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            case "updatePageSize": {
                Map resultMap;
                //更新页面尺寸
                if (readManager != null) {
                    long id = ((Number) argumentMap.get("texture_id")).longValue();
                    float pageWidth = ((Number) argumentMap.get("page_width")).floatValue();
                    float pageHeight = ((Number) argumentMap.get("page_height")).floatValue();
                    // Non-positive sizes reply false and leave the current layout unchanged.
                    if (pageWidth > 0 && pageHeight > 0) {
                        RenderResult renderResult = readManager.updatePageSize(pageWidth, pageHeight);
                        updateTexture2(id, renderResult);
                        resultMap = toResultMap(renderResult);
                    } else {
                        resultMap = createResultMap(false);
                    }

                } else {
                    resultMap = createResultMap(false);
                }
                result.success(resultMap);
                break;
            }
            case "getPointInfo": {
                Pair<Integer, String> objectResult = null;
                if (readManager != null) {
                    float locX = ((Number) argumentMap.get("location_x")).floatValue();
                    float locY = ((Number) argumentMap.get("location_y")).floatValue();
                    int direction = ((Number) argumentMap.get("direction")).intValue();
                    // Values pass straight through; ReadManager converts the point from dp.
                    objectResult = readManager.getPointObject(locX, locY, direction);
                }
                // A hit replies with point_type and data; no manager or no usable object replies
                // false.
                if (objectResult != null) {
                    Map resultMap = createResultMap(true);
                    resultMap.put("point_type", objectResult.first);
                    resultMap.put("data", objectResult.second);
                    result.success(resultMap);
                } else {
                    result.success(createResultMap(false));
                }
                break;
            }
            default: {
                // Unknown method names get notImplemented.
                result.notImplemented();
            }
        }
    }

    private void updateTexture2(long id, final RenderResult renderResult) {
        // Records id as the current texture even when there is nothing to draw, then skips results
        // without a bitmap.
        textureId = id;
        if (renderResult == null || renderResult.getBitmap() == null) {
            return;
        }
        //更新纹理
        int delay = AguaEntry.getInstance().getDictValue("reader_plugin",
                "update_texture_delay", 0);
        // The delay comes from the "reader_plugin" / "update_texture_delay" setting with default
        // 0: 0 draws immediately on the calling thread, a negative value is replaced by 50, and a
        // positive value posts the update to ThreadManager after that delay.
        if (delay < 0) {
            delay = 50;
        }
        if (delay == 0) {
            TextureManager.getInstance().updateTexture(id, renderResult.getBitmap());
        } else {
            ThreadManager.postDelayed(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is fetched when the task runs, not when it is scheduled.
                            TextureManager.getInstance().updateTexture(id,
                                    renderResult.getBitmap());
                        }
                    }, delay);
        }
    }

    /**
     * v1 嵌入方式的插件注册入口
     */
    @SuppressWarnings("deprecation")
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Builds a separate plugin instance with its own manager state for the v1 embedding, on
        // the same "book_reader" channel name.
        ReaderPlugin plugin = new ReaderPlugin();
        plugin.channel = new MethodChannel(registrar.messenger(), "book_reader");
        plugin.channel.setMethodCallHandler(plugin);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Binds the channel to the engine's Dart executor, so this instance handles every call
        // until it is detached.
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "book_reader");
        channel.setMethodCallHandler(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Unhooks the handler and releases the ReadManager's book and reader.
        channel.setMethodCallHandler(null);
        if (readManager != null) {
            readManager.releaseResources();
            readManager.destroyBookReader();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Arguments must be a Map; a null method name replies notImplemented instead of being
        // dispatched.
        Map argumentMap = (Map) call.arguments;
        String methodName = call.method;
        if (methodName == null) {
            result.notImplemented();
        } else {
            handleMethod(methodName, argumentMap, result);
        }
    }
}
