package app.adapters;

import a.b.h0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.util.Prefs;

import b.e.a.b_2;
import b.e.a.k;
import b.e.a.q.r.d.e0;
import b.e.a.q.r.d.l;
import b.e.a.u.h;

import com.forecast.weather.live.accurate.R;

/**
 * Ten bundled wallpapers. An index into wallpaperResIds is the value stored under
 * "wallpaper_number", so this order must stay fixed.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private Context context;
    private OnWallpaperSelectedListener listener;
    private int[] wallpaperResIds = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};
    private h options;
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
        // Built once here and applied to every row's request.
        this.options = new h().a1(new l(), new e0(15));
    }


    private void handleItemClick(int position, View view) {
        listener.onWallpaperSelected(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@h0 WallpaperViewHolder holder, final int position) {
        ((k) b_2.D(context).u().o(wallpaperResIds[position]).a(options).E0(720, 960)).u1(holder.wallpaperImage);

        // The selection is re-read from Prefs on every bind, overwriting the value set in the
        // constructor. A selection saved elsewhere shows once rows are rebound.
        selectedIndex = Prefs.getInstance().getInt("wallpaper_number", 0);
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // A tap only reports the bind-time position. The check moves only after "wallpaper_number"
        // changes and the rows are rebound.
        holder.itemView.setOnClickListener(it -> {
            listener.onWallpaperSelected(position);
        });
    }

    @Override
    @h0
    public WallpaperViewHolder onCreateViewHolder(@h0 ViewGroup parent, int i) {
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
