/*
 * Declares two no-argument callbacks, showVideoZan and showVideo, for implementers.
 */
package com.cyravo.kindergarten.model.kindergarten;

public interface  BroadListener  {
    void showVideoZan();
    void showVideo();
}
