/*
 * Checks the bytes BluetoothHelper writes to a device when it hands over Wi-Fi credentials.
 * connect stores the network name and password, turnDevice writes them through the device's
 * characteristic, and an override of setValue captures each write in order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import app.db.BleDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** Wi-Fi credentials handed to a device over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {

    @Test
    public void eachAnnouncedLengthIsTheByteCountThatFollows() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Both texts hold non-ASCII letters, so their character counts and UTF-8 byte counts
        // differ.
        BluetoothHelper.getInstance().connect(RuntimeEnvironment.getApplication(), device, "Café", "pässwörd");
        final List<String> written = new ArrayList<>();
        BleDevice ble = new BleDevice();
        ble.gatt = ShadowBluetoothGatt.newInstance(device);
        shadowOf(ble.gatt).setGattCallback(new BluetoothGattCallback() { });
        ble.readCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(new String(value, StandardCharsets.UTF_8));
                return super.setValue(value);
            }
        };
        BluetoothHelper.getInstance().turnDevice(ble);
        BluetoothHelper.getInstance().disconnect();
        // Café is 4 characters but 5 UTF-8 bytes, and pässwörd is 8 characters but 10 bytes, so
        // the announced 5 and 10 prove each length counts encoded bytes.
        assertEquals("[rest ble, ssid 5, Café, pwd 10, pässwörd]", written.toString());
    }
}
