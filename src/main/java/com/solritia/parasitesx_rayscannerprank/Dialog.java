/*
 * A dialog fragment that inflates a caller-chosen layout with two buttons and a styled text view.
 * Both buttons count an action in MainActivity.actionCounter, play the click sound and dismiss the
 * dialog. The second button also shows an ad through the host activity. The layout id is saved to
 * the instance state so a recreated dialog inflates the same view.
 */
package com.solritia.parasitesx_rayscannerprank;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Dialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = Dialog.class.getSimpleName();
    private MainActivity activity;
    View dialogView;

    /**
     * The layout must contain btn_first, btn_second and text_dialog, or findViewById returns null
     * and onCreateView throws.
     */
    int layoutID;
    /**
     * Both button handlers clear this before dismissing, and nothing in this class sets it to
     * true.
     */
    boolean isShowing = false;

    /**
     * Must be called before the dialog is first shown, because onCreateView reads both values. A
     * dialog recreated by the system takes them from its saved state and its new activity.
     */
    public void initDialog(MainActivity activity, int layoutID) {
        this.activity = activity;

        this.layoutID = layoutID;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) layoutID = savedInstanceState.getInt("layoutID");
        // Re-read from the host every time, so a recreated dialog uses its new activity instead of
        // a stale one. The cast fails unless the host is a MainActivity.
        activity = (MainActivity) getActivity();
        // The layout is inflated without a parent, so layout params from its root are not applied
        // against any container.
        dialogView = inflater.inflate(layoutID, null);

        dialogView.findViewById(R.id.btn_first).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_second).setOnClickListener(this);

        // The font asset path comes from a string resource, and a new Typeface is created on each
        // view creation.
        Typeface vcrFont = Typeface.createFromAsset(activity.getAssets(), getString(R.string.main_and_scale_4_font));
        TextView text = (TextView) dialogView.findViewById(R.id.text_dialog);
        text.setTypeface(vcrFont);

        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutID", layoutID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:

                MainActivity.actionCounter++;
                activity.sp.play(MainActivity.soundIdClick, 1, 1, 0, 0, 1);

                isShowing = false;
                dismiss();
                break;
            case R.id.btn_second:

                MainActivity.actionCounter++;
                activity.sp.play(MainActivity.soundIdClick, 1, 1, 0, 0, 1);
                // Called before dismiss(), while the stored activity reference is still in use.
                activity.showUnityAd();

                isShowing = false;
                dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


}
