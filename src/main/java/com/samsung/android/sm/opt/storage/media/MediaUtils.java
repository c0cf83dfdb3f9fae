/*
 * Builds MediaStore selection strings and turns file paths into content URIs for storage views. A
 * static table is filled once when the class loads, and it maps each upper-case document extension
 * to a MIME type and an icon resource. getDocumentSelection turns the same extension list into an
 * OR of LIKE clauses, and getMimeType and getIconRes read the table for one extension. getMediaUri
 * picks the audio, video or generic files table by MIME type and finds the row whose _data equals
 * the path. It tags a found content URI with the calling user id and otherwise falls back to a
 * file URI.
 */
package com.samsung.android.sm.opt.storage.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.samsung.android.sm.opt.ResourceMap.IconIds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaUtils {
    /**
     * Keyed by the extension exactly as registered, so lookups are case-sensitive; each key also
     * appears in extensions, in registration order.
     */
    private static HashMap<String, Entry> entries;
    private static ArrayList<String> extensions;

    static {
        // Both collections must exist before the register calls below, which add to them.
        entries = new HashMap<String, Entry>();
        extensions = new ArrayList<String>();
        // Several extensions share a MIME type or an icon; for example, TXT and ASC both map to
        // text/plain.
        register("SPD", "application/spd", IconIds.myfiles_list_spd);
        register("SNB", "application/snb", IconIds.myfiles_list_snb);
        register("HWP", "application/x-hwp", IconIds.myfiles_list_hwp);
        register("HWT", "application/haansofthwt", IconIds.myfiles_list_hwp);
        register("GUL", "application/jungumword", IconIds.myfiles_list_etc);
        register("ASC", "text/plain", IconIds.myfiles_list_txt);
        register("EPUB", "application/epub+zip", IconIds.myfiles_list_txt);
        register("ACSM", "application/vnd.adobe.adept+xml", IconIds.myfiles_list_txt);
        register("TXT", "text/plain", IconIds.myfiles_list_txt);
        register("PPS", "application/vnd.ms-powerpoint", IconIds.myfiles_list_ppt);
        register("PPT", "application/vnd.ms-powerpoint", IconIds.myfiles_list_ppt);
        register("PPTX", "application/vnd.openxmlformats-officedocument.presentationml.presentation", IconIds.myfiles_list_ppt);
        register("POT", "application/vnd.ms-powerpoint", IconIds.myfiles_list_ppt);
        register("POTX", "application/vnd.openxmlformats-officedocument.presentationml.template", IconIds.myfiles_list_ppt);
        register("PPSX", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", IconIds.myfiles_list_ppt);
        register("CSV", "text/comma-separated-values", IconIds.myfiles_list_xls);
        register("XLS", "application/vnd.ms-excel", IconIds.myfiles_list_xls);
        register("XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", IconIds.myfiles_list_xls);
        register("XLT", "application/vnd.ms-excel", IconIds.myfiles_list_xls);
        register("XLTX", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", IconIds.myfiles_list_xls);
        register("XLSM", "application/hancomtheme", IconIds.myfiles_list_xls);
        register("PDF", "application/pdf", IconIds.myfiles_list_pdf);
        register("RTF", "application/rtf", IconIds.myfiles_list_word);
        register("DOC", "application/msword", IconIds.myfiles_list_word);
        register("DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", IconIds.myfiles_list_word);
        register("DOT", "application/msword", IconIds.myfiles_list_word);
        register("DOTX", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", IconIds.myfiles_list_word);
        register("HWDT", "application/hancomhwdt", IconIds.myfiles_list_word);
    }

    /**
     * Value stored in entries for one extension.
     */
    private static class Entry {
        String mimeType;
        String extension;
        int iconRes;

        Entry(String mimeType, String extension, int iconRes) {
            this.mimeType = mimeType;
            this.extension = extension;
            this.iconRes = iconRes;
        }
    }

    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * Adds to the map and to the ordered list together; registering an extension a second time
     * would replace its map entry but append a second copy to the list.
     */
    private static void register(String extension, String mimeType, int iconRes) {
        Entry entry = new Entry(mimeType, extension, iconRes);
        entries.put(extension, entry);
        extensions.add(extension);
    }

    /**
     * Builds a WHERE clause that matches .apk paths in either case and leaves out folder rows:
     * (_data LIKE '%.apk' OR _data LIKE '%.APK') AND format != FORMAT_ASSOCIATION, with the
     * constant's numeric value in place of its name.
     */
    public static String getApkSelection(Context context) {
        String[] patterns = new String[] {"apk", "APK"};

        int count = patterns.length;
        for (int i = 0; i < count; i++) {
            patterns[i] = "'%." + patterns[i] + "'";
        }

        StringBuilder result = new StringBuilder();
        result.append("(");
        for (int i = 0; i < count; i++) {
            result.append(MediaStore.MediaColumns.DATA).append(" LIKE ").append(patterns[i]);

            // The separator goes only between terms, so the last pattern is followed directly by
            // the closing parenthesis.
            if (i < count - 1) {
                result.append(" OR ");
            }
        }
        result.append(")").append(" AND ").append(MediaStore.Files.FileColumns.FORMAT)
                .append(" != ").append(MtpConstants.FORMAT_ASSOCIATION);

        return result.toString();
    }

    /**
     * Same shape as the APK clause, but with one LIKE term per registered extension in
     * registration order, e.g. (_data LIKE '%.SPD' OR _data LIKE '%.SNB' OR ...) AND format !=
     * FORMAT_ASSOCIATION.
     */
    public static String getDocumentSelection(Context context) {
        // getExtensions returns a newly allocated array on each call, so quoting its elements in
        // place leaves the registered list unchanged.
        String[] patterns = getExtensions();

        int count = patterns.length;
        for (int i = 0; i < count; i++) {
            patterns[i] = "'%." + patterns[i] + "'";
        }

        StringBuilder result = new StringBuilder();
        result.append("(");
        for (int i = 0; i < count; i++) {
            result.append(MediaStore.MediaColumns.DATA).append(" LIKE ").append(patterns[i]);

            if (i < count - 1) {
                result.append(" OR ");
            }
        }
        result.append(")").append(" AND ").append(MediaStore.Files.FileColumns.FORMAT)
                .append(" != ").append(MtpConstants.FORMAT_ASSOCIATION);

        return result.toString();
    }

    /**
     * Exact-key lookup: getMimeType("PDF") gives application/pdf, while "pdf" or an unregistered
     * extension gives null.
     */
    public static String getMimeType(String extension) {
        return entries.containsKey(extension) ? entries.get(extension).mimeType : null;
    }

    /**
     * Same lookup as getMimeType; returns 0 when the extension is not registered.
     */
    public static int getIconRes(String extension) {
        return entries.containsKey(extension) ? entries.get(extension).iconRes : 0;
    }

    public static String[] getExtensions() {
        return extensions.toArray(new String[extensions.size()]);
    }

    public static Uri getMediaUri(Context context, String mimeType, String path) {
        Uri newUri = null;
        File file = new File(path);
        if (file.exists()) {
            if ("audio/*".equals(mimeType)) {
                newUri = queryMediaId(context, audioUri, path);
            } else if ("video/*".equals(mimeType)) {
                newUri = queryMediaId(context, videoUri, path);
            } else if (!file.isDirectory()) {    // Directory has FORMAT_ASSOCIATION
                newUri = queryMediaId(context, filesUri, path);
            }

            if (newUri != null){
                newUri = toUserAwareUri(newUri);
            } else {
                newUri = Uri.fromFile(new File(path));
            }
        }

        return newUri;
    }

    /**
     * Finds the row whose _data equals value and returns the table URI with that row's _id
     * appended, e.g. id 42 on the files table gives .../files/42. Returns null when there is no
     * row, when the stored path differs, or when any exception is thrown while reading.
     */
    private static Uri queryMediaId(Context context, Uri uri, String value) {
        Uri mediaUri = null;

        ContentResolver resolver = context.getContentResolver();
        String columns[] = new String[] { BaseColumns._ID, MediaColumns.DATA };
        String selection = MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[] { value };

        Cursor cursor = resolver.query(uri, columns, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // It should only return one result. If there are multiple, just
                // return the first one.
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
                    // Only an exact match between the stored path and the requested one produces a
                    // URI.
                    if (path.equals(value)) {
                        Uri contentUri = uri;
                        long mediaId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        mediaUri = ContentUris.withAppendedId(contentUri, mediaId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaUri;
    }

    public static Uri toUserAwareUri(Uri uriWithUserId) {
        Uri uriWithoutUserId = null;
        if (uriWithUserId != null) {
            uriWithoutUserId = uriWithUserId;
            int currentUser = UserHandle.myUserId();
            if (currentUser != UserHandle.USER_CURRENT &&
                    "content".equals(uriWithoutUserId.getScheme()) &&
                    TextUtils.isEmpty(uriWithoutUserId.getUserInfo())) {
                Uri.Builder builder = uriWithoutUserId.buildUpon();
                builder.encodedAuthority(currentUser + "@" + uriWithoutUserId.getEncodedAuthority());
                uriWithoutUserId = builder.build();
            }
        }
        return uriWithoutUserId;
    }
}
