/*
 * Exposes one permission name as a compile-time String constant.
 */
package com.qf.jujixingdong;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.qf.jujixingdong.openadsdk.permission.TT_PANGOLIN";
  }
}
