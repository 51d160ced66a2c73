package app.ui.swipe;

/**
  * 滑动item状态改变接口，
 **/
public interface ViewHolderStateCallback {

    /**
     * Called by SwipeItemCallback when the holder enters any non-idle state.
     */
    void onSelectedState();

    /**
     * Called after SwipeItemCallback has reset the view's alpha to 1.
     */
    void onClearState();
}
