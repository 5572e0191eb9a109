package com.lanlafen;

import static org.junit.Assert.fail;

import com.lanlafen.core.JNat;
import com.lanlafen.stub.ShadowJNat;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Replies a device gives to a command, delivered the way the native layer does. */
final class DeviceReplies {
    private DeviceReplies() {}

    /**
     * Waits (without running the main looper, so the stand-in's empty acknowledgement stays
     * queued behind it) for a command with this id sent after the first `after` commands, then
     * hands the reply to JNat.jni_onReceivedDeviceReply with the command's key bytes.
     */
    static void reply(int after, int command, byte[] body) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<ShadowJNat.SentCommand> sent = ShadowJNat.sentCommands();
            for (int i = after; i < sent.size(); i++) {
                if (sent.get(i).command() == command) {
                    byte[] reply = new byte[4 + body.length];
                    System.arraycopy(sent.get(i).data, 0, reply, 0, 4);
                    System.arraycopy(body, 0, reply, 4, body.length);
                    JNat.getInstance().jni_onReceivedDeviceReply(sent.get(i).deviceId, reply, reply.length);
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("command " + Integer.toHexString(command) + " not sent");
    }

    /** getDeviceVersion's 24-byte form: status, version 1.2.3, the new-playback flag last. */
    static byte[] version(int status, boolean newPlayback) {
        byte[] b = new byte[20];
        b[0] = (byte) status;
        b[1] = 1;
        b[2] = 2;
        b[5] = 3;
        b[19] = (byte) (newPlayback ? 1 : 0);
        return b;
    }

    /** getDeviceRecordFiles' reply: status 0, the '|'-joined names, the LAN-download flag. */
    static byte[] records(boolean lanDownload, String... names) {
        byte[] list = String.join("|", names).getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[5 + list.length];
        b[1] = (byte) (list.length >> 8);
        b[2] = (byte) list.length;
        b[3] = (byte) (lanDownload ? 1 : 0);
        System.arraycopy(list, 0, b, 5, list.length);
        return b;
    }
}
