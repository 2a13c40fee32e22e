package com.beltelio.blelogger.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.smart.ble.service.SmartBluetoothManager;

/**
 * A fragment that talks to loggers: it binds SmartBluetoothService through its activity while it lives, passes the
 * service's events to the Bluetooth listener interfaces it implements, and handles its messages in handleCallBack.
 */
public abstract class BaseBTFragment extends BaseFragment {

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleCallBack(msg);
        }
    };
    private final BTEventReceiver mReceiver = new BTEventReceiver(this);
    private SmartBluetoothManager.ServiceToken mToken;

    protected abstract void handleCallBack(Message msg);

    /** Called once the Bluetooth service is bound. */
    protected abstract void retrieveConnectedDevices();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver.register(requireActivity());
        mToken = SmartBluetoothManager.bindToService(requireActivity(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (isAdded()) {
                    retrieveConnectedDevices();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    @Override
    public void onDestroy() {
        requireActivity().unregisterReceiver(mReceiver);
        SmartBluetoothManager.unbindFromService(mToken);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
