package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ui.adapter.StickerAdapter;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of the photos the editor saved as .jpg in the app's folder, newest first. A tap opens
 * PreviewActivity with the path as the "data" string extra.
 */
public class GalleryActivity extends AppCompatActivity implements StickerAdapter.OnItemClickListener {

    private Activity activity;
    private final List<String> mPhotos = new ArrayList<>();
    private StickerAdapter mAdapter;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_gallery);

        Toolbar mToolBar = findViewById(R.id.viewToolBarView);
        mToolBar.setTitle("Gallery");
        mToolBar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        mToolBar.setNavigationOnClickListener(v -> onBackPressed());

        mEmptyText = findViewById(R.id.viewEmptyText);
        mAdapter = new StickerAdapter(activity, mPhotos, this);
        RecyclerView mGalleryList = findViewById(R.id.viewGalleryListView);
        mGalleryList.setLayoutManager(new GridLayoutManager(activity, 3));
        mGalleryList.setAdapter(mAdapter);
    }

    /**
     * Reloads on every resume, so a photo deleted in the preview is gone on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPhotos.clear();
        File[] files = FileUtilities.getLocalAppDir().listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files != null) {
            // Newest first; for equal times the name (the save time) decides.
            Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                    ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
            for (File file : files) {
                mPhotos.add(file.getAbsolutePath());
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmptyText.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(String data) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
