/*
 * Lists PNG files from one shared-storage folder in a two-column grid and opens a tapped file in
 * another app's image viewer through a FileProvider content URI. onCreate builds the grid and
 * adapter around the still-empty list, then loadPngFiles fills that list once and refreshes the
 * adapter.
 */
package com.seldetix.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class PngMemoListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PngMemoAdapter adapter;
    private ArrayList<File> pngFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_memo_list);

        recyclerView = findViewById(R.id.recyclerViewPng);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 2 columns

        adapter = new PngMemoAdapter(pngFiles, file -> {
            // On click, open the PNG in external viewer
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            // The viewer gets read access to this URI only; the authority is the package name plus
            // .provider.
            it.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), "image/*");
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(it);
        });

        recyclerView.setAdapter(adapter);
        loadPngFiles();
    }

    private void loadPngFiles() {
        // Reads the fixed folder SeldeTix/PngMemo under the shared external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), "SeldeTix/PngMemo");
        // A missing or unreadable folder shows the toast; an existing folder with no PNGs shows an
        // empty grid and no message.
        if (folder.exists() && folder.listFiles() != null) {
            for (File f : folder.listFiles()) {
                // The suffix check is case-sensitive and the scan is not recursive, so .PNG files
                // and subfolders are skipped; order follows listFiles, which does not sort.
                if (f.getName().endsWith(".png")) {
                    pngFiles.add(f);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "No PNG files found", Toast.LENGTH_SHORT).show();
        }
    }
}
