/*
 * Holds a sport score mapped by fastjson, with an int score, a string form of it and an int type
 * code.
 */
package com.alibaba.android.qgsport.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SportScore {
    /**
     * The JSON key names match the field names, so the annotations fix them even if the fields are
     * renamed.
     */
    @JSONField(name = "score")
    private int score;

    @JSONField(name = "strScore")
    private String strScore;

    @JSONField(name = "type")
    private int type;

    public int getScore() {
        return score;
    }

    public String getStrScore() {
        return strScore;
    }

    public int getType() {
        return type;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStrScore(String strScore) {
        this.strScore = strScore;
    }

    public void setType(int type) {
        this.type = type;
    }
}
