package com.caldanor.wxhs.config;

/**
 * to defined global variables
 * 
 * 
 */
public class GlobalVariable
{
  /**
   * Not final, unlike the flags below, so it can be changed while the app runs.
   */
  public static String USER_AGENT = "qbaonew-android/";
  public static boolean isAllowWriteLogFile = true;
  public static final boolean is_local_encryption = true;
  /**
   * label debug and release mode
   */
  public static final boolean is_Release = true;

  /**
   * Not final, so it can be switched while the app runs.
   */
  public static boolean VERSION_302 = true;

  public static final boolean is_tf_usered = true;

}
