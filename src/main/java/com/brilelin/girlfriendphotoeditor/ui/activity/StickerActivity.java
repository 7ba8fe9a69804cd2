/*
 * Lets the user pick a sticker from packs listed in remote JSON and returns the sticker's file
 * path to the caller as an activity result. initStickers fetches the pack list, creates only the
 * first pack as free and opens it through setUpDefault. setUpDefault chooses between showing an
 * extracted pack, extracting a cached zip, downloading a free pack and showing the locked view. A
 * rewarded video unlocks the current pack: once the ad is dismissed with the reward earned,
 * downloadPack, extractFile and initSticker run in that order to fill the sticker grid.
 * mCurrentStickerPack links the selected category to that reward flow.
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

public class StickerActivity extends AppCompatActivity implements StickerCategoryAdapter.CategorySelectListener, StickerAdapter.OnItemClickListener {

    private RecyclerView mCategoryListView, mStickerListView;
    private StickerCategoryAdapter mCategoryAdapter;
    private LinearLayoutManager mLayoutManager;
    private StickerAdapter mStickerAdapter;
    /**
     * Handed to StickerCategoryAdapter; initStickers clears and refills this same instance, then
     * notifies the adapter.
     */
    private List<StickerPack> mStickerPacks = new ArrayList<>();
    /**
     * Holds the absolute paths of the .data files of the pack on screen; initSticker refills it.
     */
    private List<String> mStickers = new ArrayList<>();
    private TextView mWatchVideoText;
    private LottieAnimationView mAnimationView;
    /**
     * Set by every setUpDefault call; the rewarded-video flow downloads whichever pack was
     * selected last.
     */
    private StickerPack mCurrentStickerPack;
    private Activity activity;
    private LinearLayout mBuyLayout;
    /**
     * Set only by onUserEarnedReward and reset at the start of each loadVideoAd, so closing an ad
     * early unlocks nothing.
     */
    private boolean isRewarded=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_sticker);
        // The banner is added only when a network is available; any exception is printed and the
        // screen still opens without it.
        try {
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout adContainerView = findViewById(R.id.viewBannerAdContainer);
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getResources().getString(R.string.adMobBanner));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.viewToolBarView);
        toolbar.setTitle("Stickers");
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            // The back arrow reports RESULT_CANCELED with an empty intent, so the caller receives
            // no sticker path.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });
        mWatchVideoText=findViewById(R.id.viewWatchVideoText);
        mWatchVideoText.setOnClickListener(view -> loadVideoAd());
        mBuyLayout=findViewById(R.id.viewBuyStickerLayout);
        // Stays hidden until setUpDefault meets a pack that is neither cached nor free.
        mBuyLayout.setVisibility(View.GONE);
        mAnimationView=findViewById(R.id.viewLottieAnimationView);
        mCategoryAdapter = new StickerCategoryAdapter(activity, mStickerPacks, this);
        // Categories scroll in one horizontal row above the three-column sticker grid.
        mLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        mCategoryListView = findViewById(R.id.viewCategoryListView);
        mCategoryListView.setLayoutManager(mLayoutManager);
        mCategoryListView.setHasFixedSize(true);
        mCategoryListView.setAdapter(mCategoryAdapter);

        mStickerAdapter = new StickerAdapter(activity, mStickers, this);
        mStickerListView = findViewById(R.id.viewStickerListView);
        mStickerListView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        mStickerListView.setLayoutManager(layoutManager);
        mStickerListView.setAdapter(mStickerAdapter);

        initStickers();
    }

    private void loadVideoAd() {
        // Clearing the flag first keeps a reward from an earlier video from unlocking a pack after
        // this one.
        isRewarded=false;
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this,getResources().getString(R.string.adMobRewardVideo),adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The loading dialog covers only the ad load; a failure closes it and asks the
                // user to retry later.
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
                // The callback is registered before show so that the dismissal after the reward is
                // caught.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Unlock the current pack only after the reward was earned
                        if(isRewarded && mCurrentStickerPack!=null){
                            // The directory layout matches setUpDefault, so the pack lands where
                            // later selections look for its zip.
                            File root = new File(FileUtilities.getLocalCache(), "stickers");
                            if (!root.exists() && !root.mkdirs()) {
                                root.mkdir();
                            }
                            File filePath = new File(root, mCurrentStickerPack.getPack());
                            if (!filePath.exists() && !filePath.mkdirs()) {
                                filePath.mkdir();
                            }
                            downloadPack(mCurrentStickerPack,filePath);
                        }
                    }
                });
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        isRewarded=true;
                    }
                });
            }
        });
    }

    @Override
    public void onCategorySelected(StickerPack stickerPack) {
        // Selecting a category runs the same decision as the first pack: show, extract, download
        // or lock.
        setUpDefault(stickerPack);
    }

    @Override
    public void onItemClick(String data) {
        // The path is returned only after the interstitial closes: RESULT_OK with a bundle under
        // "data" whose "rawImage" key holds the sticker file path.
        InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
            @Override
            public void onDismiss() {
                Bundle bundle = new Bundle();
                bundle.putString("rawImage", data);
                Intent intent = new Intent();
                intent.putExtra("data", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    void initStickers() {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Reuses one dialog for the request; each callback branch closes it.
        RetrofitClientInterface api = RetrofitClient.getStickerClient().create(RetrofitClientInterface.class);

        Call<String> call = api.getSticker();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String resp = response.body();
                    // Bodies of 10 characters or fewer are skipped, leaving the category list as
                    // it was.
                    if (resp != null && resp.length() > 10) {
                        // Cleared before parsing, so a JSON error leaves only the packs added
                        // before it.
                        mStickerPacks.clear();
                        try {
                            JSONObject mJsonData = new JSONObject(resp);
                            JSONArray jsonArray = mJsonData.getJSONArray("api");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Only index 0 is created free and opened at once; with three
                                // packs, packs 1 and 2 show the locked view until a rewarded video
                                // unlocks them.
                                if(i==0){
                                    StickerPack pack = new StickerPack(jsonObject.getString("name"), jsonObject.getString("image"), jsonObject.getString("path"), true);
                                    mStickerPacks.add(pack);
                                    setUpDefault(pack);
                                }
                                else{
                                    StickerPack pack = new StickerPack(jsonObject.getString("name"), jsonObject.getString("image"), jsonObject.getString("path"), false);
                                    mStickerPacks.add(pack);
                                }
                            }
                            mCategoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is still notified so packs parsed before the error
                            // appear.
                            mCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reached for every response, including unsuccessful HTTP codes and skipped
                // bodies.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Resolves stickers/<pack>/ under the local cache; for pack "love" it checks
     * stickers/love/love.zip, then stickers/love/1.data, to decide what to do.
     */
    private void setUpDefault(StickerPack item) {
        mCurrentStickerPack=item;
        File root = new File(FileUtilities.getLocalCache(), "stickers");
        if (!root.exists() && !root.mkdirs()) {
            root.mkdir();
        }
        File filePath = new File(root, item.getPack());
        if (!filePath.exists() && !filePath.mkdirs()) {
            filePath.mkdir();
        }
        // downloadPack saves under this same <pack>.zip name, so a downloaded pack is found here
        // on later visits without downloading again.
        File packFile = new File(filePath, item.getPack() + ".zip");
        if (packFile.exists()) {
            // "1.data" marks a pack that has already been extracted
            File file = new File(filePath, "1.data");
            if (file.exists()) {
                initSticker(filePath);
            } else {
                extractFile(item, packFile, filePath);
            }
        } else {
            // A free pack with no zip is fetched at once; a paid one waits for the rewarded video.
            if(item.isFree()){
                downloadPack(item, filePath);
            }
            else{
                // The grid is hidden behind the locked view, which initSticker hides again once
                // stickers load.
                mStickerListView.setVisibility(View.GONE);
                mBuyLayout.setVisibility(View.VISIBLE);
                mAnimationView.setAnimation("anim/lock_to_unlock.json");
                mAnimationView.playAnimation();
            }
        }
    }

    private void downloadPack(StickerPack item, File filePath) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // The progress listener is empty, so the dialog shows no progress.
        PRDownloader.download(item.getUrl(), filePath.getAbsolutePath(), item.getPack() + ".zip").setPriority(Priority.HIGH).build().setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The dialog is closed right after extraction is started; the grid fills only when
                // extractFile reports success.
                extractFile(item, new File(filePath, item.getPack() + ".zip").getAbsoluteFile(), filePath.getAbsoluteFile());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On a download error the user sees a toast and the screen keeps its previous
                // state.
                Toast.makeText(activity, "try again some time later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void extractFile(StickerPack pack, File packFile, File to) {
        // initSticker changes views, so it is posted with runOnUiThread; onErrorComplete turns an
        // unzip failure into completion, leaving the grid unchanged with no message.
        RxUtilities.unZip(packFile.getAbsolutePath(), to.getAbsolutePath()).doOnSuccess(new Consumer<String>() {
            @Override
            public void accept(String s) throws Throwable {
                runOnUiThread(() -> {
                    initSticker(to);
                });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        }).onErrorComplete().subscribe();
    }

    /**
     * Every file ending in .data becomes a sticker, in the unspecified order listFiles returns; if
     * there are none or the directory cannot be read, the list and views stay as they were.
     */
    void initSticker(File filePath) {
        File[] list = filePath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".data");
            }
        });
        if (list != null && list.length > 0) {
            mStickers.clear();
            for (int i = 0; i < list.length; i++) {
                mStickers.add(list[i].getAbsolutePath());
            }
            mStickerListView.setVisibility(View.VISIBLE);
            mBuyLayout.setVisibility(View.GONE);
            mStickerAdapter.notifyDataSetChanged();
        }
    }
}
