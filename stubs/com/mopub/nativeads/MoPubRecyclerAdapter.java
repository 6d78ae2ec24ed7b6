/*
 * Stand-in for MoPub's MoPubRecyclerAdapter (an ad service, not rebuilt here). It places no ads:
 * count, view types, holders and binding pass to the wrapped adapter, no position is an ad, and
 * every position is its own original position.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final RecyclerView.Adapter wrapped;

  public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter) {
    wrapped = adapter;
  }

  public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
  }

  public boolean isAd(int position) {
    return false;
  }

  public int getOriginalPosition(int position) {
    return position;
  }

  public void destroy() {
  }

  @Override public int getItemCount() {
    return wrapped.getItemCount();
  }

  @Override public int getItemViewType(int position) {
    return wrapped.getItemViewType(position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return wrapped.onCreateViewHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    wrapped.onBindViewHolder(holder, position);
  }
}
