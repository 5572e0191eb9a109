/*
 * Plays the device side of the command protocol: DeviceCommands sends through ShadowJNat, and the
 * test builds reply frames and passes them to jni_onReceivedDeviceReply. reply() lays out a frame,
 * deliver() injects it, sends() waits for the worker to send a number of commands, and last()
 * returns the latest sent command. The tests check that replies are matched by device and key, how
 * version and storage fields are decoded, that errors reach the listener, resend and give-up
 * timing, and that sequence-keyed commands accept only the reply to their newest request.
 */
package com.lanlafen.core;

import static org.junit.Assert.assertEquals;

import com.lanlafen.stub.ShadowJNat;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The command protocol as the native layer drives it: the test plays the device, answering each
 * command through JNat.jni_onReceivedDeviceReply (key in bytes 0-1 and 2-3, status at 4, fields
 * from 5), instead of the stand-in's zero acknowledgement.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandProtocolTest {
    private JNat jnat;

    @Before
    public void playTheDevice() {
        StandIns.cancelPendingCommands();
        // registerSdk returns the JNat instance that replies are injected into.
        jnat = StandIns.registerSdk();
        // No callback: the stand-in records each command but its acknowledgement reaches nobody.
        ShadowJNat.native_setJNatCallback(null);
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    /**
     * Key 0x1003 with status 0 and fields 2, 5 gives {0x10, 0x03, 0x10, 0x03, 0, 2, 5}; only the
     * low byte of each value is kept, so status -3 becomes 0xFD.
     */
    private static byte[] reply(int key, int status, int... fields) {
        byte[] b = new byte[5 + fields.length];
        b[0] = b[2] = (byte) (key >> 8);
        b[1] = b[3] = (byte) key;
        b[4] = (byte) status;
        for (int i = 0; i < fields.length; i++) {
            b[5 + i] = (byte) fields[i];
        }
        return b;
    }

    private void deliver(String deviceId, byte[] data) {
        // Injects the frame exactly as the native layer would deliver it, with its full length.
        jnat.jni_onReceivedDeviceReply(deviceId, data, data.length);
    }

    private static void sends(final int count) {
        // Commands go out from a worker thread, so the count is polled until it is reached.
        StandIns.await(() -> ShadowJNat.sentCommands().size() >= count);
    }

    private static ShadowJNat.SentCommand last() {
        List<ShadowJNat.SentCommand> sent = ShadowJNat.sentCommands();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aVersionReplyReachesTheCallerDecodedAndOtherDevicesRepliesAreIgnored() {
        StandIns.Calls calls = new StandIns.Calls();
        new DeviceCommands().getDeviceVersion("T100", "pw", calls.of(JGetter.DeviceVersionCallback.class));
        sends(1);
        assertEquals(0x1003, ShadowJNat.sentCommands().get(0).key());
        // 24 bytes: version 2.5.70000, sub-version 3, has APK, type 0x010203 (little-endian),
        // 8-byte timestamp, new playback.
        byte[] version = reply(0x1003, 0, 2, 5, 0x01, 0x11, 0x70, 3, 1, 0x03, 0x02, 0x01,
                0, 0, 0, 0, 0x5F, 0x5E, 0x10, 0x00, 1);
        // A reply from another device and one with another key leave the version command waiting.
        deliver("T200", version);
        deliver("T100", reply(0x1005, 0, 1, 2));
        assertEquals(1, StandIns.pendingCommands(0x1003));
        deliver("T100", version);
        // The third version part 0x01 0x11 0x70 reads big-endian as 70000, type bytes 03 02 01
        // read little-endian as 0x010203 = 66051, and timestamp 0x5F5E1000 is 1600000000.
        assertEquals("onRecord(T100, 0, 66051, 2.5.70000, 3, true, 1600000000, true)", calls.first());
        // Only one command was sent, so no resend went out before the reply came.
        assertEquals(1, ShadowJNat.sentCommands().size());
    }

    @Test
    public void theShortVersionReplyReadsTheVersionLikeTheLongerOnes() {
        StandIns.Calls calls = new StandIns.Calls();
        new DeviceCommands().getDeviceVersion("T100", "pw", calls.of(JGetter.DeviceVersionCallback.class));
        sends(1);
        // 14 bytes: version 2.5 with third part bytes 1, 2, 3, sub-version 3, has APK, type 0x1234.
        deliver("T100", reply(0x1003, 0, 2, 5, 1, 2, 3, 3, 1, 0x34, 0x12));
        // The third part 1, 2, 3 reads as 0x010203 = 66051 and the type bytes 0x34 0x12 read as
        // 4660; absent fields give timestamp 0 and false.
        assertEquals("onRecord(T100, 0, 4660, 2.5.66051, 3, true, 0, false)", calls.first());
    }

    @Test
    public void anErrorStatusReachesTheErrorPath() {
        StandIns.Calls calls = new StandIns.Calls();
        new DeviceCommands().getStorageInfo("T100", "pw", calls.of(DeviceCommands.StorageInfoListener.class));
        // Status 0xFD is read back signed as -3, and the storage fields are reported as 0 on the
        // error path.
        deliver("T100", reply(0x1027, -3, 0, 0, 0x40, 0, 0, 0, 0x20, 0));
        assertEquals("onStatus(T100, -3, 0, 0)", calls.first());
    }

    @Test
    public void theWorkerResendsUntilAReplyAndGivesUpAtItsLimit() {
        StandIns.Calls calls = new StandIns.Calls();
        DeviceCommands storage = new DeviceCommands();
        // With setChannelOption(100) the command is sent at least three times before any reply
        // arrives.
        storage.setChannelOption(100);
        storage.getStorageInfo("T100", "pw", calls.of(DeviceCommands.StorageInfoListener.class));
        sends(3);
        deliver("T100", reply(0x1027, 0, 0, 0, 0x40, 0, 0, 0, 0x20, 0));
        // The two 4-byte big-endian fields 0x00004000 and 0x00002000 decode to 16384 and 8192.
        assertEquals("onStatus(T100, 0, 16384, 8192)", calls.first());
        // A matched reply removes the command, so it is no longer resent.
        assertEquals(0, StandIns.pendingCommands(0x1027));

        // With a limit of 600 ms of waiting at 200 ms a send: three sends, then onComplete.
        ShadowJNat.reset();
        StandIns.Calls done = new StandIns.Calls();
        DeviceCommands bind = new DeviceCommands();
        bind.setStateListener(done.of(DeviceCommands.CompletionCallback.class));
        bind.setChannelPriority(600);
        bind.setChannelOption(200);
        // A null listener is allowed; the give-up is reported only through the completion
        // callback.
        bind.getStorageInfo("T100", "pw", null);
        assertEquals("onComplete()", done.first());
        assertEquals(3, ShadowJNat.sentCommands().size());
    }

    @Test
    public void sequenceMatchedCommandsTakeOnlyTheReplyToTheLatestRequest() {
        StandIns.Calls calls = new StandIns.Calls();
        DeviceCommands commands = new DeviceCommands();
        byte[] frame = {(byte) 0xB0, 0x5F, (byte) 0xF5, 6, 0x44, 1, 0, 0, 0, (byte) 0x9F, -1, -1};
        commands.setCustomData("T100", "pw", 0, 4097, frame, calls.of(DeviceCommands.CustomDataCallback.class));
        sends(1);
        commands.setCustomData("T100", "pw", 0, 4097, frame, calls.of(DeviceCommands.CustomDataCallback.class));
        sends(2);
        int first = ShadowJNat.sentCommands().get(0).key();
        int second = last().key();
        assertEquals(0x1314, last().command());
        // Each request takes the next sequence key, so the second key is the first plus one.
        assertEquals(first + 1, second);
        deliver("T100", reply(first, 0, 0, 7));
        // The reply to the older request is ignored and the newer request still waits.
        assertEquals(1, StandIns.pendingCommands(0x1314));
        deliver("T100", reply(second, 0, 0, 7));
        assertEquals("onResult(T100, 0, 7)", calls.first());

        // Record files: the list after a 16-bit length, one flag byte saying more follow.
        calls = new StandIns.Calls();
        commands.getDeviceRecordFiles("T100", "pw", 1600000000L, 1, calls.of(DeviceCommands.ListStatusListener.class));
        StandIns.await(() -> last().command() == 0x1021);
        int counter = last().key();
        byte[] files = "a.mp4|b.mp4".getBytes();
        // Bytes 5-6 give the 16-bit big-endian list length, 0 then 11 for "a.mp4|b.mp4", byte 7 is
        // the more-follow flag 1, and the names are copied from byte 8.
        byte[] data = reply(counter, 0, 0, files.length, 1);
        data = Arrays.copyOf(data, data.length + files.length);
        System.arraycopy(files, 0, data, 8, files.length);
        deliver("T100", data);
        assertEquals("onListStatus(T100, 0, [a.mp4, b.mp4], true, false)", calls.first());
    }
}
