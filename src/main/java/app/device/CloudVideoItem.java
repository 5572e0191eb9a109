package app.device;

/**
 * One cloud recording as the cloud file queries list it. Items are equal when their file names
 * are, and sort newest first by the timestamp field of the name.
 */
public class CloudVideoItem implements Comparable<CloudVideoItem> {
    public String fileName;
    public String aiTip;

    /**
     * The timestamp is field 1 of an eight-field "_" name and field 2 of any other, as for the
     * names JNat lists. An unparseable or missing field gives 0, which sorts as oldest.
     */
    public long getTimestamp() {
        try {
            String[] array = fileName.split("_");
            if (array.length == 8) {
                return Long.parseLong(array[1]);
            } else {
                return Long.parseLong(array[2]);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    // Newest first.
    @Override
    public int compareTo(CloudVideoItem o) {
        return Long.compare(o.getTimestamp(), getTimestamp());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudVideoItem)) {
            return false;
        }
        String other = ((CloudVideoItem) o).fileName;
        return fileName == null ? other == null : fileName.equals(other);
    }

    @Override
    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }
}
