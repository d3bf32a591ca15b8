/*
 * Runs a calculator inside a full-screen dialog and keeps its state in SharedPreferences. Grid key
 * labels are appended to an input string, and "=" converts × and ÷ and evaluates it with a small
 * recursive-descent parser, then formats the result. Each evaluation is prepended to a
 * newline-separated history string, and the current input is saved as the last value after every
 * change, so a new dialog restores it. A history panel in the same dialog lists saved lines;
 * tapping one loads its result as the new input. A banner ad is also loaded into the layout.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculatorDialog {

    private Dialog dialog;
    private TextView tvResult, tvExpression;
    /**
     * Raw text as keyed, still using × and ÷; it is converted only in calculateResult.
     */
    private String input = "";
    private SharedPreferences prefs;
    private LinearLayout historyLayout;
    private static final String PREF_NAME = "calc_history";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_LAST_VALUE = "last_value";
    private HorizontalScrollView scrollView;

    public CalculatorDialog(Context context) {
        dialog = new Dialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.calculator_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        tvResult = view.findViewById(R.id.tvResult);
        tvExpression = view.findViewById(R.id.tvExpression);
        AppCompatButton btnHistory = view.findViewById(R.id.btnHistory);
        AppCompatButton btnClear2 = view.findViewById(R.id.btnClear2);
        AppCompatButton btnBack = view.findViewById(R.id.btn_visible);
        GridLayout gridLayout = view.findViewById(R.id.gridLayout);
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        scrollView = view.findViewById(R.id.mainScroll2);
        historyLayout = view.findViewById(R.id.historyLayout);


        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // ✅ Load last saved result
        String last = prefs.getString(KEY_LAST_VALUE, "");
        // Restores the last input or result into the main display with an empty expression line.
        if (!last.isEmpty()) {
            input = last;
            tvResult.setText(last);
            tvExpression.setText("");
        }

        // ✅ AdView setup
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111"); // test id
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);

        // ✅ Calculator button clicks
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View child = gridLayout.getChildAt(i);
            if (child instanceof AppCompatButton) {
                AppCompatButton btn = (AppCompatButton) child;
                btn.setOnClickListener(v -> {
                    String text = ((AppCompatButton) v).getText().toString();

                    if (text.equals("=")) {
                        calculateResult();
                    } else {
                        handleInput(text);
                    }
                });
            }
        }

        // ✅ History show
        btnHistory.setOnClickListener(v -> showHistory());
        btnBack.setOnClickListener(v -> hideHistory());

        // Removes only the stored history; an open history list keeps its rows until showHistory
        // rebuilds it.
        btnClear2.setOnClickListener(v -> prefs.edit().remove(KEY_HISTORY).apply());
        // Sizing waits for the show event, when the dialog window exists. The window fills the
        // screen and the calculator panel takes 90% of the screen width, e.g. 1080 px gives 972
        // px.
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent background
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // Full screen
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT; // width
                params.height = ViewGroup.LayoutParams.MATCH_PARENT; // height
                window.setAttributes(params);


                LinearLayout layoutCalculator = dialog.findViewById(R.id.layout_calculator);
                int screenWidth = metrics.widthPixels;
                ViewGroup.LayoutParams lp = layoutCalculator.getLayoutParams();
                lp.width = (int) (screenWidth * 0.90); // 90% width
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // height auto
                layoutCalculator.setLayoutParams(lp);
            }
        });
    }

    private void handleInput(String text) {
        // A lone "0" is replaced by the next key instead of being prefixed, so "0" then "7" gives
        // "7". An operator keeps it, so a result of 0 then "×" gives "0×".
        if (input.equals("0") && !"+-×÷".contains(text)) input = "";

        switch (text) {
            // Returns before updateDisplay, so the screen shows "0" while the input and saved
            // value are empty.
            case "AC":
                input = "";
                tvResult.setText("0");
                tvExpression.setText("");
                saveLastValue("");
                return;
            case "⌫":
                // Backspace on empty input does nothing.
                if (input.length() > 0) input = input.substring(0, input.length() - 1);
                break;
            default:
                // Operators, digits and parentheses are appended without checks; malformed text is
                // only caught when "=" is pressed.
                input += text;
                break;
        }

        updateDisplay();
    }

    private void calculateResult() {
        try {
            // The parser only knows * and /, so the display symbols are mapped first.
            String expr = input.replace("×", "*").replace("÷", "/");
            double result = eval(expr);

            String formatted = formatNumber(result);

            // Save history
            saveHistory(input + " = " + formatted);

            tvResult.setText(formatted);
            tvExpression.setText(input);
            // The formatted result becomes the new input, so further keys continue from it, e.g.
            // "2+3" then "=" gives "5", and "×2" then gives "5×2".
            input = formatted;

            saveLastValue(input);

        } catch (Exception e) {
            tvResult.setText("Error");
            tvExpression.setText("");
            input = "";
        }
    }

    // ✅ Smart formatter (int থাকলে int, decimal থাকলে decimal)
    private String formatNumber(double value) {
        // Whole values print without a decimal point, e.g. 5.0 gives "5"; others use at most 8
        // decimals with US symbols, e.g. 1/3 gives "0.33333333".
        if (value == (long) value) {
            return String.format(Locale.US, "%d", (long) value); // int হিসেবে
        } else {
            DecimalFormat df = new DecimalFormat("0.########",
                    DecimalFormatSymbols.getInstance(Locale.US)); // max 8 decimal
            return df.format(value);
        }
    }

    private void updateDisplay() {
        tvResult.setText(input.isEmpty() ? "0" : input);
        tvExpression.setText(input);
        saveLastValue(input);
        // Posted so the scroll runs after the new text is laid out, keeping the end of a long
        // expression visible.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_RIGHT));
    }

    private void saveLastValue(String value) {
        prefs.edit().putString(KEY_LAST_VALUE, value).apply();
    }

    private void saveHistory(String data) {
        String old = prefs.getString(KEY_HISTORY, "");
        // Each entry is prepended, so splitting on newlines lists the newest first.
        old = data + "\n" + old;
        prefs.edit().putString(KEY_HISTORY, old).apply();
    }

    // ✅ Show history inside same dialog
    private void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);

        String data = prefs.getString(KEY_HISTORY, "");
        LinearLayout container = historyLayout.findViewById(R.id.historyContainer);

        container.removeAllViews(); // আগের history টা clear করলাম

        if (data.isEmpty()) {
            TextView tv = new TextView(dialog.getContext());
            tv.setText("No History yet");
            tv.setTextColor(0xDDFFFFFF);
            container.addView(tv);
            return;
        }

        String[] lines = data.split("\n");
        for (String line : lines) {
            // Blank pieces of the stored string are skipped.
            if (!line.trim().isEmpty()) {
                TextView tv = new TextView(dialog.getContext());
                tv.setText(line);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);

                // The line is split at its first "=", e.g. "2+3 = 5" gives expression "2+3" and
                // result "5"; the result becomes the input and is saved, and the panel closes.
                tv.setOnClickListener(v -> {
                    if (line.contains("=")) {
                        String result = line.substring(line.indexOf("=") + 1).trim();
                        String expression = line.substring(0, line.indexOf("=")).trim();

                        input = result;
                        tvResult.setText(result);  // বড় Result Box এ সেট
                        tvExpression.setText(expression);
                        saveLastValue(result);
                        historyLayout.setVisibility(View.GONE);
                    }
                });

                container.addView(tv);
            }
        }
    }

    private void hideHistory() {
        historyLayout.setVisibility(View.GONE);
    }

    // --- Recursive-descent expression evaluator ---
    private double eval(final String str) {
        // The anonymous object holds the parser cursor. pos starts at -1 so the first nextChar
        // reads index 0, and ch is -1 once past the end.
        return new Object() {
            int pos = -1, ch;

            void nextChar() {
                ch = (++pos < str.length()) ? str.charAt(pos) : -1;
            }

            // Spaces are skipped before the comparison, so they may appear between tokens.
            boolean eat(int charToEat) {
                while (ch == ' ') nextChar();
                if (ch == charToEat) {
                    nextChar();
                    return true;
                }
                return false;
            }

            double parse() {
                nextChar();
                double x = parseExpression();
                // Text left over, such as the "(" of "2(3)", is an error, not a shorter result.
                if (pos < str.length()) throw new RuntimeException("Unexpected: " + (char) ch);
                return x;
            }

            // Lowest precedence, applied left to right: "8-3-2" gives 3, not 7.
            double parseExpression() {
                double x = parseTerm();
                while (true) {
                    if (eat('+')) x += parseTerm();
                    else if (eat('-')) x -= parseTerm();
                    else return x;
                }
            }

            // Multiplication and division bind tighter than + and -, so "2+3*4" gives 14.
            double parseTerm() {
                double x = parseFactor();
                while (true) {
                    if (eat('*')) x *= parseFactor();
                    else if (eat('/')) x /= parseFactor();
                    else return x;
                }
            }

            double parseFactor() {
                // Unary signs recurse, so "--5" gives 5 and "-(2)" gives -2.
                if (eat('+')) return parseFactor();
                if (eat('-')) return -parseFactor();
                double x;
                int startPos = this.pos;
                if (eat('(')) {
                    x = parseExpression();
                    // The result of eat is ignored, so a missing ")" is accepted, e.g. "(2+3"
                    // gives 5.
                    eat(')');
                } else {
                    while ((ch >= '0' && ch <= '9') || ch == '.') nextChar();
                    x = Double.parseDouble(str.substring(startPos, this.pos));
                }
                return x;
            }
        }.parse();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
