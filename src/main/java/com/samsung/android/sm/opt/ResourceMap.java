/*
 * Holds fixed int constants in two nested groups, DimenIds and IconIds, so other code can refer to
 * them by name; there is no logic here.
 */
package com.samsung.android.sm.opt;

public final class ResourceMap {
    public static final class DimenIds {
        public static final int thumb_nail_icon_size = 0x7f0b0315;
    }

    /**
     * One constant per name; values are used as given, never computed.
     */
    public static final class IconIds {
        public static final int my_files_ic_image = 0x7f02006c;
        public static final int myfiles_list_etc = 0x7f020070;
        public static final int myfiles_list_gallery = 0x7f020071;
        public static final int myfiles_list_hwp = 0x7f020072;
        public static final int myfiles_list_pdf = 0x7f020073;
        public static final int myfiles_list_ppt = 0x7f020075;
        public static final int myfiles_list_snb = 0x7f020076;
        public static final int myfiles_list_spd = 0x7f020077;
        public static final int myfiles_list_txt = 0x7f020078;
        public static final int myfiles_list_video = 0x7f020079;
        public static final int myfiles_list_word = 0x7f02007a;
        public static final int myfiles_list_xls = 0x7f02007b;
    }
}
