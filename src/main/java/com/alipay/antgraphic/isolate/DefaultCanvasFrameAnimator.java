/*
 * Legacy frame animator: its native counterpart is created with the "legacy" type, and each frame
 * request is passed to a vsync scheduler whose token becomes the request's token.
 * setCanvasVsynScheduler swaps the scheduler used for later requests.
 */
package com.alipay.antgraphic.isolate;

import com.alipay.antgraphic.misc.CanvasVsyncScheduler;

public class DefaultCanvasFrameAnimator extends BaseCanvasFrameAnimator {
  private CanvasVsyncScheduler scheduler;

  public DefaultCanvasFrameAnimator() {
    nativeHandle = BaseCanvasFrameAnimator
        .nCreateCanvasFrameAnimator(this, TYPE_LEGACY);
    scheduler = new CanvasVsyncScheduler(null);
  }

  @Override
  public synchronized void cancelAnimationFrame(int token) {

  }

  @Override
  public synchronized int requestAnimationFrame(Runnable callback) {
    int token = scheduler.requestAnimationFrame(callback);
    return token;
  }

  public void setCanvasVsynScheduler(CanvasVsyncScheduler scheduler) {
    this.scheduler = scheduler;
  }
}
