package com.bs.encc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
