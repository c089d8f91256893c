/*
 * Callback for the two query states, each reported as an idle, querying or complete int.
 */
package com.huawei.hicaas.base.state;

public interface QueryStateListener {
  void onHiCallQueryStateChange(int newState);

  void onPrivacyQueryStateChange(int newState);
}
