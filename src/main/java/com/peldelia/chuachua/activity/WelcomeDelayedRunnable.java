package com.peldelia.chuachua.activity;

/**
 * Stores the delay at creation, so scheduleNavigation always gets the value passed to create().
 */
final class WelcomeDelayedRunnable implements Runnable {

  private final WelcomeActivity activity;
  private final long delayMillis;

  private WelcomeDelayedRunnable(WelcomeActivity activity, long delayMillis) {
    this.activity = activity;
    this.delayMillis = delayMillis;
  }

  public static Runnable create(WelcomeActivity activity, long delayMillis) {
    return new WelcomeDelayedRunnable(activity, delayMillis);
  }

  @Override
  public void run() {
    activity.scheduleNavigation(delayMillis);
  }
}
