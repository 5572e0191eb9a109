/*
 * Bundles a Bluetooth device with its GATT connection, read and write characteristics and state,
 * with identity defined by the device's address.
 */
package app.db;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.Serializable;

public class BleDevice implements Serializable{
	
	public BluetoothDevice device;    // ble设备
	public int state;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic readCharacteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
	public boolean connected;		//是否是连接状态
	
	/**
	 * Equality and hash both use only the address, so two wrappers of the same device match in
	 * sets and maps whatever their gatt or connection state.
	 */
	@Override
    public boolean equals(Object o) {
        BleDevice another = (BleDevice) o;
        if (this.device.getAddress().equals(another.device.getAddress()))
            return true;
        else
            return false;
    }

	@Override
    public int hashCode() {
        return device == null ? super.hashCode() : device.getAddress().hashCode();
    }
}
