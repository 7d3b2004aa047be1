/*
 * Stand-in for com.vivo.datashare.sport.query.StepBean (vivo assistant data-share SDK, a vendor
 * health host not served by any registry): one day of steps read from the vivo step provider.
 */
package com.vivo.datashare.sport.query;

import com.vivo.datashare.sport.query.stepImpl.AbsStepBean;

public class StepBean extends AbsStepBean {
    private final String date;
    private final int step;

    public StepBean(String date, int step) {
        this.date = date;
        this.step = step;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public int getStep() {
        return step;
    }
}
