/*
 * Feeds scan results into a ListView one at a time. Producers call enqueue, and a handler polls
 * the queue on a 500 ms timer, passes each item to the MalwareListAdapter and posts a
 * ShowItemRunnable to reveal it. start() sends the first poll, and stop() makes any later poll do
 * nothing. waitForQueue decides whether an empty queue means keep polling or stop the chain. When
 * the adapter rejects an item, the next poll is scheduled directly.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.samsung.android.sm.common.security.ScanCallback;
import com.samsung.android.sm.common.security.ScanItem;
import com.samsung.android.sm.common.security.SecurityLog;

import java.util.concurrent.LinkedBlockingDeque;

public class AnimatedListView extends ListView {
    ScanCallback callback = null;
    Context context;
    QueueHandler queueHandler;
    private Handler handler = new Handler();
    /**
     * Checked at the top of handleMessage, so stop() takes effect on the next delivered message;
     * messages already queued are not removed.
     */
    private boolean stopped = false;
    /**
     * Starts true, so an empty queue keeps being polled every 500 ms until setWaitForQueue(false)
     * is called.
     */
    private boolean waitForQueue = true;
    /**
     * A thread-safe deque, so items can be added from other threads while polls run on the looper
     * of the thread that built the view.
     */
    private LinkedBlockingDeque<ScanItem> itemQueue = new LinkedBlockingDeque<>();

    private class QueueHandler extends Handler {
        AnimatedListView owner;

        public QueueHandler(AnimatedListView owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            // A stopped view drops the message without scheduling another, so the poll chain ends
            // here until start() is called.
            if (!AnimatedListView.this.stopped) {
                switch (message.what) {
                    case 1:
                        ScanItem item = AnimatedListView.this.getItem();
                        if (item != null) {
                            SecurityLog.debug("AnimatedListView->adding item");
                            AnimatedListView.this.displayItem(item);
                            return;
                        } else if (AnimatedListView.this.waitForQueue) {
                            SecurityLog.debug("AnimatedListView->waitting for Queueing");
                            AnimatedListView.this.scheduleNext();
                            return;
                        } else {
                            SecurityLog.debug("AnimatedListView->No more data");
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    public AnimatedListView(Context context) {
        super(context);
        init(context);
        this.queueHandler = new QueueHandler(this);
    }

    public AnimatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.queueHandler = new QueueHandler(this);
    }

    public AnimatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        this.queueHandler = new QueueHandler(this);
    }

    private ScanItem getItem() {
        // Returns null on an empty queue instead of blocking, and handleMessage treats that as no
        // item yet.
        return this.itemQueue.pollFirst();
    }

    public void stop() {
        this.stopped = true;
    }

    public void start() {
        // stopped is cleared before scheduling, so the first poll is not dropped; it runs 500 ms
        // later.
        this.stopped = false;
        scheduleNextDelayed();
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        setDivider(null);
        this.context = context;
    }

    public void enqueue(ScanItem item) {
        this.itemQueue.add(item);
    }

    public void scheduleNext() {
        Message message = Message.obtain();
        message.what = 1;
        this.queueHandler.sendMessageDelayed(message, 500);
    }

    public void scheduleNextDelayed() {
        Message message = Message.obtain();
        message.what = 1;
        this.queueHandler.sendMessageDelayed(message, 500);
    }

    public void setWaitForQueue(boolean waitForQueue) {
        this.waitForQueue = waitForQueue;
    }

    public void displayItem(ScanItem item) {
        // The cast needs the list's adapter to be a MalwareListAdapter.
        MalwareListAdapter adapter = (MalwareListAdapter) getAdapter();
        // If addItem returns true, the row is shown with animation off and ShowItemRunnable is
        // posted. If it returns false, the item is skipped and the next poll is scheduled so the
        // chain goes on.
        if (adapter.addItem(item)) {
            adapter.setShowAnimation(false);
            adapter.notifyDataSetChanged();
            this.handler.post(new ShowItemRunnable(this, adapter));
            return;
        }
        scheduleNext();
    }
}
