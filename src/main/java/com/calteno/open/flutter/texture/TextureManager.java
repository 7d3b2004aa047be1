/*
 * Tracks the renderers behind Flutter textures in a singleton with two lists: active entries that
 * are being drawn to, and cached entries that were paused but kept for reuse. pauseRender moves an
 * active entry into the cache only when its size equals the latest size set by addRender or
 * resumeRender; otherwise it releases the entry's surface and destroys its renderer. resumeRender
 * destroys cached entries of any other size and reactivates the first cached entry whose size
 * matches, returning its id or -1. Entries are looked up by id alone through probe objects, and
 * the methods that touch the lists are synchronized on the instance.
 */
package com.calteno.open.flutter.texture;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.flutter.texture.render.ITextureRender;
import com.calteno.open.flutter.texture.utils.LogUtils;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 纹理管理器
 */
public final class TextureManager {
    private static transient IpChange $ipChange;

    private static String TAG = "TextureManager";
    /**
     * Holds the size of the last added or requested texture; pauseRender compares against it to
     * decide between caching and destroying.
     */
    private Point currentSize;
    private List<TextureRenderEntry> activeEntries = new ArrayList<>(4);
    private List<TextureRenderEntry> cachedEntries = new ArrayList<>(4);

    /**
     * For each entry, releases the surface before destroying the renderer, then empties the list.
     * Its only caller, destroy, already holds the instance lock.
     */
    private void releaseEntries(@NonNull List<TextureRenderEntry> entries) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "728")) {
            change.ipc$dispatch("728", new Object[]{this, entries});
            return;
        }
        for (TextureRenderEntry entry : entries) {
            LogUtils.d(TAG, "destroy：" + entry.toString());
            entry.surfaceEntry.release();
            entry.renderer.destroy();
        }
        entries.clear();
    }

    /**
     * Identity is the id alone; size, renderer and surfaceEntry are null in probe entries built by
     * forId.
     */
    public static class TextureRenderEntry {
        private static transient IpChange $ipChange;
        private long id;
        private ITextureRender renderer;
        private Point size;
        private TextureRegistry.SurfaceTextureEntry surfaceEntry;

        /**
         * Private, so entries are built only through create or forId.
         */
        private TextureRenderEntry() {

        }

        public static TextureRenderEntry create(long id, TextureRegistry.SurfaceTextureEntry surfaceEntry, Point size, ITextureRender renderer) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "148")) {
                return (TextureRenderEntry) change.ipc$dispatch("148", new Object[]{id, surfaceEntry, size, renderer});
            }
            TextureRenderEntry entry = new TextureRenderEntry();
            entry.id = id;
            entry.size = size;
            entry.renderer = renderer;
            entry.surfaceEntry = surfaceEntry;
            return entry;
        }

        /**
         * Builds a lookup key for List.indexOf, which works because equals compares only ids.
         */
        private static TextureRenderEntry forId(long id) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "63")) {
                return (TextureRenderEntry) change.ipc$dispatch("63", new Object[]{id});
            }
            return create(id, null, null, null);
        }

        @Override
        public boolean equals(Object obj) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "281")) {
                return (Boolean) change.ipc$dispatch("281", new Object[]{this, obj});
            }
            // The class check comes before the cast, so comparing against another type returns
            // false instead of throwing.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            return this == obj || id == ((TextureRenderEntry) obj).id;
        }

        @Override
        public int hashCode() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "358")) {
                return (Integer) change.ipc$dispatch("358", new Object[]{this});
            }
            // Folds the 64-bit id into 32 bits, which stays consistent with equals because both
            // use only the id; for example, an id of 0x100000002 gives 0x100000002 ^ 1 =
            // 0x100000003, which casts to 3.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "468")) {
                return (String) change.ipc$dispatch("468", new Object[]{this});
            }
            // Reads size.x and size.y, so it needs an entry with a non-null size.
            return "TextureRenderEntry{"
                    + "id=" + id
                    + ", size_x=" + this.size.x
                    + ", size_y=" + this.size.y + '}';
        }
    }

    private TextureManager() {

    }

    public static TextureManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "781")) {
            return (TextureManager) change.ipc$dispatch("781", new Object[0]);
        }
        // The holder's field is set during the holder's class initialization on first access,
        // which the JVM runs once, so every caller gets the same instance.
        return InstanceHolder.instance;
    }

    /**
     * 添加新的纹理渲染者
     */
    synchronized void addRender(@NonNull TextureRenderEntry entry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "597")) {
            change.ipc$dispatch("597", new Object[]{this, entry});
            return;
        }
        // The size is recorded even when a negative id means the entry is not stored.
        currentSize = entry.size;
        // A negative id is never tracked, because -1 is the value that means "no texture".
        if (entry.id >= 0) {
            LogUtils.d(TAG, "addRender：" + entry.toString());
            activeEntries.add(entry);
        }
    }

    /**
     * 挂起指定的纹理渲染者
     */
    synchronized void pauseRender(long id) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "846")) {
            change.ipc$dispatch("846", new Object[]{this, id});
            return;
        }
        // Negative ids are ignored, and an id that is not active returns silently.
        if (id >= 0) {
            int index = activeEntries.indexOf(TextureRenderEntry.forId(id));
            if (index < 0) {
                return;
            }
            TextureRenderEntry entry = activeEntries.remove(index);
            // For example, if the last create asked for 1080x1920, pausing a 1080x1920 entry
            // pauses and caches it, while pausing a 720x1280 entry releases its surface and
            // destroys it.
            if (entry.size.equals(currentSize)) {
                entry.renderer.pause();
                cachedEntries.add(entry);
                LogUtils.d(TAG, "pause cache：" + entry.toString());
            } else {
                entry.surfaceEntry.release();
                entry.renderer.destroy();
                LogUtils.d(TAG, "pause destroy：" + entry.toString());
            }
        }
    }

    /**
     * 唤醒一个合适Size的纹理渲染者
     */
    synchronized long resumeRender(@NonNull Point newSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "900")) {
            return (Long) change.ipc$dispatch("900", new Object[]{this, newSize});
        }
        // The requested size is set first, so later pauses are compared against the size that was
        // just asked for.
        currentSize = newSize;
        if (cachedEntries.size() > 0) {
            Iterator<TextureRenderEntry> iterator = cachedEntries.iterator();
            while (iterator.hasNext()) {
                TextureRenderEntry entry = iterator.next();
                // Entries that match the new size are kept; all other cached entries are freed, so
                // after the loop every remaining entry matches newSize.
                if (newSize.equals(entry.size)) {
                    continue;
                }
                LogUtils.d(TAG, "resume destroy：" + entry.toString());
                entry.surfaceEntry.release();
                entry.renderer.destroy();
                iterator.remove();
            }
            if (cachedEntries.size() > 0) {
                TextureRenderEntry entry = cachedEntries.remove(0);
                LogUtils.d(TAG, "resume cache：" + entry.toString());
                // addRender takes the same lock again, which is allowed because synchronized locks
                // are reentrant; it also moves the entry back to the active list and sets
                // currentSize.
                addRender(entry);
                entry.renderer.update(null);
                return entry.id;
            }
        }
        // -1 tells the caller that nothing could be reused and a new texture has to be created.
        return -1;
    }

    /**
     * 销毁所有渲染者
     */
    public synchronized void destroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "674")) {
            change.ipc$dispatch("674", new Object[]{this});
            return;
        }
        // Active entries are freed first, then cached ones, and both lists end up empty.
        releaseEntries(activeEntries);
        releaseEntries(cachedEntries);
    }

    /**
     * 刷新指定纹理的画面
     */
    public synchronized void updateTexture(long id, Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1050")) {
            change.ipc$dispatch("1050", new Object[]{this, id, bitmap});
            return;
        }
        // A null bitmap, a negative id or an id that is not active does nothing.
        if (id >= 0 && bitmap != null) {
            int index = activeEntries.indexOf(TextureRenderEntry.forId(id));
            if (index < 0) {
                return;
            }
            // Uses get rather than remove, so the entry stays active after it is updated.
            TextureRenderEntry entry = activeEntries.get(index);
            entry.renderer.update(bitmap);
            LogUtils.d(TAG, "updateTexture：" + id);
        }
    }

    /**
     * An interface field is implicitly static and final.
     */
    private interface InstanceHolder {
        TextureManager instance = new TextureManager();
    }
}
