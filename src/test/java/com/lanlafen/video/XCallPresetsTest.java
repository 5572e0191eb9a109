package com.lanlafen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.db.AppPrefs;

import com.lanlafen.core.StandIns;
import com.lanlafen.video.widget.JTopRecyclerView;
import com.lanlafen.video.x.XCallVideoActivity;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The presets tool of the call camera (type 19): the preset-number dialog. */
@RunWith(RobolectricTestRunner.class)
public class XCallPresetsTest {

    @Test
    public void anEmptyNumberCantBeConfirmedAndANumberGoesOnToThePresetStore() {
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        StandIns.session("u1", "501_abc");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the HD/SD tip, which covers the screen until tapped away, was turned off before
        AppPrefs.getInstance().setNoPromptVideoModeTip(RuntimeEnvironment.getApplication(), true);
        // firmware 12.18.1 and priority 1: the presets tool is shown
        LiveScreensTest.versionReply(12, 18, 1);
        ActivityController<XCallVideoActivity> c = Robolectric.buildActivity(XCallVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XCallVideoActivity.class)
                        .putExtra("device", LiveScreensTest.device(19, 0L))).setup();
        try {
            View tool = (View) StandIns.get(c.get().findViewById(R.id.tools_view), "presetItem");
            StandIns.await(tool::isShown);
            StandIns.tap(tool);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            JTopRecyclerView panel = c.get().findViewById(R.id.top_recycler_view);
            StandIns.tap((View) StandIns.get(panel.getPresetView(), "prevButton"));

            LoadingDialog ask = (LoadingDialog) ShadowDialog.getLatestDialog();
            View ok = ask.findViewById(android.R.id.button1);
            assertFalse(ok.isEnabled());
            StandIns.tap(ok);
            assertTrue(ask.isShowing());
            ask.getInputView().setText("7");
            assertTrue(ok.isEnabled());
            // The number is taken and looked up in the preset store, which never opens (README,
            // Known limits): that is as far as adding a preset goes.
            NullPointerException stop = assertThrows(NullPointerException.class, () -> StandIns.tap(ok));
            assertEquals("findPreset", stop.getStackTrace()[0].getMethodName());
        } finally {
            c.pause().stop().destroy();
        }
    }
}
