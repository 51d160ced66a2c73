/*
 * Offers four notification icons and marks the chosen one with a check view. The starting choice
 * comes from the saved notification_position preference, falling back to a value from remote
 * configuration. A tap only reports the tapped index to the listener; the check moves only when
 * the caller passes the new index to setSelectedIndex.
 */
package app.adapters;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.util.Prefs;
import app.analytics.RemoteConfigHelper;

import com.bumptech.glide.Glide;

import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private Context context;
    private List<Integer> notificationIcons;
    private OnNotificationSelectedListener listener;
    /**
     * An index into notificationIcons; a value outside 0 to 3 leaves no row checked.
     */
    private int selectedIndex;

    public interface OnNotificationSelectedListener {
        void onIconSelected(int i);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImage;
        private final View checkView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.image_view);
            checkView = itemView.findViewById(R.id.iv_check);
        }

        public static ImageView getIconImage(NotificationViewHolder holder) {
            return holder.iconImage;
        }

        public static View getCheckView(NotificationViewHolder holder) {
            return holder.checkView;
        }
    }

    public NotificationAdapter(Context context, OnNotificationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.notificationIcons = new ArrayList<>();
        // The list order, not the resource name, fixes each index: index 2 is n4 and index 3 is
        // n3.
        this.notificationIcons.add(Integer.valueOf(R.drawable.n1));
        this.notificationIcons.add(Integer.valueOf(R.drawable.n2));
        this.notificationIcons.add(Integer.valueOf(R.drawable.n4));
        this.notificationIcons.add(Integer.valueOf(R.drawable.n3));

        this.selectedIndex = Prefs.getInstance().getInt("notification_position", RemoteConfigHelper.getNotificationPosition());
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row, since both the old and the new checked row need updating.
        notifyDataSetChanged();
    }

    private void handleItemClick(NotificationViewHolder holder, View view) {
        listener.onIconSelected(holder.getAdapterPosition());
    }

    /**
     * Returns the field itself, so the caller can map a reported index to its drawable.
     */
    public List<Integer> getNotificationIcons() {
        return notificationIcons;
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Glide loads the drawable resource id into the row's image view.
        Glide.with(context).load(notificationIcons.get(position)).into(NotificationViewHolder.getIconImage(holder));
        // Both branches set visibility, so a recycled holder never keeps a stale check.
        if (selectedIndex == position) {
            NotificationViewHolder.getCheckView(holder).setVisibility(View.VISIBLE);
        } else {
            NotificationViewHolder.getCheckView(holder).setVisibility(View.GONE);
        }
        // holder.getAdapterPosition() is read when the tap happens rather than being taken from the bind-time
        // position.
        holder.itemView.setOnClickListener(it -> {
            listener.onIconSelected(holder.getAdapterPosition());
        });
    }

    @Override
    @NonNull
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return notificationIcons.size();
    }
}
