/*
 * Shows downloadable sticker packs as a horizontal category strip above a three-column sticker
 * grid, and returns the picked sticker's file path to the caller. initStickers fetches the pack
 * list as JSON. setUpDefault then decides for each pack whether to show stickers already on disk,
 * unzip a downloaded archive, download a free pack, or show a locked view. A locked pack is
 * unlocked by watching a rewarded video, after which downloadPack and extractFile fill the grid
 * through initSticker. mCurrentStickerPack links the selected category to the reward flow, and
 * both lists are refilled in place before their adapters are told to refresh.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Priority;
import com.downloader.Progress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClient;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClientInterface;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.model.StickerPack;
import com.brilelin.girlfriendphotoeditor.ui.adapter.StickerAdapter;
import com.brilelin.girlfriendphotoeditor.ui.adapter.StickerCategoryAdapter;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.RxUtilities;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GirlsActivity extends AppCompatActivity implements StickerCategoryAdapter.CategorySelectListener, StickerAdapter.OnItemClickListener {

    /**
     * Held so the anonymous callbacks below can pass this screen as a Context.
     */
    private Activity activity;

    private LottieAnimationView mAnimationView;
    private StickerCategoryAdapter mCategoryAdapter;
    private RecyclerView mCategoryListView;
    private RecyclerView mStickerListView;
    private StickerAdapter mStickerAdapter;

    private LinearLayoutManager mLayoutManager;

    private TextView mWatchVideoText;
    private LinearLayout mBuyLayout;
    /**
     * Pack last passed to setUpDefault; it is read when the rewarded ad closes to decide which
     * pack to download.
     */
    private StickerPack mCurrentStickerPack;

    /**
     * Both lists are handed to the adapters at construction; later code clears and refills these
     * same objects and then calls notifyDataSetChanged.
     */
    private List<StickerPack> mStickerPacks = new ArrayList<>();
    private List<String> mStickers = new ArrayList<>();

    /**
     * Set to true only by the reward listener, and reset at the start of each loadVideoAd call, so
     * a reward from an earlier ad cannot unlock a pack on a later one.
     */
    private boolean isRewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_sticker);
        // The banner is built only when the network is up; any exception here is printed and
        // ignored, so the rest of the screen still gets set up.
        try {
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout adContainer = findViewById(R.id.viewBannerAdContainer);
                AdView mAdView = new AdView(activity);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.adMobBanner));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // Clearing first keeps a single banner in the container.
                adContainer.removeAllViews();
                adContainer.addView(mAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar mToolBar = findViewById(R.id.viewToolBarView);
        mToolBar.setTitle("Girls");
        mToolBar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        mToolBar.setNavigationOnClickListener(v -> {
            // Leaving by the back arrow reports RESULT_CANCELED with no sticker path.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        mWatchVideoText = findViewById(R.id.viewWatchVideoText);
        mWatchVideoText.setOnClickListener(v -> loadVideoAd());

        mBuyLayout = findViewById(R.id.viewBuyStickerLayout);
        // Stays hidden until setUpDefault meets a non-free pack that has no zip on disk.
        mBuyLayout.setVisibility(View.GONE);

        mAnimationView = findViewById(R.id.viewLottieAnimationView);

        mCategoryAdapter = new StickerCategoryAdapter(activity, mStickerPacks, this);
        mLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        mCategoryListView = findViewById(R.id.viewCategoryListView);
        mCategoryListView.setLayoutManager(mLayoutManager);
        mCategoryListView.setHasFixedSize(true);
        mCategoryListView.setAdapter(mCategoryAdapter);

        mStickerAdapter = new StickerAdapter(activity, mStickers, this);
        mStickerListView = findViewById(R.id.viewStickerListView);
        mStickerListView.setHasFixedSize(true);
        mStickerListView.setLayoutManager(new GridLayoutManager(activity, 3));
        mStickerListView.setAdapter(mStickerAdapter);

        // Runs after both adapters are attached, because the network callback fills mStickerPacks
        // and may call setUpDefault, which touches the grid and the buy layout.
        initStickers();
    }

    private void loadVideoAd() {
        // Cleared before loading so that only a reward earned on this ad counts.
        isRewarded = false;
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.adMobRewardVideo),
                adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(activity, "try again some time later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The callback is attached before show so that the dismiss event is
                        // caught.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The download starts only after the ad is closed, and only if
                                // onUserEarnedReward ran while it showed; closing early leaves the
                                // pack locked. For pack "p1" this creates <cache>/girls/p1 and
                                // downloads p1.zip into it.
                                if (isRewarded && mCurrentStickerPack != null) {
                                    File mCache = new File(FileUtilities.getLocalCache(), "girls");
                                    if (!mCache.exists() && !mCache.mkdirs()) {
                                        mCache.mkdir();
                                    }

                                    File mPack = new File(mCache, mCurrentStickerPack.getPack());
                                    if (!mPack.exists() && !mPack.mkdirs()) {
                                        mPack.mkdir();
                                    }

                                    downloadPack(mCurrentStickerPack, mPack);
                                }
                            }
                        });
                        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                isRewarded = true;
                            }
                        });
                    }
                });
    }

    @Override
    public void onCategorySelected(StickerPack stickerPack) {
        setUpDefault(stickerPack);
    }

    @Override
    public void onItemClick(String data) {
        // The interstitial runs first; the result is set and the screen closed only in onDismiss.
        InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
            @Override
            public void onDismiss() {
                // The caller finds a Bundle under the Intent extra "data", whose "rawImage" key
                // holds the sticker file's absolute path as built by initSticker.
                Bundle mBundle = new Bundle();
                mBundle.putString("rawImage", data);
                Intent intent = new Intent();
                intent.putExtra("data", mBundle);
                setResult(RESULT_OK, intent);
                GirlsActivity.this.finish();
            }
        });
    }

    void initStickers() {
        LoadingDialog mDialog = new LoadingDialog(activity);
        mDialog.show();

        // The body is read as raw text and parsed by hand below. It is expected to be an object
        // whose "api" array holds objects with "name", "image" and "path".
        Call<String> call = RetrofitClient.getGirlsClient().create(RetrofitClientInterface.class).getGirls();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String str = response.body();
                    // A body of ten characters or fewer is skipped, and the existing pack list is
                    // then kept as it is.
                    if (str != null && str.length() > 10) {
                        mStickerPacks.clear();
                        try {
                            JSONObject mJsonObject = new JSONObject(str);
                            JSONArray mJsonArray = mJsonObject.getJSONArray("api");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mObject = mJsonArray.optJSONObject(i);
                                // Only the first pack is marked free, and it is shown right away
                                // through setUpDefault before the rest are added; every other pack
                                // starts locked. For a three-item array, packs 1 and 2 get false.
                                if (i == 0) {
                                    StickerPack mPack = new StickerPack(mObject.getString("name"),
                                            mObject.getString("image"), mObject.getString("path"),
                                            true);
                                    mStickerPacks.add(mPack);
                                    setUpDefault(mPack);
                                } else {
                                    StickerPack mPack = new StickerPack(mObject.getString("name"),
                                            mObject.getString("image"), mObject.getString("path"),
                                            false);
                                    mStickerPacks.add(mPack);
                                }
                            }
                            mCategoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // This runs when a key is missing or the body has another shape. Packs
                            // added before the failure stay in the list and are shown.
                            e.printStackTrace();
                            mCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The dialog closes whether or not the response succeeded or parsed.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the category
                // strip stays as it was.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

    }


    /**
     * Resolves a pack to <cache>/girls/<pack>/ and creates the folders as needed. A zip named
     * <pack>.zip there marks the pack as downloaded, and a file "1.data" beside it is taken to
     * mean it was already unzipped. For pack "p1": with p1.zip and 1.data present the stickers
     * show at once, with p1.zip alone it is unzipped, and with no zip it is downloaded if free or
     * shown as locked otherwise.
     */
    private void setUpDefault(StickerPack mStickerPack) {
        // Stored first so the rewarded-video flow acts on this pack even when it ends up locked.
        this.mCurrentStickerPack = mStickerPack;

        File mCache = new File(FileUtilities.getLocalCache(), "girls");
        if (!mCache.exists() && !mCache.mkdirs()) {
            mCache.mkdir();
        }

        File mPack = new File(mCache, mStickerPack.getPack());
        if (!mPack.exists() && !mPack.mkdirs()) {
            mPack.mkdir();
        }

        File mFile = new File(mPack, mStickerPack.getPack() + ".zip");
        if (mFile.exists()) {
            File cDir = new File(mPack, "1.data");
            if (cDir.exists()) {
                initSticker(mPack);
            } else {
                extractFile(mStickerPack, mFile, mPack);
            }
        } else {
            if (mStickerPack.isFree()) {
                downloadPack(mStickerPack, mPack);
            } else {
                // The grid is hidden, not cleared, so mStickers keeps the previous pack's paths
                // until initSticker replaces them.
                mStickerListView.setVisibility(View.GONE);
                mBuyLayout.setVisibility(View.VISIBLE);

                mAnimationView.setAnimation("anim/lock_to_unlock.json");
                mAnimationView.playAnimation();
            }
        }
    }

    /**
     * Downloads the pack zip into mPack as <pack>.zip, the name setUpDefault checks for, then
     * extracts it. On error the dialog closes and a message asks to try again.
     */
    private void downloadPack(StickerPack mStickerPack, File mPack) {
        LoadingDialog mDialog = new LoadingDialog(activity);
        mDialog.show();

        PRDownloader.download(mStickerPack.getUrl(), mPack.getAbsolutePath(), mStickerPack.getPack() + ".zip")
                .setPriority(Priority.HIGH)
                .build().setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The unzip runs asynchronously, so the dialog closes while extraction may still
                // be running; the grid updates later from the success path in extractFile.
                extractFile(mStickerPack, new File(mPack, mStickerPack.getPack() + ".zip").getAbsoluteFile(), mPack.getAbsoluteFile());
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(activity, "try again some time later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void extractFile(StickerPack mItem, File mFile, File mExtract) {
        // On success, initSticker reads the folder on the UI thread because it changes views.
        // onErrorComplete turns a failure into completion, so a bad archive leaves the grid
        // unchanged and shows no message.
        RxUtilities.unZip(mFile.getAbsolutePath(), mExtract.getAbsolutePath())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Throwable {
                        runOnUiThread(() -> {
                            initSticker(mExtract);
                        });
                    }
                }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {

            }
        }).onErrorComplete().subscribe();
    }

    void initSticker(File mFile) {
        // Only names ending in ".data" count as stickers, which leaves out the zip itself. The
        // order comes from listFiles and is not sorted.
        File[] mDatas = mFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".data");
            }
        });
        // A null result (folder missing or unreadable) or an empty one leaves the previous
        // stickers and the visibility untouched.
        if (mDatas != null && mDatas.length > 0) {
            mStickers.clear();
            for (int i = 0; i < mDatas.length; i++) {
                mStickers.add(mDatas[i].getAbsolutePath());
            }
            // Showing the grid and hiding the buy layout undoes the lock view that setUpDefault
            // may have shown.
            mStickerListView.setVisibility(View.VISIBLE);
            mBuyLayout.setVisibility(View.GONE);
            mStickerAdapter.notifyDataSetChanged();
        }
    }
}
