/*
 * Builds and shows a dialog titled with the organisation name, holding a QR code of the URL above
 * the temporary code text. At most one dialog is kept: show dismisses the previous one before it
 * opens a new one and stores it in the dialog field. Encoding errors go to a toast, and error
 * codes passed to showError go to an error toast.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;

/**
 * The organisation's join code in a dialog: its QR code (the code's URL) and the code itself.
 */
public class QrcodeInviteView implements QrcodeInviteContract.View {

    private final Activity activity;
    private AlertDialog dialog;

    public QrcodeInviteView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(String orgName, String url, String tmpCode) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        // Half the screen width in pixels is used for both the bitmap and its view. For example, a
        // screen 1080 px wide gives a 540 × 540 QR code.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 2;
        try {
            Bitmap qrcode = QRCodeEncoder.getQRCodeBitmap(url, size, Color.BLACK, Color.WHITE);
            image.setImageBitmap(qrcode);
        } catch (WriterException e) {
            // If encoding fails, the image stays empty, but the dialog still opens with the code
            // text below it.
            DisplayUtils.showToast(e.getMessage());
        }
        content.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView code = new TextView(activity);
        code.setText(tmpCode);
        content.addView(code);
        // Closing any earlier dialog first keeps repeated show calls from stacking dialogs on
        // screen.
        dismiss();
        dialog = new DialogHelper.Builder(activity).setTitle(orgName).setView(content).show();
    }

    @Override
    public void showError(String code, String reason) {
        DisplayUtils.showErrorToast(code, reason);
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the user already closed the dialog, so a later dismiss
        // does nothing.
        dialog = null;
    }
}
