package app.ui.swipe;

import androidx.recyclerview.widget.RecyclerView;

/** 拖动事件监听器 */
public interface SwipeActionListener {

  /** 交换 */
  boolean onItemMoved(int fromPosition, int toPosition, RecyclerView.ViewHolder itemHolder);

  /** 滑动删除 */
  void onItemSwiped(int position, RecyclerView.ViewHolder itemHolder);

  /** 滑动完成，描述重置 */
  void onStateReset();
}
