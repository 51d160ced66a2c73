/*
 * Passes ItemTouchHelper events to a SwipeActionListener and to view holders that implement
 * ViewHolderStateCallback. Moves between holders of the same view type go to the listener as
 * adapter positions, and swipes as the swiped position; during a swipe the row follows the finger
 * and fades. When the action state returns to idle, a reset is posted 300 ms later on a Handler,
 * and a new idle before then cancels the pending one, so onStateReset runs once after a quick run
 * of gestures.
 */
package app.ui.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.graphics.Canvas;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemCallback extends ItemTouchHelper.Callback {

  private final SwipeActionListener actionListener;

  private Handler handler;
  /**
   * Runs on the Handler made in onSelectedChanged; removing its own callbacks afterwards drops any
   * other queued copy.
   */
  private Runnable clearRunnable =
      new Runnable() {
        @Override
        public void run() {
          actionListener.onStateReset();

          if (handler != null) {
            handler.removeCallbacks(clearRunnable);
          }
        }
      };

  /** item栏的背景变化值 */
  public static final float DEFAULT_ALPHA = 1.0F;

  /**
   * These equal ItemTouchHelper's idle and swipe action states; the drag state matches neither and
   * takes the default drawing in onChildDraw.
   */
  public static final int ACTION_IDLE = 0;
  public static final int ACTION_SWIPE = 1;

  private int orientation = 0;

  public SwipeItemCallback(SwipeActionListener actionListener, int orientation) {
    this.actionListener = actionListener;
    this.orientation = orientation;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    // With long-press drag off, a drag begins only when code calls startDrag on the
    // ItemTouchHelper.
    return false;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Holders whose getItemViewType() values differ are refused, and the listener hears nothing of the move.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    }
    return actionListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition(), source);
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    actionListener.onItemSwiped(viewHolder.getAdapterPosition(), viewHolder);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // onChildDraw() sets alpha itself during a swipe, so it is put back to fully opaque here.
    viewHolder.itemView.setAlpha(DEFAULT_ALPHA);

    if (viewHolder instanceof ViewHolderStateCallback) {
      ((ViewHolderStateCallback)viewHolder).onClearState();
    }
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      // Drag flags 15 are UP, DOWN, LEFT and RIGHT; below, 3 is UP and DOWN and 48 is START and
      // END.
      return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    } else {
      // orientation 为 0 时上下拖动，否则左右拖动
      return ItemTouchHelper.Callback.makeMovementFlags(orientation == 0 ? 3 : 48, 0);
    }
  }

  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isActive) {
    if (actionState == ACTION_SWIPE) {
      // Example: a 400 px wide row moved 100 px either way gets alpha 0.75, and at 400 px it
      // reaches 0.
      float alpha = DEFAULT_ALPHA - Math.abs(dX) / viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isActive);
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    if (viewHolder != null && actionState != ACTION_IDLE && viewHolder instanceof ViewHolderStateCallback) {
      ((ViewHolderStateCallback)viewHolder).onSelectedState();
    }

    if (actionState == ACTION_IDLE) {
      if (handler != null) {
        handler.removeCallbacks(clearRunnable);
      }

      // A Handler built this way uses the calling thread's Looper, so the reset runs on that
      // thread.
      handler = new Handler();
      handler.postDelayed(clearRunnable, 300);
    }

    super.onSelectedChanged(viewHolder, actionState);
  }
}
