/*
 * Contract for objects that supply a request URL and a version string.
 */
package com.lanvelor.mobiletour.base.foundation.network;

public interface RequestInfo {
  public String getUrl();

  public String getVersion();
}
