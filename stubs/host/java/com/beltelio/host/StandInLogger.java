/*
 * Host stand-in for a Beltelio BLE temperature/humidity data logger (the hardware) in radio range of the phone.
 *
 * It holds its own state: a 380-byte config image (272 bytes of parameters, the user area at 316: device name 32 B,
 * email 32 B at 348), its records, a location area (256-byte records in area 3), the current reading and the battery.
 * The app reaches it only through Robolectric's Bluetooth shadows, as it reaches a real logger:
 * - advertise() hands its advert (the layout ParseScanRecordUtil documents) to every LE scan the app is running;
 * - a connectGatt to its address gets a link (ShadowBluetoothDevice's connection interceptor, ShadowBluetoothGatt)
 *   offering service FFF0: FFF2 takes the app's commands; FFF1, once its 2902 descriptor enables notifications,
 *   carries the answers in 20-byte notifications.
 * Commands (framed as BLEDataParse writes them; wake-up bytes before 33 CC are skipped):
 *   03 read config, 05 read statistics: offset(2), answered one page of up to 128 bytes;
 *   01 read records: start(2) + count(2), 8 bytes each;  01 area 3 read locations: byte offset(2) + length(2);
 *   02 area 3 write a location: byte offset(2) + length(2) + text;  04 set params: offset(2) + length(2) + bytes;
 *   C0 control, one byte: 02 apply the config, 03 stop, 07 start.
 * Answers: 33 CC, length(2), [4] command, [5] sub command/area, [6] 00, [7..8] offset, [9..10] count, [11..] payload,
 * checksum; writes and controls answer [11] = 1 when done, 0 when refused.
 */
