// Stands in for the phone's MediaStore audio (content://media/external/audio/...) under Robolectric:
// media, albums, artists, genres and playlists of a folder of audio files, in an in-memory SQLite.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import org.robolectric.Robolectric;

/**
 * The folder is read as {@code <artist>/<album>/<NN title>.<ext>}: the track number comes from the
 * leading digits, a {@code genre} text file in the album folder names the album's genre, and a
 * {@code cover.jpg} or {@code folder.jpg} there is the album's art. Each {@code <name>.m3u} at the
 * top is a playlist of the paths it lists, relative to the folder. {@link #scan()} reads the folder
 * again and tells the observers, as the phone's media scanner does.
 */
public class AudioStore extends ContentProvider {
    private static final Map<String, String> MIME_TYPES = Map.of("flac", "audio/flac", "wav", "audio/wav",
            "mp3", "audio/mpeg", "m4a", "audio/mp4", "ogg", "audio/ogg", "aiff", "audio/aiff", "dsf", "audio/x-dsf");

    private static File folder;
    private static AudioStore instance;
    private SQLiteDatabase db;
    private final Map<Long, File> covers = new LinkedHashMap<>();

    /** Registers the store for the authority "media" over the folder, and reads it. */
    public static AudioStore install(File musicFolder) {
        folder = musicFolder;
        instance = Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        return instance;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The media scanner told of a written (or deleted) file: the store reads its folder again if the file is in it. */
    public static void written(File file) {
        if (instance != null && file.toPath().startsWith(folder.toPath())) {
            try {
                instance.scan();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** Reads the folder again and notifies the observers of media and playlists. */
    public synchronized void scan() throws IOException {
        // The database before stays open: cursors that a reader took from it fill their rows when first moved.
        covers.clear();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist_id INTEGER,"
                + " artist TEXT, album_id INTEGER, album TEXT, composer TEXT, track INTEGER, year INTEGER,"
                + " duration INTEGER, mime_type TEXT, is_music INTEGER, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, artist_id INTEGER, album_art TEXT)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE genre_members (genre_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        Map<String, Long> artists = new LinkedHashMap<>();
        Map<String, Long> albums = new LinkedHashMap<>();
        Map<String, Long> genres = new LinkedHashMap<>();
        Map<String, Long> paths = new LinkedHashMap<>();
        List<File> files = new ArrayList<>();
        try (var walk = Files.walk(folder.toPath())) {
            walk.map(java.nio.file.Path::toFile).filter(File::isFile).sorted().forEach(files::add);
        }
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!MIME_TYPES.containsKey(extension) || name.startsWith(".")) {
                continue;
            }
            File albumFolder = file.getParentFile();
            File artistFolder = albumFolder.getParentFile();
            boolean nested = !albumFolder.equals(folder) && !artistFolder.equals(folder) && artistFolder.toPath().startsWith(folder.toPath());
            String artist = nested ? artistFolder.getName() : "<unknown>";
            String album = nested ? albumFolder.getName() : folder.getName();
            String stem = name.substring(0, name.lastIndexOf('.'));
            String digits = stem.replaceFirst("^(\\d+).*", "$1");
            int track = digits.equals(stem) || !stem.matches("^\\d+ .*") ? 0 : Integer.parseInt(digits);
            String title = track > 0 ? stem.substring(digits.length() + 1) : stem;
            long artistId = artists.computeIfAbsent(artist, key -> insert("artists", "artist", key));
            long albumId = albums.computeIfAbsent(artist + "/" + album, key -> {
                ContentValues values = new ContentValues();
                values.put("album", album);
                values.put("artist", artist);
                values.put("artist_id", artistId);
                long id = db.insert("albums", null, values);
                for (String art : new String[] {"cover.jpg", "folder.jpg"}) {
                    if (new File(albumFolder, art).isFile()) {
                        covers.put(id, new File(albumFolder, art));
                        break;
                    }
                }
                return id;
            });
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", title);
            values.put("artist_id", artistId);
            values.put("artist", artist);
            values.put("album_id", albumId);
            values.put("album", album);
            values.put("track", track);
            // The year is always 0 here, whereas the phone's MediaStore takes it from the file's
            // tags.
            values.put("year", 0);
            values.put("duration", durationMillis(file));
            values.put("mime_type", MIME_TYPES.get(extension));
            // Every file counts as music here, while the phone's MediaStore leaves is_music at 0
            // for files it takes as ringtones, alarms or notifications.
            values.put("is_music", 1);
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            long audioId = db.insert("audio", null, values);
            paths.put(file.getAbsolutePath(), audioId);
            File genreFile = new File(albumFolder, "genre");
            if (genreFile.isFile()) {
                String genre = Files.readString(genreFile.toPath(), StandardCharsets.UTF_8).trim();
                long genreId = genres.computeIfAbsent(genre, key -> insert("genres", "name", key));
                db.execSQL("INSERT INTO genre_members VALUES (?, ?)", new Object[] {genreId, audioId});
            }
        }
        File[] lists = folder.listFiles((dir, name) -> name.endsWith(".m3u"));
        for (File list : lists == null ? new File[0] : lists) {
            ContentValues values = new ContentValues();
            values.put("name", list.getName().substring(0, list.getName().length() - 4));
            values.put("_data", list.getAbsolutePath());
            values.put("date_added", list.lastModified() / 1000);
            values.put("date_modified", list.lastModified() / 1000);
            long playlistId = db.insert("playlists", null, values);
            int order = 0;
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                Long audioId = paths.get(new File(folder, line.trim()).getAbsolutePath());
                if (!line.isBlank() && !line.startsWith("#") && audioId != null) {
                    db.execSQL("INSERT INTO playlist_members VALUES (?, ?, ?)", new Object[] {playlistId, audioId, ++order});
                }
            }
        }
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
    }

    private long insert(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return db.insert(table, null, values);
    }

    /** A WAV file's length from its header; other files count as 0. */
    private static long durationMillis(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The rows a MediaStore uri names, as a sub-query; the uri's id is its parameter. */
    private static String source(Uri uri) {
        List<String> path = uri.getPathSegments();
        // external/audio/<kind>[/<id>[/<sub>]]
        String kind = path.size() > 2 ? path.get(2) : "";
        String id = path.size() > 3 ? path.get(3) : null;
        String sub = path.size() > 4 ? path.get(4) : null;
        switch (kind) {
            case "media":
                if ("genres".equals(sub)) {
                    return "SELECT g._id AS _id, g.name AS name FROM genres g JOIN genre_members m ON m.genre_id = g._id WHERE m.audio_id = ?";
                }
                return id == null ? "SELECT * FROM audio" : "SELECT * FROM audio WHERE _id = ?";
            case "albums":
                return "SELECT album_id, album_id AS _id, album, artist, album_art FROM albums"
                        + (id == null ? "" : " WHERE album_id = ?");
            case "artists":
                if ("albums".equals(sub)) {
                    return "SELECT album_id, album_id AS _id, album, artist, album_art FROM albums WHERE artist_id = ?";
                }
                // An artist id in the uri is ignored and every artist comes back, while MediaStore
                // gives only that artist's row; genres/<id> and playlists/<id> below likewise give
                // every genre or playlist.
                return "SELECT * FROM artists";
            case "genres":
                if ("members".equals(sub)) {
                    return "SELECT a.* FROM audio a JOIN genre_members m ON m.audio_id = a._id WHERE m.genre_id = ?";
                }
                return "SELECT * FROM genres";
            case "playlists":
                if ("members".equals(sub)) {
                    return "SELECT a.*, m.audio_id AS audio_id, m.play_order AS play_order FROM audio a"
                            + " JOIN playlist_members m ON m.audio_id = a._id WHERE m.playlist_id = ?";
                }
                return "SELECT * FROM playlists";
            default:
                return null;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String source = source(uri);
        if (source == null || db == null) {
            return null;
        }
        String columns = projection == null ? "*" : String.join(", ", projection);
        String sql = "SELECT " + columns + " FROM (" + source + ")"
                + (selection == null ? "" : " WHERE " + selection)
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        // The sub-query's id comes first in the statement, then the selection's arguments.
        List<String> args = new ArrayList<>();
        if (source.contains("?")) {
            args.add(uri.getPathSegments().get(3));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return db.rawQuery(sql, args.toArray(new String[0]));
    }

    /** A track's file (media/<id>) or an album's art (albums/<id>), read only. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        File file = null;
        // The mode is ignored and every file opens read only, whereas MediaStore lets an app open
        // media it may change with a writing mode.
        if (path.size() == 4 && "media".equals(path.get(2)) && db != null) {
            try (Cursor cursor = db.rawQuery("SELECT _data FROM audio WHERE _id = ?", new String[] {path.get(3)})) {
                file = cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
            }
        } else if (path.size() == 4 && "albums".equals(path.get(2))) {
            file = covers.get(Long.parseLong(path.get(3)));
        }
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        // No type is known here, while MediaStore gives a MIME type for its uris, such as a
        // track's mime_type for media/<id>.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing can be added, removed or changed through this stub, while MediaStore takes
        // inserts, updates and deletes from apps with the access for them.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
