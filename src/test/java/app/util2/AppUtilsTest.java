/*
 * Checks the AppUtils helpers that split a record file name into type, start, end, channel and
 * size, format durations and local times, and tell device ids from other scanned text. It also
 * checks the TextEncoder and Base64Decoder paths that share codes and server replies go through.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AppUtils, TextEncoder and Base64Decoder rules that playback, device adding, sharing and server replies rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordNamesDurationsAndDays() {
        String file = "2_1700000000_1700003725_1_1048576.mp4";
        assertEquals(2, AppUtils.getRecordType(context, file));
        assertEquals(1700000000L, AppUtils.getRecordStartSeconds(context, file));
        assertEquals(1700003725L, AppUtils.getRecordEndSeconds(context, file));
        // The duration is end minus start: 1700003725 minus 1700000000 gives 3725 seconds.
        assertEquals(3725, AppUtils.getRecordDuration(file));
        assertEquals(1, AppUtils.getChannelId(context, file));
        assertEquals(1048576L, AppUtils.getFileSize(context, file));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds; below an hour, as with 65 seconds, only
        // zero-padded minutes and seconds are shown.
        assertEquals("1:02:05", AppUtils.formatDuration(AppUtils.getRecordDuration(file)));
        assertEquals("01:05", AppUtils.formatDuration(65));

        // Month runs 1 to 12; parseTime reads the same local time back.
        long noon = AppUtils.getDayTimestamp(context, 2024, 3, 5, 12, 0, 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(noon);
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DATE));
        assertEquals(noon, AppUtils.parseTime(context, "2024-03-05 12:00", "yyyy-MM-dd HH:mm"));
        assertEquals("2024-03-05", AppUtils.formatDate(noon));
    }

    @Test
    public void scannedTextIsADeviceIdOrAShareCode() {
        assertTrue(AppUtils.isValidDeviceId("T100ab9"));
        // Null, empty and each of these other scans must be refused as a device id.
        for (String scan : new String[]{null, "", "tvlogin_A_B", "IPC 1", "c2hh+cmU="}) {
            assertFalse(scan, AppUtils.isValidDeviceId(scan));
        }
        String share = "share+cloud-1+10000001";
        String qr = TextEncoder.encode(share.getBytes(StandardCharsets.UTF_8));
        assertEquals(share, TextEncoder.decode(qr.getBytes(StandardCharsets.UTF_8)));
        // Text that isn't Base64 decodes to an empty string rather than throwing.
        assertEquals("", TextEncoder.decode("not base64!".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aServerReplyWithNonAsciiBytesIsRejected() {
        // the reply cipher's Base64 step (flag 21)
        assertNull(app.util.Base64Decoder.decode("eJwr\u00e9".getBytes(StandardCharsets.UTF_8), 21));
    }
}
