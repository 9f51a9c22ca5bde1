/*
 * Exports a sticker pack to the app's files area, then hands it to the sticker-adding activity,
 * all from a bottom sheet that shows progress. newInstance stores the pack and action type as
 * arguments. onCreate and onViewCreated read them back, and onViewCreated starts ImageLoadTask
 * through bindStickerPack. The task renders every item of the static stickerRecyclerView to
 * numbered .webp files in the background. onPostExecute then stores the pack with StickerPackStore
 * and calls launchAddStickerPack. A cancelled result comes back through onActivityResult, which
 * may show UpdateWhatsAppDialogFragment offering the store page.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obtedor.text_sticker_maker_wastickerapps.test.WebpWriter;

import java.io.File;
import java.io.IOException;

public class AddStickerPackFragment extends BottomSheetDialogFragment {
    StickerPack stickerPack;
    ProgressBar progressBar;
    public static StickerPack currentStickerPack;
    TextView statusText;

    /**
     * Replaced in onViewCreated by the "ActionType" argument. It chooses both the intent action
     * and the provider authority in launchAddStickerPack.
     */
    String actionType = "";
    /**
     * Not assigned in this class, so it must hold the list and its adapter before onViewCreated
     * starts the export. If it is null, the background task records the failure and onPostExecute
     * shows it in statusText.
     */
    public static RecyclerView stickerRecyclerView  ;
    private AdView adView;
    Button cancelButton;

    /**
     * The pack and action type travel in the arguments bundle so they can be read back if the
     * fragment is recreated. The keys must match the ones read in onViewCreated and in onCreate(Bundle).
     */
    public static AddStickerPackFragment newInstance(StickerPack stickerPack, String actionType) {
        AddStickerPackFragment f = new AddStickerPackFragment();
        Bundle args = new Bundle();
        args.putParcelable("sticker_pack", stickerPack);
        args.putString("ActionType", actionType);
        f.setArguments(args);
        return f;
    }


    /**
     * Starts the activity that handles actionType, passing the pack id and name as extras. The
     * sticker_pack_authority extra is added only when actionType equals one of the three
     * ADD_PACK_ACTION constants, each mapped to its own provider authority; any other action gets
     * no authority. Request code 200 is the one onActivityResult checks. If no activity handles
     * the action, a toast is shown and no exception reaches the caller.
     */
    protected static void launchAddStickerPack(Activity activity, String actionType, String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction(actionType);
        intent.putExtra("sticker_pack_id", identifier);
        if (actionType.equals(WhatsAppPackages.ADD_PACK_ACTION)) {
            intent.putExtra("sticker_pack_authority", "com.example.text_sticker_maker_wastickerapps.stickercontentprovider");
        }
        else if (actionType.equals(WhatsAppBusinessPackages.ADD_PACK_ACTION)) {
            intent.putExtra("sticker_pack_authority", "com.example.text_sticker_maker_wastickerapps.stickercontentproviderGB");
        }
        else if (actionType.equals(WhatsAppThirdPartyPackages.ADD_PACK_ACTION)) {
            intent.putExtra("sticker_pack_authority", "com.example.text_sticker_maker_wastickerapps.stickercontentproviderk");
        }

        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            activity.startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Renders every item of the list's adapter off-screen and writes it as a numbered .webp file.
     */
    public Bitmap saveStickerImages(File stickerDirPath, final RecyclerView stickerRecyclerView) {
        Bitmap result = null;

        RecyclerView.Adapter stickerListAdapter = stickerRecyclerView.getAdapter();
        if (stickerListAdapter == null) {
            return null;
        }

        // Each item gets a fresh view holder rather than a visible child, so items scrolled
        // off-screen are exported too.
        for (int i = 0; i < stickerListAdapter.getItemCount() ; i++) {
            RecyclerView.ViewHolder viewHolder = stickerListAdapter.createViewHolder(stickerRecyclerView,stickerListAdapter.getItemViewType(i));

            stickerListAdapter.bindViewHolder(viewHolder, i);

            // The width is forced to the list's own width and the height is left free, so each
            // item sizes itself as it would inside the list. A list not yet laid out has width 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(stickerRecyclerView.getWidth(),
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            viewHolder.itemView.measure(widthSpec, heightSpec);

            // Give the detached view a size so that it can be drawn.
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(),
                    viewHolder.itemView.getMeasuredHeight());

            // The cast requires the adapter to create StickerViewHolder instances. Any other
            // holder throws ClassCastException, which the task records as its error.
            StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;

            // Only the drawing cache of stickerView is written, not the whole item view, so the
            // file holds just the sticker area.
            stickerViewHolder.stickerView.setDrawingCacheEnabled(true);
            stickerViewHolder.stickerView.buildDrawingCache();
            Bitmap webPBitmap = stickerViewHolder.stickerView.getDrawingCache();

            // Files are named by adapter position: with three items the folder gets 0.webp, 1.webp
            // and 2.webp, overwriting any files of the same name.
            File stickerFile = new File(stickerDirPath, String.valueOf(i) + ".webp");

            // A failed write stops the export, so no pack is sent with missing or stale stickers.
            try {
                WebpWriter.writeWebp(stickerFile, webPBitmap);
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bottom_sheet, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request 200 is handled. With data, a validation_error extra
        // is logged. Without data, the pack is reported as not added and the update prompt is
        // shown.
        if (requestCode == 200 && resultCode == Activity.RESULT_CANCELED) {
            String validationError;
            if (data != null) {
                validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    //validation error should be shown to developer only, not users.
                    Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                }
            } else {
                statusText.setText(R.string.sticker_pack_not_added);
                new AddStickerPackFragment.UpdateWhatsAppDialogFragment().show(getActivity().getSupportFragmentManager(), "sticker_pack_not_added");
            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        statusText = (TextView) view.findViewById(R.id.txvWait);
        cancelButton = (Button) view.findViewById(R.id.btncancel);
        // The close button stays hidden until onPostExecute gets past storing the pack.
        cancelButton.setVisibility(View.INVISIBLE);

        // Unlike onCreate, this assumes getArguments() is non-null, so the fragment must be built
        // through newInstance.
        actionType = getArguments().getString("ActionType");

        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // onCreate runs before onViewCreated, so stickerPack has already been read from the
        // arguments here.
        bindStickerPack(stickerPack);
    }

    void bindStickerPack(final StickerPack stickerPack) {
        this.stickerPack = stickerPack;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The sheet cannot be dismissed by back press or an outside touch while the export runs;
        // onPostExecute makes it cancelable again.
        setCancelable(false);

       // The task keeps this context and later builds its folder paths from context.getFilesDir().
       ImageLoadTask imageLoadTask = new ImageLoadTask(stickerRecyclerView, getContext());
        imageLoadTask.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            stickerPack = getArguments().getParcelable("sticker_pack");
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ImageLoadTask extends AsyncTask<Void, Void, Uri> {
        RecyclerView imageList;
        Context context;
        Exception error;

        public ImageLoadTask(RecyclerView imageList, Context context) {

            this.imageList = imageList;
            this.context = context;
        }

        @Override
        protected Uri doInBackground(Void... arg0) {

            try {
                // Pauses the background thread for 2000 ms before exporting. An interrupt only
                // prints the stack trace and the export goes on.
                Thread.sleep(2000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            try {

                // Builds files/webpdir/<identifier> parent first, because mkdir creates one level
                // only; for example, identifier abc gives files/webpdir/abc.
                File webpdir = new File(context.getFilesDir(), "webpdir");
                if (!webpdir.exists()) {
                    webpdir.mkdir();
                }

                File packFile = new File(webpdir, stickerPack.identifier);
                if (!packFile.exists()) {
                    packFile.mkdir();
                }

                saveStickerImages(packFile, imageList);
            }
            catch (Exception e) {
                Log.d("LoadImage2", e.getMessage());
                error = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Uri result) {
            // Runs whether or not the export failed, so the progress bar is always hidden and the
            // sheet becomes cancelable again.
            progressBar.setVisibility(View.GONE);
            setCancelable(true);

            try {

                // The pack is stored before the launch. If the export failed or storing throws, the
                // launch is skipped and the close button stays hidden.
                if (error != null) throw error;
                StickerPackStore.addStickerPack(getContext(), stickerPack);

                // A failure inside the launch is shown in statusText but does not stop the close
                // button from being shown.
                try {
                    launchAddStickerPack( getActivity(), actionType, stickerPack.identifier, stickerPack.name);
                    statusText.setText(R.string.StickerPack_Added_successfully);
                    statusText.setText(R.string.StickerPack_updated_successfully);
                } catch (Exception e) {
                    statusText.setText(" add Sticker \n" + e.getMessage());
                    Log.e("Validity Error", e.getMessage());
                }


                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(R.string.close1);

            } catch (Exception e) {
                statusText.setText("Validity Error \n" + e.getMessage());
                Log.e("Validity Error", e.getMessage());
            }
            Log.d("LoadImage","Showwwwwwwwwwwwww");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


    }




    /**
     * Prompt shown when the add result comes back cancelled without data. OK dismisses it; the
     * other button opens a store listing.
     */
    public static final class UpdateWhatsAppDialogFragment extends android.support.v4.app.DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> this.onCancelClicked(dialog, id))
                    .setNegativeButton(R.string.add_pack_fail_prompt_update_play_link, (dialog, id) -> this.onUpdateClicked(dialog, id))
                    .create();
        }

        private void onUpdateClicked(DialogInterface dialog, int id) {
            openWhatsAppPlayStore();
        }

        /**
         * Picks the store page from the installed packages: both give the developer page, one
         * gives that app's page, and neither opens nothing. A fragment detached from its activity
         * also does nothing.
         */
        private void openWhatsAppPlayStore() {

            if (getActivity() != null) {
                PackageManager pm = getActivity().getPackageManager();

                boolean isConsumerApp = WhatsAppPackages.isPackageInstalled(WhatsAppPackages.CONSUMER_PACKAGE, pm);
                boolean isSMBApp = WhatsAppPackages.isPackageInstalled(WhatsAppPackages.BUSINESS_PACKAGE, pm);

                if (isConsumerApp && isSMBApp) {
                    openPlayStoreUrl("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.");
                } else if (isConsumerApp) {
                    openPlayStoreUrl("http://play.google.com/store/apps/details?id=" + WhatsAppPackages.CONSUMER_PACKAGE);
                } else if (isSMBApp) {
                    openPlayStoreUrl("http://play.google.com/store/apps/details?id=" + WhatsAppPackages.BUSINESS_PACKAGE);
                }
            }
        }


        private void onCancelClicked(DialogInterface dialog, int id) {
            dismiss();

        }

        /**
         * The intent is tied to the com.android.vending package, so only the Play Store app may
         * open the URL. Without it, a toast is shown and the URL is not opened elsewhere.
         */
        private void openPlayStoreUrl(String urlString) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString));
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            }
            catch(ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }
    }


}
