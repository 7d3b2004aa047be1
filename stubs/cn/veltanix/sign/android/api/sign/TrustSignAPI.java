/*
 * Stand-in for the entry of the vendor hand-signature SDK (TrustSign). The real SDK draws its
 * own board and uploads the result; here the board is a full-screen dialog with a pen view:
 * "确定" turns what was drawn into a PNG and hands it to the listener with the track recorded
 * in the signer's config, "取消" (or back) reports a cancel. Nothing is uploaded.
 */
package cn.veltanix.sign.android.api.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;

public class TrustSignAPI {

    private final Context context;
    private final TrustMemcache memcache = new TrustMemcache();
    private final List<UserSignConfig> userSigns = new ArrayList<>();
    private OnTrustSignResultListener listener;

    public TrustSignAPI(Context context) {
        this.context = context;
    }

    public void setTServerCert(String cert) {
        memcache.setServerCertkey(cert);
    }

    public void setTBusiness(String business) {
        memcache.setBusiness(business);
    }

    public void addTUserSign(UserSignConfig config) {
        userSigns.add(config);
    }

    public void setOnTrustSignResultListener(OnTrustSignResultListener listener) {
        this.listener = listener;
    }

    public TrustMemcache getMemcache() {
        return memcache;
    }

    /** Shows the board for the signature added at the given index. */
    public void showTSignBoard(int index) {
        if (index < 0 || index >= userSigns.size()) {
            if (listener != null) {
                listener.onCancel(OnTrustSignResultListener.CANCEL_BY_USER, SignatureType.SIGN_TYPE_SIGN);
            }
            return;
        }
        final UserSignConfig config = userSigns.get(index);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(config.getSignBoardTitle());
        title.setTextColor(Color.BLACK);
        root.addView(title);
        final PenView pen = new PenView(context, config.getPenColor());
        int w = config.getSignBoardWidth() > 0 ? config.getSignBoardWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = config.getSignBoardHeight() > 0 ? config.getSignBoardHeight() : 0;
        root.addView(pen, new LinearLayout.LayoutParams(w, h, h > 0 ? 0 : 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button clear = new Button(context);
        clear.setText("重写");
        Button ok = new Button(context);
        ok.setText("确定");
        buttons.addView(cancel);
        buttons.addView(clear);
        buttons.addView(ok);
        root.addView(buttons);
        dialog.setContentView(root);
        final boolean[] done = {false};
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pen.clear();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen.isEmpty()) {
                    return;
                }
                done[0] = true;
                byte[] png = pen.toPng(config.getSignAreaWidth(), config.getSignAreaHeight());
                GenUtil.setEncodedTrackInfo(config, pen.track(), pen.getWidth());
                config.getSnapshot().Image = png;
                UserSign sign = new UserSign();
                sign.setImage(android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP));
                sign.setScript(config.getSnapshot().Script);
                sign.setSigner(config.getSigner());
                sign.setRule(config.getRule());
                memcache.addSignature(sign);
                dialog.dismiss();
                if (listener != null) {
                    listener.onSignResult(new SignResult(png, SignatureType.SIGN_TYPE_SIGN));
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!done[0] && listener != null) {
                    listener.onCancel(OnTrustSignResultListener.CANCEL_BY_USER, SignatureType.SIGN_TYPE_SIGN);
                }
            }
        });
        dialog.show();
    }

    /** The pen surface: strokes drawn with the finger, kept as paths and as a text track. */
    static final class PenView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final StringBuilder track = new StringBuilder();
        private final long start = System.currentTimeMillis();

        PenView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    track.append(';');
                    break;
                default:
                    return false;
            }
            track.append((int) x).append(',').append((int) y).append(',')
                    .append(System.currentTimeMillis() - start).append(' ');
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            track.setLength(0);
            invalidate();
        }

        String track() {
            return track.toString();
        }

        byte[] toPng(int width, int height) {
            int w = Math.max(1, getWidth());
            int h = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawPath(path, paint);
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
