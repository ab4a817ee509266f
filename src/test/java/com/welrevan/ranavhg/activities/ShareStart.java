package com.welrevan.ranavhg.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.welrevan.ranavhg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * The app's start under Robolectric, which stands in for the device; not a test. It opens the
 * launcher screen, then ShareActivity from an Intent built from the system properties o_type, tab,
 * data (comma-separated URLs, drawable names or local files) and pos; marks the packages in
 * installed as installed; performs each step of tap (a view id such as imgDownload, or a page
 * number to move to); and after each step prints what the screen shows and did. Files of a
 * "download" list are first copied into the app's Pictures folder, where that list's files live.
 * The screen is written to the PNG named by png. The README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareStart {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every file printed after a step is listed relative to this folder.
     */
    private final File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    @Test
    public void run() throws Exception {
        // BaseActivity must exist first, since ShareActivity copies its title from its static
        // view.
        Robolectric.setupActivity(BaseActivity.class);
        String oType = System.getProperty("o_type", "online");
        String tab = System.getProperty("tab", "image");
        // An empty data property splits into one empty string, so one item is still passed.
        List<String> data = Arrays.asList(System.getProperty("data", "").split(","));
        Intent intent = new Intent(app, ShareActivity.class).putExtra("o_type", oType).putExtra("tab", tab)
                .putExtra("pos", Integer.parseInt(System.getProperty("pos", "0"))).putExtra("type", "normal");
        if (oType.equals("offline")) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (String name : data) {
                // An unknown name gives 0, and the 0 is still added as an id.
                ids.add(app.getResources().getIdentifier(name, "drawable", app.getPackageName()));
            }
            intent.putIntegerArrayListExtra("data", ids);
        } else if (oType.equals("download")) {
            // This mirrors Utility's folder, so the screen finds the copies where it saves.
            File folder = new File(pictures, app.getString(R.string.app_name) + (tab.equals("gif") ? "/GIF" : "/Images"));
            folder.mkdirs();
            ArrayList<String> paths = new ArrayList<>();
            for (String path : data) {
                File copy = new File(folder, new File(path).getName());
                // Without REPLACE_EXISTING, two data files with the same name make this copy
                // throw.
                Files.copy(new File(path).toPath(), copy.toPath());
                // The screen gets the copies, not the original paths.
                paths.add(copy.getAbsolutePath());
            }
            intent.putStringArrayListExtra("data", paths);
        } else {
            intent.putStringArrayListExtra("data", new ArrayList<>(data));
        }
        for (String packageName : System.getProperty("installed", "").split(",")) {
            // An empty installed property splits into one empty string, which is skipped here.
            if (packageName.isEmpty()) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Three seconds, so Glide's first loads can arrive before the first print.
        settle();
        System.out.println("title: " + activity.txtTitle.getText());
        print("opened", activity);
        // With no tap property, the single empty step only settles and prints once more.
        for (String step : System.getProperty("tap", "").split(",")) {
            // Only digits count, so no sign is allowed; the page is counted from 0 here but
            // printed counting from 1.
            if (step.matches("\\d+")) {
                activity.viewPager.setCurrentItem(Integer.parseInt(step), false);
            } else if (!step.isEmpty()) {
                // The view is looked up by its resource name, such as imgFb.
                activity.findViewById(app.getResources().getIdentifier(step, "id", app.getPackageName())).performClick();
            }
            settle();
            print(step, activity);
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view has its size from the layout done by setup(); a size of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative png path is resolved against the working directory.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "share.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the saves on their own threads and Glide's loads finish, and their results arrive. */
    private void settle() throws InterruptedException {
        // Worked example: 30 rounds of 100 ms make about 3 s per step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void print(String step, ShareActivity activity) throws Exception {
        // The same icon test as in ShareActivityTest: the constant states must match.
        boolean saved = activity.imgDownload.getDrawable().getConstantState()
                == app.getDrawable(R.drawable.ic_download_complete).getConstantState();
        System.out.println("after " + step + ": page " + (activity.viewPager.getCurrentItem() + 1) + " of "
                + activity.viewPager.getAdapter().getCount() + ", download icon " + (saved ? "downloaded" : "download")
                + (activity.isFinishing() ? ", screen closed" : ""));
        try (Stream<Path> files = Files.walk(pictures.toPath())) {
            files.filter(Files::isRegularFile).forEach(file -> System.out.println(
                    "  saved " + pictures.toPath().relativize(file) + " (" + file.toFile().length() + " bytes)"));
        }
        // Drains every started Intent, so each one is printed only once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A chooser carries the send Intent in EXTRA_INTENT; a direct send has none and is
            // printed as itself.
            Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            if (send == null) {
                send = started;
            }
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                System.out.println("  started " + started.getAction() + (send == started ? "" : " around " + send.getAction())
                        + " " + send.getType() + " to " + (send.getPackage() == null ? "any app" : send.getPackage())
                        + ", stream " + stream + " (" + in.readAllBytes().length + " bytes)");
            }
        }
        // Toasts are never reset, so the same toast can repeat across steps.
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
