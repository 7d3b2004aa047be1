/*
 * Declares the entry point through which a host app configures the UGC module: it injects an image
 * loader, a tracer for monitor values and trace messages, and a factory for video views, sets the
 * edit configuration, and calls destroy to release them.
 */
package com.calteno.open.ugc;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.ugc.config.UgcEditConfig;

public interface IUgcEntry {
    void destroy();

    void injectImgLoader(@Nullable ImgLoader imgLoader);

    void injectTracer(@Nullable Tracer tracer);

    void injectVideoViewFactory(@Nullable IVideoViewFactory videoViewFactory);

    void setEditConfig(@NonNull UgcEditConfig config);

    interface ImgLoader {
        void load(@NonNull String filePath, @NonNull ImageView image);
    }

    interface Tracer {
        void onMonitor(String tag, long value);

        void onTrace(String tag, String msg1, String msg2);
    }

    interface IVideoViewFactory {
        IVideoView createVideoView(Context context);
    }

    interface IVideoView {
        void play(String filePath);
    }
}
