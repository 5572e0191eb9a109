/*
 * Drives the channel slot screens of a camera hub through Cam. Slot lists come from device
 * replies. A free slot shows a pairing QR code, and a bound slot is unbound after the user
 * confirms a dialog. The NVS screen asks for the slot list again while the code shows, and closes
 * the dialog once the chosen slot reports paired.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lanlafen.core.StandIns;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Channel slots of a camera hub: bound state, unbinding, pairing by QR code. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingsTest {

    @Before
    public void setUp() {
        Cam.silent();
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    /**
     * The latest dialog must be showing, with a bitmap, the drawn code, in its image view R.id.n4.
     */
    private static void assertQrShown() {
        Dialog qr = Cam.dialog();
        assertTrue(qr.isShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.n4)).getDrawable()).getBitmap());
    }

    @Test
    public void boundChannelIsUnboundAndAFreeOneShowsThePairingCode() {
        ChannelSetActivity screen = Cam.start(ChannelSetActivity.class, Cam.device(13, 1L, "9.1.1"));
        // Four slots (state, id, sub id, mac): slot 1 bound to AA:BB.
        Cam.reply(0x1168, 0, Cam.fields(4, 1, 0, 0, 5, "AA:BB", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Slot 1 is state 1, id 0, sub id 0, then the 5-byte mac; the twelve zeros are four empty
        // fields for each of the other three slots. The bound slot shows R.string.p and the free
        // slot R.string.q.
        assertEquals(screen.getString(R.string.p), ((JBar) screen.findViewById(R.id.t)).getDetailText().toString());
        assertEquals(screen.getString(R.string.q), ((JBar) screen.findViewById(R.id.u)).getDetailText().toString());
        StandIns.tap(screen.findViewById(R.id.u));
        // The device's own Wi-Fi name is the pairing code.
        Cam.reply(0x1059, 0, Cam.fields(1, 0, 0, 0, 0, 0, 4, "NVR1"));
        assertQrShown();
        // After the dialog is confirmed, the unbind sends 0x1170 carrying the bound slot's mac.
        StandIns.tap(screen.findViewById(R.id.t));
        Cam.positive();
        String sent = new String(Cam.sent(0x1170), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("AA:BB"));
        Cam.reply(0x1170, 0, 0);
        assertEquals(screen.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlotTappedBeforeTheDeviceAnswersIsIgnored() {
        ChannelSetActivity screen = Cam.start(ChannelSetActivity.class, Cam.device(13, 1L, "9.1.1"));
        // The tap comes before any slot list exists, and the row must still show q once the list
        // arrives.
        StandIns.tap(screen.findViewById(R.id.u));
        Cam.reply(0x1168, 0, Cam.fields(4, 1, 0, 0, 5, "AA:BB", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(screen.getString(R.string.q), ((JBar) screen.findViewById(R.id.u)).getDetailText().toString());
    }

    @Test
    public void nvsPairingPollsUntilTheChannelIsPaired() {
        NvsChannelSetActivity screen = Cam.start(NvsChannelSetActivity.class, Cam.device(13, 230000007849L, "9.1.1"));
        // Type 4 (four slots), then "state_state_state_state".
        Cam.reply(0x1240, 0, Cam.fields(4, 0, 0, 7, "0_0_0_0"));
        JBar second = screen.findViewById(R.id.u);
        StandIns.tap(second);
        // The second slot is sent as index 1.
        assertEquals(1, Cam.sent(0x1242)[5]);
        Cam.reply(0x1242, 0, Cam.fields(1, 8, "pair-123"));
        assertQrShown();
        // Waits for the repeated slot query. Its answer marks index 1 as 1, which brings the
        // success toast, shows the row as bound and closes the QR dialog.
        Cam.sent(0x1240, 2);
        Cam.reply(0x1240, 0, Cam.fields(4, 0, 0, 7, "0_1_0_0"));
        assertEquals(screen.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.p), second.getDetailText().toString());
        assertFalse(Cam.dialog().isShowing());
    }
}
