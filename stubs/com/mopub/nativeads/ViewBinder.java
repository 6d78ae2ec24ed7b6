/*
 * Stand-in for MoPub's ViewBinder (an ad service, not rebuilt here): the ids of a native ad's
 * views. No ad is ever placed, so they are never bound.
 */
package com.mopub.nativeads;

public class ViewBinder {
  private ViewBinder() {
  }

  public static class Builder {
    public Builder(int layoutId) {
    }

    public Builder mainImageId(int id) {
      return this;
    }

    public Builder iconImageId(int id) {
      return this;
    }

    public Builder titleId(int id) {
      return this;
    }

    public Builder textId(int id) {
      return this;
    }

    public Builder privacyInformationIconImageId(int id) {
      return this;
    }

    public ViewBinder build() {
      return new ViewBinder();
    }
  }
}
