/*
 * Reads each input file's tracks with mp4parser, sorting them into video and sound lists in
 * inPaths order. It then builds one movie with at most one appended track of each kind and writes
 * it to outPath. The context argument is not used.
 */
package com.cyravo.kindergarten.util.tool;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins recorded MP4 takes, in order, into one MP4 file.
 */
public class VideoUtils {

    public static void appendVideo(Context context, String outPath, String[] inPaths) throws IOException {
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        for (String path : inPaths) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                // Handler types "vide" and "soun" mark video and audio tracks; tracks of any other
                // type are dropped.
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                } else if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
            }
        }
        Movie result = new Movie();
        if (!videoTracks.isEmpty()) {
            // AppendTrack plays the takes one after another in list order, so the order of inPaths
            // is the playback order.
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        Container out = new DefaultMp4Builder().build(result);
        // The container is fully built before the file is opened, and close runs even if writing
        // fails.
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            out.writeContainer(fos.getChannel());
        } finally {
            fos.close();
        }
    }
}
