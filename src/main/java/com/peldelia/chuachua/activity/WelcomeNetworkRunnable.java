/*
 * Each run calls resumeExitAnimation on the same welcome activity, kept in a final field, so one
 * instance can be run many times.
 */
package com.peldelia.chuachua.activity;

/**
 * Wraps resumeExitAnimation as a Runnable. Build instances through create().
 */
final class WelcomeNetworkRunnable implements Runnable {

  private final WelcomeActivity activity;

  private WelcomeNetworkRunnable(WelcomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(WelcomeActivity activity) {
    return new WelcomeNetworkRunnable(activity);
  }

  @Override
  public void run() {
    activity.resumeExitAnimation();
  }
}
