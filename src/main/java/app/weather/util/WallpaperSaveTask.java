/*
 * Saves a bitmap as theme.jpg in the app's external cache directory on a background thread while a
 * progress dialog is showing. onPreExecute shows the dialog. doInBackground writes a JPEG at
 * quality 100 and, only if compress succeeds, sets saved and broadcasts "update_image".
 * onPostExecute dismisses the dialog, recycles the bitmap, and then either calls the callback or
 * shows the failure toast. The saved flag is written on the worker thread and read in
 * onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package app.weather.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperSaveTask extends AsyncTask<Void, Void, Void> {

    /**
     * onPostExecute recycles this bitmap whether or not the save worked, so the caller must not
     * draw or reuse it once the task has run.
     */
    private final Bitmap bitmap;

    private final ProgressDialog progressDialog;

    private final Context context;

    private boolean saved = false;

    /**
     * May stay null. A successful save then finishes without any notification. It must be set
     * before onPostExecute runs for onSaved to be called.
     */
    private SaveCallback callback;

    public WallpaperSaveTask(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.progressDialog = MessageProgressDialog.createMessageDialog(context, context.getResources().getString(R.string.please));
    }

    @Override
    public Void doInBackground(Void... voids) {
        // A null or already recycled bitmap skips the write. saved stays false, so the failure
        // toast is shown.
        if (bitmap != null && !bitmap.isRecycled()) {
            File theme = new File(context.getExternalCacheDir(), "theme.jpg");
            try {
                FileOutputStream out = new FileOutputStream(theme);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Set only after the file is closed and only when compress wrote it. The callback
                // fires only in that case, and otherwise the failure toast is shown.
                if (compressed) {
                    saved = true;
                    // Sent from the worker thread. Receivers listening for action "update_image"
                    // can reload theme.jpg.
                    context.sendBroadcast(new Intent("update_image"));
                }
            } catch (IOException e) {
                // An IOException, for example when the file can't be opened, leaves saved false,
                // so the user sees the failure toast rather than an error.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The isShowing check avoids dismissing a dialog that was already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bitmap != null) {
            BitmapUtils.recycleQuietly(bitmap);
        }
        if (saved) {
            if (callback != null) {
                callback.onSaved();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    /**
     * Called on the main thread from onPostExecute, and only after the file was fully written.
     */
    public interface SaveCallback {

        void onSaved();
    }
}
