package com.galrora.watchface.selfie;

//callback to update the main screen imageview for a given request code and result code

public interface UpdateImageView {
    /**
     * Callers pass the request and result codes of the finished activity.
     */
    void setMainScreenImageView(int mRequestCode, int mResultCode);
}
