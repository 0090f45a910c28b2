// Stand-in for the maker's cross-promotion icon: once loaded, getImage gives a plain placeholder
// bitmap made here; shown, it is a plain placeholder dialog.
package com.solritia.appacheads;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AdsIcon extends DialogFragment {

    private Bitmap image;

    public void LoadAd(String adId, Context context) {
        image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(0, 170, 255));
    }

    public boolean isLoaded() {
        return image != null;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("More apps").setPositiveButton("Close", null).create();
    }
}
