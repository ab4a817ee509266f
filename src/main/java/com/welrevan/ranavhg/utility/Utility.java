package com.welrevan.ranavhg.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;

import com.welrevan.ranavhg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Names and saves the pictures the share screen pages through. Files go to
 * Pictures/&lt;app_name&gt;/Images or /GIF under the app's external files folder, where
 * ShareActivity looks for them. A save that fails is only logged.
 */
public class Utility {

    /** The last segment of the URL's path. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static String getLocalFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole string is kept; /x/Images/kept.png
        // gives kept.png.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name of the resource's own file, such as picture.png or animation.gif. */
    public static String getOfflineFileName(Context context, int drawableId) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.string holds the resource's file path; only its last
        // segment is kept, so a GIF stored as .png keeps .png.
        context.getResources().getValue(drawableId, value, true);
        return getLocalFileName(value.string.toString());
    }

    /**
     * Writes the bitmap to Images/name: PNG when the name ends in .png, JPEG otherwise. A null
     * bitmap, from data that did not decode, writes no file.
     */
    public static void saveImageOnline(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = new File(folder(context, "Images"), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The check is case sensitive, so a name ending in .PNG is written as JPEG.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Downloads the URL's bytes unchanged into GIF/name. */
    public static void saveOnlineGIFfile(Context context, String url, String name) {
        try {
            // openStream is called before the file is opened, so a 404 or refused connection
            // throws first and makes no file.
            save(new URL(url).openStream(), new File(folder(context, "GIF"), name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the resource's bytes unchanged into GIF/name. */
    public static void saveOfflineGIF(Context context, int drawableId, String name) {
        // openRawResource throws Resources.NotFoundException, which is not an IOException, so an
        // unknown id is not caught here.
        save(context.getResources().openRawResource(drawableId), new File(folder(context, "GIF"), name));
    }

    /**
     * Only NameNotFoundException gives false; any other failure propagates.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static File folder(Context context, String kind) {
        // With app_name Gallery, this is Pictures/Gallery/Images. The result of mkdirs is ignored,
        // so a failure shows up when the file is opened.
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name) + "/" + kind);
        folder.mkdirs();
        return folder;
    }

    /** Copies the stream into the file and closes it; a copy cut short is removed. */
    private static void save(InputStream in, File file) {
        // Both streams close here, and the input closes even when the output file cannot be
        // opened.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so that a cut-short copy is not later taken for a saved
            // one.
            file.delete();
        }
    }
}
