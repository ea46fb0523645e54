/*
 * Abstract activity base that hands its create, resume, pause, stop and destroy callbacks to a
 * DetectForegroundFromBackground tracker, so each subclass feeds the shared foreground timing with
 * no code of its own. Each override calls the framework's super method first and only then the
 * tracker.
 */
package com.brideno.core.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Each activity instance gets its own tracker object, but the tracker keeps its time and
     * status in static fields, so all activities write to one shared timeline.
     */
    private DetectForegroundFromBackground detectForegroundFromBackground=new DetectForegroundFromBackground();
    @Override
    protected void onPause() {
        super.onPause();
        if (detectForegroundFromBackground!=null){
            detectForegroundFromBackground.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detectForegroundFromBackground!=null){
            detectForegroundFromBackground.onResume();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (detectForegroundFromBackground!=null){
            detectForegroundFromBackground.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detectForegroundFromBackground!=null){
            detectForegroundFromBackground.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detectForegroundFromBackground!=null){
            detectForegroundFromBackground.onStop();
        }
    }
}
