/*
 * Stand-in for the vendor edge SDK's panel manager, under the name its callers use. On a phone the
 * edge-screen host binds panel ids to providers and shows the content a provider sets for each id;
 * here the manager keeps both in memory, and whoever plays the host (the start class, tests) binds
 * the ids and reads the content back.
 */
package com.samsung.android.sdk.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static a instance;

    private final Context context;
    private final Map<ComponentName, int[]> panelIds = new HashMap<>();
    private final Map<Integer, a_2> panels = new HashMap<>();

    private a(Context context) {
        this.context = context;
    }

    public static synchronized a a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    /** The panel ids bound to the provider; empty, never null, when it has none. */
    public synchronized int[] a(ComponentName provider) {
        int[] ids = panelIds.get(provider);
        return ids == null ? new int[0] : ids.clone();
    }

    /** Sets the content of one panel. */
    public synchronized void a(int panelId, a_2 info) {
        panels.put(panelId, info);
    }

    /** The host's part: binds a panel id to the provider and asks the provider for its content. */
    public void bind(ComponentName provider, int panelId) {
        synchronized (this) {
            int[] old = a(provider);
            int[] ids = java.util.Arrays.copyOf(old, old.length + 1);
            ids[old.length] = panelId;
            panelIds.put(provider, ids);
        }
        context.sendBroadcast(new Intent(b.ACTION_UPDATE).setComponent(provider)
                .putExtra(b.EXTRA_IDS, new int[] {panelId}));
    }

    /** The host's part: the content last set for the panel, or null. */
    public synchronized RemoteViews getContent(int panelId) {
        a_2 info = panels.get(panelId);
        return info == null ? null : info.content;
    }

    /** The content of one panel, with the two values its builder is given. */
    public static class a_2 {
        final RemoteViews content;
        final int first;
        final int second;

        a_2(RemoteViews content, int first, int second) {
            this.content = content;
            this.first = first;
            this.second = second;
        }

        public static class a_3 {
            private final RemoteViews content;
            private int first;
            private int second;

            public a_3(RemoteViews content) {
                this.content = content;
            }

            public a_3 a(int value) {
                first = value;
                return this;
            }

            public a_3 b(int value) {
                second = value;
                return this;
            }

            public a_2 a() {
                return new a_2(content, first, second);
            }
        }
    }
}
