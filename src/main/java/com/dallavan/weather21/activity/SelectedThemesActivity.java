/*
 * Shows one bundled wallpaper, lets the user blur and darken it with two seek bars, and saves the
 * darkened result as theme.jpg in the external cache. initViews restores the last blur and alpha
 * from Prefs, then applyTheme renders the preview once the parent layout has run. Each seek bar
 * release renders again using both bars' values. applyTheme also rebuilds blendedBitmap, which the
 * save menu item writes out on an io thread. The main-thread result then dismisses the progress
 * dialog and either finishes with RESULT_OK or shows a toast.
 */
package com.dallavan.weather21.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.weather.ads.AdBannerLoader;
import app.listeners.SelectedThemesBackClickListener;
import app.listeners.SelectedThemesMenuListener;
import app.weather.util.MessageProgressDialog;
import app.weather.util.Prefs;
import app.weather.util.StackBlur;
import app.weather.util.WallpaperSaveTask;
import app.weather.util.WeatherUtils;

import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectedThemesActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, WallpaperSaveTask.SaveCallback {
    private ProgressDialog progressDialog;
    private SeekBar blurSeekBar;
    private SeekBar alphaSeekBar;
    private ImageView themeImage;
    private ImageView transitionImage;
    private FrameLayout adBannerLayout;
    private RelativeLayout parentLayout;
    /**
     * Holds the image from the latest applyTheme call: decoded, and also scaled when blurred.
     * blendedBitmap is drawn from it.
     */
    private Bitmap sourceBitmap;
    /**
     * Darkened copy written by saveImage. It is recycled before each rebuild and after a
     * successful save, so each use checks isRecycled first.
     */
    private Bitmap blendedBitmap;
    private Menu menu;
    private int defaultAlpha = 255;
    private int position = 0;
    private int blurLevel = 100;
    /**
     * Declared after defaultAlpha, so it starts at 255 (fully opaque); initViews then replaces it
     * with the stored value.
     */
    private int alphaLevel = defaultAlpha;

    /**
     * Indexed by position, so only positions 0 to 9 can be rendered from here; negative positions
     * take the other branch of applyTheme.
     */
    private int[] themeDrawables = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
            R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
            R.drawable.bg10};

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit));
        toolbar.setNavigationOnClickListener(new SelectedThemesBackClickListener(this));
        toolbar.inflateMenu(R.menu.menu_thems);
        menu = toolbar.getMenu();
        toolbar.setOnMenuItemClickListener(new SelectedThemesMenuListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_themes_selected;
    }

    @Override
    public void initViews() {
        initToolbar();
        adBannerLayout = findViewById(R.id.fl_ad_banner);
        blurSeekBar = findViewById(R.id.id_seek_bar_blue);
        alphaSeekBar = findViewById(R.id.id_seek_bar_alpha);
        themeImage = findViewById(R.id.im_themes);
        transitionImage = findViewById(R.id.im_themes_tranf);
        parentLayout = findViewById(R.id.view_parent_iv);

        alphaLevel = Prefs.getInstance().getInt("wallpaper_number_alpha", defaultAlpha);
        // The stored-blur default here is 0, not the field's 100, so with nothing stored the
        // preview starts unblurred.
        blurLevel = Prefs.getInstance().getInt("wallpaper_number_blur", 0);
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position_themes", 0);
            // Queued on the parent view so it runs after layout; applyTheme scales by
            // parentLayout.getHeight(), which is still 0 before the view is measured.
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    applyCurrentTheme();
                }
            });
        }
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.im_themes)
                .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(30))
                .into(transitionImage);

        // Progress is restored before the listeners are attached; rendering only happens on touch
        // release, since onProgressChanged is empty.
        blurSeekBar.setProgress(blurLevel);
        alphaSeekBar.setProgress(alphaLevel);
        blurSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        AdBannerLoader.with(this, adBannerLayout)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .setListener(new AdBannerLoader.AdLoadListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailed(int error) {

                    }
                })
                .load();

        progressDialog = MessageProgressDialog.createMessageDialog(this, getString(R.string.please));
    }

    private void applyCurrentTheme() {
        applyTheme(position, blurLevel, alphaLevel);
    }

    /**
     * Position -2 shows the background from WeatherUtils.loadBackground, any other negative value
     * clears the image, and 0 and up decode the matching drawable. The negative branches leave
     * blendedBitmap unchanged. Blur only runs when the radius exceeds 1: blurProgress 4 gives
     * radius 1 and no blur, while 40 gives radius 10.
     */
    public void applyTheme(int position, int blurProgress, int alphaProgress) {
        if (position < 0) {
            if (position == -2) {
                Bitmap bitmap = WeatherUtils.loadBackground(this);
                if (bitmap != null) {
                    themeImage.setImageBitmap(bitmap);
                }
            } else {
                themeImage.setImageBitmap(null);
            }
        } else {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), themeDrawables[position]);
            if (blurProgress > 0) {
                // Blur radius goes from 0 to 25 along the seek bar
                int blurRadius = 25 * blurProgress / 100;
                int parentHeight = parentLayout.getHeight();
                if (blurRadius > 1) {
                    // Keeps the aspect ratio at the parent's height: a 1080 by 1920 source in a
                    // 960-pixel-high parent becomes 540 by 960 before blurring.
                    int width = (int) (sourceBitmap.getWidth() * 1.0F / sourceBitmap.getHeight() * parentHeight);
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, parentHeight, true);
                    sourceBitmap = StackBlur.stackBlur(sourceBitmap, blurRadius, false);
                }
            }
            // The preview is loaded at override size 50 with rounded corners; blendedBitmap is
            // built from the full-size sourceBitmap instead.
            com.bumptech.glide.Glide.with(this).asBitmap().load(sourceBitmap)
                    .override(50)
                    .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(30))
                    .into(themeImage);

            if (blendedBitmap != null && !blendedBitmap.isRecycled()) {
                blendedBitmap.recycle();
            }
            blendedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // The saved copy is darkened by the inverse of the chosen alpha
            int newAlpha = 255 - alphaProgress;
            if (newAlpha >= 0) {
                Canvas canvas = new Canvas(blendedBitmap);

                // The source is drawn first, then drawPaint fills the whole canvas with
                // translucent black in SRC_OVER, darkening every pixel by the same amount.
                canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setAlpha(newAlpha);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawPaint(paint);
            }

            // The preview is faded through the view's own alpha rather than darkened, so it
            // reflects alphaProgress directly while the saved copy uses the black overlay.
            themeImage.setAlpha(alphaProgress);
            themeImage.invalidate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each bar passes its own progress and reads the other bar's current value, so a render
        // always reflects both settings.
        switch (seekBar.getId()) {
            case R.id.id_seek_bar_blue:
                applyTheme(position, seekBar.getProgress(), alphaSeekBar.getProgress());
                break;
            case R.id.id_seek_bar_alpha:
                applyTheme(position, blurSeekBar.getProgress(), seekBar.getProgress());
                break;
        }
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Delegates to onSaveSelected and returns false whatever that does.
     */
    public boolean onMenuItemClick(MenuItem item) {
        onSaveSelected(item);
        return false;
    }

    private boolean onSaveSelected(MenuItem item) {
        // Only item_setting acts. It stores position, blur and alpha under the wallpaper_number
        // keys, shows the dialog, runs saveImage on the io scheduler and delivers the result to
        // onSaveFinished on the main thread.
        switch (item.getItemId()) {
            case R.id.item_setting:
                Prefs.getInstance().putInt2("wallpaper_number", position);
                Prefs.getInstance().putInt2("wallpaper_number_blur", blurSeekBar.getProgress());
                Prefs.getInstance().putInt2("wallpaper_number_alpha", alphaSeekBar.getProgress());
                progressDialog.show();
                io.reactivex.rxjava3.core.Observable.fromCallable(this::saveImage)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(saved -> onSaveFinished(saved));
                break;
        }
        return false;
    }

    private void onSaveFinished(Boolean saved) throws Throwable {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On success, update_image is broadcast before the activity finishes with RESULT_OK, which
        // ThemesActivity answers by refreshing widgets. On failure the screen stays open and shows
        // a toast.
        if (saved) {
            sendBroadcast(new Intent("update_image"));
            if (blendedBitmap != null && !blendedBitmap.isRecycled()) {
                blendedBitmap.recycle();
            }
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            Toast.makeText(this, R.string.save_image_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites theme.jpg as JPEG at quality 100. Returns false when there is no live
     * blendedBitmap, when compress fails or on an IOException.
     */
    private boolean saveImage() {
        if (blendedBitmap != null && !blendedBitmap.isRecycled()) {
            File fileCache = new File(getExternalCacheDir(), "theme.jpg");
            // try-with-resources closes the stream on every path; an existing theme.jpg is
            // overwritten.
            try (FileOutputStream fOut = new FileOutputStream(fileCache)) {
                boolean saved = blendedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                return saved;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onSaved() {
        if (blendedBitmap != null && !blendedBitmap.isRecycled()) {
            blendedBitmap.recycle();
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
