/*
 * Builds a list of widget preview drawables and binds each into a thumbnail, with a tap handler
 * per row. The index the listener receives is the position in widgetIcons, which the constructor
 * fills in order from w1 to w15, so index 0 is w1 and index 14 is w15.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker over fifteen widget previews. A tap reports holder.getAdapterPosition() to the listener and changes
 * nothing shown here.
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {
    private Context context;
    /**
     * Drawable ids in display order; getItemCount and onBindViewHolder both index this list, so
     * adding an entry here adds a row.
     */
    private List<Integer> widgetIcons;
    private OnWidgetSelectedListener listener;

    public interface OnWidgetSelectedListener {
        void onWidgetSelected(int i);
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }

        public static ImageView getImageView(WidgetViewHolder holder) {
            return holder.imageView;
        }
    }

    /**
     * The listener must not be null: every tap calls it without a check.
     */
    public WidgetAdapter(Context mContext, OnWidgetSelectedListener listener) {
        this.context = mContext;
        this.listener = listener;
        this.widgetIcons = new ArrayList<>();
        this.widgetIcons.add(R.drawable.w1);
        this.widgetIcons.add(R.drawable.w2);
        this.widgetIcons.add(R.drawable.w3);
        this.widgetIcons.add(R.drawable.w4);
        this.widgetIcons.add(R.drawable.w5);
        this.widgetIcons.add(R.drawable.w6);
        this.widgetIcons.add(R.drawable.w7);
        this.widgetIcons.add(R.drawable.w8);
        this.widgetIcons.add(R.drawable.w9);
        this.widgetIcons.add(R.drawable.w10);
        this.widgetIcons.add(R.drawable.w11);
        this.widgetIcons.add(R.drawable.w12);
        this.widgetIcons.add(R.drawable.w13);
        this.widgetIcons.add(R.drawable.w14);
        this.widgetIcons.add(R.drawable.w15);
    }

    private void handleItemClick(WidgetViewHolder holder, View view) {
        listener.onWidgetSelected(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, final int position) {
        // override asks Glide for a 400 by 400 bitmap instead of sizing it from the view.
        Glide.with(context).asBitmap().load(widgetIcons.get(position)).override(400, 400).into(WidgetViewHolder.getImageView(holder));
        // holder.getAdapterPosition() is read when the tap happens rather than using the position captured at bind
        // time.
        holder.itemView.setOnClickListener(it -> listener.onWidgetSelected(holder.getAdapterPosition()));
    }

    @Override
    @NonNull
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates with the constructor's context, not the parent's, and attachToRoot false so the
        // RecyclerView attaches the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_widget, parent, false);
        return new WidgetViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return widgetIcons.size();
    }
}
