package com.seldetix.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * With draft_title / draft_data extras (the cart's save button) it stores the draft and closes.
 * Opened without them (the menu) it links to the saved drafts and PNG memos.
 */
public class SaveMemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String draftData = getIntent().getStringExtra("draft_data");
        if (draftData != null) {
            DraftDbHelper dbHelper = new DraftDbHelper(this);
            dbHelper.saveDraft(getIntent().getStringExtra("draft_title"), draftData);
            dbHelper.close();
            Toast.makeText(this, "Draft saved", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_save_memo);
        findViewById(R.id.btnDraft).setOnClickListener(v ->
                startActivity(new Intent(this, DraftListActivity.class)));
        findViewById(R.id.btnPng).setOnClickListener(v ->
                startActivity(new Intent(this, PngMemoListActivity.class)));
    }
}
