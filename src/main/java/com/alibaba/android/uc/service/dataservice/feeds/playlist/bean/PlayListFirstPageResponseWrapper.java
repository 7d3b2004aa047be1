/*
 * Pairs a PlayListFirstPageResponse with a success flag. The flag starts false and changes only
 * through setSuccess.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

public class PlayListFirstPageResponseWrapper {

  private PlayListFirstPageResponse response;

  private boolean success;

  public PlayListFirstPageResponse getResponse() {
    return response;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setResponse(PlayListFirstPageResponse response) {
    this.response = response;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }
}
