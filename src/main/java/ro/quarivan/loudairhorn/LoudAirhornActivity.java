/*
 * Drives a single-screen air horn: the user picks a sound from a spinner, and holding the power
 * button loops that sound, optionally runs a repeating vibration pattern, and shakes the button
 * until release. The chosen sound's raw resource id and the vibration flag live in static and
 * instance fields, are restored from private shared preferences in onCreate and written back in
 * onDestroy. The spinner listener converts the picked label into a raw resource id; the touch
 * listener reads that id when the button goes down. play adds each started MediaPlayer to mpSet,
 * and stopPlay empties mpSet by stopping and releasing every player in it, so the set is the only
 * record of live players.
 */
package ro.quarivan.loudairhorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Also sets the music stream to full volume on creation, and shows an interstitial ad when the
 * user leaves with the back key.
 */
public class LoudAirhornActivity extends Activity {

    public static final String PREFS_NAME = "PersistentData";
    /**
     * Static, so it is shared by every instance of the activity; it is assigned in onCreate and
     * assigned again in onDestroy before saving.
     */
    private static SharedPreferences myPrefs;

    private ImageButton power_button;
    /**
     * Holds a raw resource id such as R.raw.whip, not a spinner position; -1 only until onCreate
     * restores the saved value.
     */
    public static int selectedSoundID = -1;
    private Spinner spinner_sounds;

    /**
     * Players started by play and not yet released; the completion listener and stopPlay both
     * remove entries, so a player is released by whichever of them reaches it first.
     */
    private HashSet<MediaPlayer> mpSet = new HashSet<MediaPlayer>();
    private Vibrator vibrator = null;
    private Animation shake = null;
    /**
     * Mirrors the toggle button; it is restored in onCreate, and toggleVibrator and onDestroy
     * refresh it from the toggle's checked state.
     */
    private boolean useVibrator = true;
    private ToggleButton toggleVibrator;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        AppBrain.init(this); // for ads
        // Request ad
        AppBrainBanner banner = findViewById(R.id.ad_view_appbrain);
        // The banner's ad request is made before the preferences are read, so it does not depend
        // on any saved setting.
        banner.requestAd();

        // Persistent storage
        myPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Restore saved settings
        selectedSoundID = myPrefs.getInt("selectedSoundID", R.raw.high_pitch_air_horn); // default
        // Defaults to true when no value has been saved yet, so vibration is on at first launch.
        useVibrator = myPrefs.getBoolean("vibrator", true);

        toggleVibrator = findViewById(R.id.toggleButton1);
        // The toggle is set from the restored flag before any touch can happen, so the button
        // shows the same state that vibrate() checks.
        toggleVibrator.setChecked(useVibrator);
        // init the spinner that holds all the sounds
        initializeSpinner();
        // init the power button
        initializePowerButton();

