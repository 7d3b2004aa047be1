/*
 * Keeps process-wide reader configuration and sets up the Athena engine from it. init stores the
 * ConfigBean, starts statistics, then initializes the engine, sets the base font size before the
 * zoom, registers the configured font, and applies style, options and colours. It returns the
 * combined result of the calls folded into result; if that is false, destroy shuts the engine and
 * clears config and the initialized flag so init can run again. A second init after a successful
 * one returns true without touching the engine.
 */
package com.calteno.open.reader.config;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.bravadex.athena.Athena;
import com.bravadex.athena.DataObject;
import com.calteno.open.reader.ReaderConst;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.statistic.StatisticHelper;

import java.math.BigDecimal;

public class ConfigManager {

    private static boolean initialized;
    private static ConfigBean config;

    public static void destroy() {
        Athena.athDestroyEngine();
        config = null;
        initialized = false;
    }

    @Nullable
    public static ConfigBean getConfig() {
        return config;
    }

    public static boolean init(ConfigBean configBean) {
        if (initialized) {
            return true;
        }
        initialized = true;
        config = configBean;
        StatisticHelper.statisticStart();
        //初始化athena引擎，资源路径设置为空。
        boolean result = Athena.athInitEngine("", "");
        //配置应用的基准字号。
        result &= Athena.athSetBaseFontSize(20);
        // 设置缩放系数前必须先设置 参考基准字体号
        float zoomExp = new BigDecimal(configBean.getFontSize() * 1.0f / 20.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // zoomExp is the configured font size over the base size 20, rounded half-up to one
        // decimal: fontSize 24 gives 1.2, and fontSize 25 gives 1.25, stored as 1.3.
        // Non-short-circuit &= means every later step still runs after an earlier one fails.
        result &= Athena.athSetZoom(ReaderConst.DEFAULT_BASE_ZOOM, zoomExp);
        DataObject.AthFontParam fontParam = new DataObject.AthFontParam();
        fontParam.optBits = 1;
        fontParam.faceProportion = 0.96f;

        String fontCJK = Athena.athAddFontWithParams(configBean.getFontFilePath(), fontParam);
        // CJK and Western text are both registered from the same font file with the same params.
        String fontWest = Athena.athAddFontWithParams(configBean.getFontFilePath(), fontParam);
        DataObject.AthStyleParam styleParam = new DataObject.AthStyleParam();
        Rect pageMargin = configBean.getPageMargin();
        styleParam.margin = new DataObject.AthMargin(pageMargin.top, pageMargin.right, pageMargin.bottom, pageMargin.left);

        styleParam.fontCJK = fontCJK;
        styleParam.fontWesten = fontWest;
        styleParam.indentCJK = 2.0f;
        styleParam.paraGap = 1.0f;
        styleParam.lineHeight = 1.82f;
        styleParam.align = 0;
        result &= Athena.athSetDefaultStyle(styleParam);
        Athena.athLayoutTypeFaceProportionAdjust(0.81f); //对字体进行缩小适配
        //设置引擎的枚举选项，需在初始化之后调用:
        result &= Athena.athSetEnumOption(4, 2);

        Athena.athSetRenderDebug(configBean.isDebug() ? 1 : 0);//是否显示排版框
        Athena.athSetImageDarkenModeParams(0, 0);//设置图片暗化参数
        Athena.athSetDefaultColor(configBean.getBgColor(), configBean.getFrontColor());//设置默认前景字体颜色和背景字体颜色
        // Only calls whose results were folded into result can trigger this teardown.
        if (!result) {
            destroy();
        }
        StatisticHelper.statisticInit(result);
        return result;
    }
}
