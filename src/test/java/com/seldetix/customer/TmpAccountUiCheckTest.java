package com.seldetix.customer;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmpAccountUiCheckTest {
    @Test
    public void all() {
        CreateAccountActivity a = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        a.findViewById(R.id.btnSignup).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.inputName)).getError());
        assertNotNull(((EditText) a.findViewById(R.id.inputAddress)).getError());
        assertEquals("Male", ((Spinner) a.findViewById(R.id.spinnerGender)).getSelectedItem());

        ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        r.findViewById(R.id.btnReset).performClick();
        assertNotNull(((EditText) r.findViewById(R.id.inputEmail)).getError());

        String[] got = new String[1];
        LanguageDialog d = new LanguageDialog(a, code -> got[0] = code);
        d.show();
        d.findViewById(R.id.btnBangla).performClick();
        assertEquals("bn", got[0]);
        assertFalse(d.isShowing());
        LocaleHelper.setLocale(a, "bn");
        assertEquals("bn", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        LocaleHelper.setLocale(a, "en");

        assertEquals("BDT", new CountryModel("Bangladesh", "bd", "u").code);
        assertEquals("aq", new CountryModel("Antarctica", "aq", "u").code);
        List<CountryModel> list = new ArrayList<>();
        list.add(new CountryModel("Bangladesh", "bd", "http://127.0.0.1:1/bd.png"));
        CountryAdapter ad = new CountryAdapter(a, list);
        View v = ad.getView(0, null, new FrameLayout(a));
        assertEquals("Bangladesh", ((TextView) v.findViewById(R.id.tvName)).getText().toString());
        ad.getDropDownView(0, null, new FrameLayout(a));
    }
}
