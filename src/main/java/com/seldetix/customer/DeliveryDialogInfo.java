/*
 * Shows a delivery-options dialog that recalculates a fee whenever an input changes. The fee is
 * 50, plus 10 per started km over 2, plus 2 per started kg over 5. For room delivery it also adds
 * either 10 when a lift is used or 5 per floor when none is. A single Runnable reads the current
 * view state and writes the total; every watcher and listener calls it. On submit the choices are
 * checked, and the shown fee plus a multi-line summary go to the callback.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DeliveryDialogInfo {

    public interface OnDeliveryInfoSubmit {
        void onSubmit(String totalFee, String conditionSummary);
    }

    public static void show(Context context, OnDeliveryInfoSubmit listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delivery_dialog_info);

        Window window = dialog.getWindow();
        if (window != null) {
            // Sets the dialog to 95% of the screen width, for example 1080 px becomes 1026 px; the
            // height wraps its content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        RadioGroup deliveryGroup = dialog.findViewById(R.id.deliveryGroup);
        LinearLayout roomOptions = dialog.findViewById(R.id.roomOptions);
        RadioGroup liftGroup = dialog.findViewById(R.id.liftGroup);
        TextInputLayout floorInputLayout = dialog.findViewById(R.id.floorInputLayout);
        TextInputEditText etFloor = dialog.findViewById(R.id.et_floor);
        EditText etDistance = dialog.findViewById(R.id.etDistance);
        EditText etWeight = dialog.findViewById(R.id.et_weight);
        CheckBox checkVehicle = dialog.findViewById(R.id.checkVehicle);
        TextView txtTotalFee = dialog.findViewById(R.id.txtTotalFee);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

        Runnable calculateFee = () -> {
            int fee = 50; // base fee

            // ডিসট্যান্স ফি
            String distStr = etDistance.getText().toString().replace(" km", "").trim();
            if (!distStr.isEmpty()) {
                double dist;
                try {
                    dist = Double.parseDouble(distStr);
                } catch (NumberFormatException e) {
                    dist = 0; // text that is not yet a number, such as a lone ".", adds nothing
                }
                if (dist > 2.0) {
                    // Counts each started kilometre past 2: 3.2 km gives ceil(1.2) = 2 and adds
                    // 20, while exactly 2.0 adds nothing because the test is strictly greater.
                    int extraKm = (int) Math.ceil(dist - 2.0);
                    fee += extraKm * 10;
                }
            }

            // ওজন ফি
            String weightStr = etWeight.getText().toString().replace(" kg", "").trim();
            if (!weightStr.isEmpty()) {
                double weight;
                try {
                    weight = Double.parseDouble(weightStr);
                } catch (NumberFormatException e) {
                    weight = 0; // text that is not yet a number, such as a lone ".", adds nothing
                }
                if (weight > 5.0) {
                    // 7.5 kg gives ceil(2.5) = 3 and adds 6; 5.0 kg or less adds nothing.
                    int extraKg = (int) Math.ceil(weight - 5.0);
                    fee += extraKg * 2;
                }
            }

            // ✅ Lift ও ফ্লোর ফি শুধু Room সিলেক্ট করলে যোগ হবে
            int delSelected = deliveryGroup.getCheckedRadioButtonId();
            // Lift and floor charges apply only for room delivery; gate delivery or no choice
            // leaves them out.
            if (delSelected == R.id.rb_room) {
                int liftSelected = liftGroup.getCheckedRadioButtonId();
                if (liftSelected == R.id.rb_lift_yes) {
                    fee += 10;
                } else if (liftSelected == R.id.rb_lift_no) {
                    String floorStr = etFloor.getText().toString().trim();
                    if (!floorStr.isEmpty()) {
                        // Each floor adds 5, so floor 4 adds 20.
                        int floor = Integer.parseInt(floorStr);
                        fee += floor * 5;
                    }
                }
            }

            // This displayed total is the value that submit later reads and passes on.
            txtTotalFee.setText(String.valueOf(fee));
        };

        // Listen to inputs
        TextWatcher feeInputWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                calculateFee.run();
            }
        };

        // One watcher serves the distance, weight and floor fields, so any text change
        // recalculates the whole fee.
        etDistance.addTextChangedListener(feeInputWatcher);
        etWeight.addTextChangedListener(feeInputWatcher);
        etFloor.addTextChangedListener(feeInputWatcher);

        deliveryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_room) {
                roomOptions.setVisibility(View.VISIBLE);
            } else {
                roomOptions.setVisibility(View.GONE);
                // Clearing the lift choice and the floor text when room is not chosen means a
                // later switch back to room starts blank; these resets also fire their own
                // listeners, which recalculate again.
                liftGroup.clearCheck();
                floorInputLayout.setVisibility(View.GONE);
                etFloor.setText("");
            }
            calculateFee.run(); // ✅ Gate সিলেক্ট করলে ফি হিসাব হবে
        });

        liftGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_lift_no) {
                floorInputLayout.setVisibility(View.VISIBLE);
            } else {
                floorInputLayout.setVisibility(View.GONE);
                etFloor.setText("");
            }
            calculateFee.run();
        });

        // The vehicle choice does not enter the fee formula; it only appears in the summary.
        checkVehicle.setOnCheckedChangeListener((btn, isChecked) -> {
            calculateFee.run();
        });

        btnSubmit.setOnClickListener(v -> {
            int deliverySelected = deliveryGroup.getCheckedRadioButtonId();
            // View.NO_ID is returned when no radio button in the group is checked.
            if (deliverySelected == View.NO_ID) {
                Toast.makeText(context, "ডেলিভারি অপশন নির্বাচন করুন", Toast.LENGTH_SHORT).show();
                return;
            }

            // Any checked delivery id other than rb_gate is labelled Room.
            String deliveryType = (deliverySelected == R.id.rb_gate) ? "Main Gate" : "Room";

            String liftOpt = "-";
            String floorVal = "-";

            // The checks run in order: delivery, then lift, then floor, then weight. The first one
            // that fails shows a toast and leaves the dialog open.
            if (deliverySelected == R.id.rb_room) {
                int liftSelected = liftGroup.getCheckedRadioButtonId();
                if (liftSelected == View.NO_ID) {
                    Toast.makeText(context, "লিফ্ট অপশন নির্বাচন করুন", Toast.LENGTH_SHORT).show();
                    return;
                } else if (liftSelected == R.id.rb_lift_yes) {
                    liftOpt = "Yes";
                } else {
                    liftOpt = "No";
                    floorVal = etFloor.getText().toString().trim();
                    if (floorVal.isEmpty()) {
                        Toast.makeText(context, "তলার সংখ্যা লিখুন", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Weight must be filled in to submit, while distance may stay empty.
            String weight = etWeight.getText().toString().trim();
            if (weight.isEmpty()) {
                Toast.makeText(context, "ওজন লিখুন", Toast.LENGTH_SHORT).show();
                return;
            }

            String vehicle = checkVehicle.isChecked() ? "Yes" : "No";
            // The fee is taken from the TextView rather than calculated again.
            String totalFee = txtTotalFee.getText().toString();

            // For gate delivery the summary reads "Lift: -" and "Floor: -", because both values
            // keep their "-" defaults.
            String summary = "Delivery: " + deliveryType +
                    "\nLift: " + (liftOpt.isEmpty() ? "-" : liftOpt) +
                    "\nFloor: " + (floorVal.isEmpty() ? "-" : floorVal) +
                    "\nWeight: " + weight + " kg" +
                    "\nVehicle: " + vehicle;

            // A null listener is allowed; the dialog still closes.
            if (listener != null) {
                listener.onSubmit(totalFee, summary);
            }

            dialog.dismiss();
        });

        dialog.show();
        // Runs after show so the total appears at once; with all inputs empty it shows the base
        // 50.
        calculateFee.run(); // প্রথমবার ফি ক্যালকুলেশন
    }
}
