/*
 * Each run calls fetchQrCode on the same welcome activity, kept in a final field, so one instance
 * can be run many times.
 */
package com.peldelia.chuachua.activity;

/**
 * Wraps fetchQrCode as a Runnable. Build instances through create().
 */
final class WelcomeShowAnimationRunnable implements Runnable {

  private final WelcomeActivity activity;

  private WelcomeShowAnimationRunnable(WelcomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(WelcomeActivity activity) {
    return new WelcomeShowAnimationRunnable(activity);
  }

  @Override
  public void run() {
    activity.fetchQrCode();
  }
}
