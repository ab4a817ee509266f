/*
 * Robolectric tests that drive ShareActivity through its online, offline and download lists. Each
 * test opens BaseActivity first, then ShareActivity from an Intent carrying o_type, tab, pos and
 * data. A local HttpServer on a free loopback port serves the online pictures, and base holds its
 * address. Saves and Glide loads finish off the main thread, so the helpers poll: tap idles the
 * main looper after each click, waitFor polls until a condition holds, and settle waits a fixed
 * second. Saved files are checked where Utility writes them, under Pictures/Gallery/Images or
 * Pictures/Gallery/GIF.
 */
package com.welrevan.ranavhg.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.welrevan.ranavhg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Served as anim.gif, and also written into files that a test marks as already saved, where
     * only the file's presence matters.
     */
    private static final byte[] GIF = "GIF89a served bytes".getBytes();
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // FileProvider caches its roots statically, and each test here has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Port 0 lets the system choose a free port, and base reads the chosen port back once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/red.png", png(Color.RED));
        serve("/blue.png", png(Color.BLUE));
        serve("/anim.gif", GIF);
        // The body does not decode as a bitmap, so saveImageOnline receives null and writes
        // nothing.
        serve("/page.png", "not a picture".getBytes());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void opensOnTheGivenPageWithTheLauncherTitle() throws Exception {
        // Two pages opened at position 1, so the pager must start on the second page.
        ShareActivity activity = open("online", "image", urls("/red.png", "/blue.png"), 1);
        // The title is copied from BaseActivity's static view, which open creates before
        // ShareActivity.
        assertEquals("Gallery", activity.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.imgBack.getVisibility());
        assertEquals(View.GONE, activity.imgMenu.getVisibility());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        HashSet<Integer> colours = new HashSet<>();
        // Glide loads asynchronously, and the pager also keeps the neighbouring page alive, so
        // both children are polled until the centre pixels include red and blue. This takes at
        // most 100 rounds of 50 ms.
        waitFor(() -> {
            for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
                Bitmap page = ((BitmapDrawable) ((ImageView) activity.viewPager.getChildAt(i)).getDrawable()).getBitmap();
                colours.add(page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
            }
            return colours.containsAll(Arrays.asList(Color.RED, Color.BLUE));
        }, 100);
        assertTrue("each page draws its picture", colours.containsAll(Arrays.asList(Color.RED, Color.BLUE)));
    }

    @Test
    public void downloadIconShowsWhetherThePageIsSaved() throws Exception {
        // Only blue.png exists, so on the online list the icon should read downloaded on page 1
        // and not on page 0.
        Files.write(saved("image", "blue.png").toPath(), GIF);
        assertIconFollowsPages(open("online", "image", urls("/red.png", "/blue.png"), 0), false, true);
        // The offline GIF tab names the file after the drawable's own resource file, ic_share.png,
        // inside the GIF folder.
        Files.write(saved("gif", "ic_share.png").toPath(), GIF);
        assertIconFollowsPages(open("offline", "gif", drawables(R.drawable.ic_share, R.drawable.ic_fb), 0), true, false);
        Files.write(saved("image", "kept.png").toPath(), GIF);
        // The file kept.png is written and gone.png never is, so the download list expects the
        // first page saved and the second not.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(saved("image", "kept.png").getPath(), saved("image", "gone.png").getPath()));
        assertIconFollowsPages(open("download", "image", paths, 0), true, false);
    }

    @Test
    public void downloadSavesTheCurrentPage() throws Exception {
        tapAndWait(open("online", "image", urls("/red.png"), 0), R.id.imgDownload, "image", "red.png");
        // The picture is an 8×8 single-colour PNG, so pixel (1, 1) must still be red after the
        // re-encode.
        assertEquals(Color.RED, BitmapFactory.decodeFile(saved("image", "red.png").getPath()).getPixel(1, 1));
        tapAndWait(open("offline", "image", drawables(R.drawable.ic_fb), 0), R.id.imgDownload, "image", "ic_fb.png");
        assertNotNull(BitmapFactory.decodeFile(saved("image", "ic_fb.png").getPath()));
        tapAndWait(open("online", "gif", urls("/anim.gif"), 0), R.id.imgDownload, "gif", "anim.gif");
        assertArrayEquals(GIF, Files.readAllBytes(saved("gif", "anim.gif").toPath()));
        // In the GIF tab an offline resource is copied byte for byte, even though it is a PNG, so
        // the saved file must equal the raw resource.
        tapAndWait(open("offline", "gif", drawables(R.drawable.ic_share), 0), R.id.imgDownload, "gif", "ic_share.png");
        try (InputStream resource = app.getResources().openRawResource(R.drawable.ic_share)) {
            assertArrayEquals(resource.readAllBytes(), Files.readAllBytes(saved("gif", "ic_share.png").toPath()));
        }

        // A file that is already there must not be overwritten by a download tap. settle gives any
        // save that should not happen time to show up.
        byte[] earlier = "saved earlier".getBytes();
        Files.write(saved("image", "blue.png").toPath(), earlier);
        ShareActivity savedPage = open("online", "image", urls("/blue.png"), 0);
        tap(savedPage, R.id.imgDownload);
        settle();
        assertArrayEquals(earlier, Files.readAllBytes(saved("image", "blue.png").toPath()));
    }

    @Test
    public void shareSavesThePageThenOffersItThroughTheChooser() throws Exception {
        ShareActivity activity = open("online", "image", urls("/red.png"), 0);
        // Share saves the page first, then starts a chooser. The send Intent inside the chooser
        // has no package, so any app may take it.
        Intent send = tapAndWait(activity, R.id.imgShare, "image", "red.png");
        assertNull(send.getPackage());
        // The file now exists, so a second tap must start an activity after a single looper idle,
        // without any wait.
        tap(activity, R.id.imgShare);
        assertNotNull("a saved page is shared at once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appButtonsSendTheFileToThatAppOnly() throws Exception {
        // Installing these packages in the shadow package manager makes appInstalledOrNot return
        // true for them.
        for (String packageName : new String[]{"com.facebook.katana", "com.instagram.android", "com.whatsapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ShareActivity activity = open("offline", "image", drawables(R.drawable.ic_fb), 0);
        // The first button saves the file before sending it; the later buttons reuse that saved
        // file.
        assertEquals("com.facebook.katana", tapAndWait(activity, R.id.imgFb, "image", "ic_fb.png").getPackage());
        tap(activity, R.id.imgInsta);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        tap(activity, R.id.imgWatsapp);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void appButtonsAskToInstallAMissingApp() throws Exception {
        ShareActivity activity = open("online", "image", urls("/red.png"), 0);
        for (int button : new int[]{R.id.imgFb, R.id.imgInsta, R.id.imgWatsapp}) {
            // Resetting before each tap makes the assertion read the toast from this button, not
            // from an earlier one.
            ShadowToast.reset();
            tap(activity, button);
            assertEquals("Please first install application", ShadowToast.getTextOfLatestToast());
        }
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the app missing, nothing is started and no file is saved.
        assertFalse(saved("image", "red.png").exists());
    }

    @Test
    public void backClosesTheScreen() {
        ShareActivity activity = open("online", "image", urls("/red.png"), 0);
        tap(activity, R.id.imgBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsRequestTheBannerAndReportTheFailedInterstitial() {
        ShareActivity activity = open("online", "image", urls("/red.png"), 0);
        // The AdView stub's loadAd sets a background, so a non-null background shows that a banner
        // was requested.
        assertNotNull(activity.adView.getBackground());
        // The interstitial stub always fails with code 2. The expected text is the toast that
        // ShareActivity shows for that failure.
        assertEquals("onAdFailedToLoad() with error: domain: com.google.android.gms.ads, code: 2, message: No ad network is reachable.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachablePicturesLeaveNoFileAndTheIconUnchanged() throws Exception {
        // No handler is registered for missing.gif, so the server answers with an error. Port 1
        // refuses the connection outright.
        ArrayList<String> data = new ArrayList<>(Arrays.asList(base + "/missing.gif", "http://127.0.0.1:1/refused.gif"));
        for (String tab : new String[]{"image", "gif"}) {
            ShareActivity activity = open("online", tab, data, 0);
            for (int page = 0; page < 2; page++) {
                activity.viewPager.setCurrentItem(page, false);
                tap(activity, R.id.imgDownload);
                tap(activity, R.id.imgShare);
                settle();
                assertFalse(downloaded(activity));
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
            // saved(tab, "") is the folder itself, and it must stay empty because save deletes any
            // copy cut short.
            assertEquals(0, saved(tab, "").list().length);
        }
        ShareActivity notAPicture = open("online", "image", urls("/page.png"), 0);
        tap(notAPicture, R.id.imgDownload);
        settle();
        assertFalse("data that does not decode saves no file", saved("image", "page.png").exists());
    }

    private ShareActivity open(String oType, String tab, ArrayList<?> data, int pos) {
        Robolectric.setupActivity(BaseActivity.class);
        // data goes in as a Serializable list, which serves String URLs and paths as well as
        // Integer drawable ids.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("o_type", oType).putExtra("tab", tab).putExtra("pos", pos)
                .putExtra("data", data);
        // setup runs the activity through create, start and resume, so the pager and buttons are
        // bound before the test uses them.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps the button, waits for the file and the Intent started with it, checks both and returns what was sent. */
    private Intent tapAndWait(ShareActivity activity, int button, String tab, String name) throws Exception {
        tap(activity, button);
        File file = saved(tab, name);
        // The wait ends when the file exists and, for download, the icon has changed, or, for the
        // other buttons, an activity has been started.
        waitFor(() -> file.exists() && (button == R.id.imgDownload ? downloaded(activity) : shadowOf(activity).peekNextStartedActivity() != null), 100);
        assertTrue(downloaded(activity));
        if (button == R.id.imgDownload) {
            return null;
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The share button wraps the send Intent in a chooser under EXTRA_INTENT, while the app
        // buttons start the send Intent directly.
        Intent send = button == R.id.imgShare ? started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : started;
        assertEquals(button == R.id.imgShare ? Intent.ACTION_CHOOSER : Intent.ACTION_SEND, started.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream must be a content URI from the app's FileProvider authority, not a file path.
        assertEquals("content://com.welrevan.ranavhg.Provider", stream.getScheme() + "://" + stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // Bytes read through the content resolver must match the saved file, which shows the
            // provider serves that same file.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return send;
    }

    private void assertIconFollowsPages(ShareActivity activity, boolean first, boolean second) {
        assertEquals(first, downloaded(activity));
        // Moving forward and then back without animation checks that the icon follows each page
        // change in both directions.
        activity.viewPager.setCurrentItem(1, false);
        assertEquals(second, downloaded(activity));
        activity.viewPager.setCurrentItem(0, false);
        assertEquals(first, downloaded(activity));
    }

    private boolean downloaded(ShareActivity activity) {
        // Drawables inflated from the same resource share one ConstantState, so this comparison
        // reveals which icon is showing.
        return activity.imgDownload.getDrawable().getConstantState()
                == app.getDrawable(R.drawable.ic_download_complete).getConstantState();
    }

    private File saved(String tab, String name) {
        // Mirrors Utility's folder, with app_name taken as Gallery. Every tab other than gif maps
        // to Images.
        File folder = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Gallery/" + (tab.equals("gif") ? "GIF" : "Images"));
        folder.mkdirs();
        return new File(folder, name);
    }

    private ArrayList<String> urls(String... paths) {
        ArrayList<String> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add(base + path);
        }
        return urls;
    }

    private static ArrayList<Integer> drawables(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // Every registered path answers 200 with a fixed length that matches the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static byte[] png(int color) {
        // A single colour fills every pixel, so the centre and the corner pixels checked elsewhere
        // all have that colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until done holds or rounds of 50 ms pass; saves run on their own threads. */
    private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        // Stops as soon as done holds. Each round advances the looper's clock by 50 ms and sleeps
        // 50 ms of real time so that worker threads can progress.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** ButterKnife takes the next click only once the main looper has run after this one. */
    private static void tap(ShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        // idle runs everything the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a save that should not happen a second to show up. */
    private static void settle() throws InterruptedException {
        // The condition never holds, so this always runs the full 20 rounds, about a second.
        waitFor(() -> false, 20);
    }
}
