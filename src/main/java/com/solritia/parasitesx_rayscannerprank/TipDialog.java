/*
 * Dialog fragment whose two buttons each count a tap toward MainActivity's ad counter and play its
 * click sound; the second button also opens the parasite screen through activity.show() before
 * closing.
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

/**
 * Confirmation shown before a type opens. initDialog must be called before it is first shown,
 * because onCreateView reads both fields it sets; a recreated dialog restores them itself.
 */
public class TipDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = TipDialog.class.getSimpleName();
    boolean isShowing = false;

    private MainActivity activity;
    View dialogView;
    int layoutID;

    public void initDialog(MainActivity activity, int layoutID) {
        this.activity = activity;
        this.layoutID = layoutID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) layoutID = savedInstanceState.getInt("layoutID");
        // activity is re-read from getActivity() each time the view is created, so it always
        // follows the activity the fragment is attached to.
        activity = (MainActivity) getActivity();
        dialogView = inflater.inflate(layoutID, null);
        dialogView.findViewById(R.id.btn_first).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_second).setOnClickListener(this);
        // The font is loaded from assets each time the view is created, using the same font
        // resource as MainActivity.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), getString(R.string.main_and_scale_4_font));
        ((TextView)dialogView.findViewById(R.id.text_dialog)).setTypeface(typeface);
        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can inflate the same layout after recreation.
        outState.putInt("layoutID", layoutID);
    }

    @Override
    public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_first:
                    // Both buttons count toward MainActivity.actionCounter, so confirming or
                    // declining can bring the next move to the ad threshold.
                    MainActivity.actionCounter++;
                    activity.sp.play(MainActivity.soundIdClick, 1, 1, 0, 0, 1);
                    isShowing = false;
                    dismiss();
                break;
                case R.id.btn_second:
                    MainActivity.actionCounter++;
                    activity.sp.play(MainActivity.soundIdClick, 1, 1, 0, 0, 1);
                    // show() switches to the parasite screen and starts its animations before this
                    // dialog closes.
                    activity.show();
                    isShowing = false;
                    dismiss();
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
