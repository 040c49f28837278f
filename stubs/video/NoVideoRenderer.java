// Stand-in for the video renderer: there is none here, so every job fails with that reason.
package video;

import com.google.auto.service.AutoService;

import callback.VideoCallback;
import service.VideoService;

@AutoService(VideoService.class)
public class NoVideoRenderer implements VideoService {

    @Override
    public void makeVideo(String videoConfig, String oldImagePath, String newImagePath, VideoCallback callback) {
        callback.onFail("no video renderer for " + videoConfig + " from " + oldImagePath + " to " + newImagePath);
    }
}
