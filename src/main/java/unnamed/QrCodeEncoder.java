package unnamed;

import android.graphics.Bitmap;

import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;

/**
 * Draws a square QR code bitmap of the given text, in the given foreground and background colours.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    public static Bitmap encode(String content, int size, int foregroundColor, int backgroundColor) throws WriterException {
        return QRCodeEncoder.getQRCodeBitmap(content, size, foregroundColor, backgroundColor);
    }
}