package com.beltelio.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInLogger {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CONFIG_SIZE = 380, STATISTICS_SIZE = 368, PAGE = 128, CHUNK = 20;
    private static final int LOCATION_SIZE = 256, LOCATION_SLOTS = 32;
    private static final int HIGH1 = 84, LOW1 = 86, NONE = 4000; // limits x10; 400.0 = off / no value

    private final BluetoothDevice device;
    private final byte[] config = new byte[CONFIG_SIZE];
    private final List<double[]> records = new ArrayList<>(); // {temperature in C, humidity}
    private final byte[] locations = new byte[LOCATION_SIZE * LOCATION_SLOTS];
    private int locationCount;
    private String type = "0xC1A1";
    private double temperature = 21.5;
    private int humidity = 45, battery = 4;
    private boolean error, callMe;
    private LocalDateTime firstTime = LocalDateTime.of(2024, 5, 1, 8, 0, 0);
    private final Handler radio = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic out;
    private boolean notifying;

    /** A logger waiting for its start (status 4) with no records, in C, no password, no limits, 60 s interval. */
    public StandInLogger(String address, String serial) {
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serialBytes, 0, config, 2, Math.min(12, serialBytes.length));
        System.arraycopy(serialBytes, 0, config, 316, Math.min(32, serialBytes.length));
        config[31] = 0x10;   // firmware
        config[32] = 0x19;   // start by button; stop by button or app
        config[35] = 0x0B;   // humidity probe
        putTime(config, 40, firstTime, true);
        put2(config, 76, 6); // interval / 10 s
        for (int i = 80; i <= 88; i += 2) {
            put2(config, i, i < LOW1 ? NONE : -NONE); // an unset low limit is -400.0
        }
        put2(config, 112, NONE);
        put2(config, 114, -NONE);
        config[149] = 0x23;  // protocol version
        setWorkStatus(4);
        Arrays.fill(locations, (byte) 0xFF);
        device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(serial);
        shadowOf(device).setGattConnectionInterceptor(this::link);
    }

    public void setWorkStatus(int status) {
        config[37] = (byte) ((config[37] & 0xC0) | status);
    }

    public int getWorkStatus() {
        return config[37] & 0x3F;
    }

    /** A 6-character password, or null for none. */
    public void setPassword(String password) {
        config[33] = (byte) (password == null ? config[33] & ~1 : config[33] | 1);
        Arrays.fill(config, 128, 134, (byte) 0);
        if (password != null) {
            System.arraycopy(password.getBytes(StandardCharsets.US_ASCII), 0, config, 128, password.length());
        }
    }

    public void setFahrenheit(boolean fahrenheit) {
        config[33] = (byte) (fahrenheit ? config[33] | 0x08 : config[33] & ~0x08);
    }

    /** The H1/L1 temperature limits, in the logger's unit; turns the alarm on. */
    public void setLimits(double high, double low) {
        put2(config, HIGH1, tenths(high));
        put2(config, LOW1, tenths(low));
        config[33] = (byte) ((config[33] & 0xCF) | 0x20);
    }

    public void setInterval(int seconds) {
        put2(config, 76, seconds / 10);
    }

    /** Time of the first record. */
    public void setFirstTime(LocalDateTime firstTime) {
        this.firstTime = firstTime;
    }

    /** Logs one more record. */
    public void addRecord(double temperatureC, int humidity) {
        records.add(new double[]{temperatureC, humidity});
    }

    /** The current reading it advertises, in C. */
    public void setTemperature(double temperatureC) {
        this.temperature = temperatureC;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    /** 0..4 */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /** Its button was pressed: it asks the app to pick it. */
    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    /** e.g. "0xC1A1" (LoggerTypeUtil) */
    public void setType(String type) {
        this.type = type;
    }

    public byte[] getConfig() {
        return config.clone();
    }

    /** The device name in the user area. */
    public String getName() {
        return text(config, 316, 32);
    }

    /** The email of who configured it, in the user area. */
    public String getEmail() {
        return text(config, 348, 32);
    }

    /** The location records, oldest first. */
    public List<String> getLocations() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < locationCount; i++) {
            list.add(text(locations, i * LOCATION_SIZE, LOCATION_SIZE));
        }
        return list;
    }

    /** Sends one advert to every LE scan the phone is running. */
    public void advertise() {
        byte[] advert = advert();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, advert);
        }
    }

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    private byte[] advert() {
        byte[] data = new byte[22];
        data[0] = data[1] = (byte) 0xFF;
        System.arraycopy(config, 2, data, 2, 12);
        int typeValue = Integer.parseInt(type.substring(2), 16);
        data[14] = (byte) typeValue;
        data[15] = (byte) (typeValue >> 8);
        data[16] = (byte) getWorkStatus();
        put2(data, 17, tenths(inUnit(temperature)));
        data[19] = (byte) humidity;
        data[20] = (byte) ((fahrenheit() ? 1 : 0) | (error ? 2 : 0) | (callMe ? 4 : 0)
                | (beyond(LOW1) > 0 ? 8 : 0) | (beyond(HIGH1) > 0 ? 16 : 0));
        data[21] = (byte) battery;
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        structure(advert, 0x01, new byte[]{0x06});
        structure(advert, 0x03, new byte[]{(byte) 0xF0, (byte) 0xFF});
        structure(advert, 0x09, device.getName().getBytes(StandardCharsets.US_ASCII));
        structure(advert, 0xFF, data);
        return Arrays.copyOf(advert.toByteArray(), 62);
    }

    private static void structure(ByteArrayOutputStream advert, int type, byte[] data) {
        advert.write(data.length + 1);
        advert.write(type);
        advert.write(data, 0, data.length);
    }

    // ---- the link ----

    private void link(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        out = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        out.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(out);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(out);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        gatt = newGatt;
        notifying = false;
        radio.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Sits between the phone's GATT client and the app's callback, as the logger's end of the link. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CCCD)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(WRITE)) {
                receive(characteristic.getValue());
            }
        }
    }

    // ---- commands ----

    private void receive(byte[] value) {
        int i = 0;
        while (i + 1 < value.length && !(value[i] == 0x33 && value[i + 1] == (byte) 0xCC)) {
            i++;
        }
        if (i + 7 > value.length) {
            return;
        }
        int length = u16(value, i + 2);
        if (length < 7 || i + length > value.length || sum(value, i, length - 1) != value[i + length - 1]) {
            return; // not a whole frame: no answer
        }
        answer(value[i + 4] & 0xFF, value[i + 5] & 0xFF, Arrays.copyOfRange(value, i + 6, i + length - 1));
    }

    private void answer(int cmd, int sub, byte[] content) {
        int offset = content.length >= 2 ? u16(content, 0) : 0;
        int count = content.length >= 4 ? u16(content, 2) : 0;
        switch (cmd) {
            case 0x03:
                page(0x03, offset, config);
                break;
            case 0x05:
                page(0x05, offset, statistics());
                break;
            case 0x01:
                if (sub == 3) {
                    byte[] area = new byte[count];
                    for (int i = 0; i < count; i++) {
                        area[i] = offset + i < locations.length ? locations[offset + i] : (byte) 0xFF;
                    }
                    reply(0x01, 3, offset, count, area);
                } else {
                    readRecords(offset, count);
                }
                break;
            case 0x02:
                int slot = offset / LOCATION_SIZE;
                boolean stored = sub == 3 && offset % LOCATION_SIZE == 0 && slot < LOCATION_SLOTS
                        && count <= LOCATION_SIZE && content.length >= 4 + count;
                if (stored) {
                    Arrays.fill(locations, offset, offset + LOCATION_SIZE, (byte) 0xFF);
                    System.arraycopy(content, 4, locations, offset, count);
                    locationCount = slot + 1;
                }
                reply(0x02, sub, offset, 1, new byte[]{(byte) (stored ? 1 : 0)});
                break;
            case 0x04:
                boolean set = offset + count <= CONFIG_SIZE && content.length >= 4 + count;
                if (set) {
                    System.arraycopy(content, 4, config, offset, count);
                }
                reply(0x04, 0, offset, 1, new byte[]{(byte) (set ? 1 : 0)});
                break;
            case 0xC0:
                int control = content.length > 0 ? content[0] : 0;
                reply(0xC0, control, 0, 1, new byte[]{(byte) (control(control) ? 1 : 0)});
                break;
            default:
                break;
        }
    }

    private boolean control(int control) {
        int status = getWorkStatus();
        if (control == 0x02) {           // apply the config just set: a new trip
            records.clear();
            config[63] = 0;              // its data not read yet
            int startType = config[32] & 0x07;
            setWorkStatus(startType == 0 ? 7 : startType == 1 ? 4 : 6);
            return true;
        } else if (control == 0x03 && (status == 7 || status == 8)) {
            setWorkStatus(9);
            return true;
        } else if (control == 0x07 && status == 4) {
            setWorkStatus(7);
            return true;
        }
        return false;
    }

    private void page(int cmd, int offset, byte[] image) {
        int count = Math.max(0, Math.min(PAGE, image.length - offset));
        reply(cmd, 0, offset, count, Arrays.copyOfRange(image, Math.min(offset, image.length), Math.min(offset, image.length) + count));
    }

    private void readRecords(int start, int count) {
        int n = Math.max(0, Math.min(count, records.size() - start));
        byte[] data = new byte[n * 8];
        for (int i = 0; i < n; i++) {
            double[] r = records.get(start + i);
            int host = (int) Math.round(r[0] * 10) + 1010; // no external probe: its field stays 0 (reads as an error)
            data[i * 8 + 2] = (byte) ((host >> 8) & 0x07);
            data[i * 8 + 3] = (byte) host;
            data[i * 8 + 5] = (byte) ((int) r[1] & 0x7F);
        }
        if (start + n >= records.size()) {
            config[63] = 1;              // all its data has been read
        }
        reply(0x01, 0, start, n, data);
    }

    private byte[] statistics() {
        byte[] s = new byte[STATISTICS_SIZE];
        int n = records.size();
        int interval = u16(config, 76) * 10;
        putTime(s, 8, firstTime, true);
        s[17] = (byte) locationCount;
        putTime(s, 18, firstTime.plusSeconds((long) Math.max(n - 1, 0) * interval), true);
        put4(s, 128, Math.max(n - 1, 0) * interval);
        put2(s, 132, n);
        for (int i : new int[]{144, 152, 160, 162, 176, 184, 192}) {
            put2(s, i, NONE);
        }
        if (n > 0) {
            int hot = 0, cold = 0, wet = 0, dry = 0;
            double sum = 0, humiditySum = 0, kinetic = 0;
            for (int i = 0; i < n; i++) {
                double[] r = records.get(i);
                hot = r[0] > records.get(hot)[0] ? i : hot;
                cold = r[0] < records.get(cold)[0] ? i : cold;
                wet = r[1] > records.get(wet)[1] ? i : wet;
                dry = r[1] < records.get(dry)[1] ? i : dry;
                sum += r[0];
                humiditySum += r[1];
                kinetic += Math.exp(-10000 / (r[0] + 273.15)); // mean kinetic temperature, dH/R = 10000 K
            }
            put2(s, 144, tenths(inUnit(records.get(hot)[0])));
            putTime(s, 146, firstTime.plusSeconds((long) hot * interval), false);
            put2(s, 152, tenths(inUnit(records.get(cold)[0])));
            putTime(s, 154, firstTime.plusSeconds((long) cold * interval), false);
            put2(s, 160, tenths(inUnit(sum / n)));
            put2(s, 162, tenths(inUnit(10000 / -Math.log(kinetic / n) - 273.15)));
            put2(s, 176, tenths(records.get(wet)[1]));
            putTime(s, 178, firstTime.plusSeconds((long) wet * interval), false);
            put2(s, 184, tenths(records.get(dry)[1]));
            putTime(s, 186, firstTime.plusSeconds((long) dry * interval), false);
            put2(s, 192, tenths(humiditySum / n));
        }
        int over = beyond(HIGH1), under = beyond(LOW1);
        s[240] = (byte) (over > 0 ? 1 : 0);
        put4(s, 249, over * interval);
        put2(s, 253, over);
        s[272] = (byte) (under > 0 ? 1 : 0);
        put4(s, 281, under * interval);
        put2(s, 285, under);
        put4(s, 265, (n - over - under) * interval);
        for (int i = 0; i < n; i++) {
            if (beyond(HIGH1, records.get(i)) || beyond(LOW1, records.get(i))) {
                // first temperature alert, bit-packed: [1] second<<2, [2] month bit 0 + year, [3] day<<3 + month>>1,
                // [4] hour, [6] minute
                LocalDateTime t = firstTime.plusSeconds((long) i * interval);
                s[113] = (byte) (t.getSecond() << 2);
                s[114] = (byte) (((t.getMonthValue() & 1) << 7) | (t.getYear() - 2000));
                s[115] = (byte) ((t.getDayOfMonth() << 3) | (t.getMonthValue() >> 1));
                s[116] = (byte) t.getHour();
                s[118] = (byte) t.getMinute();
                break;
            }
        }
        return s;
    }

    /** How many records are above the H1 limit or below the L1 limit. */
    private int beyond(int limitIndex) {
        int n = 0;
        for (double[] r : records) {
            n += beyond(limitIndex, r) ? 1 : 0;
        }
        return n;
    }

    /** Whether a record is above the H1 limit or below the L1 limit; never when that limit is off. */
    private boolean beyond(int limitIndex, double[] record) {
        int limit = (short) u16(config, limitIndex);
        int value = tenths(inUnit(record[0]));
        return Math.abs(limit) < 3000 && (limitIndex == HIGH1 ? value > limit : value < limit);
    }

    private void reply(int cmd, int sub, int offset, int count, byte[] payload) {
        int length = 12 + payload.length;
        byte[] frame = new byte[length];
        frame[0] = 0x33;
        frame[1] = (byte) 0xCC;
        put2(frame, 2, length);
        frame[4] = (byte) cmd;
        frame[5] = (byte) sub;
        put2(frame, 7, offset);
        put2(frame, 9, count);
        System.arraycopy(payload, 0, frame, 11, payload.length);
        frame[length - 1] = sum(frame, 0, length - 1);
        radio.post(() -> {
            if (!notifying) {
                return;
            }
            for (int i = 0; i < length; i += CHUNK) {
                byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(length, i + CHUNK));
                out.setValue(chunk);
                app.onCharacteristicChanged(gatt, out, chunk);
            }
        });
    }

    // ---- bytes ----

    private boolean fahrenheit() {
        return (config[33] & 0x08) != 0;
    }

    private double inUnit(double celsius) {
        return fahrenheit() ? celsius * 1.8 + 32 : celsius;
    }

    private static int tenths(double value) {
        return (int) Math.round(value * 10);
    }

    private static byte sum(byte[] bytes, int from, int length) {
        byte sum = 0;
        for (int i = from; i < from + length; i++) {
            sum += bytes[i];
        }
        return sum;
    }

    private static int u16(byte[] bytes, int i) {
        return ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
    }

    private static void put2(byte[] bytes, int i, int value) {
        bytes[i] = (byte) (value >> 8);
        bytes[i + 1] = (byte) value;
    }

    private static void put4(byte[] bytes, int i, int value) {
        put2(bytes, i, value >> 16);
        put2(bytes, i + 2, value);
    }

    /** y-2000, month, [00,] day, hour, minute, second */
    private static void putTime(byte[] bytes, int i, LocalDateTime t, boolean withGap) {
        int[] fields = withGap
                ? new int[]{t.getYear() - 2000, t.getMonthValue(), 0, t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()}
                : new int[]{t.getYear() - 2000, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
        for (int k = 0; k < fields.length; k++) {
            bytes[i + k] = (byte) fields[k];
        }
    }

    private static String text(byte[] bytes, int from, int max) {
        int end = from;
        while (end < from + max && bytes[end] != 0 && bytes[end] != (byte) 0xFF) {
            end++;
        }
        return new String(bytes, from, end - from, StandardCharsets.US_ASCII);
    }
}
