package com.brideno.masterproject;

import android.content.Intent;
import android.os.Bundle;

import com.brideno.core.base.BaseActivity;
import com.brideno.refactor.navigator.MainActivity;

/**
 * Step between the password gate and the main screen, which shows the launch image itself while
 * the app's data loads. Passes the launching intent's data and extras (deep link, notification
 * message) on to the main screen and closes.
 */
public class LVASplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
