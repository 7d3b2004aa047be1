/*
 * Holds a step query's return code and its array of per-date step entries, and renders both as one
 * text line.
 */
package com.vivo.datashare.sport.query;

public class StepsResultBean {
    public int retCode;
    public StepBean[] stepBeans;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("retCode=").append(retCode).append(",");

        // A null array yields only the code, e.g. "retCode=0,"; each entry appends "[date
        // step:n]," in array order.
        if (stepBeans != null) {
            for (int i = 0; i < stepBeans.length; i++) {
                stringBuilder.append("[");
                stringBuilder.append(stepBeans[i].getDate());
                stringBuilder.append(" step:").append(stepBeans[i].getStep());
                stringBuilder.append("],");
            }
        }

        return stringBuilder.toString();
    }
}