        // modify the volume stream for the horn speaker
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flag 0 changes the music stream volume silently, with no system volume UI; MediaPlayer
        // output on that stream then plays at the device maximum.
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }

    private void initializeSpinner() {
        spinner_sounds = findViewById(R.id.spinner1);
        // Entries come from the array_sounds resource; their text is what SoundsSpinnerListener
        // matches against.
        ArrayAdapter<CharSequence> adapter_spinner_sounds = ArrayAdapter.createFromResource(
                this, R.array.array_sounds, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter_spinner_sounds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner_sounds.setAdapter(adapter_spinner_sounds);

        // Restore the latest selected sound
        if (selectedSoundID == R.raw.air_horn) {
            spinner_sounds.setSelection(0);
        } else if (selectedSoundID == R.raw.big_bell) {
            spinner_sounds.setSelection(1);
        } else if (selectedSoundID == R.raw.bike_horn) {
            spinner_sounds.setSelection(2);
        } else if (selectedSoundID == R.raw.boat_air_horn) {
            spinner_sounds.setSelection(3);
        } else if (selectedSoundID == R.raw.car_alarm) {
            spinner_sounds.setSelection(4);
        } else if (selectedSoundID == R.raw.fire_truck_siren) {
            spinner_sounds.setSelection(5);
        } else if (selectedSoundID == R.raw.high_pitch_air_horn) {
            spinner_sounds.setSelection(6);
        } else if (selectedSoundID == R.raw.machinegun) {
            spinner_sounds.setSelection(7);
        } else if (selectedSoundID == R.raw.old_horn) {
            spinner_sounds.setSelection(8);
        } else if (selectedSoundID == R.raw.police_siren) {
            spinner_sounds.setSelection(9);
        } else if (selectedSoundID == R.raw.railroad_crossing_bells) {
            spinner_sounds.setSelection(10);
        } else if (selectedSoundID == R.raw.train_horn) {
            spinner_sounds.setSelection(11);
        } else if (selectedSoundID == R.raw.truck_horns) {
            spinner_sounds.setSelection(12);
        } else if (selectedSoundID == R.raw.trumpet) {
            spinner_sounds.setSelection(13);
        } else if (selectedSoundID == R.raw.vuvuzela) {
            spinner_sounds.setSelection(14);
        } else if (selectedSoundID == R.raw.whip) {
            spinner_sounds.setSelection(15);
        } else { // error
            Log.e("sound selected", ">>>>>> UNKNOWN SOUND restored");
            // Any id that matches none of the 16 raw sounds, such as a stale saved value, falls
            // back to position 11.
            spinner_sounds.setSelection(11); // default
        }

        // The listener is attached only after the restored position has been set.
        spinner_sounds.setOnItemSelectedListener(new SoundsSpinnerListener());
    }

    /**
     * Maps the label shown at the chosen position to a raw sound id by case-insensitive text
     * comparison, so a label edited in the array resource must be edited here too.
     */
    class SoundsSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String selection = parent.getItemAtPosition(pos).toString();
            if (selection == null) {
                Log.e("sound selected", ">>>>>> SOUND SELECTION NULL");
            } else {
                Log.i("sound selected", "SOUND: " + selection);
                if (selection.equalsIgnoreCase("Air Horn")) {
                    selectedSoundID = R.raw.air_horn;
                } else if (selection.equalsIgnoreCase("Big Bell")) {
                    selectedSoundID = R.raw.big_bell;
                } else if (selection.equalsIgnoreCase("Bike Horn")) {
                    selectedSoundID = R.raw.bike_horn;
                } else if (selection.equalsIgnoreCase("Boat Horn")) {
                    selectedSoundID = R.raw.boat_air_horn;
                } else if (selection.equalsIgnoreCase("Car Alarm")) {
                    selectedSoundID = R.raw.car_alarm;
                } else if (selection.equalsIgnoreCase("Fire Truck Siren")) {
                    selectedSoundID = R.raw.fire_truck_siren;
                } else if (selection.equalsIgnoreCase("High Pitch Air Horn")) {
                    selectedSoundID = R.raw.high_pitch_air_horn;
                } else if (selection.equalsIgnoreCase("Machinegun")) {
                    selectedSoundID = R.raw.machinegun;
                } else if (selection.equalsIgnoreCase("Old Car Horn")) {
                    selectedSoundID = R.raw.old_horn;
                } else if (selection.equalsIgnoreCase("Police Siren")) {
                    selectedSoundID = R.raw.police_siren;
                } else if (selection.equalsIgnoreCase("Railroad Crossing Bells")) {
                    selectedSoundID = R.raw.railroad_crossing_bells;
                } else if (selection.equalsIgnoreCase("Train Horn")) {
                    selectedSoundID = R.raw.train_horn;
                } else if (selection.equalsIgnoreCase("Truck Horns")) {
                    selectedSoundID = R.raw.truck_horns;
                } else if (selection.equalsIgnoreCase("Trumpet")) {
                    selectedSoundID = R.raw.trumpet;
                } else if (selection.equalsIgnoreCase("Vuvuzela")) {
                    selectedSoundID = R.raw.vuvuzela;
                } else if (selection.equalsIgnoreCase("Whip")) {
                    selectedSoundID = R.raw.whip;
                } else { // error
                    Log.e("sound selected", ">>>>>> UNKNOWN SOUND SELECTION");
                    // A label outside the known list still leaves a playable id instead of an
                    // invalid one.
                    selectedSoundID = R.raw.air_horn; //default
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    }


    // Initialize stuff when the activity is created
    private void initializePowerButton() {
        power_button = findViewById(R.id.power_button);

        // registers an object to receive touch events
        power_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(LoudAirhornActivity.class.getSimpleName(), "EVENT RCV: " + event.getAction());

                // DOWN starts sound, vibration and animation, and UP or CANCEL stops all three, so
                // one press pairs with one release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //on press
                        play(selectedSoundID); // play sound
                        if (useVibrator) { // vibrator
                            vibrate();
                        }
                        // Kept in a field so the UP/CANCEL branch can cancel the same animation
                        // instance that was started here.
                        shake = AnimationUtils.loadAnimation(LoudAirhornActivity.this, R.anim.shake); //shake the button
                        power_button.startAnimation(shake);
                        break;
                    // CANCEL falls through to UP so the horn also stops when the gesture is taken
                    // away without a normal release.
                    case MotionEvent.ACTION_CANCEL: // the touch was taken away
                    case MotionEvent.ACTION_UP: //on release
                        stopPlay(selectedSoundID); // stop sound
                        stopVibrate();
                        shake.cancel();
                        break;
                }
                // Consuming every event is what makes the later UP and CANCEL events reach this
                // listener after DOWN.
                return true; // true for touch mode
            }
        });
    }

    private void vibrate() {

        Log.i("airhorn", ">>>>>>>>>>> start usevibra?: " + useVibrator);
        // Entries alternate off and on durations in ms, starting with the wait: wait 0, buzz 3000,
        // pause 100, buzz 100, and so on, ending with a 5000 ms buzz.
        long pattern[] = new long[]{0, 3000, 100, 100, 100, 100, 300, 200, 100, 100, 100, 5000};
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops back to the 3000 ms buzz after each pass, so vibration continues
        // until stopVibrate cancels it.
        vibrator.vibrate(pattern, 1);
    }

    public void stopVibrate() {
        Log.i("airhorn", ">>>>>>>>>>> stop usevibra?: " + useVibrator);
        // vibrator stays null until vibrate() has run once, so a release with vibration off skips
        // the cancel.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    // Called when power button is pressed to play sound with id soundID
    public void play(int soundID) {

        Log.i(LoudAirhornActivity.class.getSimpleName(), "Playing sound: " + soundID);

        // Shows the "on" image while any sound plays; the completion listener and stopPlay switch
        // it back to "off".
        power_button.setImageResource(R.drawable.horn_on);
        //create a new MediaPlayer
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.release();
        // MediaPlayer.create returns a player already prepared for the raw resource, so start()
        // can be called without prepare().
        mp = MediaPlayer.create(LoudAirhornActivity.this, soundID);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Runs only when playback completes, which looping prevents; it drops the player
                // from mpSet before releasing it so stopPlay never touches a released player.
                mpSet.remove(mp);
                mp.stop();
                mp.release();
                power_button.setImageResource(R.drawable.horn_off);
            }
        });//set the CompletionListener

        mpSet.add(mp);
        // Looping keeps the horn sounding for as long as the button is held, however short the
        // clip.
        mp.setLooping(true);
        mp.setVolume(1.0f, 1.0f);
        mp.start();
    }

    // Called when power button is released to stop current playing sound with id soundID
    public void stopPlay(int soundID) {
        // Stops every player in mpSet, not only the one for soundID, so overlapping presses are
        // all silenced.
        Iterator<MediaPlayer> it = mpSet.iterator();
        while (it.hasNext()) {
            MediaPlayer mpl = it.next();
            if (mpl != null) {
                Log.i(LoudAirhornActivity.class.getSimpleName(), "Stopping all sounds...");
                // Looping is turned off before stopping so the player is not left in a looping
                // state.
                mpl.setLooping(false);
                mpl.stop();
                mpl.release();
            }
        }
        // Clearing after the loop drops the released players so the next play starts with an empty
        // set.
        mpSet.clear();
        power_button.setImageResource(R.drawable.horn_off);
    }

    /**
     * Tasks to be done when device back button is pressed
     *
     * @param keyCode - integer key
     * @param event   - key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeated events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed(); // Implemented by activity
            return true;
        } else {
            return super.onKeyDown(keyCode, event); // Allow system to handle keys
        }
    }

    /**
     * Override default back-button behavior
     */
    @Override
    public void onBackPressed() {
        // Show an ad by AppBrain (if one is available)
        AppBrain.getAds().showInterstitial(this);
        // finish() runs right after the interstitial call, which only shows an ad if one is
        // available.
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "onDestroy");
        // We need an Editor object to make preference changes.
        // All objects are from android.context.Context
        myPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt("selectedSoundID", selectedSoundID);
        // Reads the toggle once more so the saved flag matches what the screen showed, even if
        // toggleVibrator was never called.
        if (toggleVibrator.isChecked()) {
            useVibrator = true;
        } else {
            useVibrator = false;
        }

        prefsEditor.putBoolean("vibrator", useVibrator);
        // Commit the edits!
        prefsEditor.commit();
        // Silence a horn still held when the screen goes away.
        stopPlay(selectedSoundID);
        // Cancels vibration as well, since a held button gets no UP event once the activity is
        // destroyed.
        stopVibrate();

        super.onDestroy();
    }

    /**
     * Keeps useVibrator in step with the toggle right away, so the next press reads the new
     * setting.
     */
    public void toggleVibrator(View v) {
        if (toggleVibrator.isChecked()) {
            useVibrator = true;
        } else {
            useVibrator = false;
        }
    }

    public void shareApp(View v) {
        // Sends a plain-text share through the system chooser, which lists the apps that accept
        // ACTION_SEND with text/plain.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hello, check out this cool app: https://market.android.com/details?id=ro.quarivan.loudairhorn";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Loud Airhorn");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void infoFurious(View v) {
        // Builds the same share intent as shareApp, so both methods open an identical chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hello, check out this cool app: https://market.android.com/details?id=ro.quarivan.loudairhorn";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Loud Airhorn");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void powerButtonPressed(View v) {
    }

    public void custom_banner_button_pressed(View view) {
        // Opens the store listing of another app through ACTION_VIEW with the market scheme;
        // startActivity needs an app that handles that scheme.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=ro.quarivan.flashlight"));
        startActivity(marketIntent);
    }
}
