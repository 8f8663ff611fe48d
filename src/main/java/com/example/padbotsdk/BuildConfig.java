package com.example.padbotsdk;

/**
 * 自动生成
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
