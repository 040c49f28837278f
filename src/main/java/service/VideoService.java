package service;

import callback.VideoCallback;

/**
 * The video renderer: makes a video from the config and two images.
 */
public interface VideoService {

    /**
     * The video result arrives through the callback, not as a return value.
     */
    void makeVideo(String videoConfig, String oldImagePath, String newImagePath, VideoCallback callback);
}
