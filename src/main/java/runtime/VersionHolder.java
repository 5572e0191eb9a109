/*
 * Package-private holder whose create builds a new Version from three fixed parts on each call.
 */
package runtime;

final class VersionHolder {
    public static final VersionHolder INSTANCE = new VersionHolder();

    private VersionHolder() {
    }

    public static final Version create() {
        return new Version(2, 0, 21);
    }
}
