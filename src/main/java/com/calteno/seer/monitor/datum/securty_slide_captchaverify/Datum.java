/*
 * Declares the "verify" point of the securty_slide_captcha module. The dimension set and the empty
 * measure set are built once at class load. Every constructor call then hands them, with module,
 * point and noise flag, to TargetDatum.
 */
package com.calteno.seer.monitor.datum.securty_slide_captchaverify;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 验证结果 */
public class Datum extends TargetDatum {


    private static DimensionSet captchaVerifyDimensions;
    private static MeasureSet captchaVerifyMeasures;

    static {
        captchaVerifyDimensions = new DimensionSet();
        captchaVerifyDimensions.addDimension("business", "");
        // These dimension names repeat those of the captcha init point, including the init_
        // prefix, so both points use one key set.
        captchaVerifyDimensions.addDimension("init_captcha_success", "");
        captchaVerifyDimensions.addDimension("init_captcha_status", "");
        captchaVerifyMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("securty_slide_captcha");
        super.setPoint("verify");
        super.setNoiseTrack(false);
        super.setDimensionSet(captchaVerifyDimensions);
        super.setMeasureSet(captchaVerifyMeasures);
    }
}
