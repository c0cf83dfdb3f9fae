/*
 * Background loader that lists music files from the external audio media store, with never-played
 * files first and played files after them, ordered from the oldest to the newest last play time.
 * Play times come from a play-history provider: its uris are collected into a path-to-time map,
 * storage-path aliases are merged, and the media store is then queried twice, once for paths in
 * that set and once for the rest. If the history query fails or returns null, every audio file is
 * listed by display name with a zero time. The list is built in doInBackground and handed to the
 * listener in onPostExecute, so setListener must be called before execute.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.secutil.Log;

import com.samsung.android.context.log.PrivacyLogContract.PlayMusicColumns;
import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.MediaFileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MusicFileLoader extends AsyncTask<Void, Void, Void> {
    /**
     * Only _data and _size are read from these columns below.
     */
    private static final String[] MEDIA_PROJECTION = new String[]{"_data", "_size", "mime_type",
            "date_modified"};
    /**
     * History columns: when a play started and which uri was played.
     */
    private static final String[] RECENT_PROJECTION = new String[]{"starttime", "uri"};
    private Context context;
    /**
     * Holds the cursor most recently opened by a query helper; each helper overwrites it, and the
     * caller closes the cursor it gets back.
     */
    private Cursor cursor;
    private OnResultListener listener;
    /**
     * Rebuilt by each query helper before its query.
     */
    private String sortOrder;
    /**
     * Created in onPreExecute, filled on the background thread, then passed unchanged to the
     * listener.
     */
    private ArrayList<MediaFileItem> musicFiles;

    public interface OnResultListener {
        void onResult(ArrayList<MediaFileItem> arrayList);
    }

    /**
     * Orders items by ascending timestamp, so the earliest last-play time comes first.
     */
    public static class LastPlayedComparator  implements Serializable, Comparator<MediaFileItem> {
        public int compare(MediaFileItem item1, MediaFileItem item2) {
            return compareEntries(item1, item2);
        }

        public int compareEntries(MediaFileItem item1, MediaFileItem item2) {
            return Long.compare(item1.getTimestamp(), item2.getTimestamp());
        }
    }

    public MusicFileLoader(Context context) {
        this.context = context;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread before doInBackground, so the list exists before loading starts.
     */
    protected void onPreExecute() {
        this.musicFiles = new ArrayList();
        super.onPreExecute();
    }

    protected Void doInBackground(Void... params) {
        return loadMusicFiles(params);
    }

    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void loadMusicFiles(Void... params) {
        // Each cover is decoded once and shared by every item that uses it.
        Bitmap musicCover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.music_quick_default_cover);
        Bitmap amrCover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.myfiles_list_amr);
        ArrayList played_musicFiles = new ArrayList();
        ArrayList not_played_musicFiles = new ArrayList();
        ArrayList<String> files = new ArrayList();
        HashMap<String, Long> lastTimes = new HashMap();
        Cursor audioLastPlayedTimeCursor = queryLastPlayed();
        if (audioLastPlayedTimeCursor != null) {
            // History rows arrive newest first (starttime DESC), so the first row for a uri holds
            // its latest play; e.g. rows (u, 300) then (u, 100) keep 300 and skip the duplicate.
            while (audioLastPlayedTimeCursor.moveToNext()) {
                String uri = audioLastPlayedTimeCursor.getString(audioLastPlayedTimeCursor.getColumnIndex("uri"));
                if (lastTimes.get(uri) == null) {
                    long lastPlayTime = audioLastPlayedTimeCursor.getLong(audioLastPlayedTimeCursor.getColumnIndex("starttime"));
                    Log.secV("MusicFileLoader", "Music file : " + uri + ", Last Played time : " + lastPlayTime);
                    files.add(uri);
                    lastTimes.put(uri, lastPlayTime);
                }
            }
            audioLastPlayedTimeCursor.close();
            // Must run before the two path queries so that the IN and NOT IN lists use the merged
            // paths.
            mergeStorageAliases(files, lastTimes);
            // Mode 0 selects media rows whose _data is in the played set; it returns null when the
            // set is empty.
            Cursor audioCursor_played = queryByPath(files, 0);
            if (audioCursor_played != null) {
                while (audioCursor_played.moveToNext()) {
                    String path = audioCursor_played.getString(audioCursor_played.getColumnIndex("_data"));
                    long fileSize = audioCursor_played.getLong(audioCursor_played.getColumnIndex("_size"));
                    // Paths ending in m4a, in any letter case, get amrCover; all others get the
                    // default music cover.
                    boolean isAmr = path.toLowerCase().endsWith("m4a");
                    Log.secV("MusicFileLoader", "played file uri is " + path);
                    // Only rows with a recorded time become played items, and that time becomes
                    // the item's timestamp, which the sort below uses.
                    if (lastTimes.get(path) != null) {
                        Bitmap bitmap;
                        if (isAmr) {
                            bitmap = amrCover;
                        } else {
                            bitmap = musicCover;
                        }
                        played_musicFiles.add(new MediaFileItem(bitmap, "Music", path, getFileName(path), fileSize, false, ((Long) lastTimes.get(path)).longValue()));
                    }
                }
                audioCursor_played.close();
                Collections.sort(played_musicFiles, new LastPlayedComparator());
            }
            // Mode 1 selects rows outside the played set; with an empty set no selection is
            // passed, so every audio file comes back.
            Cursor audioCursor_not_played = queryByPath(files, 1);
            if (audioCursor_not_played != null) {
                while (audioCursor_not_played.moveToNext()) {
                    String path2 = audioCursor_not_played.getString(audioCursor_not_played.getColumnIndex("_data"));
                    Log.secV("MusicFileLoader", "not played file uri is " + path2);
                    long fileSize2 = audioCursor_not_played.getLong(audioCursor_not_played.getColumnIndex("_size"));
                    boolean isAmr2 = path2.toLowerCase().endsWith("m4a");
                    Log.secV("MusicFileLoader", "played file uri is " + path2);
                    Bitmap bitmap2;
                    if (isAmr2) {
                        bitmap2 = amrCover;
                    } else {
                        bitmap2 = musicCover;
                    }
                    // Unplayed items carry timestamp 0.
                    not_played_musicFiles.add(new MediaFileItem(bitmap2, "Music", path2, getFileName(path2), fileSize2, false, 0));
                }
                audioCursor_not_played.close();
            }
            // Unplayed files go in first, in date_modified order from their query, followed by the
            // played files sorted by play time.
            this.musicFiles.addAll(not_played_musicFiles);
            this.musicFiles.addAll(played_musicFiles);
        } else {
            // With no history cursor, every audio file is listed by display name, each with
            // timestamp 0.
            Log.secV("MusicFileLoader", "audioLastPlayedTimeCursor is NULL");
            Cursor audioCursor = queryAllMusic();
            if (audioCursor != null) {
                while (audioCursor.moveToNext()) {
                    String path3 = audioCursor.getString(audioCursor.getColumnIndex("_data"));
                    Log.secV("MusicFileLoader", "not played file uri is " + path3);
                    long fileSize3 = audioCursor.getLong(audioCursor.getColumnIndex("_size"));
                    Bitmap bitmap3 = path3.toLowerCase().endsWith("m4a") ? amrCover : musicCover;
                    this.musicFiles.add(new MediaFileItem(bitmap3, "Music", path3, getFileName(path3), fileSize3, false, 0));
                }
                audioCursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the text after the last slash; a path with no slash is returned whole, since
     * lastIndexOf gives -1 and substring starts at 0.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private Cursor queryAllMusic() {
        this.sortOrder = "_display_name";
        this.sortOrder += " ASC";
        this.cursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, null, null, this.sortOrder);
        return this.cursor;
    }

    /**
     * inNotIn picks IN (0) or NOT IN (1); e.g. uris [a, b] with mode 1 yields _data NOT IN ('a',
     * 'b'), with rows sorted by date_modified ascending.
     */
    private Cursor queryByPath(ArrayList<String> uris, int inNotIn) {
        int nUris = uris.size();
        // An empty played set cannot match any row, so mode 0 returns null without querying.
        if (nUris == 0 && inNotIn == 0) {
            return null;
        }
        String selection = null;
        if (nUris != 0) {
            selection = buildPathSelection(inNotIn, (String[]) uris.toArray(new String[nUris]));
        }
        this.sortOrder = "date_modified";
        this.sortOrder += " ASC";
        this.cursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, selection, null, this.sortOrder);
        return this.cursor;
    }

    /**
     * Each value is quoted and escaped by DatabaseUtils.appendEscapedSQLString and joined with ",
     * "; any mode other than 0 or 1 returns null, which the query takes as no selection.
     */
    private String buildPathSelection(int in, String[] keyValues) {
        StringBuilder sb = new StringBuilder();
        switch (in) {
            case 0:
                sb.append("_data IN (");
                break;
            case 1:
                sb.append("_data NOT IN (");
                break;
            default:
                return null;
        }
        for (int i = 0; i < keyValues.length; i++) {
            DatabaseUtils.appendEscapedSQLString(sb, keyValues[i]);
            if (i < keyValues.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append(")").toString();
    }

    // Folds /data/media/0 paths into their /storage/emulated/0 form, keeping the later play time.
    private void mergeStorageAliases(ArrayList<String> keys, HashMap<String, Long> times) {
        // Walking backwards means that appending a new key at the end or removing the current one
        // never shifts an entry not yet visited.
        for (int i = keys.size() - 1; i >= 0; i--) {
            String original = (String) keys.get(i);
            if (original.contains("/data/media/0")) {
                String pathUpdated = original.replace("/data/media/0", "/storage/emulated/0");
                long timeOriginal = ((Long) times.get(original)).longValue();
                // E.g. /data/media/0/a.mp3 at 500 with /storage/emulated/0/a.mp3 at 300 leaves
                // only the emulated key, holding 500.
                if (times.containsKey(pathUpdated)) {
                    long timeUpdated = ((Long) times.get(pathUpdated)).longValue();
                    if (timeOriginal <= timeUpdated) {
                        timeOriginal = timeUpdated;
                    }
                    times.put(pathUpdated, Long.valueOf(timeOriginal));
                } else {
                    times.put(pathUpdated, Long.valueOf(timeOriginal));
                    keys.add(pathUpdated);
                }
                times.remove(original);
                keys.remove(original);
            }
        }
    }

    private Cursor queryLastPlayed() {
        this.sortOrder = "starttime";
        // Newest plays first, which the duplicate check in loadMusicFiles relies on.
        this.sortOrder += " DESC";
        try {
            this.cursor = this.context.getContentResolver().query(PlayMusicColumns.PLAY_MUSIC_URI, RECENT_PROJECTION, null, null, this.sortOrder);
        } catch (Exception e) {
            Log.secE("MusicFileLoader", e + "");
            return null;
        }
        return this.cursor;
    }

    /**
     * Runs on the main thread from onPostExecute; the listener must already be set, since it is
     * called directly.
     */
    protected void deliverResult(Void result) {
        this.listener.onResult(this.musicFiles);
        super.onPostExecute(result);
    }
}
