/*
 * Robolectric tests that drive MainActivity by clicking its views, pressing back and tapping
 * buttons in the newest dialog. They check visible screens, background drawables, saved
 * preferences, toasts, started intents and the static counters. setUp resets those static fields
 * and builds a resumed activity. Every helper idles the main looper after acting, so posted work
 * runs before the asserts. Several tests build a second activity, or recreate the first, to check
 * what survives through shared preferences or restored dialogs.
 */
package com.solritia.parasitesx_rayscannerprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Static fields keep their values from one activity to the next, so each test starts from
        // known counts and flags.
        MainActivity.actionCounter = 0;
        MainActivity.rate_count = 0;
        MainActivity.isInnerAds = false;
        MainActivity.currentAlpha = 0;
        MainActivity.prevAlpha = 1;
        // Gives every media source a 350 ms duration with no preparation delay, because the shadow
        // player needs media info for any sound the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(350, 0));
        // setup() runs the lifecycle through resume, so the views exist and are visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        MainActivity.isRun = false;
    }

    /**
     * performClick calls the click listener directly; the idle then runs whatever it posted to the
     * main thread.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Needs a dialog to have been shown; ShadowDialog returns the most recent one even after it is
     * dismissed.
     */
    private void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Works only for a background drawable inflated from a resource; the shadow records that
     * resource id.
     */
    private int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Preferences are named after the package; a missing key reads as "", so an assert against
     * "true" fails plainly.
     */
    private String saved(String key) {
        return activity.getSharedPreferences(activity.getPackageName(), 0).getString(key, "");
    }

    /** From the start screen through the tip dialog of type 1 to the parasite screen. */
    private void openParasiteScreen() {
        tap(R.id.btn_start);
        openTypeOne();
    }

    /**
     * Needs the types screen; the tip dialog's second button is what enters the scan.
     */
    private void openTypeOne() {
        tap(R.id.btn_types_1);
        tapInDialog(R.id.btn_second);
    }

    @Test
    public void launchShowsStartScreenInCustomFontAndTheCrossPromotionIcon() {
        assertTrue(shown(R.id.screen_start) && shown(R.id.bg_start));
        assertFalse(shown(R.id.screen_types) || shown(R.id.screen_parasite) || shown(R.id.Rate_wnd));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(activity.getString(R.string.main_and_scale_4_font), shadowOf(((TextView) activity
                .findViewById(R.id.btn_rate)).getTypeface()).getFontDescription().getFamilyName());

        // Runs the work delayed up to 500 ms, after which the icon image is expected to be set.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ImageView icon = (ImageView) activity.findViewById(R.id.imageViewIcon);
        assertNotNull(icon.getDrawable());
        long now = SystemClock.uptimeMillis();
        // The icon reacts to a touch-down event, not to a click, so a raw ACTION_DOWN is
        // dispatched.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.solritiaIcon.getDialog().isShowing());
    }

    @Test
    public void startMovesToTypesAndEverySecondActionShowsAnAdThatCompletesTheMove() {
        tap(R.id.btn_start);
        assertTrue(shown(R.id.screen_types) && shown(R.id.bg_types));
        assertFalse(shown(R.id.screen_start) || shown(R.id.bg_start));
        // The first action counts to 1; the next action (here the back press) is the one that
        // takes the ad path and resets the count to 0.
        assertEquals(1, MainActivity.actionCounter);
        assertTrue(shadowOf(activity.sp).wasResourcePlayed(R.raw.click_2));

        back();
        assertTrue(MainActivity.isInnerAds);
        assertEquals(0, MainActivity.actionCounter);
        assertTrue(shown(R.id.screen_start));

        // Presets the count so this start tap is the second action; the move to types must still
        // finish.
        MainActivity.actionCounter = 1;
        tap(R.id.btn_start);
        assertEquals(0, MainActivity.actionCounter);
        assertTrue(shown(R.id.screen_types));

        back();
        // A new InterstitialAd on which loadAd was never called reports isLoaded false, so this
        // move must happen with no ad at all.
        activity.interstitial = new InterstitialAd(activity);
        tap(R.id.btn_start);
        assertTrue(shown(R.id.screen_types));
        assertFalse(shown(R.id.screen_start));
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() {
        tap(R.id.btn_more);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void lowRatingAsksForFeedbackAndSendReturnsToStart() {
        tap(R.id.btn_rate);
        assertTrue(shown(R.id.Rate_wnd));
        assertFalse(shown(R.id.screen_start) || shown(R.id.Edit_text));

        // Picking two stars marks stars up to the second with star1 and the rest with star2,
        // switches the window to screen2 and asks for written feedback.
        tap(R.id.btn_star2);
        assertEquals(R.drawable.star1, resId(activity.findViewById(R.id.btn_star2)));
        assertEquals(R.drawable.star2, resId(activity.findViewById(R.id.btn_star3)));
        assertEquals(R.drawable.screen2, resId(activity.findViewById(R.id.Rate_wnd)));
        assertTrue(shown(R.id.Edit_text) && shown(R.id.btn_send));

        tap(R.id.btn_send);
        // The player is read by reflection from the private field named "send".
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "send")).isPlaying());
        assertEquals(R.drawable.star2, resId(activity.findViewById(R.id.btn_star1)));
        assertFalse(shown(R.id.Rate_wnd));
        assertTrue(shown(R.id.screen_start));
        assertEquals(activity.getString(R.string.send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingWindowRules() {
        tap(R.id.btn_rate);
        // Five stars opens the store details page for this package and closes the window.
        tap(R.id.btn_star5);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(shown(R.id.screen_start));
        assertFalse(shown(R.id.Rate_wnd));

        tap(R.id.btn_rate);
        tap(R.id.btn_back);
        assertTrue(shown(R.id.screen_start));
        assertFalse(shown(R.id.Rate_wnd));

        tap(R.id.btn_rate);
        back();
        assertTrue(shown(R.id.screen_start));
        assertFalse(shown(R.id.Rate_wnd) || activity.isFinishing());

        openParasiteScreen();
        // Counting the first visit, the parasite screen is entered five times. The count is reset
        // before each back, so no back here is an ad-taking second action.
        for (int i = 0; i < 4; i++) {
            MainActivity.actionCounter = 0;
            back();
            openTypeOne();
        }
        back();
        // This back from the parasite screen shows the rating window, and rate_count is back at 0.
        assertTrue(shown(R.id.Rate_wnd));
        assertEquals(0, MainActivity.rate_count);
        // The window's back button, reached from a scan, returns to the start screen and stops the
        // run.
        tap(R.id.btn_back);
        assertTrue(shown(R.id.screen_start) && shown(R.id.bg_start));
        assertFalse(shown(R.id.screen_parasite) || shown(R.id.screen_types) || MainActivity.isRun);
    }

    @Test
    public void typeOneOpensTheTipDialogWhoseSecondButtonStartsTheScan() {
        tap(R.id.btn_start);
        tap(R.id.btn_types_1);
        assertTrue(activity.tipDialog.getDialog().isShowing());
        tapInDialog(R.id.btn_first);
        assertTrue(shown(R.id.screen_types));
        assertFalse(activity.tipDialog.isAdded());

        tap(R.id.btn_types_1);
        tapInDialog(R.id.btn_second);
        assertTrue(shown(R.id.screen_parasite));
        assertFalse(shown(R.id.screen_types));
    }

    @Test
    public void dialogsStillWorkWhenTheActivityIsRecreatedUnderThem() {
        tap(R.id.btn_start);
        tap(R.id.btn_types_2);
        // The dialog is restored with the recreated activity; its button must now act on the new
        // one.
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        tapInDialog(R.id.btn_second);
        assertFalse(shown(R.id.stomach_lock));

        tap(R.id.btn_types_1);
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        tapInDialog(R.id.btn_second);
        assertTrue(shown(R.id.screen_parasite));
    }

    @Test
    public void lockedTypeIsUnlockedForGoodByACompletedVideo() {
        tap(R.id.btn_start);
        // With no activity, UnityAds.canShow() is false and show() returns false, so no video
        // plays.
        UnityAds.changeActivity(null);
        tap(R.id.btn_types_2);
        assertTrue(activity.dialog.getDialog().isShowing());
        tapInDialog(R.id.btn_second);
        assertEquals(activity.getString(R.string.not_download), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.stomach_lock));

        // With an activity and listener set, show() reports a completed, unskipped video, which
        // unlocks the type.
        UnityAds.changeActivity(activity);
        tap(R.id.btn_types_2);
        tapInDialog(R.id.btn_second);
        assertFalse(shown(R.id.stomach_lock));
        assertEquals("true", saved(String.valueOf(R.id.stomach_lock)));

        // A fresh activity reads the saved flag, so the lock stays hidden and type 2 opens the tip
        // dialog.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(R.id.stomach_lock));
        tap(R.id.btn_start);
        tap(R.id.btn_types_2);
        assertTrue(activity.tipDialog.getDialog().isShowing());
    }

    @Test
    public void scanAnimatesTheTypeAndTheSliderSetsTheParasiteOpacity() throws InterruptedException {
        openParasiteScreen();
        ImageView parasite = (ImageView) activity.findViewById(R.id.parasite);
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.bg_parasite).getBackground()).isRunning());
        assertTrue(((AnimationDrawable) parasite.getBackground()).isRunning());
        assertEquals(R.drawable.parasite_anim_1, resId(parasite));

        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(7);
        // Polls in real time, sleeping 50 ms and idling the looper, until prevAlpha reaches 7/21.
        // It gives up after 5000 ms; comparing against the same float expression makes the exact
        // equality hold.
        for (int waited = 0; MainActivity.prevAlpha != 7 / 21f && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Transformation transformation = new Transformation();
        // Samples the parasite's current animation at this moment to read the alpha actually
        // applied.
        parasite.getAnimation().getTransformation(SystemClock.uptimeMillis(), transformation);
        assertEquals(7 / 21f, transformation.getAlpha(), 0.001);
    }

    @Test
    public void sliderStepsAbove13StayLockedUntilAVideoUnlocksThemForThisType() {
        openParasiteScreen();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
        ImageView lock = (ImageView) activity.findViewById(R.id.seek_bar_lock);
        assertEquals(R.mipmap.lock_f, shadowOf(lock.getDrawable()).getCreatedFromResId());
        // Steps above 13 are locked: 14 is pulled back to 13, the alpha becomes 13/21 and the
        // unlock dialog opens.
        seekBar.setProgress(14);
        shadowOf(getMainLooper()).idle();
        assertEquals(13, seekBar.getProgress());
        assertEquals(13 / 21f, MainActivity.currentAlpha, 0.001);
        assertTrue(activity.dialog.getDialog().isShowing());

        tapInDialog(R.id.btn_second);
        // A completed video saves "true" under "0speed" and clears the lock icon, after which 21
        // gives full alpha 1.
        assertEquals("true", saved("0speed"));
        assertEquals(R.mipmap.empty, shadowOf(lock.getDrawable()).getCreatedFromResId());
        seekBar.setProgress(21);
        assertEquals(21, seekBar.getProgress());
        assertEquals(1f, MainActivity.currentAlpha, 0.001);

        back();
        // The unlock survives into a new activity because it is kept in preferences.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openParasiteScreen();
        lock = (ImageView) activity.findViewById(R.id.seek_bar_lock);
        assertEquals(R.mipmap.empty, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backGoesFromParasiteToTypesToStartAndLeavesTheApp() {
        openParasiteScreen();
        AnimationDrawable bgAnimation = activity.bgAnimation;
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(9);
        MainActivity.actionCounter = 0;
        back();
        assertTrue(shown(R.id.screen_types));
        assertFalse(shown(R.id.screen_parasite) || MainActivity.isRun || bgAnimation.isRunning());
        // Leaving the scan stops the run and the background animation, and sets the slider back to
        // 1, not the 9 set above.
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress());

        back();
        assertTrue(shown(R.id.screen_start) && shown(R.id.bg_start));
        assertFalse(shown(R.id.screen_types));
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backMovesTakeTheInnerAdInTurnAndCompleteWhenItCloses() {
        openParasiteScreen();
        MainActivity.isInnerAds = true;
        // With the inner-ad flag set and this back as the second action, the back shows the ads
        // dialog. The screen stays until that dialog closes, and the flag is cleared for the next
        // turn.
        MainActivity.actionCounter = 1;
        back();
        assertTrue(activity.adsDialog.getDialog().isShowing());
        assertTrue(shown(R.id.screen_parasite));
        assertFalse(MainActivity.isInnerAds);

        // Cancelling dismisses the dialog, and the dismissal calls onAdClosed, which completes the
        // move and counts one toward rate_count.
        activity.adsDialog.getDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(R.id.screen_types));
        assertFalse(shown(R.id.screen_parasite));
        assertEquals(1, MainActivity.rate_count);
    }
}
