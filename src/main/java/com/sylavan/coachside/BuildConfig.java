package com.sylavan.coachside;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
