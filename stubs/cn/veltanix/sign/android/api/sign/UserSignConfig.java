/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the settings of one signature: index, placement, signer, board and pen, and the snapshot of
 * what was drawn (the compressed track in Script).
 */
package cn.veltanix.sign.android.api.sign;

import android.graphics.Color;

public class UserSignConfig {

    /** What the board recorded while the user signed. */
    public static class Snapshot {
        public String Script;
        public byte[] Image;
    }

    private final int index;
    private final SignRule rule;
    private final Signer signer;
    private final Snapshot snapshot = new Snapshot();
    private int signAreaHeight;
    private int signAreaWidth;
    private int penColor = Color.BLACK;
    private int signBoardHeight;
    private int signBoardWidth;
    private String signBoardTitle;

    public UserSignConfig(int index, SignRule rule, Signer signer) {
        this.index = index;
        this.rule = rule;
        this.signer = signer;
    }

    public int getIndex() {
        return index;
    }

    public SignRule getRule() {
        return rule;
    }

    public Signer getSigner() {
        return signer;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public int getSignAreaHeight() {
        return signAreaHeight;
    }

    public void setSignAreaHeight(int signAreaHeight) {
        this.signAreaHeight = signAreaHeight;
    }

    public int getSignAreaWidth() {
        return signAreaWidth;
    }

    public void setSignAreaWidth(int signAreaWidth) {
        this.signAreaWidth = signAreaWidth;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public int getSignBoardHeight() {
        return signBoardHeight;
    }

    public void setSignBoardHeight(int signBoardHeight) {
        this.signBoardHeight = signBoardHeight;
    }

    public int getSignBoardWidth() {
        return signBoardWidth;
    }

    public void setSignBoardWidth(int signBoardWidth) {
        this.signBoardWidth = signBoardWidth;
    }

    public String getSignBoardTitle() {
        return signBoardTitle;
    }

    public void setSignBoardTitle(String signBoardTitle) {
        this.signBoardTitle = signBoardTitle;
    }
}
