// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ProgressiveMediaSource (not
// served): a media at an address, whose length the stand-in player reads from its header.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public final class ProgressiveMediaSource {

    /** Bytes per second of 16-bit stereo at 44.1 kHz, for the media whose header isn't read here. */
    private static final long PCM_BYTES_PER_SECOND = 176400;

    private static final int[][] MP3_KBPS = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384}, // MPEG-1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}, // MPEG-1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256}, // MPEG-2 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}, // MPEG-2 layers II and III
    };

    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }

    /**
     * The stand-in's own member: the media's length in milliseconds, or -1 when it isn't known.
     * WAV and FLAC give it from their headers, MP3 from its size at its first frame's bit rate, and
     * other media from their size as 16-bit stereo at 44.1 kHz. Throws when the media can't be read.
     */
    public long readDurationMs() throws IOException {
        URLConnection connection = dataSourceFactory.open(uri);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()))) {
            long length = connection.getContentLengthLong();
            long offset = 0;
            byte[] head = new byte[4];
            in.readFully(head);
            if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                // ID3v2: minor version, flags, then the tag's size in four 7-bit bytes.
                in.readUnsignedByte();
                int flags = in.readUnsignedByte();
                int size = 0;
                for (int i = 0; i < 4; i++) {
                    size = (size << 7) | (in.readUnsignedByte() & 0x7F);
                }
                size += (flags & 0x10) != 0 ? 10 : 0;
                skip(in, size);
                offset = 10 + size;
                in.readFully(head);
            }
            String id = new String(head, StandardCharsets.ISO_8859_1);
            if (id.equals("RIFF")) {
                return wavDurationMs(in, length);
            }
            if (id.equals("fLaC")) {
                long duration = flacDurationMs(in);
                if (duration >= 0) {
                    return duration;
                }
            } else if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0) {
                long kbps = mp3Kbps(head);
                if (kbps > 0 && length > 0) {
                    return (length - offset) * 8 / kbps;
                }
            }
            return length > 0 ? length * 1000 / PCM_BYTES_PER_SECOND : -1;
        }
    }

    /** The "data" chunk's size over the "fmt " chunk's byte rate; a data size of 0 or ~0 means to the end. */
    private static long wavDurationMs(DataInputStream in, long length) throws IOException {
        skip(in, 4);
        byte[] form = new byte[4];
        in.readFully(form);
        if (!new String(form, StandardCharsets.ISO_8859_1).equals("WAVE")) {
            throw new IOException("Not a WAVE file");
        }
        long offset = 12;
        long byteRate = 0;
        byte[] chunk = new byte[4];
        while (true) {
            in.readFully(chunk);
            long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            offset += 8;
            String chunkId = new String(chunk, StandardCharsets.ISO_8859_1);
            if (chunkId.equals("data")) {
                if (byteRate == 0) {
                    throw new IOException("WAVE data before its format");
                }
                if ((size == 0 || size == 0xFFFFFFFFL) && length > 0) {
                    size = length - offset;
                }
                return size * 1000 / byteRate;
            }
            if (chunkId.equals("fmt ")) {
                skip(in, 8);
                byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                skip(in, size - 12 + (size & 1));
            } else {
                skip(in, size + (size & 1));
            }
            offset += size + (size & 1);
        }
    }

    /** Total samples over the sample rate, from STREAMINFO; -1 when the total isn't given. */
    private static long flacDurationMs(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte() & 0x7F;
        skip(in, 3);
        if (type != 0) {
            throw new IOException("FLAC without STREAMINFO");
        }
        byte[] info = new byte[34];
        in.readFully(info);
        long sampleRate = ((info[10] & 0xFF) << 12) | ((info[11] & 0xFF) << 4) | ((info[12] & 0xFF) >> 4);
        long samples = ((long) (info[13] & 0x0F) << 32) | ((long) (info[14] & 0xFF) << 24)
                | ((info[15] & 0xFF) << 16) | ((info[16] & 0xFF) << 8) | (info[17] & 0xFF);
        return samples == 0 || sampleRate == 0 ? -1 : samples * 1000 / sampleRate;
    }

    /** The bit rate of an MPEG audio frame header, 0 for a free or bad one. */
    private static long mp3Kbps(byte[] header) {
        int version = (header[1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (header[1] >> 1) & 3; // 3: layer I, 2: layer II, 1: layer III
        int index = (header[2] >> 4) & 0xF;
        if (version == 1 || layer == 0 || index == 0xF) {
            return 0;
        }
        int table = version == 3 ? 3 - layer : (layer == 3 ? 3 : 4);
        return MP3_KBPS[table][index];
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
