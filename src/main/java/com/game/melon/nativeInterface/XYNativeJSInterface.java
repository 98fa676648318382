/*
 * Exposes device and file utilities to the Cocos script layer. The constructor registers script
 * event listeners on JsbBridgeWrapper for unzipping, reading the Android ID, copying text, opening
 * URLs, saving an image to the gallery and switching orientation. Saving an image takes several
 * steps. The script path is parsed first. Below Android 10, the write permission is checked on the
 * UI thread and, if missing, requested, with the path parked in pendingSaveImagePath until
 * onRequestPermissionsResult resumes the save. The copy itself runs on a new background thread,
 * and results return through toScript on the game thread.
 */
package com.game.melon.nativeInterface;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;
import com.game.melon.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class XYNativeJSInterface {
    private  static final String TAG = "H5_" + XYNativeJSInterface.class.getSimpleName();
    private static final String EVT_SAVE_IMAGE_OK = "onSaveImageToAlbumSuccess";
    private static final String EVT_SAVE_IMAGE_FAIL = "onSaveImageToAlbumFail";
    /**
     * onRequestPermissionsResult claims only permission results that carry this code.
     */
    private static final int REQUEST_SAVE_IMAGE_PERMISSION = 3001;
    private JsbBridgeWrapper mJsb;
    private AppActivity mContext;
    /**
     * Holds a single pending save. A second request made while the permission prompt is open
     * replaces the first path, and the field is cleared as soon as a result arrives.
     */
    private String pendingSaveImagePath;
    public XYNativeJSInterface() {
        mContext = AppActivity.self;
        mJsb = JsbBridgeWrapper.getInstance();
        bindNative();
    }

    private void bindNative() {
        if (null == mJsb) {
            Log.e(TAG , "JsbBridgeWrapper is null");
            return;
        }
        // Script data has the form "zipPath|destDir" and is split on "|". For example,
        // "/data/x.zip|/data/out" unzips into /data/out. Extraction runs on the thread that
        // delivered the event and reports nothing back to the script.
        mJsb.addScriptEventListener("unzip",str->{
            String[] parts = str.split("\\|");
            unzip(parts[0], parts[1]);
        });
        // The ID is dispatched directly from the current thread rather than through toScript.
        mJsb.addScriptEventListener("getUDid", str->{
            String uid = getUdid();
            mJsb.dispatchEventToScript("onGetUdidSuccess",uid);
        });
        mJsb.addScriptEventListener("copyText", str -> copy(str));
        mJsb.addScriptEventListener("openUrl", str -> openUrl(str));
        mJsb.addScriptEventListener("saveImageToAlbum", str -> saveImageToAlbum(str));

        // "0" selects landscape. Any other value, including an empty string, selects portrait.
        mJsb.addScriptEventListener("setRequestredOrientation",str -> {
            AppActivity activity = getActivity();
            if ( null == activity ) return;
            if ( str.equals("0") ) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });


    }

    /**
     * Re-reads AppActivity.self on each call, so a recreated activity replaces the cached one. May
     * return null when no activity is current.
     */
    private AppActivity getActivity() {
        if ( mContext != AppActivity.self ) {
            mContext = AppActivity.self;    
        }
        return mContext;
    }

    public void copy(String str) {
        try {
            // Uses the application-level AppActivity.context rather than the activity. Any failure
            // is only logged.
            ClipboardManager clipboardManager = (ClipboardManager) AppActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            Log.e(TAG, "copy error", e);
        }
    }
    @JavascriptInterface
    public String getUdid(){
        Context context = AppActivity.context;
        String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }
    public void onOrientationChanged(String orientation){
        JsbBridgeWrapper.getInstance().dispatchEventToScript("onOrientationChanged", orientation);
    }


    public void openUrl(String url){
        AppActivity activity = getActivity();
        if ( null == activity ) return;
        // The URL is handed to the system as an ACTION_VIEW intent, so the app that opens it
        // depends on the URL's scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns false for other request codes so the caller can pass the result on elsewhere.
        if (requestCode != REQUEST_SAVE_IMAGE_PERMISSION) {
            return false;
        }

        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The pending path is cleared before saving so a later result cannot reuse it. A denial,
        // an empty grant array from an interrupted prompt, or a missing pending path all report
        // "permission denied".
        String imagePath = pendingSaveImagePath;
        pendingSaveImagePath = null;
        if (granted && imagePath != null) {
            saveImagePathToAlbum(imagePath);
        } else {
            toScript(EVT_SAVE_IMAGE_FAIL, "permission denied");
        }
        return true;
    }

    private void saveImageToAlbum(String data) {
        // Only null or empty data produces an empty path here. A JSON object without a usable path
        // falls back to the raw string.
        String imagePath = parseImagePath(data);
        if (isEmpty(imagePath)) {
            toScript(EVT_SAVE_IMAGE_FAIL, "empty image path");
            return;
        }

        AppActivity activity = getActivity();
        if (activity == null) {
            toScript(EVT_SAVE_IMAGE_FAIL, "activity is null");
            return;
        }

        // The permission check and request run on the UI thread. Android 10 and later write
        // through MediaStore and skip the check entirely.
        activity.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    pendingSaveImagePath = imagePath;
                    ActivityCompat.requestPermissions(activity,
                            new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            REQUEST_SAVE_IMAGE_PERMISSION);
                    return;
                }
            }
            saveImagePathToAlbum(imagePath);
        });
    }

    private void saveImagePathToAlbum(String imagePath) {
        // The copy runs on a new thread to keep file I/O off the UI thread. A null URI reports
        // "save failed", and an exception reports its message.
        new Thread(() -> {
            try {
                Uri savedUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? saveImageByMediaStore(imagePath)
                        : saveImageByFile(imagePath);
                if (savedUri != null) {
                    toScript(EVT_SAVE_IMAGE_OK, savedUri.toString());
                } else {
                    toScript(EVT_SAVE_IMAGE_FAIL, "save failed");
                }
            } catch (Exception e) {
                Log.e(TAG, "saveImagePathToAlbum error", e);
                toScript(EVT_SAVE_IMAGE_FAIL, e.getMessage());
            }
        }).start();
    }

    private Uri saveImageByMediaStore(String imagePath) throws IOException {
        Context context = getActivity();
        if (context == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        String extension = getImageExtension(imagePath);
        // Names take the form "invitation_<millis>.png" and are placed under Pictures/Melon.
        String displayName = "invitation_" + System.currentTimeMillis() + extension;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(extension));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Melon");
        // IS_PENDING set to 1 keeps the new entry hidden from other apps while the bytes are
        // written. It is reset to 0 at the end to publish the entry.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }

        // If a stream is missing or the copy fails, the inserted row is deleted so no empty
        // gallery entry is left. Errors are then rethrown to saveImagePathToAlbum.
        try (InputStream input = openInputStream(imagePath);
             OutputStream output = resolver.openOutputStream(uri)) {
            if (input == null || output == null) {
                resolver.delete(uri, null, null);
                return null;
            }
            copyStream(input, output);
        } catch (Exception e) {
            resolver.delete(uri, null, null);
            throw e;
        }

        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }

    private Uri saveImageByFile(String imagePath) throws IOException {
        Context context = getActivity();
        if (context == null) {
            return null;
        }

        // Targets Pictures/Melon in shared storage, and returns null if the folder cannot be
        // created.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Melon");
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }

        String extension = getImageExtension(imagePath);
        File target = new File(directory, "invitation_" + System.currentTimeMillis() + extension);
        // On failure, a partial or empty target file is deleted before the error propagates.
        try (InputStream input = openInputStream(imagePath);
             OutputStream output = new FileOutputStream(target)) {
            if (input == null) {
                target.delete();
                return null;
            }
            copyStream(input, output);
        } catch (Exception e) {
            target.delete();
            throw e;
        }

        Uri uri = Uri.fromFile(target);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return uri;
    }

    /**
     * Tries sources in this order: a content URI through the resolver, a file URI converted to a
     * plain path, an existing file, then an APK asset with any leading slash removed. If that
     * asset is missing and "assets/" appears after the start of the path, the part from "assets/"
     * onward is tried. For example, "/x/assets/img/a.png" tries "x/assets/img/a.png" and then
     * "assets/img/a.png". If all of these fail, it throws FileNotFoundException carrying the path.
     */
    private InputStream openInputStream(String imagePath) throws FileNotFoundException {
        Context context = getActivity();
        if (context == null) {
            return null;
        }

        if (imagePath.startsWith("content://")) {
            return context.getContentResolver().openInputStream(Uri.parse(imagePath));
        }
        if (imagePath.startsWith("file://")) {
            imagePath = Uri.parse(imagePath).getPath();
        }

        if (isEmpty(imagePath)) {
            return null;
        }

        File file = new File(imagePath);
        if (file.exists()) {
            return new FileInputStream(file);
        }

        String assetPath = imagePath;
        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        try {
            return context.getAssets().open(assetPath);
        } catch (Exception ignored) {
            int assetsIndex = assetPath.indexOf("assets/");
            if (assetsIndex > 0) {
                try {
                    return context.getAssets().open(assetPath.substring(assetsIndex));
                } catch (Exception ignored2) {
                    // fall through to throw file not found below
                }
            }
            throw new FileNotFoundException(imagePath);
        }
    }

    private void unzip(String zipPath, String destDir) {
        // Entries are written under destDir by their entry names. Directory entries only create
        // folders, and parent folders are created before each file. copyStream reads the zip
        // stream only to the end of the current entry. An IOException stops extraction and is only
        // logged, leaving any files already written in place.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(target)) {
                    copyStream(zip, output);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip error", e);
        }
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Neither stream is closed here. Callers own them through try-with-resources.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    /**
     * Accepts either JSON such as {"path":"a.png"}, which gives "a.png", or a plain path. If
     * parsing fails or the JSON has no non-empty path, the whole string is returned unchanged.
     */
    private String parseImagePath(String data) {
        if (isEmpty(data)) {
            return "";
        }
        try {
            String path = new JSONObject(data).optString("path", "");
            if (!isEmpty(path)) {
                return path;
            }
        } catch (Exception ignored) {
            // Plain path is allowed.
        }
        return data;
    }

    private String getImageExtension(String imagePath) {
        // The check is case-insensitive, so "A.PNG" gives ".png". Every other suffix, including
        // ".jpeg" and ".gif", falls back to ".jpg".
        String lowerPath = imagePath == null ? "" : imagePath.toLowerCase();
        if (lowerPath.endsWith(".png")) return ".png";
        if (lowerPath.endsWith(".webp")) return ".webp";
        return ".jpg";
    }

    /**
     * Pairs with the three extensions getImageExtension can return. Anything else maps to JPEG.
     */
    private String getMimeType(String extension) {
        if (".png".equals(extension)) return "image/png";
        if (".webp".equals(extension)) return "image/webp";
        return "image/jpeg";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private void toScript(String evtName, String value) {
        // Dispatches on the game thread and sends a null value as "". Errors are only logged.
        CocosHelper.runOnGameThread(() -> {
            try {
                JsbBridgeWrapper.getInstance().dispatchEventToScript(evtName, null == value ? "" : value);
            } catch (Exception e) {
                Log.e(TAG, "dispatchEventToScript error: " + evtName, e);
            }
        });
    }

    public interface BindDataCallback {
        void onSuccess(String orderId , String name);
        void onFailure(Error error);
    }
}
