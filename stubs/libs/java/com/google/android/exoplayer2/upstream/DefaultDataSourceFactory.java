// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not
// served): opens a media's file or http(s) address for the stand-in ProgressiveMediaSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSourceFactory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /** The stand-in's own member: a connection to the media, a path without a scheme being a file. */
    public URLConnection open(Uri uri) throws IOException {
        URL url = uri.getScheme() == null ? new File(uri.getPath()).toURI().toURL() : new URL(uri.toString());
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }
}
