package com.airbnb.lottie;

/**
 * Receives the throwable that stopped an animation from parsing.
 */
public interface LottieParseFailureListener {
  /**
   * This will be executed if the animation failed to parse
   */
  void onFailed(Throwable ex);
}
