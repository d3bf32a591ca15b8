/*
 * Shows a dialog for editing the five meals of one MealPlanItem, built in code rather than from a
 * layout file. onCreate builds the view tree, which assigns the EditText, title and button fields,
 * and then prefillFields copies the item's non-empty values into them. That order matters because
 * prefill and the click listeners use those fields. Save trims each field, passes the five strings
 * to the listener and dismisses; Cancel only dismisses. The item itself is not changed here.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class EditMealDialog extends Dialog {

  /**
   * The item is only read, to prefill the fields and the title.
   */
  private final MealPlanItem item;
  private final OnMealSavedListener listener;

  // Views
  private EditText etBreakfast, etBrunch, etLunch, etSnack, etDinner;
  private TextView tvTitle;
  private Button btnSave, btnCancel;

  /**
   * Receives the trimmed text of all five fields in the order breakfast, brunch, lunch, snack,
   * dinner. An empty field arrives as "", never null.
   */
  public interface OnMealSavedListener {
    void onMealSaved(String breakfast, String brunch, String lunch, String snack, String dinner);
  }

  public EditMealDialog(@NonNull Context context, MealPlanItem item, OnMealSavedListener listener) {
    super(context);
    this.item = item;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView, so it comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Transparent background so our rounded card shows cleanly
    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    View root = buildDialogView();
    setContentView(root);

    prefillFields();

    // Reading happens at click time, so any edits made after prefill are included.
    btnSave.setOnClickListener(v -> {
      String bf = getOrDefault(etBreakfast);
      String br = getOrDefault(etBrunch);
      String ln = getOrDefault(etLunch);
      String sn = getOrDefault(etSnack);
      String dn = getOrDefault(etDinner);
      // With no listener, Save acts like Cancel.
      if (listener != null) listener.onMealSaved(bf, br, ln, sn, dn);
      dismiss();
    });

    btnCancel.setOnClickListener(v -> dismiss());
  }

  /**
   * Returns the trimmed text, so "  eggs " becomes "eggs" and a field of only spaces becomes "".
   */
  private String getOrDefault(EditText et) {
    String s = et.getText().toString().trim();
    return TextUtils.isEmpty(s) ? "" : s;
  }

  private void prefillFields() {
    // Null or empty values are skipped, so the field stays empty and its hint stays visible.
    if (!TextUtils.isEmpty(item.getBreakfast())) etBreakfast.setText(item.getBreakfast());
    if (!TextUtils.isEmpty(item.getBrunch()))    etBrunch.setText(item.getBrunch());
    if (!TextUtils.isEmpty(item.getLunch()))     etLunch.setText(item.getLunch());
    if (!TextUtils.isEmpty(item.getSnack()))     etSnack.setText(item.getSnack());
    if (!TextUtils.isEmpty(item.getDinner()))    etDinner.setText(item.getDinner());
    // The title joins the item's day name and date with an em dash.
    tvTitle.setText(item.getDayName() + " — " + item.getDate());
  }

  // ─── Build Dialog Programmatically ───────────────────────────────────────────

  private View buildDialogView() {
    Context ctx = getContext();
    // Sizes are converted from dp once up front; on a density 2.0 screen, dp20 is 40 px.
    int dp8  = dp(ctx, 8);
    int dp12 = dp(ctx, 12);
    int dp16 = dp(ctx, 16);
    int dp20 = dp(ctx, 20);

    // Root card
    LinearLayout root = new LinearLayout(ctx);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dp20, dp20, dp20, dp20);
    root.setBackground(buildRoundedBg(ctx));

    // Title
    tvTitle = new TextView(ctx);
    tvTitle.setTextSize(17f);
    tvTitle.setTypeface(null, Typeface.BOLD);
    tvTitle.setTextColor(Color.parseColor("#212121"));
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.bottomMargin = dp16;
    root.addView(tvTitle, titleParams);

    // Meal rows
    String[] labels = {"Breakfast", "Brunch", "Lunch", "Snack", "Dinner"};
    etBreakfast = makeEditText(ctx, "Breakfast");
    etBrunch    = makeEditText(ctx, "Brunch");
    etLunch     = makeEditText(ctx, "Lunch");
    etSnack     = makeEditText(ctx, "Snack");
    etDinner    = makeEditText(ctx, "Dinner");
    EditText[] fields = {etBreakfast, etBrunch, etLunch, etSnack, etDinner};

    // labels and fields are parallel arrays, so row i pairs labels[i] with fields[i]; both must
    // keep the same order and length.
    for (int i = 0; i < labels.length; i++) {
      // Row
      LinearLayout row = new LinearLayout(ctx);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      rowParams.bottomMargin = dp8;
      root.addView(row, rowParams);

      // Label
      TextView lbl = new TextView(ctx);
      lbl.setText(labels[i] + " :");
      lbl.setTextSize(14f);
      lbl.setTextColor(Color.parseColor("#555555"));
      // Fixed label width so all EditTexts start at same x
      LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(dp(ctx, 95),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      row.addView(lbl, lblParams);

      // EditText — takes remaining width
      LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(0,
          ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
      row.addView(fields[i], etParams);
    }

    // Divider
    View divider = new View(ctx);
    divider.setBackgroundColor(Color.parseColor("#CDCDCD"));
    LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 1));
    divParams.topMargin = dp12;
    divParams.bottomMargin = dp12;
    root.addView(divider, divParams);

    // Button row
    LinearLayout btnRow = new LinearLayout(ctx);
    btnRow.setOrientation(LinearLayout.HORIZONTAL);
    // Gravity.END pushes the buttons to the end edge of the row.
    btnRow.setGravity(Gravity.END);
    root.addView(btnRow, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    btnCancel = makeButton(ctx, "Cancel", Color.parseColor("#757575"));
    btnSave   = makeButton(ctx, "Save",   Color.parseColor("#1E88E5"));

    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Only Cancel gets a top margin; Save is added with default layout params.
    cancelParams.topMargin = dp8;

    btnRow.addView(btnCancel, cancelParams);
    btnRow.addView(btnSave);

    // Wrap in ScrollView for small screens
    ScrollView scroll = new ScrollView(ctx);
    // The ScrollView lets the card scroll when it is taller than the screen.
    scroll.addView(root);

    // Wrap scroll in a FrameLayout to add horizontal margin
    FrameLayout wrapper = new FrameLayout(ctx);
    FrameLayout.LayoutParams wParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // The 16 dp side margins keep the card off the screen edges inside the transparent window.
    wParams.leftMargin  = dp16;
    wParams.rightMargin = dp16;
    wrapper.addView(scroll, wParams);

    return wrapper;
  }

  // ─── Helpers ─────────────────────────────────────────────────────────────────

  private EditText makeEditText(Context ctx, String hint) {
    EditText et = new EditText(ctx);
    et.setHint(hint);
    et.setTextSize(14f);
    et.setTextColor(Color.parseColor("#212121"));
    et.setHintTextColor(Color.parseColor("#9E9E9E"));
    et.setSingleLine(true);
    return et;
  }

  private Button makeButton(Context ctx, String text, int textColor) {
    Button btn = new Button(ctx);
    btn.setText(text);
    btn.setTextColor(textColor);
    btn.setBackground(new ColorDrawable(Color.TRANSPARENT));
    btn.setAllCaps(false);
    return btn;
  }

  private GradientDrawable buildRoundedBg(Context ctx) {
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(Color.WHITE);
    gd.setCornerRadius(dp(ctx, 18));
    return gd;
  }

  /**
   * Multiplies by the display density and rounds to the nearest pixel: 95 dp at density 2.625 is
   * 249.375, which rounds to 249 px.
   */
  private int dp(Context ctx, int value) {
    float density = ctx.getResources().getDisplayMetrics().density;
    return Math.round(value * density);
  }
}
