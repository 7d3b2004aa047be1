/*
 * A Flutter plugin that answers "create" and "dispose" calls on "texture_channel" and backs them
 * with TextureManager. For create, it converts the dp width and height to pixels and first tries
 * to reuse a cached renderer of that size. Otherwise it registers a new SurfaceTexture, sizes its
 * buffer, and asks RenderFactory for a renderer; the reply goes out from the init callback with
 * the texture id, or -1 on failure. For dispose, it pauses the renderer for the given id, so the
 * renderer may be cached for a later create of the same size. The plugin can be set up through
 * either the Registrar path or the FlutterPlugin attach path.
 */
package com.calteno.open.flutter.texture;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.flutter.texture.render.ITextureInitCallback;
import com.calteno.open.flutter.texture.render.ITextureRender;
import com.calteno.open.flutter.texture.render.RenderFactory;
import com.calteno.open.flutter.texture.utils.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.util.Map;

public class TexturePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static transient IpChange $ipChange;
    private MethodChannel channel;
    private TextureRegistry textureRegistry;

    /**
     * Uses the older Registrar-based registration, where onAttachedToEngine is not called, so the
     * registry and channel are wired up by hand here.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1541")) {
            change.ipc$dispatch("1541", new Object[]{registrar});
            return;
        }
        final TexturePlugin plugin = new TexturePlugin();
        plugin.textureRegistry = registrar.textures();
        plugin.channel = new MethodChannel(registrar.messenger(), "texture_channel");
        plugin.channel.setMethodCallHandler(plugin);
    }

    /**
     * Multiplies by the system display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for positive values; for example, 10 dp at density 2.625 gives 26.25 + 0.5 =
     * 26.75, which becomes 26.
     */
    public int dpToPxI(float dp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1242")) {
            return (Integer) change.ipc$dispatch("1242", new Object[]{this, dp});
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1285")) {
            change.ipc$dispatch("1285", new Object[]{this, binding});
            return;
        }
        this.textureRegistry = binding.getTextureRegistry();
        // Uses the same channel name as registerWith, so both setup paths serve the same calls.
        this.channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "texture_channel");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1376")) {
            change.ipc$dispatch("1376", new Object[]{this, binding});
            return;
        }
        // Only stops handling calls; renderers held by TextureManager are not released here.
        this.channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1454")) {
            change.ipc$dispatch("1454", new Object[]{this, call, result});
            return;
        }
        // create expects numeric "texture_width" and "texture_height" values, and dispose expects
        // a numeric "texture_id"; these are unboxed without null checks.
        Map argMap = (Map) call.arguments;
        LogUtils.d("TexturePlugin", call.method, ": ", call.arguments == null ? "" : call.arguments.toString());
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "create":
                final int width = dpToPxI(((Number) argMap.get("texture_width")).floatValue());
                final int height = dpToPxI(((Number) argMap.get("texture_height")).floatValue());
                LogUtils.d("TexturePlugin", "create texture with size: ", width, ",", height);
                // A size that rounds to zero or below is answered with -1 and no texture is
                // created.
                if (width > 0 && height > 0) {
                    // A cached renderer of exactly this pixel size is reused, and its existing id
                    // is returned.
                    long textureId = TextureManager.getInstance().resumeRender(new Point(width, height));
                    if (textureId >= 0) {
                        result.success(textureId);
                        return;
                    }
                    final TextureRegistry.SurfaceTextureEntry surfaceEntry = this.textureRegistry.createSurfaceTexture();
                    final SurfaceTexture surfaceTexture = surfaceEntry.surfaceTexture();
                    // The buffer is sized in pixels before the renderer is built on this
                    // SurfaceTexture.
                    surfaceTexture.setDefaultBufferSize(width, height);
                    RenderFactory.create(surfaceTexture, new ITextureInitCallback() {
                        private transient IpChange $ipChange;

                        @Override
                        public void onInitFinished(ITextureRender renderer, boolean success) {
                            IpChange innerChange = $ipChange;
                            if (AndroidInstantRuntime.support(innerChange, "1169")) {
                                innerChange.ipc$dispatch("1169", new Object[]{this, renderer, success});
                                return;
                            }
                            if (success) {
                                // The entry is registered before the reply, so a later dispose or
                                // updateTexture for the returned id can find it.
                                TextureManager.TextureRenderEntry renderEntry = TextureManager.TextureRenderEntry.create(surfaceEntry.id(), surfaceEntry, new Point(width, height), renderer);
                                TextureManager.getInstance().addRender(renderEntry);
                                result.success(surfaceEntry.id());
                            } else {
                                // On failure, the surface entry is released because nothing tracks
                                // it, and -1 is sent.
                                surfaceEntry.release();
                                result.success(-1);
                            }
                        }
                    });
                    // Returns without replying, because the reply is sent from the init callback.
                    return;
                }
                result.success(-1);
                break;
            case "dispose":
                long textureId = ((Number) argMap.get("texture_id")).longValue();
                // Pausing may keep the renderer cached for reuse rather than destroying it; either
                // way the reply is null.
                TextureManager.getInstance().pauseRender(textureId);
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
