/*
 * Shows a grid of remote background images, filtered by a horizontal row of fixed keywords and
 * paged in as the user scrolls, and hands the chosen image back to the calling screen. The fields
 * mCurrentCategory and mCurrentPage drive both loaders. Refresh and keyword taps reset the page to
 * 1 and replace the list through loadCategory. Reaching the end of the grid advances the page and
 * appends through loadMoreImage. Tapping an image downloads its large version into the local cache
 * as background.jpg, then finishes with RESULT_OK and a "data" bundle whose "rawImage" entry holds
 * that file's path.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Priority;
import com.downloader.Progress;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.base.BaseApplication;
import com.brilelin.girlfriendphotoeditor.model.Background;
import com.brilelin.girlfriendphotoeditor.model.Images;
import com.brilelin.girlfriendphotoeditor.ui.adapter.FilterKeyWordAdapter;
import com.brilelin.girlfriendphotoeditor.ui.adapter.ImageAdapter;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.widget.RecyclerLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundActivity extends AppCompatActivity implements ImageAdapter.OnItemClickListener , FilterKeyWordAdapter.ItemClickListener , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds this activity as the Context for adapters, dialogs and layout managers.
     */
    private Activity            activity;
    private RecyclerView        mImageListView;
    private RecyclerView        mFilterListView;
    private SwipeRefreshLayout  mRefreshLayout;
    private ImageAdapter        mImageAdapter;
    private FilterKeyWordAdapter mKeyWordAdapter;

    /**
     * Shared by reference with ImageAdapter; loaders change it in place and then notify the
     * adapter, so it must stay the same list object.
     */
    private List<Images>        mImageList = new ArrayList<>();
    /**
     * Shared with FilterKeyWordAdapter and filled only after the adapter is built, which is why
     * loadKeyWord notifies it.
     */
    private List<String>        mKeyWord   = new ArrayList<>();
    /**
     * Keyword of the query now shown; loadMoreImage checks against it so pages of an older keyword
     * are dropped.
     */
    private String              mCurrentCategory = "All";
    /**
     * One-based page of the latest request. For example, the first load is page 1, reaching the
     * end asks for page 2, and a failed page 2 sets it back to 1.
     */
    private int                 mCurrentPage     = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_background);
        Toolbar toolbar = findViewById(R.id.viewToolBarView);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mRefreshLayout = findViewById(R.id.viewRefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);

        // The adapter gets the empty keyword list here; loadKeyWord fills it at the end of
        // onCreate.
        mKeyWordAdapter = new FilterKeyWordAdapter(mKeyWord, this);
        mFilterListView = findViewById(R.id.viewFilterListView);
        mFilterListView.setHasFixedSize(true);
        mFilterListView.setLayoutManager(new LinearLayoutManager(activity , LinearLayoutManager.HORIZONTAL , false));
        mFilterListView.setAdapter(mKeyWordAdapter);

        mImageAdapter = new ImageAdapter(activity , mImageList , this);
        mImageListView = findViewById(R.id.viewImageListView);
        mImageListView.setHasFixedSize(true);
        // Three images per row.
        mImageListView.setLayoutManager(new GridLayoutManager(activity, 3));
        mImageListView.setAdapter(mImageAdapter);
        mImageListView.addOnScrollListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(mImageList != null){
                    // The page is raised before the request, so loadMoreImage asks for the page
                    // after the last one shown.
                    mCurrentPage++;
                    loadMoreImage(mCurrentCategory);
                }
            }
        });

        // Runs after the keyword adapter is attached, so its notify call reaches the list view.
        loadKeyWord();
        // First load uses page 1 and "All", matching the field defaults.
        loadCategory("All");
    }

    @Override
    public void onRefresh() {
        // Without this reset, a refresh would replace the grid with whatever later page was last
        // loaded.
        mCurrentPage = 1 ;
        loadCategory(mCurrentCategory);
    }

    @Override
    public void onKeyWordClicked(String term) {
        mCurrentPage = 1 ;
        // Set before loading, so a load-more reply for the previous keyword that arrives later
        // fails the term check and is ignored.
        this.mCurrentCategory = term ;
        loadCategory(mCurrentCategory);
    }

    @Override
    public void onItemClick(Images images) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // The target name is fixed, so each pick overwrites the previous background.jpg in the
        // cache.
        PRDownloader.download(images.getLargeImageURL(), FileUtilities.getLocalCache().getAbsolutePath(), "background.jpg")
                .setPriority(Priority.HIGH).build().setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if(loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        Bundle bundle = new Bundle();
                        // Rebuilds the same directory and file name used as the download target.
                        bundle.putString("rawImage" , new File(FileUtilities.getLocalCache().getAbsolutePath(), "background.jpg").getAbsolutePath());
                        Intent intent = new Intent();
                        intent.putExtra("data" , bundle);
                        setResult(RESULT_OK , intent);
                        finish();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On a failed download the dialog closes and the activity stays open with
                        // no result set.
                        if(loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });

    }

    private void loadCategory(String term){
        // Shows both a blocking dialog and the refresh spinner while the first page loads.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        mRefreshLayout.setRefreshing(true);
        BaseApplication.getQuery(term , mCurrentPage).enqueue(new Callback<Background>() {
            @Override
            public void onResponse(Call<Background> call, Response<Background> response) {
                if(response.isSuccessful()){
                    // The list is cleared only on a successful reply, so a failed request leaves
                    // the old grid in place; a reply with no images leaves the grid empty.
                    mImageList.clear();
                    Background background = response.body();
                    if(background != null && background.getImages().size() > 0){
                        mImageList.addAll(background.getImages());
                    }
                    mImageAdapter.notifyDataSetChanged();
                }

                // Spinner and dialog are cleared for unsuccessful replies as well as successful
                // ones.
                mRefreshLayout.setRefreshing(false);
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Background> call, Throwable t) {
                mRefreshLayout.setRefreshing(false);
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Appends the next page to the existing grid. An empty page, or one of a keyword that is no
     * longer current, leaves the list unchanged.
     */
    private void loadMoreImage(String term){
        // Only the spinner is shown here, with no dialog, so scrolling is not blocked while a page
        // loads.
        mRefreshLayout.setRefreshing(true);
        BaseApplication.getQuery(term , mCurrentPage).enqueue(new Callback<Background>() {
            @Override
            public void onResponse(Call<Background> call, Response<Background> response) {
                if(response.isSuccessful() && term.equals(mCurrentCategory)){
                    Background background = response.body();
                    if(background != null && background.getImages().size() > 0){
                        mImageList.addAll(background.getImages());
                    }
                    mImageAdapter.notifyDataSetChanged();
                }

                // Cleared whether or not the reply was used.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Background> call, Throwable t) {
                // The next scroll to the end asks for the failed page again.
                if(term.equals(mCurrentCategory))
                    mCurrentPage--;
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends a fixed set of keywords; the first, "All", matches the initial category. Each call
     * adds the whole set again.
     */
    public void loadKeyWord(){
        mKeyWord.add("All");
        mKeyWord.add("Black");
        mKeyWord.add("Nature");
        mKeyWord.add("Colors");
        mKeyWord.add("Ocean");
        mKeyWord.add("Beach");
        mKeyWord.add("Animal");
        mKeyWord.add("Architecture");
        mKeyWord.add("Texture");
        mKeyWord.add("Beauty");
        mKeyWord.add("Finance");
        mKeyWord.add("Food");
        mKeyWord.add("Music");

        // Guards against a call before onCreate has built the adapter.
        if(mKeyWordAdapter != null)
            mKeyWordAdapter.notifyDataSetChanged();
    }
}
