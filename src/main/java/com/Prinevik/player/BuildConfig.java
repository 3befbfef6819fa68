package com.Prinevik.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
