/*
 * Builds and shows a dialog for one image Uri. Glide loads the image into the view, the share
 * button passes the same Uri to a chooser as image/png, and the close button dismisses the dialog.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a saved memo image with share and close buttons.
 */
public class ShowImageDialog {

    public static void show(Context context, Uri imageUri) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_image);

        ImageView imageView = dialog.findViewById(R.id.image_view);
        Glide.with(context).load(imageUri).into(imageView);

        dialog.findViewById(R.id.btn_share_image).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // This grants the app chosen in the chooser read access to the Uri, which it may
            // otherwise be unable to open.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share via"));
        });
        dialog.findViewById(R.id.btn_close_image).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // The window is resized only after show(): it spans the full width and its height follows
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
