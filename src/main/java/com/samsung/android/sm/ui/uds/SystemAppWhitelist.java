/*
 * Holds a fixed set of package and process names in a shared list, filled once by the static
 * initializer when the class loads. Any code that reads WHITELIST sees the full set.
 */
package com.samsung.android.sm.ui.uds;

import java.util.ArrayList;
import java.util.List;

public class SystemAppWhitelist {
    /**
     * The list is public and mutable, so any caller can add or remove entries for every other
     * user. A contains lookup scans it linearly.
     */
    public final static List<String> WHITELIST = new ArrayList<String>();

    static {
        // First group: core platform and preinstalled apps (files, contacts, downloads, messaging,
        // modem settings, input, radio), followed by this app's own package and four related
        // packages.
        WHITELIST.add("com.sec.android.app.myfiles");
        WHITELIST.add("com.android.providers.contacts");
        WHITELIST.add("com.android.providers.downloads");
        WHITELIST.add("com.google.android.syncadapters.contacts");
        WHITELIST.add("com.android.contacts");
        WHITELIST.add("com.sec.android.widgetapp.easymodecontactswidget");
        WHITELIST.add("com.android.mms");
        WHITELIST.add("com.sec.modem.settings");
        WHITELIST.add("com.sec.android.inputmethod");
        WHITELIST.add("com.sec.android.app.fm");
        WHITELIST.add("com.samsung.android.sm");
        WHITELIST.add("com.opera.max.preinstall");
        WHITELIST.add("com.opera.max.global");
        WHITELIST.add("com.opera.max");
        WHITELIST.add("com.opera.max.oem");

        // Second group: launcher, settings, system UI, phone, bluetooth, media, mail, store, maps
        // and weather apps.
        WHITELIST.add("com.sec.android.app.launcher");
        WHITELIST.add("com.android.settings");
        // These two entries are process names rather than package names, so they match only when a
        // caller compares process names.
        WHITELIST.add("android.process.acore");
        WHITELIST.add("android.process.media");
        WHITELIST.add("com.android.systemui");
        WHITELIST.add("com.google.android.googlequicksearchbox");
        WHITELIST.add("com.sec.android.app.camera");
        WHITELIST.add("com.android.phone");
        WHITELIST.add("com.android.bluetooth");
        WHITELIST.add("com.sec.android.widgetapp.digitalclock");
        WHITELIST.add("com.samsung.android.video");
        WHITELIST.add("com.sec.android.app.voicerecorder");
        WHITELIST.add("com.android.externalstorage");
        WHITELIST.add("com.android.backuconfirm");
        WHITELIST.add("com.android.music");
        WHITELIST.add("com.google.android.music");
        WHITELIST.add("com.google.android.gm");
        WHITELIST.add("com.google.android.gms");
        WHITELIST.add("com.samsung.advp.imssettings");
        WHITELIST.add("com.android.vending");
        WHITELIST.add("com.google.android.apps.maps");
        WHITELIST.add("com.google.android.maps");
        WHITELIST.add("com.android.stk");
        WHITELIST.add("com.sec.android.widgetapp.ap.hero.accuweather");
        WHITELIST.add("com.sec.android.daemonapp");
        WHITELIST.add("com.android.exchange");
        WHITELIST.add("com.samsung.android.email.ui");
        WHITELIST.add("com.samsung.android.email.sync");
        WHITELIST.add("com.samsung.android.email.provider");
        WHITELIST.add("com.google.android.youtube");
        // Several entries from here on are individual third-party apps, each kept as an exact
        // string.
        WHITELIST.add("com.mixradio.india");
        WHITELIST.add("com.sec.android.app.samsungapps");
        WHITELIST.add("br.org.sidi.aplicacoesbrasil.widget");
        WHITELIST.add("com.rsupport.rs.activity.rsupport.aas2");
        WHITELIST.add("com.gogress.todotix");
        WHITELIST.add("com.vivaelfutbol");
        WHITELIST.add("samasungcluburuguayaccess.moonideas.uy.accesosamsungcluburuguay");

        // Last group: a game, calendar sync, and enterprise and core app packages.
        WHITELIST.add("com.gameloft.android.gdc");
        WHITELIST.add("com.google.android.syncadapters.calendar");
        WHITELIST.add("com.portal");
        WHITELIST.add("com.dla.android");
        WHITELIST.add("com.sds.mobiledesk");
        WHITELIST.add("com.sds.mdmain");
        WHITELIST.add("com.z7.samsung.mobiledesk.z7");
        WHITELIST.add("com.samsung.android.coreapps");
    }
}
