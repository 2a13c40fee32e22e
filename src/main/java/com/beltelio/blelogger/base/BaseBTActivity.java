package com.beltelio.blelogger.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.beltelio.blelogger.okhttp.OkHttpHelper;
import com.smart.ble.service.SmartBluetoothManager;

/**
 * An activity that talks to loggers: it binds SmartBluetoothService while it lives, passes the service's events to the
 * Bluetooth listener interfaces it implements, and handles its messages on the main thread in handleCallBack.
 */
public abstract class BaseBTActivity extends BaseActivity {

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleCallBack(msg);
        }
    };
    protected OkHttpHelper mOkHttpHelper;
    private final BTEventReceiver mReceiver = new BTEventReceiver(this);
    private SmartBluetoothManager.ServiceToken mToken;

    protected abstract void handleCallBack(Message msg);

    /** Called once the Bluetooth service is bound. */
    protected abstract void retrieveConnectedDevices();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOkHttpHelper = OkHttpHelper.getInstance(getApplicationContext());
        mReceiver.register(this);
        mToken = SmartBluetoothManager.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                retrieveConnectedDevices();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        SmartBluetoothManager.unbindFromService(mToken);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
