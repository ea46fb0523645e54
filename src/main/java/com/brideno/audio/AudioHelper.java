/*
 * AudioHelper is a set of static helpers around Audio. It formats a millisecond length as minutes
 * and seconds. It checks whether an item is the one currently loaded in the shared player. It
 * builds Audio objects from a Resource or a Video, tagging each with the matching download type.
 */
package com.brideno.audio;

import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DataDownloadType;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioHelper {

    /**
     * Example: 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05". Minutes are not
     * capped, so 3725000 ms gives "62:05". Zero or negative input gives "00:00".
     */
    public static String getStringTimeAudio(int milliseconds) {
        if (milliseconds > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
            );
        }
        return "00:00";
    }

    /**
     * True only when the singleton player reports a duration above zero, which happens only after
     * preparation, and holds an item with the same download id. Null input gives false.
     */
    public static boolean isAudioAvailable(Audio audio) {
        Audio curentAudio = AudioPlayerImpl.getInstance().getAudio();
        return AudioPlayerImpl.getInstance().getTotalTimeAudio() > 0 &&
                curentAudio != null &&
                audio != null
                && audio.getDownloadId().equals(curentAudio.getDownloadId());
    }

    /**
     * The image URL comes from the caller because a Resource supplies none here. A null resource
     * yields null.
     */
    public static Audio parse(Resource resource, String urlImage) {
        if (resource == null) {
            return null;
        }
        Audio audio = new Audio();
        audio.setUrlImage(urlImage);
        audio.setUrlPlay(resource.getUrlPlay());
        audio.setId(resource.getResourceId());
        audio.setParentId(resource.getParentId());
        audio.setTitle(resource.getTitle());
        audio.setType(DataDownloadType.RESOURCE);
        return audio;
    }

    public static Audio parse(Video video) {
        if (video == null) {
            return null;
        }
        Audio audio = new Audio();
        // Videos play their MP3 rendition: the URL is built from the original filename, and the
        // thumbnail uses the "medium" size.
        audio.setUrlPlay(Config.getUrlMp3(video.getOriginalFilename()));
        audio.setId(video.getVideoId());
        audio.setUrlImage(video.getThumbnailURI("medium"));
        audio.setParentId(video.getParentId());
        audio.setTitle(video.getTitle());
        audio.setType(DataDownloadType.VIDEO);
        return audio;
    }
}
