/*
 * Exception for a failed trace upload that keeps the int error code as a string beside the
 * message; both show only through toString, since neither is passed to the Exception constructor.
 */
package com.calteno.open.base.model;

public class TraceUploadException extends Exception {

  private String code;
  private String msg;

  public TraceUploadException(int errorCode, String errorMsg) {
    this.code = errorCode+"";
    this.msg = errorMsg;
  }

  @Override
  public String toString() {
    return "TraceUploadException{" +
        "code='" + code + '\'' +
        ", msg='" + msg + '\'' +
        '}';
  }

}
