/*
 * Static facade that starts and binds SmartBluetoothService for activities and forwards BLE
 * commands (scan, connect, notifications, writes) to a shared service reference. bindToService
 * registers a ServiceBinder under a fresh ContextWrapper and returns a token for that wrapper,
 * which unbindFromService later uses to find and unbind the binder. mService is set when a binding
 * connects and cleared when a binding disconnects or the last one is removed. Until then every
 * forwarding method does nothing or returns null or false.
 */
package com.smart.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.WeakHashMap;

public class SmartBluetoothManager {
	public static final long DEFAULT_DELAYED_MILLIS = 1000;
	public static final long DEFAULT_DELAYED_DISCOVERED_MILLIS = 400;
	/**
	 * Keyed by the wrapper held in each ServiceToken, so a binding's entry can be dropped once its
	 * token is no longer reachable.
	 */
	private static final WeakHashMap<Context, ServiceBinder> mConnectionMap;
	public static SmartBluetoothService mService;
	private static final String TAG = "SmartBluetoothManager";


	static {
		mConnectionMap = new WeakHashMap<Context, ServiceBinder>();
	}
	/**
	 * Binds an activity to the Bluetooth service.
	 *
	 * @param context
	 *            The {@link Context} to use
	 * @param callback
	 *            The {@link ServiceConnection} to use
	 * @return The new instance of {@link ServiceToken}
	 */
	public static ServiceToken bindToService(final Context context, final ServiceConnection callback) {
		Log.d(TAG, "bindToService called!");
		// The context must be an Activity or the cast throws; a child activity binds through its
		// parent when it has one.
		Activity realActivity = ((Activity) context).getParent();
		if (realActivity == null) {
			realActivity = (Activity) context;
		}
		final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
		// Starting the service before binding keeps it running after all clients unbind, until it
		// is stopped.
		contextWrapper.startService(new Intent(contextWrapper, SmartBluetoothService.class));
		final ServiceBinder binder = new ServiceBinder(callback, contextWrapper.getApplicationContext());
		final boolean mBound = contextWrapper.bindService(new Intent().setClass(contextWrapper, SmartBluetoothService.class),
				binder, Context.BIND_AUTO_CREATE);
		if (mBound) {
            Log.d(TAG, "Activity-"+realActivity.getLocalClassName()+" successfully bound to service!");
			mConnectionMap.put(contextWrapper, binder);
			return new ServiceToken(contextWrapper);
		}
		// A failed bind returns null, which unbindFromService accepts and ignores.
		return null;
	}

	/**
	 * Unbinds an activity from the Bluetooth service.
	 *
	 * @param token
	 *            The {@link ServiceToken} to use
	 */
	public static void unbindFromService(final ServiceToken token) {
		if (token == null) return;
		final ContextWrapper contextWrapper = token.mWrappedContext;
		final ServiceBinder binder = mConnectionMap.remove(contextWrapper);
		// A token that was already unbound, or whose entry is gone, is ignored rather than unbound
		// twice.
		if (binder == null) return;
		contextWrapper.unbindService(binder);
		// The shared reference is kept while any other binding remains, because those clients
		// still use it.
		if (mConnectionMap.isEmpty()) {
			mService = null;
		}
	}

	public static void startScan(){
		if(mService != null) mService.scanLeDevice(true);
	}

	public static void stopScan(){
		if(mService != null) mService.scanLeDevice(false);
	}

	public static void connect(String address){
		if(mService != null)mService.connect(address);
	}

	public static void disConnect(String address){
		if(mService != null)mService.disconnect(address);
	}

	public static List<String> getConnectAddresses(){
		if(mService != null){
			return mService.getConnectAddresses();
		}
		return null;
	}

	public static List<BluetoothDevice> getConnectDevices(){
		if(mService != null){
			return mService.getConnectDevices();
		}
		return null;
	}

	public static void startNotify(String address, String serviceUUID, String characteristicUUID){
		if(mService != null){
			mService.setCharacteristicNotification(address, serviceUUID,characteristicUUID,true);
		}
	}

	public static void stopNotify(String address, String serviceUUID, String characteristicUUID){
		if(mService != null){
			mService.setCharacteristicNotification(address, serviceUUID,characteristicUUID,false);
		}
	}

	public static boolean write(String address, String serviceUUID, String characteristicUUID, byte[] value){
		if(mService != null){
			return mService.writeCharacteristic(address, serviceUUID, characteristicUUID, value);
		}
		return false;
	}

	public static  final class ServiceToken {
		/**
		 * The same wrapper object used as the map key, so unbinding must go through this token.
		 */
		ContextWrapper mWrappedContext;
		ServiceToken(final ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	private static final class ServiceBinder implements ServiceConnection {
		private final ServiceConnection mCallback;
		private final Context mContext;
		ServiceBinder(final ServiceConnection callback, final Context context) {
			mCallback = callback;
			mContext = context;
		}
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			// The service reference comes from SmartBluetoothService.getInstance(), not from the
			// passed IBinder, and is stored before the client callback runs.
			mService = SmartBluetoothService.getInstance();
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}
		@Override
		public void onServiceDisconnected(final ComponentName className) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			// Cleared after the client callback, so the callback can still reach the service.
			mService = null;
		}
	}


}
