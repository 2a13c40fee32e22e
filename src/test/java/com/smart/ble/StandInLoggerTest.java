package com.smart.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import com.beltelio.blelogger.base.BLEDataParse;
import com.beltelio.blelogger.base.BaseBTActivity;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.model.SetConfigResponse;
import com.beltelio.blelogger.utils.ParseScanRecordUtil;
import com.beltelio.host.BluetoothHost;
import com.beltelio.host.Host;
import com.beltelio.host.StandInLogger;
import com.smart.ble.listener.OnConnectStateChangeListener;
import com.smart.ble.listener.OnDataReceivedListener;
import com.smart.ble.listener.OnLeScanListener;
import com.smart.ble.listener.OnServicesDiscoveredListener;
import com.smart.ble.service.SmartBluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stand-in logger against the app's own BLE layer: scan, connect, read and write through SmartBluetoothService. */
@RunWith(RobolectricTestRunner.class)
public class StandInLoggerTest {

    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    /** A Bluetooth screen that keeps what the service tells it. */
    public static class Probe extends BaseBTActivity implements OnLeScanListener, OnConnectStateChangeListener,
            OnServicesDiscoveredListener, OnDataReceivedListener {
        LoggerDevice seen;
        int state = -1;
        final List<byte[]> frames = new ArrayList<>();

        @Override
        protected void handleCallBack(Message msg) {
        }

        @Override
        protected void retrieveConnectedDevices() {
            SmartBluetoothManager.startScan();
        }

        @Override
        public void onLeScanStarted() {
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            seen = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            seen.setMac(device.getAddress());
        }

        @Override
        public void onLeScanStoped() {
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int newState) {
            state = newState;
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, int status) {
            SmartBluetoothManager.startNotify(device.getAddress(), SERVICE, "0000fff1-0000-1000-8000-00805f9b34fb");
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] value) {
            frames.add(value);
        }

        boolean send(String address, byte[] frame) {
            byte[] wakeUp = new byte[8 + frame.length];
            System.arraycopy(frame, 0, wakeUp, 8, frame.length);
            return SmartBluetoothManager.write(address, SERVICE, "0000fff2-0000-1000-8000-00805f9b34fb", wakeUp);
        }
    }

    @Test
    public void scansConnectsReadsConfigAndKeepsTheUserArea() {
        Host.prepare();
        StandInLogger logger = new StandInLogger("C0:FF:EE:00:00:01", "EMY000000001");
        logger.setWorkStatus(9);
        logger.setTemperature(-18.5);
        logger.setBattery(3);
        logger.setCallMe(true);
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        BluetoothHost.settle();

        logger.advertise();
        BluetoothHost.settle();
        LoggerDevice seen = probe.seen;
        assertEquals("EMY000000001", seen.getSerial());
        assertEquals("EMY000000001", seen.getName());
        assertEquals("0xC1A1", seen.getType());
        assertEquals(9, seen.getWorkStatus());
        assertEquals("-18.5", seen.getTemperature());
        assertEquals("\u2103", seen.getUnit());
        assertEquals(3, seen.getBattery());
        assertTrue(seen.isCallMe());

        SmartBluetoothManager.connect(seen.getMac());
        BluetoothHost.settle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, probe.state);

        assertTrue(probe.send(seen.getMac(), BLEDataParse.generateBleData(0x03, new byte[]{0, 0})));
        BluetoothHost.settle();
        byte[] page = probe.frames.get(0);
        int count = page[10] & 0xFF;
        assertEquals(0x03, page[4]);
        assertEquals(0, page[7] | page[8]);
        assertEquals(page.length - 12, count);
        assertArrayEquals(Arrays.copyOf(logger.getConfig(), count), Arrays.copyOfRange(page, 11, 11 + count));

        byte[] user = new byte[64];
        System.arraycopy("Cold room 2".getBytes(), 0, user, 0, 11);
        System.arraycopy("ann@beltelio.example".getBytes(), 0, user, 32, 20);
        assertTrue(probe.send(seen.getMac(), BLEDataParse.generateSetParamData(user, 316)));
        BluetoothHost.settle();
        SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(probe.frames.get(1), seen.getMac());
        assertEquals(316, response.getSetIndex());
        assertTrue(response.isResult());
        assertEquals("Cold room 2", logger.getName());
        assertEquals("ann@beltelio.example", logger.getEmail());
    }
}
