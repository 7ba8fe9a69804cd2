/*
 * Shows a three-column grid of app entries fetched as JSON, a banner ad and a skip control that
 * leads on to the dashboard. onCreate wires the grid to mData and calls loadAds, whose Retrofit
 * callback refills mData, shuffles it and notifies the adapter while a loading dialog covers the
 * request. Tapping an entry opens its path through an ACTION_VIEW intent. Tapping the skip text
 * shows an interstitial and starts DashBoarderActivity only once that ad is dismissed. The request
 * and dialog are kept in fields so onDestroy can reach them.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClient;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClientInterface;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.model.SkipAds;
import com.brilelin.girlfriendphotoeditor.ui.adapter.SkipAdsAdapter;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SkipActivity extends AppCompatActivity implements SkipAdsAdapter.ItemClicked {

    private RecyclerView mSkipAdsListView;
    private SkipAdsAdapter mAdapter;
    /**
     * loadAds clears and refills this same instance, which is the one handed to the adapter,
     * rather than assigning a new list, and then calls notifyDataSetChanged.
     */
    private List<SkipAds> mData = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * Assigned in loadAds and read in onDestroy, which cancels it.
     */
    private Call<String> call;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_skip);

        // The dashboard is opened from the interstitial's dismiss callback, so navigation waits
        // until the ad has closed.
        findViewById(R.id.viewSkipText).setOnClickListener(view ->
        {
            InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                @Override
                public void onDismiss() {
                    Intent intent=new Intent(activity, DashBoarderActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes this screen and the rest of the
                    // task, so Back from the dashboard does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        });

        // Passing this activity as the listener routes taps on grid entries to onClicked.
        mAdapter = new SkipAdsAdapter(mData, this);

        mSkipAdsListView = findViewById(R.id.viewSkipAdsListView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        mSkipAdsListView.setLayoutManager(layoutManager);
        mSkipAdsListView.setHasFixedSize(true);
        mSkipAdsListView.setAdapter(mAdapter);
        loadAds();
    }

    @Override
    protected void onStart() {
        try {
            // The banner is added only when a network is available; any exception is printed and
            // the screen carries on without a banner.
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout adContainerView = findViewById(R.id.viewBannerAdContainer);
                // onStart runs every time the screen becomes visible. That is why the container is
                // emptied, and its old banner destroyed, before the new banner is added, so banners
                // do not stack up.
                AdView adView = new AdView(SkipActivity.this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getResources().getString(R.string.adMobBanner));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                if (adContainerView.getChildAt(0) instanceof AdView) {
                    ((AdView) adContainerView.getChildAt(0)).destroy();
                }
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onClicked(SkipAds app) {
        // The tapped entry's path string is parsed as the URI that the viewing app receives.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException when no installed app can handle this
        // URI; the tap then does nothing.
        intent.setData(Uri.parse(app.getPath()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving before the reply cancels the request and closes its dialog with the screen.
        call.cancel();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Called once from onCreate; the dialog stays up until the callback answers, whether with
     * success or failure.
     */
    void loadAds() {
        dialog = new LoadingDialog(activity);
        dialog.show();
        RetrofitClientInterface api = RetrofitClient.getSkipAppsClient().create(RetrofitClientInterface.class);
        call = api.getSkipApp();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String resp = response.body();
                    // Bodies of 10 characters or fewer, for example "{}" with 2, are skipped:
                    // mData keeps its contents and only the dialog is closed.
                    if (resp != null && resp.length() > 10) {
                        try {
                            mData.clear();
                            JSONObject mJsonData = new JSONObject(resp);
                            // The expected shape is an object whose "api" array holds objects with
                            // "name", "image" and "path". A missing key throws JSONException and
                            // stops the loop, keeping and showing only the entries added before it.
                            JSONArray jsonArray = mJsonData.getJSONArray("api");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SkipAds app = new SkipAds(jsonObject.getString("name"), jsonObject.getString("image"),jsonObject.getString("path"));
                                mData.add(app);
                            }
                            // Shuffling runs only after every entry has parsed, so each full load
                            // shows the entries in a new random order.
                            Collections.shuffle(mData);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is still notified because mData was already cleared and
                            // may hold a partial list.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Reached for every response, including unsuccessful HTTP codes and skipped
                // bodies.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure leaves mData unchanged; only the dialog is
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
