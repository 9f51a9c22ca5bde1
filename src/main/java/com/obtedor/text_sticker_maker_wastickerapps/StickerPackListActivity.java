/*
 * Lists the app's sticker packs and puts adding a new pack behind a rewarded video ad. onCreate
 * binds the views, starts a banner ad and a rewarded ad, then runs PackLoadTask in the background.
 * The task's result either shows an error or builds the RecyclerView through showPacks, which also
 * writes the reward flag to RewardPrefs. The add button opens a name dialog, and the entered name
 * runs another PackLoadTask that copies assets for that name before reloading every pack. After
 * the list exists, each resume runs PreviewLoadTask to re-read each pack's stickers into the
 * shared adapter; both tasks hold the activity weakly and drop their results once it is gone.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerPackListActivity extends AddStickerPackActivity {
    /**
     * Set when a rewarded video plays to its end; the reward flag itself is stored in onRewarded.
     */
    public boolean rewardEarned = false;
    /**
     * Container shown by startLoading during the load and hidden by showPacks.
     */
    View entryDataLayout;
    LinearLayout buttonLayout;
    Button addPocketButton;
    Button unlockPocketButton;
    private View progressView;
    private RecyclerView packRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds only the latest pack load, so cancelLoadTask reaches that one task alone; starting a
     * new load replaces the reference without cancelling the earlier task.
     */
    private PackLoadTask loadTask;
    /**
     * Preview refresh started in onResume and cancelled in onPause.
     */
    private PreviewLoadTask previewLoadTask;
    /**
     * Built by setupPackList and null until the first load succeeds, which onResume checks before
     * refreshing previews.
     */
    private StickerPackAdapter adapter;

    public StickerPackListActivity() {
        // Each click passes the pack's identifier and name to the inherited addStickerPack.
        itemClickListener = pack -> onPackClicked(pack);
    }

    private final StickerPackAdapter.OnItemClickListener itemClickListener;

    private void onPackClicked(StickerPack pack) {
        addStickerPack(pack.identifier, pack.name);
    }

    private void showPacks(ArrayList<StickerPack> stickerPacks) {
        setupPackList(stickerPacks);
        // Hides the loading container that startLoading made visible.
        entryDataLayout.setVisibility(View.GONE);
        boolean rewarded;
        // At most two packs counts as rewarded, so 2 packs gives true and 3 gives false; initViews
        // has already run by now, so the ad listeners and the next initViews call read this value.
        rewarded = (stickerPacks.size() <= 2);

        RewardPrefs.setRewarded(this, rewarded);
    }

    private void setupPackList(List<StickerPack> stickerPacks) {
        // Every load builds a new adapter and layout manager, so a reload after adding a pack
        // replaces the whole list.
        adapter = new StickerPackAdapter(stickerPacks, itemClickListener);
        packRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(packRecyclerView.getContext(), layoutManager.getOrientation());
        // A reload after an add reuses the list, which keeps its divider.
        if (packRecyclerView.getItemDecorationCount() == 0) packRecyclerView.addItemDecoration(dividerItemDecoration);
        packRecyclerView.setLayoutManager(layoutManager);
        // Recomputes the row size after each layout pass, once item widths are measured.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateSpanCount);
    }

    /**
     * Handles the error half of a PackLoadTask result by formatting the message into the error
     * text view.
     */
    private void showError(String error) {
        progressView.setVisibility(View.GONE);
        Log.e("EntryActivity", "error fetching sticker packs, " + error);
        ((TextView) findViewById(R.id.error_message)).setText(getString(R.string.error_message, error));
    }


    // Fits as many preview images in a row as the first item's width allows, between 1 and 5.
    private void updateSpanCount() {
        int itemSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final StickerPackViewHolder firstViewHolder = (StickerPackViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // Only the first visible item is measured; if it has no holder yet, as with an empty list,
        // the row size stays as it was.
        if (firstViewHolder != null) {
            // A 500 px row with 90 px previews gives 5; a 60 px row gives 0, raised to 1; a 700 px
            // row gives 7, capped to 5 below.
            int newSpanCount = Math.max(firstViewHolder.imageRowView.getMeasuredWidth() / itemSize, 1);
            if (newSpanCount > 5) {
                newSpanCount = 5;
            }
            adapter.setMaxStickersInRow(newSpanCount);
        }
    }

    private RewardedVideoAd rewardedAd;

    /**
     * Requests the next rewarded video; onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad
     * reports the outcome.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(getString(R.string.Rewarded),
                new AdRequest.Builder().build());
    }

    /**
     * Must run after setContentView; the listener callbacks and the closing check decide which of
     * the two buttons the user sees.
     */
    public void initViews(final Context context) {
        buttonLayout = (LinearLayout) findViewById(R.id.layBtn);
        addPocketButton = (Button) findViewById(R.id.btnaddPocket);
        unlockPocketButton = (Button) findViewById(R.id.btnUnLokedPocketPocket);

        addPocketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddPackDialog();
            }
        });
        unlockPocketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before an ad has loaded does nothing.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
            }
        });

        // Assigned before loadRewardedAd is first called at the end of this method, because that
        // call uses rewardedAd.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("ADSRewarded", " onRewardedVideoAdLoaded");
                // Reveals the unlock button, which stayed INVISIBLE while the ad loaded.
                unlockPocketButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Without a reward, the add button is shown anyway, so a failed ad does not block
                // adding packs; when the user is already rewarded, another ad is requested.
                if (!RewardPrefs.isRewarded(context)) {
                    addPocketButton.setVisibility(View.VISIBLE);
                    unlockPocketButton.setVisibility(View.GONE);
                } else {
                    loadRewardedAd();
                }
                Log.d("ADSRewarded", " onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("ADSRewarded", " onRewarded");
                // Stores the unlock; onRewardedVideoAdClosed reads it to switch the buttons.
                RewardPrefs.setRewarded(context, true);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("ADSRewarded", " onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("ADSRewarded", " onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("ADSRewarded", " onRewardedVideoAdClosed");
                // Closing after earning the reward swaps to the add button; closing early requests
                // another ad for the next try.
                if (RewardPrefs.isRewarded(context)) {
                    addPocketButton.setVisibility(View.VISIBLE);
                    unlockPocketButton.setVisibility(View.GONE);
                } else {
                    loadRewardedAd();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("ADSRewarded", " onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("ADSRewarded", " onRewardedVideoCompleted");
                rewardEarned = true;
            }
        });
        Log.d("ADSRewarded - ADSkm", " isRewarded " + RewardPrefs.isRewarded(context));
        // Rewarded users get the add button at once; others see no add button and an INVISIBLE
        // unlock button that keeps its space until an ad loads.
        if (RewardPrefs.isRewarded(context)) {
            addPocketButton.setVisibility(View.VISIBLE);
            unlockPocketButton.setVisibility(View.GONE);
        } else {
            addPocketButton.setVisibility(View.GONE);
            unlockPocketButton.setVisibility(View.INVISIBLE);
            loadRewardedAd();
        }
    }

    /**
     * Shows the loading container and starts the first load with the name that makes the task only
     * read packs.
     */
    protected void startLoading(Bundle savedInstanceState) {

        progressView = findViewById(R.id.entry_activity_progress);
        entryDataLayout = findViewById(R.id.layEntryData);
        entryDataLayout.setVisibility(View.VISIBLE);
        loadTask = new PackLoadTask(this);
        // This exact string makes loadPacks skip copying assets.
        loadTask.execute(new String[]{"Frist Group"});
    }

    /**
     * Yes ends the whole process at once instead of finishing the activity; No only closes the
     * dialog.
     */
    public void showExitDialog(String msg) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    public void showAddPackDialog() {
        final AddPackDialogFragment dialog = AddPackDialogFragment.newInstance(null, null);
        // Back presses and touches outside the dialog do not close it; a successful name entry
        // dismisses it.
        dialog.setCancelable(false);
        dialog.packNameListener = new OnPackNameListener() {
            @Override
            public void onPackNameEntered(String packName) {
                try {
                    // A new task is made each time because an AsyncTask runs only once; the name
                    // makes loadPacks copy assets for it before reloading.
                    loadTask = new PackLoadTask(StickerPackListActivity.this);
                    loadTask.execute(new String[]{packName});
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("EntryActivity", "error fetching sticker packs", e);
                }
            }
        };

        dialog.show(getSupportFragmentManager(), " ");
    }


    protected void cancelLoadTask() {
        // cancel(true) also interrupts the worker thread while it runs; on a finished task it has
        // no effect.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation to close the app instead of leaving this screen.
        showExitDialog(getString(R.string.confrm_close_app));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls here and in initViews.
        setContentView(R.layout.activity_sticker_pack_list2);

        packRecyclerView = (RecyclerView) findViewById(R.id.sticker_pack_list);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Banner ad, separate from the rewarded ad that unlocks adding.
        mAdView.loadAd(new AdRequest.Builder().build());
        // initViews runs before startLoading, so the first button state comes from the reward flag
        // stored earlier, not from this load.
        initViews(this);
        startLoading(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The rewarded ad's destroy, pause and resume follow the activity's own lifecycle here and
        // below.
        rewardedAd.destroy(this);
        super.onDestroy();
        cancelLoadTask();
    }

    @Override
    protected void onPause() {
        rewardedAd.pause(this);
        super.onPause();
        // Preview loading stops when the screen leaves the foreground and restarts in onResume.
        if (previewLoadTask != null && !previewLoadTask.isCancelled()) {
            previewLoadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        rewardedAd.resume(this);
        super.onResume();
        // Once the list exists, its previews are re-read so they follow new stickers.
        if (adapter != null) {
            previewLoadTask = new PreviewLoadTask(this);
            // Passes the adapter's current packs as an array; the task fills each pack's stickers
            // in place and returns them wrapped in a list.
            previewLoadTask.execute(adapter.stickerPacks.toArray(new StickerPack[0]));
        }
    }

    /**
     * Refreshes each pack's stickers in the background and holds the activity weakly, so a pending
     * task does not keep it alive.
     */
    static class PreviewLoadTask extends AsyncTask {
        private WeakReference<StickerPackListActivity> activityRef;

        PreviewLoadTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        protected final List<StickerPack> fetchPreviews(StickerPack... stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            // With the activity gone there is no Context, so the packs come back unchanged.
            if (activity == null) {
                return Arrays.asList(stickerPacks);
            }
            for (StickerPack stickerPack : stickerPacks) {
                // Runs off the main thread and uses the activity as the Context for StickerLoader.
                stickerPack.setStickers(StickerLoader.getStickersForPack(activity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPacks);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // AsyncTask is used raw here, so the Object array is cast back to the StickerPack
            // array passed to execute.
            return fetchPreviews((StickerPack[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            publishPreviews((List<StickerPack>) o);
        }

        protected void publishPreviews(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Runs on the main thread; it replaces the adapter's list and redraws all rows.
                activity.adapter.setStickerPackList(stickerPacks);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Loads all packs in the background, copying assets for a new pack first when needed, and
     * returns a pair of an error message and a pack list.
     */
    static class PackLoadTask extends AsyncTask {
        private final WeakReference<StickerPackListActivity> activityRef;

        PackLoadTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPacks((String[]) params);
        }

        protected Pair<String, ArrayList<StickerPack>> loadPacks(String... params) {
            Context context = activityRef.get();
            String packName = params[0];
            // The initial load only reads the existing packs; any other name adds a new pack first.
            if (packName.equals("Frist Group")) {
                try {
                    // context is null once the activity has been collected, and that case returns
                    // an error.
                    if (context != null) {
                        ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);
                        return new Pair<>(null, stickerPackList);
                    } else {
                        return new Pair<>("could not fetch sticker packs", null);
                    }

                } catch (Exception e) {
                    Log.e("createStickerFile", "error fetching sticker packs", e);
                }
            }
            // Copies the named pack's assets before listing, so the new pack shows up in the
            // reload.
            AssetCopier.copyStickerAssets(context, packName);
            try {
                Log.d("EntryActivity", "oooooooooo");
                if (context != null) {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);
                    // An empty result counts as an error, not as an empty list.
                    if (stickerPackList.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }
                    for (StickerPack stickerPack : stickerPackList) {
                        // Each pack is validated; the first failure throws, and its message
                        // becomes the error shown to the user.
                        StickerPackValidator.validate(context, stickerPack);
                    }
                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }

            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        protected void onPostExecute(Object results) {
            // Same raw cast: the Object is the Pair built by loadPacks.
            publishResult((Pair<String, ArrayList<StickerPack>>) results);
        }

        protected void publishResult(Pair<String, ArrayList<StickerPack>> result) {
            // Runs on the main thread; a non-null first element shows the error, otherwise the
            // list is built, and nothing happens once the activity is gone.
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                if (result.first != null) { // error
                    activity.showError(result.first);
                } else {
                    activity.showPacks(result.second);
                }
            }
        }
    }

}
