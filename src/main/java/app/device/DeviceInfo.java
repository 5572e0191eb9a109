/*
 * Models one device. It holds the fields DeviceDao persists (row id, device id, name, password,
 * type), the ones filled from the extern table (product id, version, cloud flag) and runtime-only
 * ones (state, priority and a capability byte array). compareTo sorts devices with state 1 ahead
 * of the rest. The capability checks answer from the device type or from bits in data. toRecord
 * and parse turn the four persisted fields into a pipe-separated line and back.
 */
package app.device;

import com.lanlafen.core.JNat;

import java.io.Serializable;

public class DeviceInfo implements Serializable, Comparable {
    private int id;
    private String deviceId;
    private String deviceName;
    private String devicePassword;
    private int deviceType;
    private long version;
    private byte[] data;
    private int state;
    private int priority;
    private long productId;
    private boolean supportCloud;

    /**
     * priority starts at -1 and state at 0, so a new object counts as inactive until setState(1).
     */
    public DeviceInfo() {
        this.priority = -1;
        this.data = null;
        this.state = 0;
        this.deviceType = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSupportCloud(boolean isSupport) {
        this.supportCloud = isSupport;
    }

    public int getPriority() {
        return priority;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Devices with state 1 come before all others. Two of them are ordered by the upper-cased
     * first letter of their names only, so Apple and avocado compare equal. Two devices that both
     * lack state 1 compare as 0 whatever their names. Example: state 1 beta against state 1 Alpha
     * compares B with A and returns 1.
     */
    @Override
    public int compareTo(Object o) {
        DeviceInfo deviceInfo = (DeviceInfo) o;
        if (getState() == 1 && deviceInfo.getState() == 1) {
            if (getDeviceName().toUpperCase().charAt(0) > deviceInfo.getDeviceName().toUpperCase().charAt(0)) {
                return 1;
            } else if (getDeviceName().toUpperCase().charAt(0) < deviceInfo.getDeviceName().toUpperCase().charAt(0)) {
                return -1;
            } else {
                return 0;
            }
        } else if ((getState() == 1) && (deviceInfo.getState() != 1)) {
            return -1;
        } else if ((getState() != 1) && (deviceInfo.getState() == 1)) {
            return 1;
        }

        return 0;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDevicePassword() {
        return this.devicePassword;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public long getVersion() {
        return this.version;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

    public long getProductId() {
        return this.productId;
    }

    /**
     * Joins the four persisted fields with |, the format parse reads back. A null field is written
     * as the text null.
     */
    public String toRecord() {
        return this.getDeviceId() + "|" + this.getDeviceName() + "|" + this.getDevicePassword() + "|" + this.getDeviceType();
    }

    public int getState() {
        return this.state;
    }

    /**
     * This is the same state test compareTo uses to put a device first.
     */
    public boolean isActive() {
        return this.state == 1;
    }

    /**
     * Types 7, 10, 5, 11, 17, 18, 21 and 19 return true without looking at data. Only types 13, 4,
     * 6, 14 and 16 read data[index] and test mask 2. Other types, a null array or an index past
     * the end give false. Example: type 4 with data[1] = 0x06 gives 0x06 & 2 = 2, so true.
     */
    public boolean hasCapabilityBit2(int index) {
        if (this.deviceType == 7 || this.deviceType == 10 || this.deviceType == 5 || this.deviceType == 11 || this.deviceType == 17 || this.deviceType == 18 || this.deviceType == 21 || this.deviceType == 19) {
            return true;
        } else {
            if (this.data != null) {
                if ((index <= (this.data.length - 1))) {
                    if (this.deviceType == 13 || this.deviceType == 4 || this.deviceType == 6 || this.deviceType == 14 || this.deviceType == 16) {
                        return ((this.data[index] & 2) == 2);
                    }

                    return false;
                }
            }

            return false;
        }
    }

    // Listed products qualify from a minimum firmware version; all others fall back to the stored cloud flag.
    public boolean supportsRecentFiles() {
        if (getProductId() == 21082600004L && getVersion() >= JNat.getInstance().parseVersion("12.15.1")) {
            return true;
        } else if (getProductId() == 240000007969L && getVersion() >= JNat.getInstance().parseVersion("12.9.1")) {
            return true;
        } else if ((getProductId() == 20052600001L || getProductId() == 20060200003L || getProductId() == 21031800001L || getProductId() == 22051300001L)
                && getVersion() >= JNat.getInstance().parseVersion("11.41.1")) {
            return true;
        } else if ((getProductId() == 21051900001L || getProductId() == 23033100002L || getProductId() == 19061800001L || getProductId() == 18121800001L
                || getProductId() == 250000008010L
                || getProductId() == 21082600001L
                || getProductId() == 21052100002L
                || getProductId() == 21031600004L
                || getProductId() == 21082600002L
                || getProductId() == 21031600002L
                || getProductId() == 21031900004L
                || getProductId() == 22040600002L
                || getProductId() == 19102100001L
                || getProductId() == 21031900002L
                || getProductId() == 20071600002L
                || getProductId() == 23062600001L
                || getProductId() == 21011100002L
                || getProductId() == 21011100003L
                || getProductId() == 22022500004L
                || getProductId() == 230000007789L
                || getProductId() == 240000008006L
                || getProductId() == 250000008009L
                || getProductId() == 21031600001L
                || getProductId() == 20041800001L)
                && getVersion() >= JNat.getInstance().parseVersion("12.18.1")) {
            return true;
        } else if (supportCloud) {
            return true;
        }
        return false;
    }

    /**
     * Works like hasCapabilityBit2 but tests mask 8, with a shorter always-true type list plus one
     * product id that answers true before data is checked. Example: type 4 with data[1] = 0x06
     * gives 0x06 & 8 = 0, so false.
     */
    public boolean hasCapabilityBit8(int index) {
        if (this.deviceType == 7 || this.deviceType == 10) {
            return true;
        } else if (getProductId() == 230000007789L) {
            return true;
        }
        else {
            if (this.data != null) {
                if ((index <= (this.data.length - 1))) {
                    if (this.deviceType == 13 || this.deviceType == 4 || this.deviceType == 6 || this.deviceType == 14 || this.deviceType == 16) {
                        return ((this.data[index] & 8) == 8);
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Mask-4 form of the same check. Example: type 4 with data[1] = 0x06 gives 0x06 & 4 = 4, so
     * true.
     */
    public boolean hasCapabilityBit4(int index) {
        if (this.deviceType == 7 || this.deviceType == 5 || this.deviceType == 18 || this.deviceType == 21 || this.deviceType == 19) {
            return true;
        } else {
            if (this.data != null) {
                if ((index <= (this.data.length - 1))) {
                    if (this.deviceType == 13 || this.deviceType == 4 || this.deviceType == 6 || this.deviceType == 14 || this.deviceType == 16) {
                        return ((this.data[index] & 4) == 4);
                    }

                    return false;
                }
            }

            return false;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Keeps a private copy of the first length bytes, so later changes to the caller's array do
     * not show here. A null array or a length of 0 or less sets data to null. length must not
     * exceed data.length, or arraycopy throws.
     */
    public void setData(byte[] data, int length) {
        this.data = null;
        if ((data != null) && (length > 0)) {
            this.data = new byte[length];
            System.arraycopy(data, 0, this.data, 0, length);
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Splits on a literal |, escaped because split takes a regular expression. Fewer than four
     * fields, a non-numeric type or a null source throw inside the try and yield null. split drops
     * trailing empty fields, so id|name|| gives two elements and returns null, while id|name||0
     * parses with an empty password.
     */
    public static DeviceInfo parse(String source) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            String[] records = source.split("\\|");
            deviceInfo.deviceId = records[0];
            deviceInfo.deviceName = records[1];
            deviceInfo.devicePassword = records[2];
            deviceInfo.deviceType = Integer.parseInt(records[3]);
            return deviceInfo;
        } catch (Exception ex) {
            return null;
        }
    }
}
