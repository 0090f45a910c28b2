/*
 * Runs under native graphics mode, so drawing the window yields real pixels for the saved images.
 * Each step goes to the dialog that is showing, if any, otherwise to the activity. The looper is
 * then idled and one report line is printed. The report consumes the next started intent, so each
 * opened page is printed once.
 */
package com.solritia.parasitesx_rayscannerprank;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: the part of the Android host that Robolectric plays here. Launches MainActivity,
 * taps the views named in -Dtaps (id names, "back" for the back key, "seek_bar=17" moves the
 * slider) in the activity or in the dialog that is showing, prints what is visible after each,
 * and writes target/screen.png (and target/dialog.png while a dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every sound gets a 350 ms duration and is ready at once, as in MainActivityTest.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(350, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        report(activity, "launch");
        // With no property the split gives one empty entry, which the next line skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            // After the app closes, the remaining taps are skipped.
            if (tap.isEmpty() || activity.isFinishing()) continue;
            android.app.Dialog dialog = showingDialog();
            // Dialog and Activity both implement Window.Callback, so the back key reaches
            // whichever is in front.
            Window.Callback target = dialog != null ? dialog : activity;
            if (tap.equals("back")) {
                // Both down and up are sent because an activity handles back on key up.
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                String[] nameValue = tap.split("=");
                // Ids are looked up in the app package first, then in the framework, for dialog
                // buttons such as button1.
                int id = activity.getResources().getIdentifier(nameValue[0], "id", activity.getPackageName());
                if (id == 0) id = activity.getResources().getIdentifier(nameValue[0], "id", "android");
                View view = dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
                // isShown also requires every ancestor to be visible, so views on hidden screens
                // are refused.
                if (view == null || !view.isShown()) {
                    System.out.println("no view " + tap + " on this screen");
                    continue;
                }
                // A value after "=" is applied only to SeekBar views, for example "seek_bar=17"
                // sets progress 17.
                if (nameValue.length > 1) ((SeekBar) view).setProgress(Integer.parseInt(nameValue[1]));
                else {
                    long now = SystemClock.uptimeMillis();
                    // A down and an up at (1,1) fire both touch listeners and the click.
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
            // The real 200 ms wait lets time-based work advance before the looper is idled.
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
            report(activity, tap);
        }
        // Clears the static run flag, as MainActivityTest's tearDown does.
        MainActivity.isRun = false;
        save(activity.getWindow().getDecorView(), "target/screen.png");
        if (showingDialog() != null) save(showingDialog().getWindow().getDecorView(), "target/dialog.png");
    }

    private static android.app.Dialog showingDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and only while it is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void report(MainActivity activity, String tap) {
        StringBuilder line = new StringBuilder(tap + " ->");
        for (String name : new String[]{"screen_start", "screen_types", "screen_parasite", "Rate_wnd"}) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) line.append(' ').append(name);
        }
        if (showingDialog() != null) line.append(" | dialog showing");
        line.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) line.append(" | opened: ").append(started.getData());
        if (activity.isFinishing()) line.append(" | app closed");
        System.out.println(line);
    }

    private static void save(View view, String path) throws Exception {
        // The view must already be laid out; its measured size sets the bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
