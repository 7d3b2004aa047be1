/*
 * Declares the "init" point of the securty_slide_captcha module. The static block defines three
 * dimensions and an empty measure set. The constructor attaches both to each instance along with
 * the module, point and noise flag.
 */
package com.calteno.seer.monitor.datum.securty_slide_captchainit;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 通用滑块验证 */
public class Datum extends TargetDatum {


    private static DimensionSet captchaInitDimensions;
    private static MeasureSet captchaInitMeasures;

    static {
        captchaInitDimensions = new DimensionSet();
        captchaInitDimensions.addDimension("business", "");
        captchaInitDimensions.addDimension("init_captcha_success", "");
        captchaInitDimensions.addDimension("init_captcha_status", "");
        // No measure is added, so the set given to the superclass stays empty and this point
        // carries dimensions only.
        captchaInitMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("securty_slide_captcha");
        super.setPoint("init");
        super.setNoiseTrack(false);
        super.setDimensionSet(captchaInitDimensions);
        super.setMeasureSet(captchaInitMeasures);
    }
}
