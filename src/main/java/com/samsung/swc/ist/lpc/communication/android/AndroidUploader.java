/*
 * Sends one byte array through Volley as an HTTP PUT carrying authorization, upload id, upload key
 * and octet-stream content type headers. The constructor fills the header map and prepares the
 * request, handing this uploader to the request, its success and error listeners and its retry
 * policy. execute then queues that request. callListener and callErrorListener forward to the
 * optional listeners, and the going, done and success flags are exposed through getters.
 */
package com.samsung.swc.ist.lpc.communication.android;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class AndroidUploader {
    private static final String API_URL = "https://uploads.example/api/samsung/object";
    private static final String PASSCODE = "Bearer <UPLOAD_PASSCODE>";
    private static final int API_METHOD = Request.Method.PUT;

    /**
     * Built once in the constructor; package-private, so code in the same package can read it.
     */
    final Map<String, String> headers;
    final byte[] data;

    private StringRequest request;
    private RequestQueue queue;
    private Listener listener;
    private ErrorListener errorListener;

    private final Context context;
    private final String uploadId;
    private final String uploadKey;

    /**
     * All false after construction; package-private, so same-package code can change them.
     */
    boolean going;
    boolean done;
    boolean success;


    public AndroidUploader (Context context, String uploadId, String uploadKey, byte[] data) throws AndroidUploaderException {

        if (context == null) new AndroidUploaderException ("Android Application Context must be set.");
        this.context = context;

        if (uploadId == null || uploadId.trim().length() < 3) new AndroidUploaderException ("uploadId must be set, length > 3.");
        // The id is stored and sent trimmed, while the key below is kept as given.
        this.uploadId = uploadId.trim();

        if (uploadKey == null || uploadKey.trim().length() < 3) new AndroidUploaderException ("uploadKey must be set, length > 3.");
        this.uploadKey = uploadKey;

        if (context == null) new AndroidUploaderException ("data must be set.");
        this.data = data;

        this.headers = new HashMap<String, String>();
        headers.put("Authorization", PASSCODE);
        headers.put("UploadId", this.uploadId);
        headers.put("UploadKey", this.uploadKey);
        headers.put("Content-Type", "application/octet-stream");

        this.going = false;
        this.done = false;
        this.success = false;

        // The request, both listeners and the retry policy all receive this uploader.
        request = new UploadRequest(this, AndroidUploader.API_METHOD, AndroidUploader.API_URL, new UploadSuccessListener(this), new UploadErrorListener(this));
        request.setRetryPolicy(new UploadRetryPolicy(this));
    }

    public AndroidUploader (Context context, String uploadId, String uploadKey, byte[] data, Listener Listener, ErrorListener errorListener) throws AndroidUploaderException {
        // Runs the four-argument constructor first, so the request exists before the listeners are
        // assigned. The listener fields are read only when a callback fires, so the setters below
        // also take effect after construction.
        this(context, uploadId, uploadKey, data);
        this.listener = Listener;
        this.errorListener = errorListener;
    }

    /**
     * Sends the upload asynchronously through a new Volley request queue.
     */
    public void execute() {
        // Each call creates a new queue from the context and adds the same request object to it.
        this.queue = Volley.newRequestQueue(context);
        queue.add(request);
    }


    final void callListener () {
        // With no listener set, the notification is dropped.
        if ( listener != null) listener.onResponse();
    }


    final void callErrorListener (AndroidUploaderException error) {
        if ( errorListener != null) errorListener.onErrorResponse(error);
    }

    public boolean isGoing () {
        return this.going;
    }

    public boolean isDone () {
        return this.done;
    }

    public boolean isSuccess () {
        return this.success;
    }

    /**
     * Set a listener that is called when the upload is finished.
     * @param Listener
     */
    public void setListener (Listener Listener) {
        this.listener = Listener;
    }

    /**
     * Set an error listener that is called when an error occurs.
     * @param errorListener
     */
    public void setErrorListener (ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Unchecked, so the constructors' throws clauses do not force callers to catch it.
     */
    public static class AndroidUploaderException extends RuntimeException {
        public AndroidUploaderException (String msg) {
            super(msg);

        }
        private static final long serialVersionUID = 1L;
    }

    public static interface Listener {
        public void onResponse ();
    }

    public static interface ErrorListener {
        public void onErrorResponse (AndroidUploaderException error);
    }
}
