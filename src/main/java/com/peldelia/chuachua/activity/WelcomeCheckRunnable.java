/*
 * Each run calls restartExitAnimation on the same welcome activity, kept in a final field, so one
 * instance can be run many times.
 */
package com.peldelia.chuachua.activity;

/**
 * Wraps restartExitAnimation as a Runnable. Build instances through create().
 */
final class WelcomeCheckRunnable implements Runnable {

  private final WelcomeActivity activity;

  private WelcomeCheckRunnable(WelcomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(WelcomeActivity activity) {
    return new WelcomeCheckRunnable(activity);
  }

  @Override
  public void run() {
    activity.restartExitAnimation();
  }
}
