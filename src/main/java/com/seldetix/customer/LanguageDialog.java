package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;

/**
 * Lets the user pick the app language; the chosen code ("en" or "bn") goes to the listener.
 */
public class LanguageDialog extends Dialog {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String code);
    }

    public LanguageDialog(Context context, OnLanguageSelectedListener listener) {
        super(context);
        setContentView(R.layout.dialog_language);

        findViewById(R.id.btnEnglish).setOnClickListener(v -> select(listener, "en"));
        findViewById(R.id.btnBangla).setOnClickListener(v -> select(listener, "bn"));
    }

    private void select(OnLanguageSelectedListener listener, String code) {
        listener.onLanguageSelected(code);
        dismiss();
    }
}
