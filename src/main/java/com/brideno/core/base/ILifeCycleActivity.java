package com.brideno.core.base;

/**
 * Lifecycle steps of an activity that a helper follows.
 */
public interface ILifeCycleActivity {
    void onPause();

    void onResume();

    void onCreate();

    void onDestroy();

    void onStop();
}
