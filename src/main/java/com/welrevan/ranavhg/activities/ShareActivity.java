/*
 * Shows a swipeable pager of images or GIFs and lets the user save the visible page into the app's
 * external Pictures folder and share it with a send intent, either through a chooser or aimed at
 * one installed package. The intent extra "o_type" picks the page source: URL strings ("online"),
 * drawable resource ids ("offline") or local paths ("download"); "tab" picks the Images or GIF
 * subfolder. Page scrolls run an existence check that sets both isDownloaded and the file field,
 * and share() sends whatever file holds, so each check or save must run before a share. Saves from
 * the network or resources run on new threads and post their results back to the UI thread. Banner
 * and interstitial ads are loaded alongside.
 */
package com.welrevan.ranavhg.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welrevan.ranavhg.R;
import com.welrevan.ranavhg.adapters.ShareDownloadAdapter;
import com.welrevan.ranavhg.adapters.ShareOfflineAdapter;
import com.welrevan.ranavhg.adapters.ShareOnlineAdapter;
import com.welrevan.ranavhg.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views are bound by ButterKnife in onCreate, so none of the annotated fields may be used before
 * bind runs.
 */
public class ShareActivity extends AppCompatActivity {
    @BindView(R.id.adView)
    AdView adView;
    /**
     * Last path built by an existence check or a finished save; share() attaches this file, so it
     * must point at the page being shared.
     */
    File file;
    @BindView(R.id.layImage)
    RelativeLayout layImage;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.imgGif)
    GifImageView imgGif;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;
    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.imgFb)
    ImageView imgFb;
    @BindView(R.id.imgInsta)
    ImageView imgInsta;
    @BindView(R.id.imgWatsapp)
    ImageView imgWatsapp;
    ShareOnlineAdapter shareOnlineAdapter;
    ShareOfflineAdapter shareOfflineAdapter;
    ShareDownloadAdapter shareDownloadAdapter;
    /**
     * tab "image" maps to the Images subfolder and "gif" to GIF; with any other value the checks
     * return false and the image save branches do nothing.
     */
    String tab = "", key = "", path = "", type = "normal";
    /**
     * Selects which of the three lists below backs the pager: "online", "offline" or "download".
     */
    String o_type = "";
    /**
     * This reflects the page last checked by showDownloadState or last saved by saveAndShare.
     */
    private boolean isDownloaded = false;
    private RequestOptions options;
    /**
     * Only the list named by o_type is replaced from the intent; the other two stay empty, and
     * pager positions index into the chosen one.
     */
    ArrayList<String> onlinePaths = new ArrayList<>();
    ArrayList<Integer> offlinePaths = new ArrayList<>();
    ArrayList<String> downloadedPaths = new ArrayList<>();
    /**
     * Start page from the "pos" extra, 0 when absent.
     */
    int pos = 0;
    /**
     * Holds a loaded interstitial until it is dismissed or fails to show; null at all other times,
     * and showInterstitial checks for that.
     */
    private InterstitialAd mInterstitialAd;
    private final String TAG = "ShareActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The completion callback is empty, so nothing waits for initialisation before the ad
        // requests below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        init();

        loadInterstitialAd();
        showInterstitial();
    }

    /**
     * Requests one interstitial; a loaded ad is stored and shown at once, and its full-screen
     * callbacks clear the field again once it is dismissed or fails to show.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        showInterstitial();
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                Log.d(TAG, "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field is cleared and a short toast reports domain, code
                        // and message built with an English locale.
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;

                        String error = String.format(
                                Locale.ENGLISH,
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Toast.makeText(
                                        ShareActivity.this, "onAdFailedToLoad() with error: " + error, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * getIntentData runs first so the adapter and start page are set; the page listener is added
     * afterwards, so isDownloaded stays false until the first onPageScrolled call.
     */
    private void init() {
        getIntentData();
        imgBack.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
        // The title text is copied from the static txtTitle view held by BaseActivity.
        txtTitle.setText(BaseActivity.txtTitle.getText().toString());
        options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_placeholder)
                .priority(Priority.HIGH);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // ViewPager raises limits below 1 to 1, so one page on each side is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the scroll, so mid-drag the check may
                // describe a neighbour; once scrolling stops the last call reports the settled
                // page, which leaves isDownloaded, file and the icon in step with what is shown.
                showDownloadState(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Checks whether the page at position is on disk and shows the result on the download icon.
     */
    private void showDownloadState(int position) {
        // Each helper also sets file as a side effect; an o_type outside the three cases leaves
        // isDownloaded as it was.
        switch (o_type) {
            case "online":
                isDownloaded = isDownloadedOnline(onlinePaths.get(position));
                break;
            case "offline":
                isDownloaded = isDownloadedOffline(offlinePaths.get(position));
                break;
            case "download":
                Log.d("TAG", "onPageScrolled: "+downloadedPaths.get(position)+"..."+Utility.getLocalFileName(downloadedPaths.get(position)));
                isDownloaded = isDownloaded(downloadedPaths.get(position));
                break;
        }
        // The icon mirrors the flag: ic_download_complete when the file exists, ic_download
        // otherwise.
        if (isDownloaded) {
            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
        } else {
            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
        }
    }

    /**
     * Posted once a save started from the download icon has ended, so that the icon and
     * isDownloaded show what the save left on disk.
     */
    private final Runnable showSavedState = new Runnable() {
        @Override
        public void run() {
            // Reads the page shown when it runs, not the page that was saved, so after a swipe it
            // reports the newly visible page.
            showDownloadState(viewPager.getCurrentItem());
        }
    };

    /**
     * Builds <external Pictures>/<app name>/Images or /GIF plus Utility.getFileName(url), stores
     * it in file and tests existence; e.g. tab "gif" checks the GIF folder. For any other tab it
     * returns false and leaves file untouched.
     */
    public boolean isDownloadedOnline(String url) {
        switch (tab) {
            case "image":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getFileName(url));
                return file.exists();
            case "gif":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getFileName(url));
                return file.exists();
        }
        return false;
    }

    /**
     * Same folders, but the name comes from Utility.getLocalFileName, so a local item counts as
     * downloaded when a file of that name already sits in the matching folder.
     */
    public boolean isDownloaded(String localPath) {
        switch (tab) {
            case "image":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getLocalFileName(localPath));
                return file.exists();
            case "gif":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getLocalFileName(localPath));
                return file.exists();

        }
        return false;
    }

    /**
     * Same check, with the name derived from the drawable resource id.
     */
    public boolean isDownloadedOffline(int drawableId) {
        switch (tab) {
            case "image":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getOfflineFileName(this, drawableId));
                return file.exists();
            case "gif":
                file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getOfflineFileName(this, drawableId));
                return file.exists();
        }
        return false;
    }

    /**
     * o_type must be non-null, since a switch on a null String throws NullPointerException, and
     * "data" must be a string list for online and download or an integer list for offline.
     * setCurrentItem after setAdapter clamps pos into 0..count-1.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            pos = getIntent().getIntExtra("pos", 0);
            o_type = getIntent().getStringExtra("o_type");
            tab = getIntent().getStringExtra("tab");
            type = getIntent().getStringExtra("type");
            switch (o_type) {
                case "online":
                    onlinePaths = getIntent().getStringArrayListExtra("data");
                    shareOnlineAdapter = new ShareOnlineAdapter(this, onlinePaths, tab);
                    viewPager.setAdapter(shareOnlineAdapter);
                    viewPager.setCurrentItem(pos);
                    break;
                case "offline":
                    offlinePaths = getIntent().getIntegerArrayListExtra("data");
                    shareOfflineAdapter = new ShareOfflineAdapter(this, offlinePaths, tab);
                    viewPager.setAdapter(shareOfflineAdapter);
                    viewPager.setCurrentItem(pos);
                    break;
                case "download":
                    downloadedPaths = getIntent().getStringArrayListExtra("data");
                    shareDownloadAdapter = new ShareDownloadAdapter(this, downloadedPaths, tab);
                    viewPager.setAdapter(shareDownloadAdapter);
                    viewPager.setCurrentItem(pos);

                    break;
            }

        }

    }

    @OnClick({R.id.imgBack, R.id.imgDownload, R.id.imgShare, R.id.imgFb, R.id.imgWatsapp, R.id.imgInsta})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.imgDownload:
                try {
                    // A tap on a page already known to be on disk does nothing, so the download
                    // icon never saves twice.
                    if (!isDownloaded) {
                        // Captured on the UI thread before any worker starts; final-in-effect so
                        // the anonymous Runnables can use it.
                        int current = viewPager.getCurrentItem();
                        switch (tab) {
                            case "gif":
                                // o_type "download" matches no case here, so a tap from that list
                                // saves nothing.
                                switch (o_type) {
                                    case "online":
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The page is the one shown at the tap, even if the
                                                // user swipes before the save ends.
                                                Utility.saveOnlineGIFfile(ShareActivity.this, onlinePaths.get(current),Utility.getFileName(onlinePaths.get(current)));
                                                runOnUiThread(showSavedState);

                                            }
                                        }).start();
                                        break;
                                    case "offline":
                                        // Runs synchronously on the UI thread, and runOnUiThread
                                        // called from that thread executes showSavedState at once.
                                        Utility.saveOfflineGIF(this, offlinePaths.get(viewPager.getCurrentItem()),Utility.getOfflineFileName(this, offlinePaths.get(viewPager.getCurrentItem())));
                                        runOnUiThread(showSavedState);
                                        break;
                                }
                                break;
                            case "image":
                                switch (o_type) {
                                    case "online":
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    URL newurl = new URL(onlinePaths.get(current));
                                                    // The stream is decoded into a full bitmap, held by
                                                    // this thread alone, and closed before saving.
                                                    InputStream in = newurl.openConnection().getInputStream();
                                                    Bitmap image = BitmapFactory.decodeStream(in);
                                                    in.close();
                                                    Utility.saveImageOnline(ShareActivity.this, image, Utility.getFileName(onlinePaths.get(current)));
                                                    // Posted only after a save that threw nothing; on
                                                    // IOException the stack trace is printed and the
                                                    // icon keeps its old state.
                                                    runOnUiThread(showSavedState);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                        break;
                                    case "offline":
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The bundled drawable is decoded from its resource
                                                // id and written through the same save helper as
                                                // online images.
                                                Bitmap image = BitmapFactory.decodeResource(getResources(),
                                                        offlinePaths.get(current));
                                                Utility.saveImageOnline(ShareActivity.this, image, Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(current)));
                                                runOnUiThread(showSavedState);
                                            }
                                        }).start();

                                        break;
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgShare:
                // When the flag says the page exists, share() sends file as set by the last check,
                // so no save happens; otherwise the page is saved first and shared once the file
                // is found.
                if (!isDownloaded) {
                    saveAndShare("");
                } else {
                    share("");
                }
                break;
            case R.id.imgFb:
                if (!isDownloaded) {
                    // Each targeted share first checks that the named package is installed through
                    // Utility.appInstalledOrNot; when it is missing a toast appears and nothing is
                    // saved or shared. The Instagram and WhatsApp buttons below repeat this
                    // pattern.
                    if (Utility.appInstalledOrNot(this, "com.facebook.katana")) {
                        saveAndShare("fb");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Utility.appInstalledOrNot(this, "com.facebook.katana")) {
                        share("fb");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgInsta:
                if (!isDownloaded) {
                    if (Utility.appInstalledOrNot(this, "com.instagram.android")) {
                        saveAndShare("insta");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Utility.appInstalledOrNot(this, "com.instagram.android")) {
                        share("insta");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgWatsapp:
                if (!isDownloaded) {
                    if (Utility.appInstalledOrNot(this, "com.whatsapp")) {
                        saveAndShare("whatsapp");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Utility.appInstalledOrNot(this, "com.whatsapp")) {
                        share("whatsapp");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Both tab branches build the same intent: ACTION_SEND with type image/jpeg and the file as
     * EXTRA_STREAM. whichApp "" opens a chooser; "fb", "insta" or "whatsapp" sets that package and
     * starts it directly, and any other value starts it directly with no package set.
     */
    public void share(String whichApp) {
        if (tab.equals("image")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            switch (whichApp) {
                case "fb":
                    shareIntent.setPackage("com.facebook.katana");
                    break;
                case "insta":
                    shareIntent.setPackage("com.instagram.android");
                    break;
                case "whatsapp":
                    shareIntent.setPackage("com.whatsapp");
                    break;
            }
            // FileProvider.getUriForFile needs a provider declared with authority <package
            // name>.Provider whose paths cover this folder; otherwise it throws
            // IllegalArgumentException.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".Provider", file));
            if (whichApp.equals("")) {
                startActivity(Intent.createChooser(shareIntent, "Share Image"));

            } else {
                startActivity(shareIntent);
            }
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.setType("image/jpeg");
            switch (whichApp) {
                case "fb":
                    shareIntent.setPackage("com.facebook.katana");
                    break;
                case "insta":
                    shareIntent.setPackage("com.instagram.android");
                    break;
                case "whatsapp":
                    shareIntent.setPackage("com.whatsapp");
                    break;
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".Provider", file));
            if (whichApp.equals("")) {
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                startActivity(shareIntent);
            }
        }
    }

    /**
     * The flag is tested again, so a call while isDownloaded is true does nothing. current is
     * taken once so the save and the later share refer to the same page.
     */
    public void saveAndShare(String whichApp) {
        if (!isDownloaded) {
            int current = viewPager.getCurrentItem();
            if (tab.equals("image")) {
                switch (o_type) {
                    case "online":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL newurl = new URL(onlinePaths.get(current));
                                    InputStream in = newurl.openConnection().getInputStream();
                                    Bitmap image = BitmapFactory.decodeStream(in);
                                    in.close();
                                    Utility.saveImageOnline(ShareActivity.this, image,Utility.getFileName(onlinePaths.get(current)));
                                    // This path repeats the folder and name used by
                                    // isDownloadedOnline; the two must stay in step or shares and
                                    // the icon would point at different files.
                                    File saved = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getFileName(onlinePaths.get(current)));
                                    Log.d("TAG", "getIntentData: " + saved.getAbsolutePath());
                                    // The share runs only when the file is found after saving;
                                    // otherwise nothing is posted and the user gets no message.
                                    if (saved.exists()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The saved file is shared even if the user swiped
                                                // meanwhile. The icon is then checked again for the
                                                // page shown, so later taps there go straight to
                                                // share() instead of saving again.
                                                file = saved;
                                                path = file.getAbsolutePath();
                                                share(whichApp);
                                                showDownloadState(viewPager.getCurrentItem());
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "offline":
                        // Same sequence as the online case, with the bitmap decoded from the
                        // drawable id and the name taken from Utility.getOfflineFileName.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Decoding resources here keeps the UI thread free; file, path and
                                // share are still changed only inside the posted Runnable.
                                Bitmap image = BitmapFactory.decodeResource(getResources(),
                                        offlinePaths.get(current));
                                Utility.saveImageOnline(ShareActivity.this, image,Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(current)));
                                File saved = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(current)));
                                Log.d("TAG", "getIntentData: " + saved.getAbsolutePath());
                                if (saved.exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            file = saved;
                                            path = file.getAbsolutePath();
                                            share(whichApp);
                                            showDownloadState(viewPager.getCurrentItem());
                                        }
                                    });
                                }
                            }
                        }).start();
                        break;
                }
            } else {
                // Every tab other than "image", including "gif", is saved to the GIF folder.
                switch (o_type) {
                    case "online":

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The GIF is saved from its URL by Utility.saveOfflineGIF's online
                                // counterpart, and the result is checked in the GIF folder under
                                // the same name.
                                Utility.saveOnlineGIFfile(ShareActivity.this, onlinePaths.get(current),Utility.getFileName(onlinePaths.get(current)));
                                File saved = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getFileName(onlinePaths.get(current)));
                                if (saved.exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            file = saved;
                                            path = file.getAbsolutePath();
                                            share(whichApp);
                                            showDownloadState(viewPager.getCurrentItem());
                                        }
                                    });
                                }
                            }
                        }).start();
                        break;
                    case "offline":
                        // Saved synchronously on the UI thread, so the current page cannot change
                        // between save, check and share; the flag and icon are set here directly
                        // instead of through showDownloadState.
                        Utility.saveOfflineGIF(this, offlinePaths.get(viewPager.getCurrentItem()), Utility.getOfflineFileName(this, offlinePaths.get(viewPager.getCurrentItem())));
                        file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                        // If the file is missing after saving, the flag, icon and file's new path
                        // remain unshared and nothing is sent.
                        if (file.exists()) {
                            isDownloaded = true;
                            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                            path = file.getAbsolutePath();
                            share(whichApp);
                        }
                        break;
                }
            }

        }
    }
}
