/*
 * Stand-in for the CTID (network identity credential) SDK of the national identity
 * authentication platform. The number and validity (yyyyMMdd) read from a CTID credential.
 */
package cn.anicert.verification.lib_identify.third;

public class CtidNum {
    public String ctidNum;
    public String validDate;

    public CtidNum(String ctidNum, String validDate) {
        this.ctidNum = ctidNum;
        this.validDate = validDate;
    }
}
