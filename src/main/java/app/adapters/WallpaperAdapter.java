/*
 * Shows ten bundled wallpapers as rounded, center-cropped thumbnails and checks the one saved
 * under wallpaper_number. The choice lives in preferences and each bind rereads it, so after the
 * caller saves a new choice it must rebind the rows for the check to move. A tap reports the
 * bind-time position through the listener, which must be set first.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.util.Prefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import com.forecast.weather.live.accurate.R;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private Context context;
    private OnWallpaperSelectedListener listener;
    /**
     * Position in this array is the index reported on tap and compared with the saved
     * wallpaper_number.
     */
    private int[] wallpaperResIds = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};
    private RequestOptions options;
    private int alpha = 255;
    private int dim = 100;
    private int selectedIndex;

    public interface OnWallpaperSelectedListener {
        void onWallpaperSelected(int i);
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private SeekBar alphaSeekBar, dimSeekBar;
        public ImageView checkView, wallpaperImage;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            wallpaperImage = (ImageView) itemView.findViewById(R.id.iv_wallpaper);
        }
    }

    public WallpaperAdapter(Context context) {
        this.context = context;
        this.selectedIndex = Prefs.getInstance().getInt("wallpaper_number", 0);
        // Crop first, then round the corners by 15 pixels, so the rounding applies to the cropped
        // image.
        this.options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(15));
    }


    private void handleItemClick(int position, View view) {
        listener.onWallpaperSelected(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, final int position) {
        // override asks Glide for a 720 by 960 bitmap instead of sizing it from the view.
        Glide.with(context).asBitmap().load(wallpaperResIds[position]).apply(options).override(720, 960).into(holder.wallpaperImage);

        // Refreshed from preferences on every bind, so getSelectedIndex returns the value read at
        // the latest bind, or the constructor's read before any bind.
        selectedIndex = Prefs.getInstance().getInt("wallpaper_number", 0);
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(it -> {
            listener.onWallpaperSelected(position);
        });
    }

    @Override
    @NonNull
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
        return new WallpaperViewHolder(inflate);
    }

    public void setOnWallpaperSelectedListener(OnWallpaperSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return wallpaperResIds.length;
    }
}
