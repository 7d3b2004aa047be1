/*
 * Runs a chain of image effects on a bitmap through an offscreen native canvas. Construction reads
 * the output size from the config, then builds its own canvas isolate on the skia backend and an
 * offscreen canvas element bound to it. Effects are queued with addEffect. renderBitmap flattens
 * their parameters into one string array, passes the input bitmap and that array to native code,
 * and turns the returned RGBA bytes into an ARGB bitmap of the configured output size. The effect
 * list is read at render time, so effects added or cleared later apply to the next render.
 */
package com.alipay.antgraphic.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.isolate.CanvasIsolate;
import com.alipay.antgraphic.isolate.CanvasIsolateConfig;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.thread.CanvasUIThreadWrap;

import java.util.ArrayList;
import java.util.List;

public class AEffectRender {
  private AEffectRenderConfig config;
  private Context ctx;
  private CanvasIsolate canvasIsolate;
  private String canvasIsolateId;
  private CanvasElement canvasElement;

  private int width;
  private int height;
  private List<AEffectBase> effects;

  public AEffectRender(Context context, AEffectRenderConfig config) {
    this.ctx = context;
    effects = new ArrayList<>();
    this.config = config;
    width = config.outputWith;
    height = config.outputHeight;
    onCreate();
  }

  /**
   * Packs a tightly laid out RGBA buffer, four bytes per pixel, into ARGB ints and copies them
   * into a new ARGB_8888 bitmap of the given size. setPixels reads width * height ints, so the
   * buffer is expected to hold at least width * height * 4 bytes.
   */
  public static Bitmap bitmapFromRgba(int width, int height, byte[] buffer) {
    int[] pixels = new int[buffer.length / 4];

    for (int i = 0; i < pixels.length; i++) {
      byte R = buffer[4 * i];
      byte G = buffer[4 * i + 1];
      byte B = buffer[4 * i + 2];
      byte A = buffer[4 * i + 3];

      // Each byte is masked with 0xff to undo Java's sign extension. For example, R=0x10, G=0x20,
      // B=0x30 and A=0xFF give 0xFF102030.
      pixels[i] = (A & 0xff) << 24 | (R & 0xff) << 16 | (G & 0xff) << 8 | B & 0xff;
    }

    ALog.i("bitmapFromRgba:width=" + width + ",height=" + height + ",len=" + buffer.length);

    Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return outBitmap;
  }

  /**
   * The isolate id mixes nanoTime and the identity hash so that each renderer gets its own
   * isolate. The isolate is created before getCanvasOptions runs because the options carry it to
   * the canvas element.
   */
  private void onCreate() {
    canvasIsolateId = "AEffectRunner_" + System.nanoTime() + "_" + hashCode();
    CanvasIsolateConfig isolateConfig = new CanvasIsolateConfig();
    isolateConfig.isolateId = canvasIsolateId;
    isolateConfig.backend = "skia";
    canvasIsolate = new CanvasIsolate(isolateConfig);

    CanvasOptions options = getCanvasOptions();
    canvasElement = new CanvasElement(ctx, options);
    canvasElement.setThreadWrap(new CanvasUIThreadWrap());
  }

  private List<String> parseEffectParams(AEffectBase effect) {
    return effect.parseEffectParams();
  }

  public void addEffect(AEffectBase effect) {
    effects.add(effect);
  }

  public void clearEffects() {
    effects.clear();
  }

  protected CanvasOptions getCanvasOptions() {
    CanvasOptions options = new CanvasOptions();
    options.canvasIsolate = canvasIsolate;
    options.canvasWidth = width;
    options.canvasHeight = height;
    options.offscreen = true;
    return options;
  }

  public AEffectBase getEffectAt(int index) {
    if (effects.size() > index) {
      return effects.get(index);
    }
    return null;
  }

  public int getEffectCount() {
    return effects.size();
  }

  /**
   * Returns null when the input is null, when no effect is queued, or when native code returns no
   * bytes. Otherwise the output has the configured output size, whatever the size of the input
   * bitmap.
   */
  public Bitmap renderBitmap(Bitmap inputBitmap) {
    Bitmap outputBitmap = null;
    if (inputBitmap == null) {
      return outputBitmap;
    }

    if (effects.size() <= 0) {
      return outputBitmap;
    }
    // first entry is the effect count, followed by each effect's params
    List<String> paramList = new ArrayList<>();
    // For two effects that each yield three strings, the array is "2" followed by the six strings
    // in queue order.
    paramList.add(String.valueOf(effects.size()));
    for (int i = 0; i < effects.size(); i++) {
      AEffectBase e = effects.get(i);
      List<String> x = parseEffectParams(e);
      paramList.addAll(x);
    }

    byte[] params = nRenderBitmap(canvasElement.getNativeHandle(), inputBitmap, paramList.toArray(new String[0]));
    if (params != null) {
      outputBitmap = bitmapFromRgba(width, height, params);
      ALog.i("runEffectOnBitmap:output=" + outputBitmap + ",len=" + params.length);
    }
    return outputBitmap;
  }

  private native byte[] nRenderBitmap(long canvasHandle, Object inputBitmap, String[] params);
}
