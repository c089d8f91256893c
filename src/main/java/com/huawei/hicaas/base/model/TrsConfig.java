/*
 * Holds a video-capture configuration string and reports, from shared preferences, whether a
 * video-capture TRS configuration has been stored yet.
 */
package com.huawei.hicaas.base.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

public class TrsConfig {

  private static final String TAG = TrsConfig.class.getSimpleName();

  private String videoCapture;

  public static final String NOT_CONFIG = "NOT_CONFIG";

  public String getVideoCapture() {
    return videoCapture;
  }

  public void setVideoCapture(String videoCapture) {
    this.videoCapture = videoCapture;
  }

  /**
   * Reads the stored value through the process-wide context holder. A null or empty value
   * (TextUtils.isEmpty) returns true and any other string returns false. The instance field
   * videoCapture plays no part in the check.
   */
  public static boolean isNeedForceUpdate() {
    if (TextUtils
        .isEmpty(
            CaasSharedPreferencesUtil.getVideoCaptureTrsConfig(ContextHolder.getInstance().getContext()))) {
      Log.i(TAG, "videoCaptureTrsConfig need force update.");
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "TrsConfig{" +
            "videoCapture='" + videoCapture + '\'' +
            '}';
  }
}
