/*
 * Base activity that listens for connectivity-change broadcasts for its whole lifetime. The
 * ConnectivityReceiver is registered in onCreate and unregistered in onDestroy, so subclasses must
 * call super in both to keep that pairing. onPause and onResume only delegate to the superclass.
 */
package com.valtelor.eraser;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import utils.ConnectivityReceiver;

public class BaseActivity extends AppCompatActivity {

    public ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
