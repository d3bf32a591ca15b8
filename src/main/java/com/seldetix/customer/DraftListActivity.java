/*
 * Lists saved drafts in a RecyclerView. onCreate reads each draft's id and title from
 * DraftDbHelper into two parallel lists and hands them to a DraftAdapter. A click re-queries that
 * draft by id and shows its cart JSON in a toast.
 */
package com.seldetix.customer;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DraftListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DraftDbHelper dbHelper;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);

        recyclerView = findViewById(R.id.recyclerViewDrafts);
        dbHelper = new DraftDbHelper(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadDrafts();
    }

    private void loadDrafts() {

        // Clearing first keeps the lists free of duplicates if loadDrafts runs again, and keeps
        // entry i of ids matched to entry i of titles.
        titles.clear();
        ids.clear();

        Cursor cursor = dbHelper.getAllDrafts();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            }
            cursor.close();
        }

        // A fresh adapter is built on each load, so the list reflects the table as just read.
        DraftAdapter adapter = new DraftAdapter(titles, ids, draftId -> {
            // On click — load the draft
            Cursor c = dbHelper.getDraftById(draftId);
            // moveToFirst is false when no row has that id, and then nothing is shown.
            if (c != null && c.moveToFirst()) {
                String json = c.getString(c.getColumnIndexOrThrow("cart_json"));
                Toast.makeText(this, "Draft Loaded: " + json, Toast.LENGTH_SHORT).show();
            }
            if (c != null) c.close();
        });

        recyclerView.setAdapter(adapter);
    }
}
