package standin.web;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's WebView, with its frame. On a device WebView.setFrame hands the frame to the web
 * engine, which stores it through View.setFrame; Robolectric's engine is an empty proxy that stores
 * nothing, so every WebView stayed 0x0 and the views a screen embeds in it (the mail's header and
 * attachments) were clipped away. Here the frame is stored as the engine would; the page itself is
 * still not rendered (the web engine is a host). Named in robolectric.properties for every test.
 */
@Implements(WebView.class)
public class ShadowFramedWebView extends ShadowWebView {

    @RealObject
    private WebView realWebView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, realWebView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
