/*
 * Produces avatar data for js-api pages in two ways. handleAvatarDecode maps media ids to HTTP
 * URLs through MediaIdManager. handleAvatarGenerate draws a default round avatar for each nick by
 * running createDefaultAvatarBitmap and then encodeBitmapToBase64, and returns each one as Base64
 * PNG text. Both replies have the form {"avatars":{key:value}}, and both return {} when the input
 * array is missing or empty.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiBizUtilActionHandler {
    private static transient IpChange $ipChange;


    /**
     * 将bitmap编码成base64格式
     */
    private static String encodeBitmapToBase64(Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96434")) {
            return (String) change.ipc$dispatch("96434", new Object[]{bitmap});
        }

        //将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON string.
        string = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return string;
    }

    /**
     * 创建默认的头像bitmap
     */
    private static Bitmap createDefaultAvatarBitmap(String nick) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96435")) {
            return (Bitmap) change.ipc$dispatch("96435", new Object[]{nick});
        }

        // The avatar is a 48dp square converted to pixels, for example 144 px on a screen with
        // density 3.
        int width = ResHelper.dpToPxI(48f);
        int height = ResHelper.dpToPxI(48f);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        int color = ResHelper.getColor(R.color.skin_avatar_default);
        backgroundPaint.setColor(color);
        backgroundPaint.setAntiAlias(true);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ResHelper.dpToPxI(12f));

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawOval(new RectF(0, 0, width, height), backgroundPaint);
        String alt = StringUtils.getDefaultAvatarAlt(nick);
        if (!StringUtils.isBlank(alt)) {
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            // Centres the text box vertically; top is negative and bottom is positive. With height
            // 144, top -40 and bottom 10, the baseline is (144-10-40)/2+40 = 87, so the glyphs
            // span 47 to 97 with 47 px free above and below.
            int baseline = (height - metricsInt.bottom + metricsInt.top) / 2 - metricsInt.top;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment, x = width/2 marks the horizontal middle of the text; a blank
            // alt leaves only the coloured circle.
            canvas.drawText(alt, width / 2, baseline, textPaint);
        }
        return output;
    }

    /**
     * 处理解析图片
     */
    public static JSONObject handleAvatarDecode(String service, String action, String version, int namespace, JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96436")) {
            return (JSONObject) change.ipc$dispatch("96436", new Object[]{service, action, version, namespace, params});
        }

        JSONObject result = new JSONObject();
        JSONArray mediaIdAry = params.optJSONArray("media_ids");
        JSONObject avatars = new JSONObject();
        if (mediaIdAry != null && mediaIdAry.length() > 0) {
            try {
                for (int i = 0; i < mediaIdAry.length(); i++) {
                    String mediaId = mediaIdAry.optString(i);
                    // Ids that MediaIdManager does not recognise are left out of the reply rather
                    // than mapped to an empty value.
                    if (MediaIdManager.isMediaIdUri(mediaId)) {
                        avatars.put(mediaId, MediaIdManager.transferToHttpUrl(mediaId));
                    }
                }
                // If any step throws, avatars is not attached and the reply stays {}.
                result.put("avatars", avatars);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        return result;
    }

    /**
     * 处理生成图片
     */
    public static JSONObject handleAvatarGenerate(String service, String action, String version, int namespace, JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96437")) {
            return (JSONObject) change.ipc$dispatch("96437", new Object[]{service, action, version, namespace, params});
        }

        JSONObject result = new JSONObject();
        JSONArray nickAry = params.optJSONArray("nicks");
        JSONObject avatars = new JSONObject();
        if (nickAry != null && nickAry.length() > 0) {
            try {
                for (int i = 0; i < nickAry.length(); i++) {
                    // getString throws for a null or missing entry, which ends the loop; the catch
                    // below then leaves avatars out entirely, dropping the nicks already drawn.
                    String nick = nickAry.getString(i);
                    Bitmap bitmap = createDefaultAvatarBitmap(nick);
                    String encodedBase64Str = encodeBitmapToBase64(bitmap);
                    //如果存在的key，则会覆盖相应的key
                    avatars.put(nick, encodedBase64Str);
                }
                result.put("avatars", avatars);
            } catch (JSONException e) {
                e.printStackTrace();
                AssertUtil.fail(e);
            }
        }
        return result;
    }
}
