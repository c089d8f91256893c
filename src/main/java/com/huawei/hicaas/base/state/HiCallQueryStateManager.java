/*
 * Process-wide singleton that tracks two independent query progressions, one for HiCall state and
 * one for privacy state. Each moves from idle to querying to complete. Callers report progress
 * through the four onStart/onComplete methods, which record the new value and push it to every
 * registered QueryStateListener. A listener added later is handed both current values at once, so
 * it still learns the state reached before it joined.
 */
package com.huawei.hicaas.base.state;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于管理HiCall query状态
 */
public class HiCallQueryStateManager {
  /**
   * These are the values passed to listeners. No method here sets a state back to idle, so once a
   * query has started it stays querying or complete for the life of the instance.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_QUERYING = 1;
  public static final int STATE_COMPLETE = 2;

  private static final String TAG = HiCallQueryStateManager.class.getSimpleName();

  private static volatile HiCallQueryStateManager sInstance;
  /**
   * The set is backed by a concurrent map, so listeners may be added or removed while a notify
   * loop is iterating without a ConcurrentModificationException.
   */
  private Set<QueryStateListener> listeners;

  private volatile int mHiCallStateQueryState = STATE_IDLE;
  private volatile int mPrivacyStateQueryState = STATE_IDLE;

  private HiCallQueryStateManager() {
    this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
  }

  /**
   * Delivers the current HiCall state first, then the privacy state, on the caller's thread. A
   * null listener is ignored.
   */
  public void addListener(QueryStateListener listener) {
    if (listener != null) {
      this.listeners.add(listener);
      listener.onHiCallQueryStateChange(mHiCallStateQueryState);
      listener.onPrivacyQueryStateChange(mPrivacyStateQueryState);
    }
  }

  public void removeListener(QueryStateListener listener) {
    if (listener != null) {
      this.listeners.remove(listener);
    }
  }

  /**
   * Uses double-checked locking. Because the field is volatile, threads that skip the lock still
   * see a fully constructed instance.
   */
  public static HiCallQueryStateManager getInstance() {
    if (sInstance == null) {
      synchronized (HiCallQueryStateManager.class) {
        if (sInstance == null) {
          sInstance = new HiCallQueryStateManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * The four setters share the instance lock, so notifications go out one change at a time, in the
   * order the states were set.
   */
  public synchronized void onStartQueryHiCallState() {
    mHiCallStateQueryState = STATE_QUERYING;
    notifyHiCallQueryStateChange(STATE_QUERYING);
  }

  public synchronized void onStartQueryPrivacyState() {
    mPrivacyStateQueryState = STATE_QUERYING;
    notifyPrivacyQueryStateChange(STATE_QUERYING);
  }

  public synchronized void onHiCallStateQueryComplete() {
    mHiCallStateQueryState = STATE_COMPLETE;
    notifyHiCallQueryStateChange(STATE_COMPLETE);
  }

  public synchronized void onPrivacyStateQueryComplete() {
    mPrivacyStateQueryState = STATE_COMPLETE;
    notifyPrivacyQueryStateChange(STATE_COMPLETE);
  }

  private void notifyPrivacyQueryStateChange(int newState) {
    Log.i(TAG, "privacy query state change: " + newState);
    // Listeners run on the thread that reported the change, while the manager's lock is held.
    for (QueryStateListener listener : listeners) {
      listener.onPrivacyQueryStateChange(newState);
    }
  }

  private void notifyHiCallQueryStateChange(int newState) {
    Log.i(TAG, "hicall query state change: " + newState);
    for (QueryStateListener listener : listeners) {
      listener.onHiCallQueryStateChange(newState);
    }
  }
}
