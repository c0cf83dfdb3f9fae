package com.samsung.android.sm.ui.uds.uploadcompression;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.android.sm.R;

/**
 Handles the results of compression operations. The number of items that were not compressed
 is passed in the message's data, the message's what tells whether a video was already compressed.
 */

class ResultHandler extends Handler {

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    ResultHandler(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    final CompressedUploadFragment fragment;

    /**
     * Shows a toast for items that were already compressed.
     * @param msg Message whose data may contain the number of non-compressed images
     * and whose what is 2 if the video was already compressed.
     */
    @Override
    public void handleMessage(Message msg) {
        String text;
        // A message with no data skips the image toast but still reaches the check on what below.
        if(msg.getData() != null) {
            if(msg.getData().containsKey("countNotCompressed")) {
                int countNotCompressed = msg.getData().getInt("countNotCompressed");
                // Zero or negative counts show nothing; exactly one uses the singular string and
                // any higher count is formatted into the plural string.
                if(countNotCompressed > 0) {
                    if(countNotCompressed == 1) {
                        text = fragment.context.getResources().getString(R.string.image_already_compressed_text_single);
                        Toast.makeText(fragment.getActivity(),text,Toast.LENGTH_LONG).show();
                    }else {
                        text = fragment.context.getResources().getString(R.string.image_already_compressed_text_multiple,countNotCompressed);
                        Toast.makeText(fragment.getActivity(),text,Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Only what == 2 shows the video toast, so a single message can show both an image toast
        // and a video toast.
        switch (msg.what){
            case 2:
                // This goes through getActivity(), while the image branch uses fragment.context; a
                // detached fragment returns a null activity here.
                text = fragment.getActivity().getResources().getString(R.string.video_already_compressed_text);
                MediaUtils.showToast(fragment.getActivity(),text);
                break;
            default:
                break;
        }
    }
}
