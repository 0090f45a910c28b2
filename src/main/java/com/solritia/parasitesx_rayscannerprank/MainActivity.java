/*
 * Runs a full-screen portrait app that moves between a start screen, a types screen and an
 * animated parasite screen by toggling view visibility, with a rate window laid over the start
 * screen. Taps and back presses raise a shared actionCounter and record a direction in move.
 * showMixInterstitial then either changes the screen at once or shows an interstitial or inner ad,
 * whose close listener performs the same screen change. Opening a type goes through showParasite,
 * which shows TipDialog or, for a locked type, the other dialog; show() then starts frame
 * animations and a background loop that applies the seek bar's transparency until isRun is
 * cleared. Finished Unity videos unlock a type or the seek bar's upper range by saving "true"
 * under keys built from the lock id.
 */
package com.solritia.parasitesx_rayscannerprank;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solritia.appacheads.AdsDialog;
import com.solritia.appacheads.AdsIcon;
import com.solritia.appacheads.SolriTiaAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class MainActivity extends AppCompatActivity implements IUnityAdsListener, View.OnClickListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    public InterstitialAd interstitial;
    Dialog dialog;
    GoogleAd googleAd;
    DataKeeper dataKeeper;
    AdsDialog adsDialog;
    TipDialog tipDialog;
    ImageView bgParasite;
    ImageView parasite;
    static AlphaAnimation alpha;
    AnimationDrawable bgAnimation;
    AnimationDrawable animation;

    /**
     * Shared flag that keeps the alpha loop started in show() running; switchTypesToParasite sets
     * it, and switchParasiteToTypes and onDestroy clear it.
     */
    static boolean isRun;
    Handler handler;

    /**
     * Parasite opacity from 0 to 1, written by onProgressChanged and read by the loop's UI
     * runnable; prevAlpha starts at 1 so the first tick with currentAlpha 0 still builds an
     * animation.
     */
    static float currentAlpha = 0;
    static float prevAlpha = 1;

    /**
     * Up to five click sounds can play at once in sp.
     */
    final int MAX_STREAMS = 5;
    /**
     * Values for currentDialogId, telling onVideoCompleted whether a finished video unlocks a type
     * or the seek bar's upper range.
     */
    final int TYPES_DIALOG = 100;
    final int POWER_DIALOG = 200;
    static int currentDialogId;
    /**
     * currentLockId is a view id such as R.id.stomach_lock, or 0 for a type with no lock, and is
     * also the prefix of the seek bar unlock key.
     */
    static int currentLockId;
    static int currentBgId;
    static int currentParasiteId;


    SoundPool sp;
    static int soundIdClick;
    /**
     * Direction of the pending screen change, either "forward" or "back"; the ad close listeners
     * read it to finish the move the ad interrupted.
     */
    String move = "forward";

    /**
     * actionCounter counts taps and back presses toward the next ad and is also raised by
     * TipDialog; rate_count counts returns from the parasite screen toward the rate window.
     */
    static int actionCounter = 0;
    static int rate_count = 0;
    /**
     * Plays when feedback is sent from the rate window; it is rewound with seekTo(0) before each
     * start so repeated sends play from the beginning.
     */
    private MediaPlayer send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, since
        // features must be requested before content is added; the screen also stays on while this
        // activity is shown.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adsIconImage = (ImageView) findViewById(R.id.imageViewIcon);
        adsIconImage.setOnTouchListener(this);

        // solritiaIcon must exist before requestNewSolritiaIcon and iconInitialize, which both use
        // it.
        solritiaIcon = new AdsIcon();
        //  prepare sound for rate dialog window
        send = MediaPlayer.create(this, R.raw.send);
        requestNewSolritiaIcon();
        iconInitialize();

        // dataKeeper must exist before initLocks reads it, and handler before show() posts to it;
        // the Handler binds to the main looper here, so posted runnables run on the UI thread.
        dataKeeper = new DataKeeper(this);
        handler = new Handler();

        // Ads, dialogs and sound are prepared before listeners are attached, because the first
        // click can already call showMixInterstitial, showParasite or sp.play.
        initInterstitial();
        initAd();
        initDialogs();
        initFonts();

        initSound();
        initListeners();
        initLocks();
        initSeekBar();


    }

    void initSeekBar() {
        final SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar);

        Drawable drawable = seekBar.getProgressDrawable();
        // SRC_IN keeps the progress drawable's shape and replaces its color with the tint.
        drawable.setColorFilter(Color.parseColor("#00F8A8"), PorterDuff.Mode.SRC_IN);

    }

    void initLocks() {
        // A type counts as unlocked when the value saved under its lock id's string, as written by
        // onVideoCompleted, equals "true"; its lock overlay is then hidden from the start.
        if (dataKeeper.loadText(String.valueOf(R.id.stomach_lock)).equals("true")) {
            findViewById(R.id.stomach_lock).setVisibility(View.GONE);
        }
    }

    private void initSound() {
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        // load runs asynchronously and returns the id that every later click play uses;
        // onLoadComplete ignores the result.
        soundIdClick = sp.load(this, R.raw.click_2, 1);
    }

    private void initFonts() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.main_and_scale_4_font));
        applyCustomFont((ViewGroup) findViewById(R.id.root), typeface);
    }


    /**
     * Walks the view tree depth first; groups are checked before TextView so nested layouts are
     * searched, and Button and EditText get the font too since they extend TextView.
     */
    public static void applyCustomFont(ViewGroup list, Typeface customTypeface) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyCustomFont((ViewGroup) v, customTypeface);
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(customTypeface);
            }
        }
    }

    private void initAd() {
        googleAd = new GoogleAd(this);
        // Unity Ads reports video events to this activity through the IUnityAdsListener methods
        // below.
        UnityAds.init(this, getString(R.string.unity_id), this);
        UnityAds.changeActivity(this);
        adsDialog = new AdsDialog();

        adsDialog.setListener(new SolriTiaAdsListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onFailed() {

            }

            public void onAdClosed() {
                // The next inner ad is requested before the deferred screen change runs, so it can
                // load while the user moves on.
                adsDialog.LoadAd("YOUR_SOLRITIA_AD_ID_2", getApplicationContext());
                // Finishes the interrupted move: back steps parasite to types (counting toward the
                // rate window), types to start, or leaves the activity; forward only moves start
                // to types, the one forward move that asks for an ad.
                if (move == "back") {
                    if (findViewById(R.id.screen_parasite).getVisibility() == View.VISIBLE) {
                        rate_count++;
                        switchParasiteToTypes();
                    } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
                        switchTypesToStart();
                    } else MainActivity.super.onBackPressed();
                } else {
                    if (findViewById(R.id.screen_start).getVisibility() == View.VISIBLE) {
                        switchStartToTypes();
                    }
                }
            }
        });
        // The first inner ad is requested at start-up; later ones use the second id after each
        // close.
        adsDialog.LoadAd("YOUR_SOLRITIA_AD_ID_1", this);
    }

    /**
     * Starts false, so the first back-press ad is the Google interstitial.
     */
    static boolean isInnerAds;

    /**
     * Callers increment actionCounter first, so an ad is shown once the count reaches 2 and an ad
     * is ready, and the count then restarts; with no ad ready the screen changes at once. While an
     * ad is up, the screen change is left to that ad's onAdClosed.
     * Forward moves always use the Google interstitial. Back moves alternate with the inner ad
     * when it is loaded, because isInnerAds is set after each Google ad and cleared after each
     * inner one.
     */
    void showMixInterstitial(boolean isOnBack) {
        // Example: the start tap makes the count 1 and moves at once, a type button makes 2, the
        // TipDialog confirm 3, so the following back press (4) shows an ad if one is loaded and
        // resets the count to 0.
        if (actionCounter > 1 && (interstitial.isLoaded() || isOnBack && isInnerAds && adsDialog.isLoaded())) {
            actionCounter = 0;
            if (isOnBack && isInnerAds && adsDialog.isLoaded()) {
                adsDialog.show(getSupportFragmentManager(), "tag");
                isInnerAds = false;
                Log.e(TAG, "show inner");
            } else {
                showInterstitial();
                isInnerAds = true;
                Log.e(TAG, "show google");
            }
        } else {
            // With no ad shown, the same move runs here directly; it mirrors the close listeners,
            // plus a forward step from types to parasite.
            if (move == "back") {
                if (findViewById(R.id.screen_parasite).getVisibility() == View.VISIBLE) {
                    rate_count++;
                    switchParasiteToTypes();
                } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
                    switchTypesToStart();
                } else super.onBackPressed();
            } else if (move == "forward") {
                if (findViewById(R.id.screen_start).getVisibility() == View.VISIBLE) {
                    switchStartToTypes();
                } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
                    switchTypesToParasite();
                }
            }
        }

    }


    private void initDialogs() {
        dialog = new Dialog();
        tipDialog = new TipDialog();
        // initDialog passes each dialog this activity and its layout before either is shown.
        dialog.initDialog(this, R.layout.dialog);
        tipDialog.initDialog(this, R.layout.tip_dialog);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, dialog.getTheme());
        tipDialog.setStyle(DialogFragment.STYLE_NO_FRAME, tipDialog.getTheme());
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, dialog.getTheme());
        tipDialog.setStyle(DialogFragment.STYLE_NO_TITLE, tipDialog.getTheme());
    }

    private void initInterstitial() {
        interstitial = new InterstitialAd(this);
        // The ad unit id and test device id come from string resources.
        interstitial.setAdUnitId(getString(R.string.banner_inter));
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(getString(R.string.tester_id));
        final AdRequest adRequest = adRequestBuilder.build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The same request is reused to load the next interstitial as soon as one closes;
                // the interrupted move is then finished as in the inner ad listener.
                interstitial.loadAd(adRequest);
                if (move == "back") {
                    if (findViewById(R.id.screen_parasite).getVisibility() == View.VISIBLE) {
                        rate_count++;
                        switchParasiteToTypes();
                    } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
                        switchTypesToStart();
                    } else MainActivity.super.onBackPressed();
                } else {
                    if (findViewById(R.id.screen_start).getVisibility() == View.VISIBLE) {
                        switchStartToTypes();
                    }
                }
            }
        });
        interstitial.loadAd(adRequest);
    }

    public void showInterstitial() {
        // Does nothing when the interstitial was never created or has not loaded.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String placementId, boolean skipped) {
        // currentDialogId is set by showParasite for a locked type and by onProgressChanged for
        // the seek bar, so the video unlocks whichever asked last. Example: with currentLockId
        // R.id.stomach_lock, the type key is that id as a string.
        if (currentDialogId == TYPES_DIALOG) {
            dataKeeper.saveText(String.valueOf(currentLockId), "true");
            findViewById(R.id.stomach_lock).setVisibility(View.GONE);
        } else if (currentDialogId == POWER_DIALOG) {
            // Same key format that show() and onProgressChanged check: the lock id followed by
            // "speed", so the free type's key is "0speed".
            dataKeeper.saveText(currentLockId + "speed", "true");
            ((ImageView) findViewById(R.id.seek_bar_lock)).setImageResource(R.mipmap.empty);
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    public void showUnityAd() {
        // Plays only when both Unity checks pass; otherwise a short toast appears and no video
        // runs, so onVideoCompleted is not reached.
        if (UnityAds.canShow() && UnityAds.canShowAds()) {
            UnityAds.show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_download), Toast.LENGTH_SHORT).show();
        }
    }

    private void moreGames() {
        // Opens the developer's store page in whichever app handles the view intent.
        Intent more = new Intent(Intent.ACTION_VIEW);
        more.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
        startActivity(more);
    }

    private void initListeners() {
        // This activity handles every button click itself, dispatched by view id in onClick, and
        // also listens to the seek bar.
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_types_1).setOnClickListener(this);
        findViewById(R.id.btn_types_2).setOnClickListener(this);
        findViewById(R.id.btn_star1).setOnClickListener(this);
        findViewById(R.id.btn_star2).setOnClickListener(this);
        findViewById(R.id.btn_star3).setOnClickListener(this);
        findViewById(R.id.btn_star4).setOnClickListener(this);
        findViewById(R.id.btn_star5).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.seek_bar)).setOnSeekBarChangeListener(this);
    }

    /**
     * Each switch toggles a screen container together with its background view, and the two must
     * change together.
     */
    void switchStartToTypes() {
        findViewById(R.id.screen_start).setVisibility(View.GONE);
        findViewById(R.id.screen_types).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_start).setVisibility(View.GONE);
        findViewById(R.id.bg_types).setVisibility(View.VISIBLE);
    }

    void switchTypesToStart() {
        findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
        findViewById(R.id.screen_types).setVisibility(View.GONE);
        findViewById(R.id.bg_start).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_types).setVisibility(View.GONE);
    }

    void switchTypesToParasite() {
        findViewById(R.id.screen_types).setVisibility(View.GONE);
        findViewById(R.id.bg_types).setVisibility(View.GONE);
        findViewById(R.id.screen_parasite).setVisibility(View.VISIBLE);
        // isRun is set before show() starts its loop, which would exit at once if it were false.
        isRun = true;


    }

    void switchParasiteToTypes() {
        System.gc();
        ((SeekBar) findViewById(R.id.seek_bar)).setProgress(1);
        findViewById(R.id.screen_types).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_types).setVisibility(View.VISIBLE);
        findViewById(R.id.screen_parasite).setVisibility(View.GONE);
        // Needs show() to have run, since these animations are assigned there; clearing isRun ends
        // the alpha loop on its next check.
        bgAnimation.stop();
        animation.stop();
        isRun = false;
    }

    void show() {

        switchTypesToParasite();

        // The seek bar's upper range is unlocked per type; otherwise the lock image is shown over
        // it.
        if (dataKeeper.loadText(currentLockId + "speed").equals("true")) {
            ((ImageView) findViewById(R.id.seek_bar_lock)).setImageResource(R.mipmap.empty);
        } else {

            ((ImageView) findViewById(R.id.seek_bar_lock)).setImageResource(R.mipmap.lock_f);
            // Left padding is a quarter of the lock view's current width, e.g. 20 px for an 80 px
            // wide view.
            int padding = findViewById(R.id.seek_bar_lock).getWidth() / 4;
            findViewById(R.id.seek_bar_lock).setPadding(padding, 0, 0, 0);
        }

        bgParasite = (ImageView) findViewById(R.id.bg_parasite);
        bgParasite.setBackgroundResource(currentBgId);
        // The background resources must be animation-list drawables, or these casts throw
        // ClassCastException; both animations are kept in fields so switchParasiteToTypes can stop
        // them.
        bgAnimation = (AnimationDrawable) bgParasite.getBackground();
        bgAnimation.start();

        parasite = (ImageView) findViewById(R.id.parasite);
        parasite.setBackgroundResource(currentParasiteId);
        animation = (AnimationDrawable) parasite.getBackground();

        animation.start();

        // Applies the current opacity right away, before the loop's first tick.
        parasite.startAnimation(new AlphaAnimation(currentAlpha, currentAlpha));
        // keeps applying the seek bar transparency to the parasite while its screen is shown
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Runs off the UI thread and only posts work to handler, because views may only be
                // changed on the UI thread; each pass sleeps 150 ms, giving about 6 to 7 updates a
                // second.
                while (isRun) {
                    handler.post(new Runnable() {
                        public void run() {
                            // A new zero-length animation is built only when the value changed,
                            // and fillAfter keeps its alpha applied after it ends; otherwise the
                            // same animation is restarted each tick.
                            if (prevAlpha != currentAlpha) {
                                alpha = new AlphaAnimation(currentAlpha, currentAlpha);
                                alpha.setDuration(0);
                                alpha.setFillAfter(true);
                                prevAlpha = currentAlpha;
                            }
                            parasite.startAnimation(alpha);
                        }
                    });
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.gc();
                }
            }
        });

        thread.start();

    }

    void showParasite(int lockId, int bgId, int parasiteId) {
        // Stored in statics for show(), onProgressChanged and onVideoCompleted, which run later
        // from dialogs or callbacks.
        currentLockId = lockId;
        currentBgId = bgId;
        currentParasiteId = parasiteId;

        // Lock id 0 marks a type that needs no unlocking; a free or unlocked type goes to
        // TipDialog, whose second button calls show().
        if (lockId == 0 || dataKeeper.loadText(String.valueOf(lockId)).equals("true")) {
            tipDialog.show(getFragmentManager(), "TIP_DIALOG");
        } else {
            currentDialogId = TYPES_DIALOG;
            dialog.show(getFragmentManager(), "DIALOG");
        }
    }

    @Override
    public void onClick(View v) {
        // Full left and right volume for the click sound; the rate intent is built on every click
        // but only used by the four- and five-star buttons.
        final float volume = 1f;
        Intent rate = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.btn_start:
                actionCounter++;
                move = "forward";
                sp.play(soundIdClick, volume, volume, 0, 0, 1);
                showMixInterstitial(false);
                break;
            case R.id.btn_more:
                actionCounter++;
                sp.play(soundIdClick, volume, volume, 0, 0, 1);
                moreGames();
                break;
            case R.id.btn_rate:
                // The rate window replaces the start screen; its back and send buttons and the
                // four- and five-star buttons bring the start screen back.
                findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
                findViewById(R.id.screen_start).setVisibility(View.GONE);
                break;
            case R.id.btn_types_1:
                actionCounter++;
                sp.play(soundIdClick, volume, volume, 0, 0, 1);
                showParasite(0, R.drawable.bg_anim_1, R.drawable.parasite_anim_1);
                break;
            case R.id.btn_types_2:
                actionCounter++;
                sp.play(soundIdClick, volume, volume, 0, 0, 1);
                showParasite(R.id.stomach_lock, R.drawable.bg_anim_2, R.drawable.parasite_anim_2);
                break;
            case R.id.btn_star1:
                // One to three stars mark the chosen stars and show the feedback field and send
                // button instead of opening the store.
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star2:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star3:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star4:
                // Four or five stars open the app's store page and restore the start screen
                // underneath.
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star5:
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back:
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_send:
                send.seekTo(0);
                send.start();
                // Resets the stars to star2 and hides the feedback controls, so the window opens
                // fresh next time.
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.Edit_text).setVisibility(View.GONE);
                findViewById(R.id.btn_send).setVisibility(View.GONE);
                findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
                findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.send), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        final float volume = 1f;
        // Every back press counts toward the next ad and sets move, so the ad close listeners step
        // back.
        actionCounter++;
        sp.play(soundIdClick, volume, volume, 0, 0, 1);
        move = "back";
        // After more than three returns from the parasite screen (e.g. rate_count 4), this press
        // opens the rate window instead of moving back, without an ad, and the count restarts.
        if (rate_count > 3) {
            // The window opens over the start screen, where each of its buttons returns.
            if (findViewById(R.id.screen_parasite).getVisibility() == View.VISIBLE) switchParasiteToTypes();
            if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) switchTypesToStart();
            findViewById(R.id.screen_start).setVisibility(View.GONE);
            findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
            rate_count = 0;
        } else if (findViewById(R.id.Rate_wnd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.screen_start).setVisibility(View.VISIBLE);
            findViewById(R.id.Rate_wnd).setVisibility(View.GONE);
        } else if (findViewById(R.id.screen_parasite).getVisibility() == View.VISIBLE) {
            // The parasite and types screens step back through showMixInterstitial, which may show
            // an ad first; from the start screen the activity is left normally.
            showMixInterstitial(true);
        } else if (findViewById(R.id.screen_types).getVisibility() == View.VISIBLE) {
            showMixInterstitial(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Below 14, or once this type's upper range is unlocked, opacity is progress / 21, so 7
        // gives 0.33. A locked type is held at 13, and the dialog is shown at most once while its
        // isShowing flag stays set.
        if (progress < 14 || dataKeeper.loadText(currentLockId + "speed").equals("true")) {
            currentAlpha = progress / 21f;
        } else if (progress >= 14 && dataKeeper.loadText(currentLockId + "speed").equals("")) {
            seekBar.setProgress(13);
            if (!dialog.isShowing) {
                dialog.isShowing = true;
                currentDialogId = POWER_DIALOG;
                dialog.show(getFragmentManager(), "speed_dialog");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds Unity Ads to this activity and its listener on every resume.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_MASK strips the pointer bits so only the action is compared; returning false
        // leaves the touch unconsumed.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewIcon:
                        // Tapping the icon opens the icon ad only once it has loaded.
                        if (solritiaIcon.isLoaded()) {
                            solritiaIcon.show(getSupportFragmentManager(), "tag");
                        }
                        break;
                }
                break;
        }
        return false;
    }

    private void requestNewSolritiaIcon() {
        solritiaIcon.LoadAd("YOUR_SOLRITIA_AD_ID_1", getApplicationContext());
    }

    /**
     * Icon ad state: the poll in iconInitialize copies the ad's image into adsIconImage once,
     * tracked by bitmapSet.
     */
    AdsIcon solritiaIcon;
    Handler iconHandler;
    Runnable run;
    ImageView adsIconImage;
    Bitmap iconImage;
    boolean bitmapSet;

    private void iconInitialize() {
        // The callback returns false, so any message falls through to default handling; only
        // posted runnables are used.
        iconHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        run = new Runnable() {
            public void run() {
                // Polls every 500 ms and sets the icon bitmap once after the ad loads, then keeps
                // reposting until onDestroy removes it.
                if (solritiaIcon.isLoaded() && !bitmapSet) {
                    iconImage = solritiaIcon.getImage();
                    if (iconImage != null && !bitmapSet) {
                        adsIconImage.setImageBitmap(iconImage);
                        bitmapSet = true;
                    }
                }
                iconHandler.postDelayed(this, 500);

            }
        };
        iconHandler.post(run);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 500 ms icon loop and the alpha thread so they no longer hold this activity.
        if (iconHandler != null) iconHandler.removeCallbacks(run);
        isRun = false;
        // sp and send are released here and cannot be played afterwards.
        sp.release();
        send.release();
    }
}
