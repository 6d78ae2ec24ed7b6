/*
 * Callback for a tap on a row, given the tapped view and its position.
 */
package com.galrora.watchface.selfie;

import android.view.View;

public interface RecyclerViewInterface {
  void recyclerViewListClicked(View view, int position);
}
