/*
 * Background task that lists large audio files from the media store and returns them to a listener
 * on the UI thread. It reads play history from a privacy-log provider, newest first, and keeps the
 * latest start time per URI. It rewrites /data/media/0 paths to /storage/emulated/0, then runs two
 * audio queries: rows whose path is in that set (played) and rows whose path is not (not played).
 * Rows below the size threshold are dropped, and both groups are merged and sorted largest first.
 * execute() runs onPreExecute first, which creates the result list the background step fills.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.context.log.PrivacyLogContract;
import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LargeMusicFileLoader extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "LargeMusicFileLoader";
    /**
     * Only _data (the path) and _size are read from each row; date_modified is also the query's
     * sort column.
     */
    private static final String[] AUDIO_PROJECTION = {"_data", "_size", "mime_type", "date_modified"};
    /**
     * Each history row pairs a played item's uri with its starttime.
     */
    private static final String[] PLAYED_PROJECTION = {"starttime", "uri"};
    private Context context;
    /**
     * Holds whichever query ran last; each query method overwrites it, and the caller closes the
     * cursor it gets back.
     */
    private Cursor cursor;
    private String sortOrder;
    private LoadListener listener;
    /**
     * Created in onPreExecute, filled in the background, and handed to the listener in
     * onPostResult.
     */
    private ArrayList<LargeFileEntry> loadedItems;

    public LargeMusicFileLoader(Context context) {
        this.context = context;
    }

    public void setListener(LoadListener loadListener) {
        this.listener = loadListener;
    }

    /**
     * Runs on the UI thread through onPostExecute. listener is used without a null check, so
     * setListener must be called before execute.
     */
    protected void onPostResult(Void aVoid) {
        listener.onResult(loadedItems);
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        loadedItems = new ArrayList<>();
        super.onPreExecute();
    }

    protected Void loadInBackground(Void... voids) {
        // Threshold in bytes from a system setting, defaulting to 5242880 (5 MiB); a file counts
        // when its size is at least this value.
        long minSize = Settings.System.getLong(this.context.getContentResolver(),
                "large_file_filter_size", 5242880L);
        // A single decoded cover bitmap is shared by every entry this run creates.
        Bitmap largeMusicFileIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.music_quick_default_cover);
        ArrayList<LargeFileEntry> playedArray = new ArrayList<>();
        ArrayList<LargeFileEntry> notPlayedArray = new ArrayList<>();
        ArrayList<String> audioPathArray = new ArrayList<>();
        // Maps each history path to one start time, and also stops duplicate paths from entering
        // audioPathArray.
        HashMap<String, Long> audioLastPlayedTimeLookup = new HashMap<>();
        Cursor audioLastPlayedTimeCursor = queryRecentlyPlayed();
        if (audioLastPlayedTimeCursor != null) {
            // History is sorted by starttime DESC, so the first row seen for a URI is its latest
            // play. For example, rows (uri A, 300) then (uri A, 100) keep 300, and the second row
            // is skipped.
            while (audioLastPlayedTimeCursor.moveToNext()) {
                String audioFilePath = audioLastPlayedTimeCursor.getString(audioLastPlayedTimeCursor.getColumnIndex("uri"));
                if (audioLastPlayedTimeLookup.get(audioFilePath) == null) {
                    long lastPlayedTime = audioLastPlayedTimeCursor.getLong(audioLastPlayedTimeCursor.getColumnIndex("starttime"));
                    Log.secV(TAG, "Music file : " + audioFilePath + ", Last Played time : " + lastPlayedTime);
                    audioPathArray.add(audioFilePath);
                    audioLastPlayedTimeLookup.put(audioFilePath, lastPlayedTime);
                }
            }
            audioLastPlayedTimeCursor.close();
            // Must run before the played query, because _data in the media store is matched
            // against the rewritten paths.
            normalizePaths(audioPathArray, audioLastPlayedTimeLookup);
            // With an empty path list, queryAudio returns null for the IN query, and the played
            // group stays empty.
            Cursor playedListCursor = queryAudio(audioPathArray, 0);
            if (playedListCursor != null) {
                while (playedListCursor.moveToNext()) {
                    long size = playedListCursor.getLong(playedListCursor.getColumnIndex("_size"));
                    if (size >= minSize) {
                        String uri = playedListCursor.getString(playedListCursor.getColumnIndex("_data"));
                        Log.secV(TAG, "played file uri is " + uri);
                        // Only a path equal to a lookup key gets an entry; its play time is stored
                        // in place of a modification time for LastPlayedComparator.
                        if (audioLastPlayedTimeLookup.get(uri) != null) {
                            long lastTime = audioLastPlayedTimeLookup.get(uri).longValue();
                            LargeFileEntry largeFileEntry = new LargeFileEntry(largeMusicFileIcon, "Music", uri, getFileName(uri), size,
                                    false, lastTime);
                            playedArray.add(largeFileEntry);
                        }
                    }
                }
                playedListCursor.close();
                // Orders played files oldest play first. The final size sort is stable, so this
                // order only survives among played files of equal size.
                Collections.sort(playedArray, new LastPlayedComparator());
            }
        } else {
            Log.secV(TAG, "audioLastPlayedTimeCursor is NULL");
        }
        // Runs even when the history cursor was null. The path list is then empty, no selection is
        // built, and every external audio row is treated as not played.
        Cursor notPlayedListCursor = queryAudio(audioPathArray, 1);
        if (notPlayedListCursor != null) {
            while (notPlayedListCursor.moveToNext()) {
                long size = notPlayedListCursor.getLong(notPlayedListCursor.getColumnIndex("_size"));
                if (size >= minSize) {
                    String uri = notPlayedListCursor.getString(notPlayedListCursor.getColumnIndex("_data"));
                    Log.secV(TAG, "not played file uri is " + uri);
                    LargeFileEntry largeFileEntry = new LargeFileEntry(largeMusicFileIcon, "Music", uri, getFileName(uri), size,
                            false, 0L);
                    notPlayedArray.add(largeFileEntry);
                }
            }
            notPlayedListCursor.close();
        }
        // Not-played entries come first, so after the stable size sort they precede played ones of
        // the same size.
        this.loadedItems.addAll(notPlayedArray);
        this.loadedItems.addAll(playedArray);
        Collections.sort(this.loadedItems, new SizeComparator());
        return null;
    }

    private String getFileName(String uri) {
        // Returns the text after the last slash; for a string with no slash, lastIndexOf gives -1
        // and the whole string comes back.
        return uri.substring(uri.lastIndexOf("/") + 1);
    }

    /**
     * queryType 0 selects rows whose path is in pathList and 1 selects rows whose path is not. An
     * empty list returns null for type 0 but queries with no selection, meaning all rows, for type
     * 1.
     */
    private Cursor queryAudio(ArrayList<String> pathList, int queryType) {
        String selectionPaths = null;
        int fileCount = pathList.size();
        if (fileCount == 0 && queryType == 0) {
            return null;
        }
        if (fileCount != 0) {
            selectionPaths = buildSelection(queryType, pathList.toArray(new String[fileCount]));
        }
        this.sortOrder = "date_modified";
        this.sortOrder = this.sortOrder.concat(" ASC");
        this.cursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                AUDIO_PROJECTION, selectionPaths,
                null, this.sortOrder);
        return this.cursor;
    }

    /**
     * Builds an IN or NOT IN clause from paths escaped as SQL string literals. For example, type 0
     * with a and b gives _data IN ('a', 'b'); an unknown type returns null.
     */
    private String buildSelection(int queryType, String[] files) {
        int i = 0;
        StringBuilder resultBuilder = new StringBuilder();
        switch (queryType) {
            case 0:
                resultBuilder.append("_data IN (");
                break;
            case 1:
                resultBuilder.append("_data NOT IN (");
                break;
            default:
                return null;
        }
        while (i < files.length) {
            resultBuilder.append(DatabaseUtils.sqlEscapeString(files[i]));
            if (i < files.length - 1) {
                resultBuilder.append(", ");
            }
            i++;
        }
        resultBuilder.append(")");
        return resultBuilder.toString();
    }

    /**
     * Moves play times recorded under /data/media/0 to the matching /storage/emulated/0 path,
     * keeping the later time when both exist.
     */
    private void normalizePaths(ArrayList<String> pathList, HashMap<String, Long> playedTimeTable) {
        // Walks backward because entries are removed and new ones appended. An appended path lands
        // past index i, and a removal only shifts later elements, so each original entry is
        // visited once.
        for (int i = pathList.size() - 1; i >= 0; i--) {
            String currentElement = pathList.get(i);
            if (currentElement.contains("/data/media/0")) {
                String newPath = currentElement.replace("/data/media/0", "/storage/emulated/0");
                // Every listed path was put into the table together with its time, so this lookup
                // always finds a value.
                long value = playedTimeTable.get(currentElement);
                if (playedTimeTable.containsKey(newPath)) {
                    long value2 = playedTimeTable.get(newPath);
                    // Keeps the later of the two times; for example, 100 under the old path and
                    // 200 under the new path leaves 200.
                    if (value <= value2) {
                        value = value2;
                    }
                    playedTimeTable.put(newPath, value);
                } else {
                    playedTimeTable.put(newPath, value);
                    pathList.add(newPath);
                }
                // Drops the old key so that only the /storage/emulated/0 form is matched against
                // media store rows.
                playedTimeTable.remove(currentElement);
                pathList.remove(currentElement);
            }
        }
    }

    /**
     * Reads the whole play history without a filter, newest start time first.
     */
    private Cursor queryRecentlyPlayed() {
        this.sortOrder = "starttime";
        this.sortOrder = this.sortOrder.concat(" DESC");
        this.cursor = this.context.getContentResolver().query(PrivacyLogContract.PlayMusicColumns.PLAY_MUSIC_URI,
                PLAYED_PROJECTION, null,
                null, this.sortOrder);
        return this.cursor;
    }

    @Override
    protected void onPostExecute(Void result) {
        onPostResult(result);
    }

    /**
     * Delegates to loadInBackground, which runs on the AsyncTask worker thread.
     */
    @Override
    protected Void doInBackground(Void[] voids) {
        return loadInBackground(voids);
    }

    /**
     * Orders entries by getLastModified ascending; for played entries, that value holds the last
     * play time.
     */
    public static class LastPlayedComparator implements Serializable, Comparator<LargeFileEntry> {
        @Override
        public int compare(LargeFileEntry largeFileEntry, LargeFileEntry largeFileEntry2) {
            return compareLastPlayed(largeFileEntry, largeFileEntry2);
        }

        public int compareLastPlayed(LargeFileEntry largeFileEntry, LargeFileEntry largeFileEntry2) {
            return Long.compare(largeFileEntry.getLastModified(), largeFileEntry2.getLastModified());
        }
    }

    /**
     * The arguments are swapped to sort largest first; for sizes 10 and 30, 30 comes before 10.
     */
    public static class SizeComparator implements Serializable, Comparator<LargeFileEntry> {
        @Override
        public int compare(LargeFileEntry largeFileEntry, LargeFileEntry largeFileEntry2) {
            return compareSize(largeFileEntry, largeFileEntry2);
        }

        public int compareSize(LargeFileEntry largeFileEntry, LargeFileEntry largeFileEntry2) {
            return Long.compare(largeFileEntry2.getSize(), largeFileEntry.getSize());
        }
    }

    /**
     * Receives the finished list on the UI thread; the list may be empty but is never null.
     */
    public interface LoadListener {
        void onResult(ArrayList<LargeFileEntry> arrayList);
    }
}
