package com.ixlaren.pss;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it reads config.xml and sets the launchUrl loaded below.
        super.onCreate(savedInstanceState);
        // Loads the page that config.xml names; the plugins marked onload start with it.
        loadUrl(launchUrl);
    }
}
