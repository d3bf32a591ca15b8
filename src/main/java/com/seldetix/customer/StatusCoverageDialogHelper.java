/*
 * Opens a dialog with app progress, delivery coverage images and captions from the server, plus a
 * feedback box. show builds the dialog, starts the status request, sets up the feedback button
 * from the stored user code and displays the dialog at once, so the views fill in when the reply
 * arrives. Each image URL is fetched by loadImage on its own thread and handed back to its
 * ImageView on the UI thread. A successful feedback reply clears the box and closes the dialog.
 */
package com.seldetix.customer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusCoverageDialogHelper {

    public static void show(Activity activity) {

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_status_coverage);
        // Back press closes the dialog, but requests already started keep running and their
        // callbacks still set these views afterwards.
        dialog.setCancelable(true);

        // 🔥 Views
        ProgressBar progressBar = dialog.findViewById(R.id.app_progress);
        TextView progressText = dialog.findViewById(R.id.app_progress_text);

        ImageView loc1 = dialog.findViewById(R.id.delivery_location_img1);
        ImageView loc2 = dialog.findViewById(R.id.delivery_location_img2);
        ImageView loc3 = dialog.findViewById(R.id.delivery_location_img3);
        ImageView loc4 = dialog.findViewById(R.id.delivery_location_img4);
        TextView locationText = dialog.findViewById(R.id.delivery_location_text);

        ImageView prod1 = dialog.findViewById(R.id.delivery_product_img5);
        ImageView prod2 = dialog.findViewById(R.id.delivery_product_img6);
        ImageView prod3 = dialog.findViewById(R.id.delivery_product_img7);
        TextView productText = dialog.findViewById(R.id.delivery_product_text);

        EditText etFeedback = dialog.findViewById(R.id.et_feedback_comment);
        Button btnSend = dialog.findViewById(R.id.btn_feedback_comment_send);

        // 🔥 API CALL
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        apiService.getStatusCoverage().enqueue(new Callback<StatusCoverageResponse>() {
            @Override
            public void onResponse(Call<StatusCoverageResponse> call,
                                   Response<StatusCoverageResponse> response) {

                // Any non-success status or empty body shows one toast and leaves every view as
                // laid out.
                if (response.isSuccessful() && response.body() != null) {

                    // Views are set directly here because Retrofit on Android delivers this
                    // callback on the main thread; the seven image loads below start seven threads
                    // that finish in any order.
                    StatusCoverageResponse data = response.body();

                    // 🔥 Progress
                    progressBar.setProgress(data.getAppProgress());
                    progressText.setText(data.getAppProgressText());

                    // 🔥 Location Images
                    loadImage(data.getLocationImage1(), loc1);
                    loadImage(data.getLocationImage2(), loc2);
                    loadImage(data.getLocationImage3(), loc3);
                    loadImage(data.getLocationImage4(), loc4);
                    locationText.setText(data.getLocationText());

                    // 🔥 Product Images
                    loadImage(data.getProductImage1(), prod1);
                    loadImage(data.getProductImage2(), prod2);
                    loadImage(data.getProductImage3(), prod3);
                    productText.setText(data.getProductText());

                } else {
                    Toast.makeText(activity, "Failed to load data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusCoverageResponse> call, Throwable t) {
                Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
            }
        });

        // 🔥 User check
        String userCodeId = SharedPrefManager.getInstance(activity).getUserCodeId();

        // The user code is read once when the dialog opens, so logging in while it is open does
        // not enable sending. An empty code means no saved user.
        if (userCodeId.isEmpty()) {
            btnSend.setEnabled(false);
            btnSend.setAlpha(0.5f);
            etFeedback.setHint("Login to send feedback");
        } else {
            btnSend.setEnabled(true);
            btnSend.setAlpha(1f);
            etFeedback.setHint("Type your comment here...");
        }

        // 🔥 SEND FEEDBACK
        btnSend.setOnClickListener(v -> {

            if (userCodeId.isEmpty()) {
                Toast.makeText(activity, "Please login to send feedback", Toast.LENGTH_SHORT).show();
                return;
            }

            String comment = etFeedback.getText().toString().trim();

            // The comment is trimmed, so a comment of only spaces counts as empty and nothing is
            // sent.
            if (comment.isEmpty()) {
                Toast.makeText(activity, "Please enter a comment", Toast.LENGTH_SHORT).show();
                return;
            }

            // 🔥 API call
            apiService.sendFeedback(comment, userCodeId)
                    .enqueue(new Callback<FeedbackResponse>() {
                        @Override
                        public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {

                            // All three checks must pass: an HTTP success, a body, and a true
                            // success flag in it.
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                Toast.makeText(activity, "Feedback sent successfully", Toast.LENGTH_SHORT).show();
                                etFeedback.setText(""); // clear input

                                // close the dialog
                                dialog.dismiss();

                            } else {
                                String msg = "Failed to send feedback";
                                // For a non-2xx status Retrofit leaves the body null, so a 500
                                // reply, for example, shows the default text. A 2xx reply with
                                // success false shows the server's message when there is one.
                                if (response.body() != null && response.body().getMessage() != null) {
                                    msg = response.body().getMessage();
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                            Toast.makeText(activity, "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        dialog.show();
    }

    // 🔥 Loads an image from a URL on a background thread
    private static void loadImage(String url, ImageView imageView) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or malformed URL, a timeout after 5000 ms on connect or read, or an
                    // HTTP error status throws here or below and is caught, leaving the ImageView
                    // as it was.
                    URL imgUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoInput(true);
                    connection.connect();

                    Bitmap bitmap;
                    // try-with-resources closes the stream before the finally block disconnects.
                    try (InputStream input = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        connection.disconnect();
                    }

                    // The bitmap is set through post because views may be changed only on the UI
                    // thread; a null bitmap, from data that is not an image, leaves the view
                    // unchanged.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
