/*
 * Holds one row of table_device_extern2 as DeviceExternDao reads and writes it: row id, device id,
 * product id, version and cloud flag.
 */
package app.device;

public class DeviceExtern {
    private int id;
    private long productId;
    private boolean supportCloud;
    private long version;
    private String deviceId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public long getVersion() {
        return this.version;
    }

    public long getProductId() {
        return this.productId;
    }

    /**
     * DeviceExternDao stores this flag as the integer 1 or 0.
     */
    public boolean isSupportCloud() {return this.supportCloud;}

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setSupportCloud(boolean isSupport) {this.supportCloud = isSupport;}
}
