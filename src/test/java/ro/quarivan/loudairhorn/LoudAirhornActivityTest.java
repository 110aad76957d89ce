/*
 * Robolectric tests that drive LoudAirhornActivity through its launcher intent, its views and key
 * events, then check the results through shadows: created media players, the vibrator, drawable
 * resource ids, shared preferences, started intents and log entries. setUp records every
 * MediaPlayer the activity creates, so tests can inspect players they never held. launch() builds
 * and idles the activity, and touch() presses or releases the horn button. Persistence tests
 * launch twice in one method and read the "PersistentData" preferences in between, and some read
 * the static LoudAirhornActivity.selectedSoundID directly.
 */
package ro.quarivan.loudairhorn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoudAirhornActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp, in creation order, with players made both from a
     * resource and without one; JUnit builds a new test instance per method, so the list starts
     * empty for each test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Host set-up: Robolectric's MediaPlayer needs media info for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs for every MediaPlayer created, so soundPlayers() and the checks for released
        // players can see players that only the activity references.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Starts the activity the way the launcher does: through the manifest's MAIN/LAUNCHER entry. */
    private ActivityController<LoudAirhornActivity> launch() {
        // Resolved from the manifest, so a missing MAIN/LAUNCHER entry gives a null intent and
        // this helper fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoudAirhornActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoudAirhornActivity> controller =
                Robolectric.buildActivity(LoudAirhornActivity.class, intent).setup();
        // Runs main-looper work posted during start-up, such as AdapterView selection callbacks,
        // so the restored spinner selection has reached the activity before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void touch(LoudAirhornActivity activity, int action) {
        // The event is built with zero down time, event time, coordinates and meta state; only the
        // action matters to the button's touch handling.
        activity.findViewById(R.id.power_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Players that MediaPlayer.create made for a sound resource. */
    private List<MediaPlayer> soundPlayers() {
        List<MediaPlayer> created = new ArrayList<>();
        for (MediaPlayer player : players) {
            // A player made from a raw resource reports that resource id, while one built without
            // a resource reports 0 and is left out.
            if (shadowOf(player).getSourceResId() != 0) {
                created.add(player);
            }
        }
        return created;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private static int hornImage(LoudAirhornActivity activity) {
        ImageButton power = activity.findViewById(R.id.power_button);
        // Reports which drawable resource the button shows, so tests can compare it with
        // R.drawable.horn_on and horn_off.
        return shadowOf(power.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsAsTheLauncherWouldOnAFirstRun() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 1 before launch so the later equality proves the activity raised it to
        // the maximum, not that it was already there.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

        LoudAirhornActivity activity = launch().get();

        // No preferences are stored on a first run, so this is the default sound, and the toggle
        // starts checked, meaning vibration is on.
        assertEquals("High Pitch Air Horn", ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItem());
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void holdingTheHornLoopsTheSoundAndVibratesUntilRelease() {
        LoudAirhornActivity activity = launch().get();

        touch(activity, MotionEvent.ACTION_DOWN);
        List<MediaPlayer> playing = soundPlayers();
        assertEquals(1, playing.size());
        assertEquals(R.raw.high_pitch_air_horn, shadowOf(playing.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing.get(0)).getState());
        assertTrue(playing.get(0).isLooping());
        // Besides the one looping player, any other player the activity created must already be
        // released, in the END state.
        for (MediaPlayer player : players) { // no other player is left open
            if (!playing.contains(player)) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
        assertEquals(R.drawable.horn_on, hornImage(activity));
        assertNotNull(activity.findViewById(R.id.power_button).getAnimation());
        assertTrue(vibrator().isVibrating());
        // Vibrator patterns alternate off and on times in milliseconds, starting with a 0 ms
        // delay; a repeat index of 1 loops back to the 3000 ms element, not to the initial delay.
        assertArrayEquals(new long[]{0, 3000, 100, 100, 100, 100, 300, 200, 100, 100, 100, 5000},
                vibrator().getPattern());
        assertEquals(1, vibrator().getRepeat());

        // A second press without a release makes a second resource player, and both must be in END
        // after the release, so no earlier player may keep playing.
        touch(activity, MotionEvent.ACTION_DOWN); // a second press before the release
        touch(activity, MotionEvent.ACTION_UP);
        assertEquals(2, soundPlayers().size());
        for (MediaPlayer player : soundPlayers()) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertEquals(R.drawable.horn_off, hornImage(activity));
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void closingTheScreenWhileTheHornIsHeldSilencesIt() {
        ActivityController<LoudAirhornActivity> controller = launch();
        touch(controller.get(), MotionEvent.ACTION_DOWN);

        // Tearing down while the horn is held must release the only sound player and stop
        // vibration, with no ACTION_UP ever sent.
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(soundPlayers().get(0)).getState());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void theToggleTurnsVibrationOff() {
        LoudAirhornActivity activity = launch().get();

        // The toggle starts checked, so one click turns vibration off; the sound must still start.
        activity.findViewById(R.id.toggleButton1).performClick();
        touch(activity, MotionEvent.ACTION_DOWN);

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(soundPlayers().get(0)).getState());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void theChosenSoundIsTheOneThatPlays() {
        LoudAirhornActivity activity = launch().get();

        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(14);
        shadowOf(Looper.getMainLooper()).idle();
        touch(activity, MotionEvent.ACTION_DOWN);

        // Spinner position 14 must map to the vuvuzela resource, both in the static field and in
        // the player actually created.
        assertEquals(R.raw.vuvuzela, LoudAirhornActivity.selectedSoundID);
        assertEquals(R.raw.vuvuzela, shadowOf(soundPlayers().get(0)).getSourceResId());
    }

    @Test
    public void settingsSurviveARestart() {
        ActivityController<LoudAirhornActivity> first = launch();
        ((Spinner) first.get().findViewById(R.id.spinner1)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        first.get().findViewById(R.id.toggleButton1).performClick();
        // The full teardown is what the next assertions depend on to have written the preferences.
        first.pause().stop().destroy();

        SharedPreferences prefs = context.getSharedPreferences("PersistentData", Context.MODE_PRIVATE);
        // The defaults passed here (0 and true) are the opposite of the expected values, so a
        // missing key fails instead of passing.
        assertEquals(R.raw.old_horn, prefs.getInt("selectedSoundID", 0));
        assertFalse(prefs.getBoolean("vibrator", true));

        LoudAirhornActivity second = launch().get();
        assertEquals("Old Car Horn", ((Spinner) second.findViewById(R.id.spinner1)).getSelectedItem());
        assertFalse(((ToggleButton) second.findViewById(R.id.toggleButton1)).isChecked());
    }

    /** Both mapping chains, position to sound and sound to position, must agree for every sound. */
    @Test
    public void everySoundIsRestoredToItsOwnPosition() {
        // Covers all 16 spinner positions: saving maps a position to a sound resource and loading
        // maps that resource back to a position, so a mismatch in either direction shows up as a
        // different restored position.
        for (int position = 0; position < 16; position++) {
            ActivityController<LoudAirhornActivity> controller = launch();
            ((Spinner) controller.get().findViewById(R.id.spinner1)).setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();

            Spinner restored = launch().get().findViewById(R.id.spinner1);
            assertEquals(position, restored.getSelectedItemPosition());
        }
    }

    @Test
    public void anUnknownStoredSoundStartsOnTheTrainHorn() {
        context.getSharedPreferences("PersistentData", Context.MODE_PRIVATE).edit()
                .putInt("selectedSoundID", 12345).commit();

        LoudAirhornActivity activity = launch().get();

        // A stored id that matches no sound falls back to position 11, the train horn.
        assertEquals(11, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(R.raw.train_horn, LoudAirhornActivity.selectedSoundID);
    }

    @Test
    public void shareAndInfoOfferTheAppsMarketLink() {
        LoudAirhornActivity activity = launch().get();

        // Both the share button and the info button must produce the same chooser;
        // getNextStartedActivity removes each intent as it reads it, so every pass sees the intent
        // from its own click.
        for (int button : new int[]{R.id.shareImageButton, R.id.imageButton1}) {
            activity.findViewById(button).performClick();

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals("Loud Airhorn", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                    .contains("market.android.com/details?id=ro.quarivan.loudairhorn"));
        }
    }

    @Test
    public void theBannerOpensTheFlashlightInTheMarket() {
        LoudAirhornActivity activity = launch().get();

        activity.findViewById(R.id.custom_banner).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The banner opens a market VIEW link to the flashlight package, not the share chooser.
        assertEquals("market://details?id=ro.quarivan.flashlight", view.getDataString());
    }

    @Test
    public void backAsksForAnInterstitialThenFinishes() {
        LoudAirhornActivity activity = launch().get();

        // This constructor gives a repeat count of 0, a plain press; the AppBrain stub logs once
        // per showInterstitial call, so one log entry means exactly one interstitial request.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHeldBackKeyGetsTheDefaultHandling() {
        LoudAirhornActivity activity = launch().get();

        // A repeat count of 1 marks an auto-repeated, held key, which must neither request an
        // interstitial nor finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));

        assertTrue(ShadowLog.getLogsForTag("AppBrain").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
