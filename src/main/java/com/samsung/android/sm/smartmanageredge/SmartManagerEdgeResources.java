/*
 * Holds named int constants that other code reaches by qualified name, sorted into eight nested
 * holder classes: Colors, Arrays, Drawables, Dimens, Ids, Integers, Layouts and Strings. Nothing
 * is computed at run time. Every field is a public static final int with a literal initializer, so
 * javac copies the value into each class that uses it, and a changed value reaches a caller only
 * once that caller is recompiled. Each holder's values sit in their own numeric band, and no two
 * bands overlap, so a value from one holder never equals a value from another. Within a holder,
 * fields are listed by name, and for most holders their values rise in that same order.
 */
package com.samsung.android.sm.smartmanageredge;

/**
 * Acts only as a namespace. It has no instance fields or methods, and because it declares no
 * constructor the language supplies a public no-argument one, so an instance can be created but
 * holds nothing. Callers use two levels of qualification. For example,
 * SmartManagerEdgeResources.Colors.colorAccent evaluates to 2131361851. Because every field is a
 * constant expression, any of them can serve as a case label in a switch on an int. Since the
 * bands are disjoint, labels drawn from different holders can never collide as duplicate cases.
 */
public final class SmartManagerEdgeResources {
    /**
     * Has twenty-five fields between 2131361797 and 2131362002, and values rise in the same order
     * as names. The band spans 206 numbers, of which only these 25 are used. Stepping from one
     * color to the next by adding 1 therefore lands on a declared field only inside the short
     * consecutive runs.
     */
    public static final class Colors {
        /**
         * This value and battery_fine_color are two apart, 2131361797 and 2131361799. No color
         * here takes 2131361798, so this value plus one is not a field of this holder.
         */
        public static final int battery_charging_icon_color = 2131361797;
        public static final int battery_fine_color = 2131361799;
        /**
         * colorAccent, colorPrimary and colorPrimaryDark take the consecutive values 2131361851 to
         * 2131361853. Their mixed-case names still sort after the battery fields and before
         * dashboard_btn_ripple_color, so name order and value order agree here too.
         */
        public static final int colorAccent = 2131361851;
        public static final int colorPrimary = 2131361852;
        public static final int colorPrimaryDark = 2131361853;
        public static final int dashboard_btn_ripple_color = 2131361865;
        /**
         * edge_clean_btn_background, edge_clean_btn_stroke and edge_label_txt_color take the
         * consecutive values 2131361901 to 2131361903.
         */
        public static final int edge_clean_btn_background = 2131361901;
        public static final int edge_clean_btn_stroke = 2131361902;
        public static final int edge_label_txt_color = 2131361903;
        /**
         * Shares its words with edge_label_txt_color in a different order, yet its value is
         * 2131361912, nine above that field's 2131361903. The two are not interchangeable.
         */
        public static final int label_edge_text_color = 2131361912;
        public static final int percent_status_edge_text_color = 2131361917;
        public static final int ram_color_good_status = 2131361923;
        /**
         * The widget_ colors run from 2131361984 to 2131361998. That is eleven fields over fifteen
         * numbers, with 2131361985, 2131361986, 2131361992 and 2131361997 left unused.
         */
        public static final int widget_background_color = 2131361984;
        /**
         * The donut text colors for the fine and high states are adjacent, 2131361987 and
         * 2131361988. Their name order, fine before high, fixes which one is lower.
         */
        public static final int widget_donut_used_fine_txt_color = 2131361987;
        public static final int widget_donut_used_high_txt_color = 2131361988;
        public static final int widget_label_dark_txt_color = 2131361989;
        public static final int widget_label_light_wp_background_color = 2131361990;
        public static final int widget_label_txt_color = 2131361991;
        /**
         * The four graph colors occupy 2131361993 to 2131361996. In each state, the _bg_color name
         * sorts before the plain _color name because 'b' precedes 'c', so the background value is
         * always one below its graph color.
         */
        public static final int widget_status_fine_graph_bg_color = 2131361993;
        public static final int widget_status_fine_graph_color = 2131361994;
        public static final int widget_status_high_usage_graph_bg_color = 2131361995;
        public static final int widget_status_high_usage_graph_color = 2131361996;
        public static final int widget_threat_text_color = 2131361998;
        /**
         * The two winset fields, 2131362001 and 2131362002, hold the highest values among the
         * colors.
         */
        public static final int winset_dialog_text_color = 2131362001;
        public static final int winset_dialog_title_text_color = 2131362002;
    }

    /**
     * Has eighteen fields with the gap-free values 2131230720 through 2131230737. Each field
     * therefore equals 2131230720 plus its zero-based position in the list. For example,
     * uds_compression_levels is the fifteenth entry, so its value is 2131230720 + 14 = 2131230734.
     */
    public static final class Arrays {
        /**
         * The bare auto_clean_weekly_day sorts ahead of its suffixed siblings because it is their
         * prefix. The three take 2131230720, 2131230721 and 2131230722.
         */
        public static final int auto_clean_weekly_day = 2131230720;
        public static final int auto_clean_weekly_day_mon = 2131230721;
        public static final int auto_clean_weekly_day_sat = 2131230722;
        /**
         * A name and the same name with a _value or _values suffix end up adjacent, because the
         * suffix only extends the shared prefix. Here 2131230723 is followed by 2131230724, and
         * the same pattern gives 2131230734 and 2131230735 for the uds_compression_levels pair.
         */
        public static final int battery_app_recently_used_period = 2131230723;
        public static final int battery_app_recently_used_period_value = 2131230724;
        public static final int battery_cutoff_level = 2131230725;
        public static final int battery_drawing_level = 2131230726;
        /**
         * entryvalues_7_step_font_size sorts before entryvalues_big_font_size because the digit
         * '7' precedes 'b'. That gives it the lower value, 2131230727 against 2131230728.
         */
        public static final int entryvalues_7_step_font_size = 2131230727;
        public static final int entryvalues_big_font_size = 2131230728;
        public static final int itemsUltraDataSavingHelp = 2131230729;
        /**
         * The three large_file_ fields are consecutive, 2131230730 to 2131230732.
         */
        public static final int large_file_category = 2131230730;
        public static final int large_file_clean_category_name = 2131230731;
        public static final int large_file_filter_options = 2131230732;
        public static final int lock_screen_notifications_entries = 2131230733;
        public static final int uds_compression_levels = 2131230734;
        public static final int uds_compression_levels_values = 2131230735;
        /**
         * user_file_category_name and user_file_clean_category_name come last by name and hold the
         * two highest array values, 2131230736 and 2131230737.
         */
        public static final int user_file_category_name = 2131230736;
        public static final int user_file_clean_category_name = 2131230737;
    }

    /**
     * Has thirty-four fields between 2130837510 and 2130837665, the lowest band of any holder
     * here. Values rise with names, but the band covers 156 numbers, so most neighbouring values
     * are not declared.
     */
    public static final class Drawables {
        /**
         * The only field below 2130837588. The next drawable, edge_clean_layout_bg, is 78 higher.
         */
        public static final int button_highlight_ripple_bg = 2130837510;
        /**
         * The five edge_ drawables are consecutive, 2130837588 to 2130837592. Within that run the
         * _ripple variant follows its base name at 2130837589.
         */
        public static final int edge_clean_layout_bg = 2130837588;
        public static final int edge_clean_layout_bg_ripple = 2130837589;
        public static final int edge_divider_line = 2130837590;
        /**
         * The dark and light shapes differ by one: dark is 2130837591 and light is 2130837592,
         * because "dark" sorts first.
         */
        public static final int edge_rect_shape_dark = 2130837591;
        public static final int edge_rect_shape_light = 2130837592;
        /**
         * my_files_ic_image (2130837612) comes before the myfiles_list_ entries because '_' sorts
         * before 'f'. Four numbers separate it from myfiles_list_etc at 2130837616.
         */
        public static final int my_files_ic_image = 2130837612;
        /**
         * The eleven myfiles_list_ fields span 2130837616 to 2130837627, but 2130837620 is skipped
         * between pdf (2130837619) and ppt (2130837621). So myfiles_list_etc + 4 is not a field,
         * and positions after pdf are one higher than a count from etc would give.
         */
        public static final int myfiles_list_etc = 2130837616;
        public static final int myfiles_list_gallery = 2130837617;
        public static final int myfiles_list_hwp = 2130837618;
        public static final int myfiles_list_pdf = 2130837619;
        public static final int myfiles_list_ppt = 2130837621;
        public static final int myfiles_list_snb = 2130837622;
        public static final int myfiles_list_spd = 2130837623;
        public static final int myfiles_list_txt = 2130837624;
        public static final int myfiles_list_video = 2130837625;
        public static final int myfiles_list_word = 2130837626;
        public static final int myfiles_list_xls = 2130837627;
        /**
         * The two sm_edge_img_ fields are consecutive at 2130837632 and 2130837633. sm_img_battery
         * is six higher at 2130837639. All three sort before the smart_manager_ names because '_'
         * precedes 'a'.
         */
        public static final int sm_edge_img_panel_preview = 2130837632;
        public static final int sm_edge_img_security = 2130837633;
        public static final int sm_img_battery = 2130837639;
        /**
         * From here through smart_manager_img_security_03 there are thirteen fields with no holes,
         * 2130837653 to 2130837665. Within that run, smart_manager_img_security_01 + 2 equals
         * smart_manager_img_security_03.
         */
        public static final int smart_manager_ic_battery_charging = 2130837653;
        public static final int smart_manager_ic_battery_unknown = 2130837654;
        public static final int smart_manager_ic_battery_warning = 2130837655;
        public static final int smart_manager_icon_info = 2130837656;
        /**
         * The two battery images and their shadow take 2130837657, 2130837658 and 2130837659. The
         * graph backgrounds and graph shadow follow directly at 2130837660 to 2130837662.
         */
        public static final int smart_manager_img_battery_01 = 2130837657;
        public static final int smart_manager_img_battery_02 = 2130837658;
        public static final int smart_manager_img_battery_shadow = 2130837659;
        public static final int smart_manager_img_graph_bg_01 = 2130837660;
        public static final int smart_manager_img_graph_bg_02 = 2130837661;
        public static final int smart_manager_img_graph_shadow = 2130837662;
        public static final int smart_manager_img_security_01 = 2130837663;
        public static final int smart_manager_img_security_02 = 2130837664;
        public static final int smart_manager_img_security_03 = 2130837665;
    }

    /**
     * Has thirty-three fields between 2131427356 and 2131428317, with values rising by name. The
     * band spans 962 numbers, so long stretches between fields are unused.
     */
    public static final class Dimens {
        /**
         * The two battery_edge_ fields are 2131427356 and 2131427357. The next dimension,
         * battery_mode_img_edge_margin_bottom, jumps 27 to 2131427384.
         */
        public static final int battery_edge_img_margin_top = 2131427356;
        public static final int battery_edge_width_layout = 2131427357;
        /**
         * The three battery_mode_img_edge_ fields are consecutive, 2131427384 to 2131427386.
         * battery_percent_edge_text_size follows three later at 2131427389.
         */
        public static final int battery_mode_img_edge_margin_bottom = 2131427384;
        public static final int battery_mode_img_edge_margin_top = 2131427385;
        public static final int battery_mode_img_edge_size = 2131427386;
        public static final int battery_percent_edge_text_size = 2131427389;
        /**
         * The three clean_ dimensions are consecutive, 2131427589 to 2131427591.
         */
        public static final int clean_all_text_size_edge = 2131427589;
        public static final int clean_btn_icon_margin_bottom = 2131427590;
        public static final int clean_btn_icon_size = 2131427591;
        /**
         * The dialog_ fields are not consecutive: content is 2131427734, margin is 2131427737 and
         * title is 2131427741, gaps of three and four.
         */
        public static final int dialog_content = 2131427734;
        public static final int dialog_margin = 2131427737;
        public static final int dialog_title = 2131427741;
        /**
         * height_clean_all_button_edge through icon_status_edge_margin_top form a run of five
         * values, 2131427835 to 2131427839.
         */
        public static final int height_clean_all_button_edge = 2131427835;
        public static final int height_divider_edge = 2131427836;
        public static final int icon_battery_width_edge = 2131427837;
        public static final int icon_edge_size_image = 2131427838;
        public static final int icon_status_edge_margin_top = 2131427839;
        public static final int label_edge_text_size = 2131427842;
        public static final int progressbar_height_and_width_edge = 2131427887;
        public static final int ram_status_free_tv_edge_margin_top = 2131427915;
        public static final int security_edge_width_layout = 2131427929;
        /**
         * The status_tv_edge margin and text size are adjacent, 2131428015 and 2131428016.
         */
        public static final int status_tv_edge_margin_top = 2131428015;
        public static final int status_tv_edge_text_size = 2131428016;
        public static final int storage_edge_width_layout = 2131428078;
        /**
         * The name order puts end before start, so text_edge_margin_end holds the lower value:
         * 2131428108 against 2131428109.
         */
        public static final int text_edge_margin_end = 2131428108;
        public static final int text_edge_margin_start = 2131428109;
        public static final int text_size_unit_edge = 2131428115;
        public static final int thumb_nail_icon_size = 2131428117;
        public static final int widget_battery_lbl_edge_margin_top = 2131428266;
        public static final int widget_donut_dimension = 2131428278;
        /**
         * width_divider_edge, width_divider_edge_stroke and width_radius_edge are consecutive at
         * 2131428315 to 2131428317, the top of the dimension band.
         */
        public static final int width_divider_edge = 2131428315;
        public static final int width_divider_edge_stroke = 2131428316;
        public static final int width_radius_edge = 2131428317;
    }

    /**
     * Has thirty-four fields from 2131492864 to 2131493510. Unlike the other holders, their name
     * order and value order differ, so a field's position says nothing about its value. Sorted by
     * value, they fall into three clusters with no holes inside the last two: 2131492864 and
     * 2131492866, then 2131493315 to 2131493319, then 2131493484 to 2131493510.
     */
    public static final class Ids {
        /**
         * The six battery_ ids are 2131493485 to 2131493490 in this value order: lbl,
         * status_img_btn, mode_img, percent, status_tv, btn_layout. So battery_btn_layout_edge is
         * declared first but holds the highest of the six.
         */
        public static final int battery_btn_layout_edge = 2131493490;
        public static final int battery_lbl_edge = 2131493485;
        public static final int battery_mode_img_edge = 2131493487;
        public static final int battery_percent_edge = 2131493488;
        public static final int battery_status_img_btn_edge = 2131493486;
        public static final int battery_status_tv_edge = 2131493489;
        /**
         * clean_tv_edge (2131493509) and clear_btn_layout_edge (2131493510) are the two highest
         * ids. Together with optimizationProgressEdge (2131493507) and icon_iv_edge (2131493508),
         * they form a run directly after the security cluster.
         */
        public static final int clean_tv_edge = 2131493509;
        public static final int clear_btn_layout_edge = 2131493510;
        /**
         * content_abnormal_battery (2131493316) sits in a five-value cluster with
         * title_abnormal_battery_edge (2131493315), summary_edge (2131493317), title_malware_edge
         * (2131493318) and content_malware_edge (2131493319). That cluster is 165 below the next
         * id, 2131493484.
         */
        public static final int content_abnormal_battery = 2131493316;
        public static final int content_malware_edge = 2131493319;
        /**
         * dgv_wobble_tag, at 2131492864, is the lowest id. Together with multisim_sim_icon at
         * 2131492866, it forms a cluster in which 2131492865 is unused.
         */
        public static final int dgv_wobble_tag = 2131492864;
        public static final int icon_iv_edge = 2131493508;
        public static final int multisim_sim_icon = 2131492866;
        public static final int optimizationProgressEdge = 2131493507;
        /**
         * The six ram_ ids are 2131493497 to 2131493502, in value order lbl, status_img_btn,
         * used_percent, status_tv, status_free_tv, btn_layout. They begin right after the storage
         * cluster ends.
         */
        public static final int ram_btn_layout_edge = 2131493502;
        public static final int ram_lbl_edge = 2131493497;
        public static final int ram_status_free_tv_edge = 2131493501;
        public static final int ram_status_img_btn_edge = 2131493498;
        public static final int ram_status_tv_edge = 2131493500;
        public static final int ram_used_percent_edge = 2131493499;
        /**
         * The four security_ ids are 2131493503 to 2131493506, in value order lbl, status_img_btn,
         * status_tv, btn_layout. That makes this cluster two shorter than the six-id battery,
         * storage and ram clusters.
         */
        public static final int security_btn_layout_edge = 2131493506;
        public static final int security_lbl_edge = 2131493503;
        public static final int security_status_img_btn_edge = 2131493504;
        public static final int security_status_tv_edge = 2131493505;
        /**
         * Shares its simple name with Layouts.smart_manager_edge_layout, but the values differ:
         * 2131493484 here against 2130968736 there, 524748 apart. Both are plain ints, so using
         * the wrong holder compiles and yields the other number. At 2131493484 this id sits just
         * below battery_lbl_edge and starts the largest cluster.
         */
        public static final int smart_manager_edge_layout = 2131493484;
        /**
         * The six storage_ ids are 2131493491 to 2131493496, with slots in the same value order as
         * the ram cluster: lbl, status_img_btn, used, status_tv, status_free_tv, btn_layout.
         */
        public static final int storage_btn_layout_edge = 2131493496;
        public static final int storage_lbl_edge = 2131493491;
        public static final int storage_status_free_tv_edge = 2131493495;
        public static final int storage_status_img_btn_edge = 2131493492;
        public static final int storage_status_tv_edge = 2131493494;
        public static final int storage_used_edge = 2131493493;
        /**
         * Its value, 2131493317, falls between the abnormal-battery title and content (2131493315
         * and 2131493316) and the malware title and content (2131493318 and 2131493319).
         */
        public static final int summary_edge = 2131493317;
        public static final int title_abnormal_battery_edge = 2131493315;
        public static final int title_malware_edge = 2131493318;
    }

    /**
     * Has sixteen fields between 2131558400 and 2131558459, with values rising by name. The band
     * spans 60 numbers.
     */
    public static final class Integers {
        /**
         * The lowest integer. The next, caller_id_stroke_width, is six higher at 2131558406.
         */
        public static final int battery_level_mode = 2131558400;
        /**
         * caller_id_stroke_width, clean_ram_help_txt_max_line and dashboad_grid_colum take the
         * consecutive values 2131558406 to 2131558408.
         */
        public static final int caller_id_stroke_width = 2131558406;
        public static final int clean_ram_help_txt_max_line = 2131558407;
        public static final int dashboad_grid_colum = 2131558408;
        /**
         * The three dashboard_security_ sizes are consecutive, 2131558417 to 2131558419.
         */
        public static final int dashboard_security_eula_text_size = 2131558417;
        public static final int dashboard_security_text_size = 2131558418;
        public static final int dashboard_security_two_line_text_size = 2131558419;
        /**
         * data_widget_lbl_title through text_edge_max_line form a hole-free run of seven,
         * 2131558422 to 2131558428.
         */
        public static final int data_widget_lbl_title = 2131558422;
        public static final int edge_donut_radius = 2131558423;
        public static final int grid_image_num_columns = 2131558424;
        public static final int photo_id_masking_vaue = 2131558425;
        /**
         * The _max_line fields are not contiguous. storage_ram_free_max_line,
         * storage_total_max_line and text_edge_max_line sit at 2131558426 to 2131558428, while
         * clean_ram_help_txt_max_line is at 2131558407.
         */
        public static final int storage_ram_free_max_line = 2131558426;
        public static final int storage_total_max_line = 2131558427;
        public static final int text_edge_max_line = 2131558428;
        /**
         * widget_lbl_title (2131558457) is 35 above data_widget_lbl_title (2131558422), despite
         * the similar names. widget_update_time, at 2131558459, closes the band.
         */
        public static final int widget_lbl_title = 2131558457;
        public static final int widget_update_time = 2131558459;
    }

    /**
     * Has three fields, 2130968667, 2130968694 and 2130968736, with gaps of 27 and 42. This band
     * lies between the Drawables and Arrays bands.
     */
    public static final class Layouts {
        public static final int divider_line_layout_edge = 2130968667;
        public static final int optimize_result_dialog_edge = 2130968694;
        public static final int smart_manager_edge_layout = 2130968736;
    }

    /**
     * Has 1062 fields listed by name, with uppercase-initial names first. Values rise by one per
     * line from 2131689472, with three exceptions and one hole. The fields
     * action_battery_usage_alert, all_allowed and settings_title_test_malware_category hold
     * 2131690532 to 2131690534, above every other string. The value 2131689665 is taken by no
     * field. For example, c_storage_cap is 310 lines after End. Subtract 2 for the two earlier
     * exceptions and add 1 for the hole, and the result is 2131689472 + 309 = 2131689781.
     */
    public static final class Strings {
        /**
         * End and Start come first because uppercase letters sort before lowercase ones. They hold
         * the lowest string values, 2131689472 and 2131689473, and UDS_ON_Mobile_Data_off follows
         * at 2131689474.
         */
        public static final int End = 2131689472;
        public static final int Start = 2131689473;
        public static final int UDS_ON_Mobile_Data_off = 2131689474;
        /**
         * The eight abnormal_ fields are consecutive, 2131689475 to 2131689482.
         */
        public static final int abnormal_app = 2131689475;
        public static final int abnormal_apps_detected = 2131689476;
        public static final int abnormal_apps_notification_setting_description = 2131689477;
        public static final int abnormal_apps_notification_setting_title = 2131689478;
        public static final int abnormal_battery_usage = 2131689479;
        public static final int abnormal_battery_usage_summary = 2131689480;
        public static final int abnormal_battery_usage_summary2 = 2131689481;
        public static final int abnormal_usage = 2131689482;
        /**
         * Holds 2131690532, outside the rising sequence. Its neighbours abnormal_usage
         * (2131689482) and action_blocked_logs_edit (2131689483) are consecutive, so no value is
         * reserved at this name's position.
         */
        public static final int action_battery_usage_alert = 2131690532;
        public static final int action_blocked_logs_edit = 2131689483;
        public static final int action_blocked_logs_settings = 2131689484;
        public static final int action_delete = 2131689485;
        public static final int action_display_battery_percentage = 2131689486;
        public static final int action_display_battery_percentage_header = 2131689487;
        public static final int action_end = 2131689488;
        public static final int action_hide_battery_percentage = 2131689489;
        public static final int activated = 2131689490;
        public static final int activation_required_string = 2131689491;
        public static final int active_apps = 2131689492;
        public static final int active_apps_title = 2131689493;
        public static final int active_process = 2131689494;
        public static final int activity_not_found = 2131689495;
        public static final int add_apps_background_data_access = 2131689496;
        public static final int add_cache_file_title = 2131689497;
        public static final int add_protect_list_toast_text = 2131689498;
        public static final int added = 2131689499;
        public static final int agree = 2131689500;
        /**
         * Holds 2131690533, outside the sequence. The sequence resumes at all_clean_data with
         * 2131689501, one above agree's 2131689500.
         */
        public static final int all_allowed = 2131690533;
        public static final int all_clean_data = 2131689501;
        public static final int allow_full_mobile_selected_applications = 2131689502;
        public static final int allowed = 2131689503;
        public static final int alway_auto_aun = 2131689504;
        public static final int apk_version = 2131689505;
        public static final int app_auto_start_popup_content = 2131689506;
        public static final int app_auto_start_popup_title = 2131689507;
        public static final int app_cache_file_title = 2131689508;
        public static final int app_control_center = 2131689509;
        public static final int app_control_center_title = 2131689510;
        public static final int app_details = 2131689511;
        public static final int app_done = 2131689512;
        public static final int app_end = 2131689513;
        public static final int app_freeze = 2131689514;
        public static final int app_freeze_dlg_text = 2131689515;
        public static final int app_freeze_management = 2131689516;
        public static final int app_freezer_summary = 2131689517;
        public static final int app_list_description = 2131689518;
        public static final int app_lock_title = 2131689519;
        public static final int app_locker_disable_when_uds = 2131689520;
        public static final int app_name = 2131689521;
        public static final int app_not_optimized_present_in_uds_noti_msg = 2131689522;
        public static final int app_notification_summary = 2131689523;
        public static final int app_notifications_title = 2131689524;
        public static final int app_package_item = 2131689525;
        public static final int app_power_consumption_text = 2131689526;
        public static final int app_unfreeze_dlg_text = 2131689527;
        public static final int app_uninstall = 2131689528;
        public static final int app_uninstall_title = 2131689529;
        public static final int app_uninstalled_noti_msg = 2131689530;
        /**
         * The four app_use_ fields take 2131689531 to 2131689534 in name order: few_days_ago,
         * today, unknown, yesterday. Value order therefore does not follow elapsed time.
         */
        public static final int app_use_few_days_ago = 2131689531;
        public static final int app_use_today = 2131689532;
        public static final int app_use_unknown = 2131689533;
        public static final int app_use_yesterday = 2131689534;
        public static final int appfreezer_list_separator_freezed = 2131689535;
        public static final int appfreezer_list_separator_recently = 2131689536;
        public static final int appfreezer_list_separator_spcm = 2131689537;
        public static final int applications = 2131689538;
        /**
         * The applocking_ fields form a hole-free block of forty-nine, 2131689539 to 2131689587.
         */
        public static final int applocking_10mins_period = 2131689539;
        public static final int applocking_10mins_period_summary = 2131689540;
        public static final int applocking_always = 2131689541;
        public static final int applocking_always_lock = 2131689542;
        public static final int applocking_auto_lock = 2131689543;
        public static final int applocking_auto_lock_chn = 2131689544;
        public static final int applocking_auto_lock_period_1 = 2131689545;
        public static final int applocking_auto_lock_period_2 = 2131689546;
        public static final int applocking_automatic = 2131689547;
        public static final int applocking_change_state = 2131689548;
        public static final int applocking_china_policy = 2131689549;
        public static final int applocking_china_policy_summary = 2131689550;
        public static final int applocking_clear_noti_count = 2131689551;
        public static final int applocking_day_unit = 2131689552;
        public static final int applocking_description = 2131689553;
        public static final int applocking_disable = 2131689554;
        public static final int applocking_global_policy = 2131689555;
        public static final int applocking_global_policy_summary = 2131689556;
        public static final int applocking_latest_power_saving = 2131689557;
        public static final int applocking_moveto_always = 2131689558;
        public static final int applocking_moveto_always_summary = 2131689559;
        public static final int applocking_moveto_auto = 2131689560;
        public static final int applocking_moveto_auto_summary = 2131689561;
        public static final int applocking_moveto_disabled = 2131689562;
        public static final int applocking_moveto_disabled_summary = 2131689563;
        public static final int applocking_noti_description = 2131689564;
        public static final int applocking_notify_always = 2131689565;
        /**
         * Within the ram history names, allowed_1_time sorts before allowed_times because '1'
         * precedes 't'. That gives 2131689566 and 2131689567, and the restricted pair repeats the
         * pattern at 2131689568 and 2131689569.
         */
        public static final int applocking_ram_history_allowed_1_time = 2131689566;
        public static final int applocking_ram_history_allowed_times = 2131689567;
        public static final int applocking_ram_history_restricted_1_time = 2131689568;
        public static final int applocking_ram_history_restricted_times = 2131689569;
        /**
         * today and yesterday are adjacent at 2131689570 and 2131689571.
         */
        public static final int applocking_ram_history_today = 2131689570;
        public static final int applocking_ram_history_yesterday = 2131689571;
        public static final int applocking_ram_option_menu_auto_launch = 2131689572;
        public static final int applocking_ram_option_menu_optimize = 2131689573;
        public static final int applocking_smart_power_description = 2131689574;
        public static final int applocking_smart_power_saving = 2131689575;
        public static final int applocking_state_do_not_optimise = 2131689576;
        public static final int applocking_state_force_stop = 2131689577;
        public static final int applocking_state_force_stop_chn = 2131689578;
        public static final int applocking_stopped_app = 2131689579;
        public static final int applocking_stopped_apps = 2131689580;
        public static final int applocking_stopped_no_apps = 2131689581;
        public static final int applocking_unused_day = 2131689582;
        public static final int applocking_unused_days = 2131689583;
        public static final int applocking_view_description = 2131689584;
        public static final int applocking_view_period = 2131689585;
        public static final int applocking_view_period_description = 2131689586;
        public static final int applocking_view_period_description_chn = 2131689587;
        /**
         * The eleven appsleep_in_china_ fields run from 2131689588 to 2131689598.
         */
        public static final int appsleep_in_china_more_info_content_1 = 2131689588;
        public static final int appsleep_in_china_more_info_content_2 = 2131689589;
        public static final int appsleep_in_china_more_info_title = 2131689590;
        public static final int appsleep_in_china_more_menu_disable = 2131689591;
        public static final int appsleep_in_china_more_menu_enable = 2131689592;
        public static final int appsleep_in_china_off_dialog_content = 2131689593;
        public static final int appsleep_in_china_on_dialog_apply = 2131689594;
        public static final int appsleep_in_china_on_dialog_complete = 2131689595;
        public static final int appsleep_in_china_on_dialog_content_1 = 2131689596;
        public static final int appsleep_in_china_on_dialog_content_2 = 2131689597;
        public static final int appsleep_in_china_on_dialog_title = 2131689598;
        public static final int atrisk_text = 2131689599;
        public static final int audio = 2131689600;
        public static final int audio_compression_title = 2131689601;
        public static final int auto_cleaner = 2131689602;
        public static final int auto_cleaner_bullet = 2131689603;
        public static final int auto_cleaner_hypen = 2131689604;
        public static final int auto_cleaner_setting_day = 2131689605;
        public static final int auto_cleaner_setting_header = 2131689606;
        public static final int auto_cleaner_setting_time = 2131689607;
        public static final int auto_cleaner_summary = 2131689608;
        /**
         * The five auto_cleaner_summary_condition_ fields are consecutive, 2131689609 to
         * 2131689613. They sit between auto_cleaner_summary and auto_cleaner_summary_sub.
         */
        public static final int auto_cleaner_summary_condition_battery = 2131689609;
        public static final int auto_cleaner_summary_condition_encrypted = 2131689610;
        public static final int auto_cleaner_summary_condition_lcd = 2131689611;
        public static final int auto_cleaner_summary_condition_sim = 2131689612;
        public static final int auto_cleaner_summary_condition_use = 2131689613;
        public static final int auto_cleaner_summary_sub = 2131689614;
        public static final int auto_enable_mobile_data_summary = 2131689615;
        public static final int auto_enable_mobile_data_title = 2131689616;
        public static final int auto_run_apps_count = 2131689617;
        public static final int auto_run_apps_count_params = 2131689618;
        public static final int auto_run_apps_count_params_chn = 2131689619;
        public static final int auto_run_detail = 2131689620;
        public static final int auto_run_detail_applock = 2131689621;
        public static final int auto_run_detail_chn = 2131689622;
        public static final int auto_running_apps = 2131689623;
        public static final int auto_stop = 2131689624;
        public static final int auto_stop_enabled = 2131689625;
        public static final int battery = 2131689626;
        public static final int battery_auto_sync_summary = 2131689627;
        public static final int battery_auto_sync_title = 2131689628;
        /**
         * Among the battery_connectivity_time_ fields, two_hour sorts last. The three values are
         * hour 2131689629, minutes 2131689630 and two_hour 2131689631.
         */
        public static final int battery_connectivity_time_hour = 2131689629;
        public static final int battery_connectivity_time_minutes = 2131689630;
        public static final int battery_connectivity_time_two_hour = 2131689631;
        public static final int battery_drain_info_noti_desc = 2131689632;
        public static final int battery_draining = 2131689633;
        public static final int battery_draining_notification_link = 2131689634;
        public static final int battery_draining_notification_text = 2131689635;
        public static final int battery_enhance_connectivity_management_summary = 2131689636;
        public static final int battery_enhance_data_management = 2131689637;
        public static final int battery_enhance_data_management_connectivity_header = 2131689638;
        public static final int battery_enhance_data_management_connectivity_mobile = 2131689639;
        public static final int battery_enhance_data_management_connectivity_wlan = 2131689640;
        public static final int battery_enhance_data_management_device_settings_header = 2131689641;
        public static final int battery_enhance_data_management_device_settings_options = 2131689642;
        public static final int battery_enhance_data_management_summary = 2131689643;
        public static final int battery_enhance_data_management_summary_npsm_no_vibration = 2131689644;
        public static final int battery_enhance_data_management_summary_power_saving = 2131689645;
        /**
         * The eleven battery_estimated_ fields run from 2131689646 to 2131689656 without a hole.
         */
        public static final int battery_estimated_actual_description = 2131689646;
        public static final int battery_estimated_charging_time_description = 2131689647;
        public static final int battery_estimated_charging_time_remaining = 2131689648;
        public static final int battery_estimated_done_description = 2131689649;
        public static final int battery_estimated_enabled = 2131689650;
        public static final int battery_estimated_ing_description = 2131689651;
        public static final int battery_estimated_learning = 2131689652;
        public static final int battery_estimated_time_remaining = 2131689653;
        public static final int battery_estimated_usage_time_remaining = 2131689654;
        public static final int battery_estimated_usage_time_remaining_noline = 2131689655;
        public static final int battery_estimated_usage_time_remaining_with_time = 2131689656;
        public static final int battery_hour_time_remaining = 2131689657;
        public static final int battery_minute_time_remaining = 2131689658;
        public static final int battery_more_settings = 2131689659;
        public static final int battery_power_by_manage = 2131689660;
        public static final int battery_power_consumed = 2131689661;
        public static final int battery_power_optimisation = 2131689662;
        public static final int battery_power_remaining = 2131689663;
        /**
         * Holds 2131689664. The next field holds 2131689666, so 2131689665 is the only number in
         * the string range 2131689472 to 2131690534 that no field takes.
         */
        public static final int battery_power_uninstalling_apps = 2131689664;
        /**
         * From here on, each in-sequence value is one higher than a plain count of lines from End
         * would give, because of the skipped 2131689665.
         */
        public static final int battery_report_btn = 2131689666;
        public static final int battery_report_hint = 2131689667;
        public static final int battery_reserved = 2131689668;
        public static final int battery_status_alerts_desc = 2131689669;
        public static final int battery_usage_button_text = 2131689670;
        public static final int battery_view_remaining_battery_string = 2131689671;
        public static final int block = 2131689672;
        public static final int block_app_notifications_title = 2131689673;
        public static final int block_list = 2131689674;
        public static final int block_notification = 2131689675;
        public static final int blocked_phrase_list = 2131689676;
        public static final int blocked_phrase_list_detail = 2131689677;
        public static final int blurred_images = 2131689678;
        public static final int bracket = 2131689679;
        public static final int btn_title_attach = 2131689680;
        public static final int bullet_icon = 2131689681;
        public static final int button_off = 2131689682;
        public static final int bytes = 2131689683;
        /**
         * The c_ fields form a block of 107 consecutive values, 2131689684 to 2131689790. They
         * come before cache_clean_result because '_' sorts before 'a'.
         */
        public static final int c_agree_virus_scan = 2131689684;
        public static final int c_application_permissions_cap = 2131689685;
        public static final int c_battery_cap = 2131689686;
        public static final int c_battery_remain_below_20_percent = 2131689687;
        public static final int c_battery_remain_below_percent = 2131689688;
        public static final int c_blocked_logs_cap = 2131689689;
        public static final int c_call_msgs_spam_filter_on = 2131689690;
        public static final int c_checking = 2131689691;
        public static final int c_checking_score = 2131689692;
        /**
         * The fifty-one c_dashboard_optimization_ fields take 2131689693 to 2131689743 without a
         * hole.
         */
        public static final int c_dashboard_optimization_agree_text = 2131689693;
        public static final int c_dashboard_optimization_app_lock_off = 2131689694;
        public static final int c_dashboard_optimization_app_lock_on = 2131689695;
        public static final int c_dashboard_optimization_auto_run_many_optimi = 2131689696;
        public static final int c_dashboard_optimization_auto_run_optimi = 2131689697;
        public static final int c_dashboard_optimization_auto_run_optimi_done = 2131689698;
        public static final int c_dashboard_optimization_background_app_optimi = 2131689699;
        public static final int c_dashboard_optimization_background_app_optimi_done = 2131689700;
        public static final int c_dashboard_optimization_bt_connect = 2131689701;
        public static final int c_dashboard_optimization_bt_off = 2131689702;
        public static final int c_dashboard_optimization_bt_optimi = 2131689703;
        public static final int c_dashboard_optimization_bt_summary = 2131689704;
        public static final int c_dashboard_optimization_category_battery_app = 2131689705;
        public static final int c_dashboard_optimization_category_crash_app = 2131689706;
        public static final int c_dashboard_optimization_category_malware_app = 2131689707;
        public static final int c_dashboard_optimization_category_manual_title = 2131689708;
        public static final int c_dashboard_optimization_category_one_click_summary = 2131689709;
        public static final int c_dashboard_optimization_category_one_click_title = 2131689710;
        public static final int c_dashboard_optimization_harassment_intercept_optimi = 2131689711;
        public static final int c_dashboard_optimization_item_option = 2131689712;
        public static final int c_dashboard_optimization_item_score = 2131689713;
        public static final int c_dashboard_optimization_junk_file_optimi = 2131689714;
        public static final int c_dashboard_optimization_junk_file_optimi_done = 2131689715;
        public static final int c_dashboard_optimization_junk_size_summary = 2131689716;
        public static final int c_dashboard_optimization_kernel_security_error = 2131689717;
        public static final int c_dashboard_optimization_none = 2131689718;
        public static final int c_dashboard_optimization_psm_mode_needed_optimi = 2131689719;
        public static final int c_dashboard_optimization_psm_mode_off = 2131689720;
        public static final int c_dashboard_optimization_psm_mode_on = 2131689721;
        public static final int c_dashboard_optimization_psm_summary = 2131689722;
        public static final int c_dashboard_optimization_quick_clean = 2131689723;
        public static final int c_dashboard_optimization_resolve_text = 2131689724;
        public static final int c_dashboard_optimization_rogue_apps_optimi_done = 2131689725;
        public static final int c_dashboard_optimization_storage_remain_summary = 2131689726;
        public static final int c_dashboard_optimization_storage_used_title = 2131689727;
        public static final int c_dashboard_optimization_summary = 2131689728;
        public static final int c_dashboard_optimization_text = 2131689729;
        public static final int c_dashboard_optimization_turn_off_text = 2131689730;
        public static final int c_dashboard_optimization_turn_on_text = 2131689731;
        public static final int c_dashboard_optimization_uninstall_text = 2131689732;
        public static final int c_dashboard_optimization_unused_app_optimi = 2131689733;
        public static final int c_dashboard_optimization_unused_app_summary = 2131689734;
        public static final int c_dashboard_optimization_vip_mode_needed_optimi = 2131689735;
        public static final int c_dashboard_optimization_vip_mode_off = 2131689736;
        public static final int c_dashboard_optimization_vip_mode_on = 2131689737;
        public static final int c_dashboard_optimization_virus_scan_optimi = 2131689738;
        public static final int c_dashboard_optimization_virus_scan_optimi_done = 2131689739;
        public static final int c_dashboard_optimization_wlan_connect = 2131689740;
        public static final int c_dashboard_optimization_wlan_off = 2131689741;
        public static final int c_dashboard_optimization_wlan_optimi = 2131689742;
        public static final int c_dashboard_optimization_wlan_summary = 2131689743;
        public static final int c_data_usage_cap = 2131689744;
        /**
         * The seven c_detail_opz_ fields are consecutive, 2131689745 to 2131689751.
         */
        public static final int c_detail_opz_agree = 2131689745;
        public static final int c_detail_opz_autorun = 2131689746;
        public static final int c_detail_opz_optimize = 2131689747;
        public static final int c_detail_opz_release = 2131689748;
        public static final int c_detail_opz_turn_off = 2131689749;
        public static final int c_detail_opz_turn_on = 2131689750;
        public static final int c_detail_opz_uninstall = 2131689751;
        public static final int c_detailboard_cleaning_ram = 2131689752;
        public static final int c_detailboard_cleaning_rom = 2131689753;
        public static final int c_device_security_cap = 2131689754;
        public static final int c_device_status_result = 2131689755;
        public static final int c_legal_popup_terms_conditions = 2131689756;
        public static final int c_malware_app_found = 2131689757;
        public static final int c_malware_detected_summary = 2131689758;
        public static final int c_menu_auto_restart = 2131689759;
        public static final int c_menu_notification_settings = 2131689760;
        public static final int c_no_app_crash_found = 2131689761;
        public static final int c_no_app_normal_battery_usage_found = 2131689762;
        public static final int c_notification_app_lock_cap = 2131689763;
        /**
         * The six c_optimize_tips_text fields run from 2131689764 to 2131689769. The bare name
         * comes first, followed by all_optimized, checking, health, land and optimized.
         */
        public static final int c_optimize_tips_text = 2131689764;
        public static final int c_optimize_tips_text_all_optimized = 2131689765;
        public static final int c_optimize_tips_text_checking = 2131689766;
        public static final int c_optimize_tips_text_health = 2131689767;
        public static final int c_optimize_tips_text_land = 2131689768;
        public static final int c_optimize_tips_text_optimized = 2131689769;
        public static final int c_optimized = 2131689770;
        public static final int c_point = 2131689771;
        public static final int c_quick_clean = 2131689772;
        public static final int c_ram_cap = 2131689773;
        public static final int c_recommended = 2131689774;
        public static final int c_resolve_abnormal_battery_usage = 2131689775;
        public static final int c_resolve_app_crash = 2131689776;
        public static final int c_spam_call_legal_info_auto_update = 2131689777;
        public static final int c_spam_call_legal_info_message = 2131689778;
        public static final int c_spam_call_legal_pupup_title = 2131689779;
        public static final int c_spam_filter_title = 2131689780;
        public static final int c_storage_cap = 2131689781;
        public static final int c_tap_to_detail = 2131689782;
        public static final int c_tap_to_optimize = 2131689783;
        public static final int c_too_many_auto_run_is_on = 2131689784;
        public static final int c_too_many_rogues_apps_to_resolve = 2131689785;
        public static final int c_turn_on_psm_toast = 2131689786;
        public static final int c_uninstall_malware_app = 2131689787;
        public static final int c_widget_clean = 2131689788;
        public static final int c_widget_ram_1_app_toast = 2131689789;
        public static final int c_widget_ram_content_toast = 2131689790;
        public static final int cache_clean_result = 2131689791;
        public static final int cache_delete_failed = 2131689792;
        public static final int cache_file_title = 2131689793;
        public static final int cache_result = 2131689794;
        public static final int cache_summary_text = 2131689795;
        public static final int cache_with_size = 2131689796;
        public static final int call_block = 2131689797;
        public static final int call_rejection = 2131689798;
        public static final int cancel = 2131689799;
        public static final int cancel_auto_stop = 2131689800;
        public static final int cancel_unkown_app_alert = 2131689801;
        public static final int cannot_get_details = 2131689802;
        public static final int card_applock_summary = 2131689803;
        public static final int card_notification_summary = 2131689804;
        public static final int category = 2131689805;
        public static final int caution = 2131689806;
        public static final int charge_device = 2131689807;
        public static final int charger_connected = 2131689808;
        public static final int charging = 2131689809;
        public static final int charging_amount_time_remaining = 2131689810;
        public static final int charging_remaining = 2131689811;
        public static final int charging_wirelessly = 2131689812;
        public static final int clean_all_description = 2131689813;
        public static final int cleaning_in_progress = 2131689814;
        public static final int cleaning_ram = 2131689815;
        public static final int cleaning_ram_help_txt = 2131689816;
        public static final int cleaning_storage = 2131689817;
        public static final int clear_data_dlg_text = 2131689818;
        public static final int clear_dlg_ok = 2131689819;
        public static final int clear_user_data_text = 2131689820;
        public static final int cleared_cache_summary_text = 2131689821;
        public static final int close = 2131689822;
        public static final int comma_for_date_format = 2131689823;
        public static final int compressed_label = 2131689824;
        public static final int compressed_mbs = 2131689825;
        public static final int compressed_percentage = 2131689826;
        public static final int compressed_size_text = 2131689827;
        public static final int compresses_saves_data_using_opera = 2131689828;
        public static final int compressing_image_message_multiple = 2131689829;
        public static final int compressing_image_message_single = 2131689830;
        public static final int compressing_video_message_single = 2131689831;
        public static final int compressing_wait_message_video_trim = 2131689832;
        /**
         * The four compression levels are listed by name, not by degree: extreme 2131689833, high
         * 2131689834, low 2131689835, medium 2131689836. Comparing their values does not rank the
         * levels.
         */
        public static final int compression_level_extreme = 2131689833;
        public static final int compression_level_high = 2131689834;
        public static final int compression_level_low = 2131689835;
        public static final int compression_level_medium = 2131689836;
        public static final int compression_settings = 2131689837;
        public static final int confirm_delete = 2131689838;
        public static final int confirm_delete_messages = 2131689839;
        public static final int confirm_restore = 2131689840;
        public static final int confirm_restore_messages = 2131689841;
        public static final int confirm_unkown_app_alert = 2131689842;
        public static final int connect_charger_description = 2131689843;
        public static final int content_unkown_app_alert = 2131689844;
        public static final int count_delete = 2131689845;
        public static final int count_delete_multiple = 2131689846;
        public static final int count_selected = 2131689847;
        public static final int crash_info_noti_desc = 2131689848;
        public static final int crash_info_noti_desc_chn = 2131689849;
        public static final int crash_info_noti_title = 2131689850;
        public static final int crashed_count = 2131689851;
        public static final int critical_low = 2131689852;
        public static final int dashboard_blocked_logs_calls_status = 2131689853;
        public static final int dashboard_blocked_logs_messages_status = 2131689854;
        public static final int dashboard_data_percentage = 2131689855;
        public static final int dashboard_free_percentage = 2131689856;
        public static final int dashboard_malware_uninstall_dialog_summary = 2131689857;
        /**
         * The ram, storage and title variants of the optimize-result clean summary are
         * consecutive, 2131689858 to 2131689860.
         */
        public static final int dashboard_optimize_result_clean_summary_ram = 2131689858;
        public static final int dashboard_optimize_result_clean_summary_storage = 2131689859;
        public static final int dashboard_optimize_result_clean_summary_title = 2131689860;
        public static final int dashboard_security_last_scan_date = 2131689861;
        public static final int dashboard_status_cleaning_completed = 2131689862;
        public static final int dashboard_status_cleaning_ram = 2131689863;
        public static final int dashboard_status_cleaning_storage = 2131689864;
        public static final int dashboard_status_good = 2131689865;
        public static final int dashboard_storage_description = 2131689866;
        public static final int dashboard_tip_view_title = 2131689867;
        public static final int dashboard_top_section_abnormal_title = 2131689868;
        public static final int dashboard_top_section_malware_description = 2131689869;
        public static final int dashboard_top_section_malware_title = 2131689870;
        public static final int dashboard_top_section_storage_amount = 2131689871;
        public static final int dashboard_top_section_storage_description = 2131689872;
        public static final int dashboard_top_section_storage_title = 2131689873;
        public static final int dashboard_tzero_on_status_with_contactop_section_abnormal_description = 2131689874;
        public static final int data_compression = 2131689875;
        public static final int data_compression_level_help_title = 2131689876;
        public static final int data_saving_detail_summary = 2131689877;
        public static final int data_savings = 2131689878;
        public static final int data_usage = 2131689879;
        public static final int data_usage_in_use_sim_name = 2131689880;
        public static final int data_usage_in_use_sim_nickname = 2131689881;
        public static final int delete = 2131689882;
        public static final int delete_apk_title = 2131689883;
        public static final int delete_dispensable_data = 2131689884;
        public static final int delete_files_title = 2131689885;
        public static final int delete_multiple_apk_message = 2131689886;
        public static final int delete_multiple_apk_title = 2131689887;
        public static final int delete_multiple_file_message = 2131689888;
        public static final int delete_single_apk_message = 2131689889;
        /**
         * delete_single_file_message and delete_single_file_title are adjacent at 2131689890 and
         * 2131689891. The single_apk message is two below at 2131689889.
         */
        public static final int delete_single_file_message = 2131689890;
        public static final int delete_single_file_title = 2131689891;
        public static final int delete_unnecessary_data = 2131689892;
        public static final int deleting = 2131689893;
        public static final int detail_text = 2131689894;
        public static final int detail_time_last_used = 2131689895;
        public static final int details_button_text = 2131689896;
        public static final int detected_device_app = 2131689897;
        public static final int detected_on = 2131689898;
        public static final int device_optimized_apps_forced_stop = 2131689899;
        public static final int device_status = 2131689900;
        public static final int device_status_custom = 2131689901;
        public static final int device_status_official = 2131689902;
        public static final int dialog_abnormal_battery_many_apps_summary = 2131689903;
        public static final int dialog_abnormal_battery_one_app_summary = 2131689904;
        public static final int dialog_draining_apps_summary = 2131689905;
        public static final int disable = 2131689906;
        public static final int disable_compression = 2131689907;
        public static final int disagree = 2131689908;
        public static final int dispensable_data = 2131689909;
        public static final int dispensable_data_string = 2131689910;
        public static final int dispensable_string = 2131689911;
        public static final int dlg_cancel = 2131689912;
        public static final int do_not_show_again = 2131689913;
        public static final int documents = 2131689914;
        public static final int done_deleted = 2131689915;
        public static final int donotshowagain = 2131689916;
        public static final int double_tap_to_deselect_tts = 2131689917;
        public static final int double_tap_to_select_all_tts = 2131689918;
        public static final int download_compression_title = 2131689919;
        public static final int download_view_app = 2131689920;
        public static final int drain_setting_title = 2131689921;
        public static final int draining_apps_detected_summary = 2131689922;
        public static final int drk_unavailable_text = 2131689923;
        public static final int duration = 2131689924;
        public static final int empty = 2131689925;
        public static final int empty_list_files = 2131689926;
        public static final int enable_compression = 2131689927;
        public static final int enable_uds_notification_summary = 2131689928;
        public static final int enable_uds_notification_title = 2131689929;
        public static final int end_all = 2131689930;
        public static final int end_all_ram = 2131689931;
        public static final int enhance_battery_life = 2131689932;
        public static final int enhance_battery_usage_summary = 2131689933;
        public static final int estimated_time_on_usage = 2131689934;
        public static final int estimated_time_remaining_battery = 2131689935;
        public static final int eula_header_text = 2131689936;
        public static final int eula_privacy_policy = 2131689937;
        public static final int eula_termscondition_privacy = 2131689938;
        public static final int eula_termscondition_service = 2131689939;
        public static final int eula_textNote = 2131689940;
        public static final int eula_textNote1 = 2131689941;
        /**
         * every_day (2131689942) is followed by the weekdays in name order, not calendar order:
         * friday, monday, saturday, sunday, thursday, tuesday, wednesday, at 2131689943 to
         * 2131689949. So every_monday + 1 is every_saturday, not every_tuesday.
         */
        public static final int every_day = 2131689942;
        public static final int every_friday = 2131689943;
        public static final int every_monday = 2131689944;
        public static final int every_saturday = 2131689945;
        public static final int every_sunday = 2131689946;
        public static final int every_thursday = 2131689947;
        public static final int every_tuesday = 2131689948;
        public static final int every_wednesday = 2131689949;
        public static final int exclude_drain_app_title = 2131689950;
        public static final int expand = 2131689951;
        public static final int expire_on = 2131689952;
        public static final int extend_battery_header = 2131689953;
        public static final int extend_on_status = 2131689954;
        /**
         * The six fast_ fields are consecutive, 2131689955 to 2131689960. Each description variant
         * directly follows its base name.
         */
        public static final int fast_cable_charging = 2131689955;
        public static final int fast_cable_charging_description = 2131689956;
        public static final int fast_charger = 2131689957;
        public static final int fast_charging_wirelessly = 2131689958;
        public static final int fast_wireless_charging = 2131689959;
        public static final int fast_wireless_charging_description = 2131689960;
        public static final int fcharger_connected = 2131689961;
        /**
         * The percentage strings are spread by name: fifteen_percent 2131689962, five_percent
         * 2131689968, ten_percent 2131690373, twenty_percent 2131690417. five_percent therefore
         * has a higher value than fifteen_percent.
         */
        public static final int fifteen_percent = 2131689962;
        public static final int file_check_cancel = 2131689963;
        public static final int file_check_confirm = 2131689964;
        public static final int file_list = 2131689965;
        public static final int file_path_title = 2131689966;
        public static final int filter_size_title = 2131689967;
        public static final int five_percent = 2131689968;
        public static final int force_stop = 2131689969;
        public static final int force_stop_dlg_text = 2131689970;
        public static final int force_to_stop = 2131689971;
        public static final int forced_to_stop_in_time = 2131689972;
        public static final int fota_update = 2131689973;
        public static final int free_data_string = 2131689974;
        public static final int free_percentage = 2131689975;
        public static final int free_percentage_landscape = 2131689976;
        public static final int free_text_for_widget = 2131689977;
        public static final int from_label = 2131689978;
        public static final int from_quick_panel = 2131689979;
        public static final int from_smart_manager = 2131689980;
        public static final int full_image_button = 2131689981;
        /**
         * The unit names are far apart: bytes 2131689683, gigabytes 2131689982, kilobytes
         * 2131690035, megabytes 2131690061. Their values do not follow unit size.
         */
        public static final int gigabytes = 2131689982;
        public static final int go_to_smart_manager_tap_data = 2131689983;
        public static final int header_description = 2131689984;
        public static final int headup_cache_data = 2131689985;
        public static final int headup_user_data = 2131689986;
        public static final int hello_blank_fragment = 2131689987;
        public static final int help_uds = 2131689988;
        public static final int hide_notifications = 2131689989;
        /**
         * The six hour and hours remaining variants run from 2131689990 to 2131689995. Singular
         * names come before plural ones when the prefixes match.
         */
        public static final int hour_min_remaining = 2131689990;
        public static final int hour_minutes = 2131689991;
        public static final int hour_remaining = 2131689992;
        public static final int hours = 2131689993;
        public static final int hours_min_remaining = 2131689994;
        public static final int hours_remaining = 2131689995;
        public static final int identify_unknown_callers = 2131689996;
        public static final int ignore = 2131689997;
        public static final int ignore_all = 2131689998;
        public static final int image = 2131689999;
        /**
         * The multiple and single variants of image_already_compressed_text take 2131690000 and
         * 2131690001. Multiple sorts first, as it does for the other _multiple and _single pairs
         * here.
         */
        public static final int image_already_compressed_text_multiple = 2131690000;
        public static final int image_already_compressed_text_single = 2131690001;
        public static final int image_compression_title = 2131690002;
        public static final int images = 2131690003;
        public static final int immediately = 2131690004;
        public static final int infrequently_used_item = 2131690005;
        public static final int insert_sim_to_use_uds = 2131690006;
        public static final int install = 2131690007;
        public static final int install_my_knox = 2131690008;
        public static final int install_my_knox_market_url = 2131690009;
        public static final int install_my_knox_url = 2131690010;
        public static final int installed_apk_header = 2131690011;
        public static final int integer_gb_used = 2131690012;
        public static final int integer_used = 2131690013;
        public static final int invalid_file_type_text_multiple = 2131690014;
        public static final int invalid_file_type_text_single = 2131690015;
        public static final int item_cpu = 2131690016;
        public static final int items_already_added_text_multiple = 2131690017;
        public static final int items_already_added_text_single = 2131690018;
        public static final int items_selected = 2131690019;
        /**
         * The twelve kap_ fields are consecutive, 2131690020 to 2131690031.
         */
        public static final int kap_cancel = 2131690020;
        public static final int kap_description = 2131690021;
        public static final int kap_disable_not_allowed = 2131690022;
        public static final int kap_disable_pending_summary = 2131690023;
        public static final int kap_enable_pending_summary = 2131690024;
        public static final int kap_eula_comment = 2131690025;
        public static final int kap_eula_comment_kor = 2131690026;
        public static final int kap_eula_terms = 2131690027;
        public static final int kap_eula_title = 2131690028;
        public static final int kap_next_reboot = 2131690029;
        public static final int kap_reboot_now = 2131690030;
        public static final int kap_title = 2131690031;
        public static final int key_apps = 2131690032;
        public static final int kill = 2131690033;
        public static final int kill_contentdescription = 2131690034;
        public static final int kilobytes = 2131690035;
        public static final int label_privacy = 2131690036;
        public static final int label_sm_edge = 2131690037;
        public static final int lare_size_setting = 2131690038;
        public static final int large_file_item = 2131690039;
        public static final int large_file_num = 2131690040;
        public static final int last_played = 2131690041;
        public static final int later = 2131690042;
        public static final int learn_more = 2131690043;
        public static final int learn_more_url = 2131690044;
        public static final int learn_more_url_china = 2131690045;
        public static final int left_button = 2131690046;
        public static final int letter_tile_letter_font_family = 2131690047;
        public static final int loading_txt = 2131690048;
        public static final int lock_screen_notifications_summary_disable = 2131690049;
        public static final int lock_screen_notifications_summary_hide = 2131690050;
        public static final int lock_screen_notifications_summary_show = 2131690051;
        public static final int lock_screen_notifications_title = 2131690052;
        public static final int log_count_zero = 2131690053;
        public static final int low = 2131690054;
        public static final int malware_apps_detected = 2131690055;
        public static final int malware_detected = 2131690056;
        public static final int malware_detected_summary = 2131690057;
        public static final int manage_application = 2131690058;
        public static final int manage_call_block_list = 2131690059;
        public static final int manage_msg_block_list = 2131690060;
        public static final int megabytes = 2131690061;
        public static final int message_block = 2131690062;
        public static final int message_count_zero = 2131690063;
        public static final int message_details_title = 2131690064;
        public static final int message_size_label = 2131690065;
        public static final int message_type_label = 2131690066;
        /**
         * minute_hours_remaining, minute_remaining, minutes and minutes_remaining take 2131690067
         * to 2131690070 in name order.
         */
        public static final int minute_hours_remaining = 2131690067;
        public static final int minute_remaining = 2131690068;
        public static final int minutes = 2131690069;
        public static final int minutes_remaining = 2131690070;
        public static final int mms_untitled = 2131690071;
        public static final int mobile_data_warning_settings_summary = 2131690072;
        public static final int mobile_data_warning_settings_title = 2131690073;
        public static final int monitored_apps_smart_manager = 2131690074;
        public static final int more = 2131690075;
        /**
         * The more_hour and more_hours variants take 2131690076 to 2131690080. more_menu
         * (2131690081) separates them from more_min_remaining (2131690082).
         */
        public static final int more_hour_one_min_remaining = 2131690076;
        public static final int more_hour_remaining = 2131690077;
        public static final int more_hours_more_minutes = 2131690078;
        public static final int more_hours_no_minute = 2131690079;
        public static final int more_hours_one_minute = 2131690080;
        public static final int more_menu = 2131690081;
        public static final int more_min_remaining = 2131690082;
        public static final int multimedia_message = 2131690083;
        public static final int multimedia_message_app = 2131690084;
        public static final int multimedia_notification = 2131690085;
        public static final int network_power_saving_mode = 2131690086;
        public static final int network_restriced_number = 2131690087;
        public static final int never = 2131690088;
        /**
         * no_1 through no_5 are consecutive, 2131690089 to 2131690093, so no_1 + 4 equals no_5 by
         * value. no_apps follows at 2131690094 because digits sort before letters.
         */
        public static final int no_1 = 2131690089;
        public static final int no_2 = 2131690090;
        public static final int no_3 = 2131690091;
        public static final int no_4 = 2131690092;
        public static final int no_5 = 2131690093;
        public static final int no_apps = 2131690094;
        public static final int no_hour_more_minutes = 2131690095;
        public static final int no_hour_one_minute = 2131690096;
        public static final int no_sim = 2131690097;
        public static final int no_subject_view = 2131690098;
        public static final int normal_apps = 2131690099;
        public static final int normal_file_title = 2131690100;
        public static final int normal_file_with_size = 2131690101;
        public static final int normal_usage_string = 2131690102;
        public static final int not_running = 2131690103;
        public static final int not_started_savings_yet = 2131690104;
        public static final int not_started_savings_yet_tile = 2131690105;
        public static final int not_used_for_month = 2131690106;
        public static final int not_used_for_week = 2131690107;
        public static final int not_used_mobie_data = 2131690108;
        public static final int notification_content = 2131690109;
        public static final int notification_content_without_data_used = 2131690110;
        public static final int notification_help_text = 2131690111;
        public static final int notification_settings = 2131690112;
        public static final int notification_title = 2131690113;
        public static final int number_not_found = 2131690114;
        public static final int occasionally_used_title = 2131690115;
        public static final int occasionally_used_title_chn = 2131690116;
        /**
         * off, ok and on are adjacent at 2131690117, 2131690118 and 2131690119. "ok" falls between
         * the other two by name.
         */
        public static final int off = 2131690117;
        public static final int ok = 2131690118;
        public static final int on = 2131690119;
        /**
         * The six one_hour_ fields and one_min_remaining form a run from 2131690120 to 2131690126.
         */
        public static final int one_hour_more_min_remaining = 2131690120;
        public static final int one_hour_more_minutes = 2131690121;
        public static final int one_hour_no_minute = 2131690122;
        public static final int one_hour_one_min_remaining = 2131690123;
        public static final int one_hour_one_minute = 2131690124;
        public static final int one_hour_remaining = 2131690125;
        public static final int one_min_remaining = 2131690126;
        public static final int optimize_battery = 2131690127;
        public static final int optimize_battery_detail = 2131690128;
        public static final int optimize_battery_drain_check = 2131690129;
        public static final int optimized = 2131690130;
        public static final int option_close = 2131690131;
        public static final int option_disable = 2131690132;
        public static final int payphone_number = 2131690133;
        public static final int percent = 2131690134;
        public static final int power_planning_mode_desc = 2131690135;
        public static final int power_planning_mode_heading = 2131690136;
        public static final int power_saving = 2131690137;
        public static final int power_saving_mode = 2131690138;
        public static final int power_saving_mode_title = 2131690139;
        public static final int power_saving_notification_setting_description = 2131690140;
        public static final int power_saving_notification_setting_title = 2131690141;
        public static final int powered_by_clean_master = 2131690142;
        public static final int powersaving_low_battery = 2131690143;
        public static final int preview_image_selected_count = 2131690144;
        public static final int preview_image_selected_label = 2131690145;
        public static final int preview_video_text = 2131690146;
        public static final int private_number = 2131690147;
        public static final int proceed = 2131690148;
        public static final int processing = 2131690149;
        public static final int processing_sync_app_data = 2131690150;
        public static final int psm_deactivated_toast = 2131690151;
        public static final int ram_after_clean_text = 2131690152;
        public static final int ram_cleared = 2131690153;
        public static final int ram_detail = 2131690154;
        public static final int ram_total_size = 2131690155;
        public static final int ram_used = 2131690156;
        public static final int ram_used_landscape = 2131690157;
        public static final int rarely_used_title = 2131690158;
        public static final int rarely_used_title_chn = 2131690159;
        public static final int recently_used_apps = 2131690160;
        public static final int remaining = 2131690161;
        public static final int remove_app = 2131690162;
        public static final int remove_app_exception_content_description = 2131690163;
        public static final int remove_cache_data = 2131690164;
        public static final int remove_from_blocklist = 2131690165;
        public static final int removed = 2131690166;
        public static final int removed_from_blocklist = 2131690167;
        public static final int reserve_battery_header = 2131690168;
        public static final int residual_cache_file_title = 2131690169;
        public static final int restart = 2131690170;
        public static final int restore = 2131690171;
        public static final int right_button = 2131690172;
        public static final int rogue_btn_disable_autorun_chn = 2131690173;
        public static final int rogue_btn_resolve = 2131690174;
        public static final int rogue_btn_resolve_chn = 2131690175;
        public static final int rogue_btn_save_power = 2131690176;
        public static final int rogue_crash_apps_title = 2131690177;
        public static final int rogue_header_description = 2131690178;
        public static final int rogue_popup_applocking_body = 2131690179;
        public static final int rogue_popup_applocking_body_chn = 2131690180;
        public static final int rogue_popup_applocking_body_power_saving = 2131690181;
        public static final int rogue_popup_applocking_title = 2131690182;
        public static final int roguepopup_location_batterydraining_description = 2131690183;
        public static final int roguepopup_location_batterydraining_location_setting_btn = 2131690184;
        public static final int roguepopup_location_batterydraining_title = 2131690185;
        public static final int running_apps_string = 2131690186;
        public static final int safe_text = 2131690187;
        public static final int save_battery_power_limit = 2131690188;
        public static final int save_battery_restrict = 2131690189;
        public static final int save_desciption = 2131690190;
        public static final int saved_mode_on = 2131690191;
        public static final int saving_mode = 2131690192;
        public static final int saving_mode_started = 2131690193;
        public static final int saving_mode_started_tile = 2131690194;
        public static final int scancloud_wlan_only_summary = 2131690195;
        public static final int scanning_data = 2131690196;
        public static final int search_label = 2131690197;
        /**
         * The security_ fields form a hole-free block of forty-four, 2131690198 to 2131690241.
         */
        public static final int security_browsing_rejected = 2131690198;
        public static final int security_check_device_security = 2131690199;
        public static final int security_deactivated_string = 2131690200;
        public static final int security_eula_activate = 2131690201;
        public static final int security_eula_activation_required = 2131690202;
        public static final int security_eula_message = 2131690203;
        public static final int security_eula_title = 2131690204;
        public static final int security_last_scan_date = 2131690205;
        public static final int security_last_scan_date_chn = 2131690206;
        public static final int security_link_here = 2131690207;
        public static final int security_link_more_info = 2131690208;
        public static final int security_link_title = 2131690209;
        public static final int security_never_scanned = 2131690210;
        public static final int security_never_scanned_chn = 2131690211;
        public static final int security_powered_by = 2131690212;
        public static final int security_result_no_threat = 2131690213;
        public static final int security_safe_browsing = 2131690214;
        public static final int security_safe_browsing_summary = 2131690215;
        public static final int security_scan_completed = 2131690216;
        public static final int security_scanning_applications = 2131690217;
        /**
         * The nine security_status_summary_ fields run from 2131690218 to 2131690226. Each _chn,
         * _pls_scan or _only_one variant directly follows its base name.
         */
        public static final int security_status_summary_at_risk = 2131690218;
        public static final int security_status_summary_good = 2131690219;
        public static final int security_status_summary_good_chn = 2131690220;
        public static final int security_status_summary_malware_detected = 2131690221;
        public static final int security_status_summary_may_be_vulnerable = 2131690222;
        public static final int security_status_summary_may_be_vulnerable_pls_scan = 2131690223;
        public static final int security_status_summary_security_notice = 2131690224;
        public static final int security_status_summary_threat_detected = 2131690225;
        public static final int security_status_summary_threat_detected_only_one = 2131690226;
        /**
         * The three security_status_title_ fields follow directly, at 2131690227 to 2131690229.
         */
        public static final int security_status_title_at_risk = 2131690227;
        public static final int security_status_title_good = 2131690228;
        public static final int security_status_title_malware_detected = 2131690229;
        public static final int security_subheader_antimalware = 2131690230;
        public static final int security_subheader_scanmemode = 2131690231;
        public static final int security_subheader_security_scanner = 2131690232;
        public static final int security_subitem_scancloud = 2131690233;
        public static final int security_subitem_scanlocal = 2131690234;
        public static final int security_subitem_scanlocal_summary = 2131690235;
        public static final int security_threat_detected = 2131690236;
        public static final int security_vendor_name = 2131690237;
        public static final int security_vendor_upsell_phrases = 2131690238;
        public static final int security_vendor_upsell_url = 2131690239;
        public static final int security_verification_app_harmful = 2131690240;
        public static final int security_verification_rejected = 2131690241;
        public static final int select_all = 2131690242;
        public static final int select_app = 2131690243;
        public static final int select_apps_to_remove = 2131690244;
        public static final int select_apps_to_use = 2131690245;
        public static final int select_compression_lvl_text = 2131690246;
        public static final int select_contacts = 2131690247;
        public static final int select_items = 2131690248;
        public static final int select_logs = 2131690249;
        public static final int select_messages = 2131690250;
        public static final int select_priority_apps = 2131690251;
        public static final int select_size = 2131690252;
        public static final int selected_images_count_multiple = 2131690253;
        public static final int selected_images_count_single = 2131690254;
        public static final int selected_limited_count = 2131690255;
        public static final int selected_video_count_single = 2131690256;
        public static final int separate_work_and_play = 2131690257;
        public static final int separate_work_and_play_summary = 2131690258;
        public static final int settings_button_text = 2131690259;
        public static final int settings_title_appfreezer = 2131690260;
        public static final int settings_title_clear_data = 2131690261;
        public static final int settings_title_dummydata = 2131690262;
        public static final int settings_title_dummydata_make_abuse_app = 2131690263;
        public static final int settings_title_dummydata_make_abuse_app_summary = 2131690264;
        public static final int settings_title_dummydata_make_appfreezer_app = 2131690265;
        public static final int settings_title_feature_appfeezer_enable = 2131690266;
        public static final int settings_title_feature_excludelist_enable = 2131690267;
        public static final int settings_title_lowpowercontext = 2131690268;
        public static final int settings_title_manage_data = 2131690269;
        public static final int settings_title_policy = 2131690270;
        public static final int settings_title_policy_abuselist = 2131690271;
        public static final int settings_title_policy_abuselist_in_fw = 2131690272;
        public static final int settings_title_policy_excludelist_list = 2131690273;
        public static final int settings_title_policy_lpnetconfig = 2131690274;
        public static final int settings_title_policy_recently_enable = 2131690275;
        public static final int settings_title_policy_recently_used_period = 2131690276;
        /**
         * The settings_title_test_ fields run in sequence from 2131690277 to 2131690327, except
         * for the _malware_category entry.
         */
        public static final int settings_title_test_abuse_battery = 2131690277;
        public static final int settings_title_test_abuse_battery_summary = 2131690278;
        public static final int settings_title_test_abuse_battery_toast = 2131690279;
        public static final int settings_title_test_afp = 2131690280;
        public static final int settings_title_test_app_error_category = 2131690281;
        public static final int settings_title_test_app_optimisation = 2131690282;
        public static final int settings_title_test_app_optimisation_category = 2131690283;
        public static final int settings_title_test_app_optimisation_summary = 2131690284;
        public static final int settings_title_test_app_optimisation_toast = 2131690285;
        public static final int settings_title_test_auto_clean = 2131690286;
        public static final int settings_title_test_auto_clean_summary = 2131690287;
        public static final int settings_title_test_auto_clean_toast = 2131690288;
        public static final int settings_title_test_auto_cleantime_set = 2131690289;
        public static final int settings_title_test_auto_cleantime_set_fail_summary = 2131690290;
        public static final int settings_title_test_auto_cleantime_set_summary = 2131690291;
        public static final int settings_title_test_auto_reset = 2131690292;
        public static final int settings_title_test_auto_reset_category = 2131690293;
        public static final int settings_title_test_auto_reset_condition = 2131690294;
        public static final int settings_title_test_auto_reset_condition_summary = 2131690295;
        public static final int settings_title_test_auto_reset_summary = 2131690296;
        public static final int settings_title_test_camera_interface = 2131690297;
        public static final int settings_title_test_camera_interface_summary = 2131690298;
        public static final int settings_title_test_category = 2131690299;
        public static final int settings_title_test_crash = 2131690300;
        public static final int settings_title_test_crash_summary = 2131690301;
        public static final int settings_title_test_device_info = 2131690302;
        public static final int settings_title_test_device_info_category = 2131690303;
        public static final int settings_title_test_eular = 2131690304;
        public static final int settings_title_test_external_interface_category = 2131690305;
        public static final int settings_title_test_external_interface_voc = 2131690306;
        public static final int settings_title_test_external_interface_voc_summary = 2131690307;
        public static final int settings_title_test_external_interface_voc_toast = 2131690308;
        public static final int settings_title_test_fake_mode = 2131690309;
        public static final int settings_title_test_fake_mode_category = 2131690310;
        public static final int settings_title_test_fake_mode_disable_summary = 2131690311;
        public static final int settings_title_test_fake_mode_off_toast = 2131690312;
        public static final int settings_title_test_fake_mode_summary = 2131690313;
        public static final int settings_title_test_fake_mode_toast = 2131690314;
        public static final int settings_title_test_junkfile_creator = 2131690315;
        public static final int settings_title_test_junkfile_creator_summary = 2131690316;
        public static final int settings_title_test_low_storage = 2131690317;
        public static final int settings_title_test_low_storage_summary = 2131690318;
        public static final int settings_title_test_malware = 2131690319;
        /**
         * Holds 2131690534, the highest value in any holder. That is 15793113 below
         * Integer.MAX_VALUE (2147483647), so any int arithmetic that adds more than that to it
         * wraps to a negative number.
         */
        public static final int settings_title_test_malware_category = 2131690534;
        /**
         * The sequence resumes at 2131690320, one above settings_title_test_malware's 2131690319.
         * The out-of-sequence field between them consumes no number in the run.
         */
        public static final int settings_title_test_nlp = 2131690320;
        public static final int settings_title_test_nlp_summary = 2131690321;
        public static final int settings_title_test_security_category = 2131690322;
        public static final int settings_title_test_storage_category = 2131690323;
        public static final int settings_title_test_title = 2131690324;
        public static final int settings_title_test_weekly_report = 2131690325;
        public static final int settings_title_test_weekly_report_summary = 2131690326;
        public static final int settings_title_test_weekly_report_toast = 2131690327;
        public static final int settings_title_ut_log = 2131690328;
        public static final int settings_title_ut_log_enable = 2131690329;
        public static final int settings_title_version = 2131690330;
        public static final int show_notifications = 2131690331;
        public static final int sim_name = 2131690332;
        public static final int simple_status_bar_summary = 2131690333;
        public static final int simple_status_bar_title = 2131690334;
        public static final int sm_edge_process_name = 2131690335;
        public static final int smart_spam = 2131690336;
        public static final int sort_name = 2131690337;
        public static final int sort_none = 2131690338;
        public static final int sort_size = 2131690339;
        public static final int spam_restore_complete = 2131690340;
        public static final int spam_restore_doing = 2131690341;
        public static final int spam_restore_menu = 2131690342;
        public static final int start_mode = 2131690343;
        public static final int start_power_saving = 2131690344;
        public static final int start_savings = 2131690345;
        public static final int stms_appgroup = 2131690346;
        public static final int storage = 2131690347;
        public static final int storage_clean_text = 2131690348;
        public static final int storage_cleared = 2131690349;
        public static final int storage_full = 2131690350;
        public static final int storage_full_notification_text = 2131690351;
        public static final int str_remaining = 2131690352;
        /**
         * string_byte (2131690353) and the gb, kb and mb fields (2131690355 to 2131690357) are
         * separated by string_data_remaining at 2131690354. As a result, string_byte + 1 is not
         * string_gb.
         */
        public static final int string_byte = 2131690353;
        public static final int string_data_remaining = 2131690354;
        public static final int string_gb = 2131690355;
        public static final int string_kb = 2131690356;
        public static final int string_mb = 2131690357;
        public static final int subject_label = 2131690358;
        public static final int summary_divider_text = 2131690359;
        public static final int swipe_down_indicator_open_panel = 2131690360;
        /**
         * switch_off and switch_on are adjacent at 2131690361 and 2131690362. off sorts first, and
         * the same holds for uds_mode_off and on, uds_widget_off and on, and used_mode_off and on.
         */
        public static final int switch_off = 2131690361;
        public static final int switch_on = 2131690362;
        public static final int sysscope_scanning = 2131690363;
        public static final int system_and_application_bytes = 2131690364;
        public static final int system_app_string = 2131690365;
        public static final int system_cache_file_title = 2131690366;
        public static final int system_protection_status = 2131690367;
        public static final int system_protection_status_no_compromises_detected = 2131690368;
        public static final int system_protection_status_summary_unauthorized_action = 2131690369;
        public static final int tab_title_abnormal_batatery = 2131690370;
        public static final int talkback_header = 2131690371;
        public static final int tap_to_view_list = 2131690372;
        public static final int ten_percent = 2131690373;
        public static final int text_all = 2131690374;
        public static final int time_remaining = 2131690375;
        public static final int tipview_various_type_detected = 2131690376;
        public static final int title_User_File = 2131690377;
        public static final int title_app_perm = 2131690378;
        public static final int title_applock = 2131690379;
        public static final int title_battery = 2131690380;
        public static final int title_block = 2131690381;
        public static final int title_blocked_logs = 2131690382;
        public static final int title_data_usage = 2131690383;
        public static final int title_datausage = 2131690384;
        public static final int title_delete = 2131690385;
        public static final int title_large_file = 2131690386;
        public static final int title_notification = 2131690387;
        public static final int title_notifications = 2131690388;
        public static final int title_permission = 2131690389;
        public static final int title_ram = 2131690390;
        public static final int title_security = 2131690391;
        public static final int title_security_tts = 2131690392;
        public static final int title_storage = 2131690393;
        public static final int title_system_and_user_data = 2131690394;
        public static final int title_unkown_app_alert = 2131690395;
        public static final int title_unkown_app_list = 2131690396;
        public static final int toast_flight_mode_enabled = 2131690397;
        public static final int total = 2131690398;
        public static final int total_size = 2131690399;
        public static final int total_space_string = 2131690400;
        public static final int total_string = 2131690401;
        public static final int total_used = 2131690402;
        /**
         * The eight tts_ fields are consecutive, 2131690403 to 2131690410.
         */
        public static final int tts_double_tap_deselect_all = 2131690403;
        public static final int tts_double_tap_select_all = 2131690404;
        public static final int tts_header = 2131690405;
        public static final int tts_not_selected = 2131690406;
        public static final int tts_nothing_selected = 2131690407;
        public static final int tts_selected = 2131690408;
        public static final int tts_tick_box_t_tts = 2131690409;
        public static final int tts_ticked_t_tts = 2131690410;
        public static final int turn_off_data_compression = 2131690411;
        public static final int turn_on_data_compression = 2131690412;
        public static final int turn_on_uds_mode = 2131690413;
        public static final int turn_on_uds_mode_help = 2131690414;
        public static final int turn_on_uds_mode_help_screen = 2131690415;
        public static final int turn_onoff_data_compression = 2131690416;
        public static final int twenty_percent = 2131690417;
        public static final int type_advertisements = 2131690418;
        public static final int type_deliveries = 2131690419;
        public static final int type_estate_agents = 2131690420;
        public static final int type_insurance = 2131690421;
        public static final int type_scams = 2131690422;
        public static final int type_spam = 2131690423;
        /**
         * The forty uds_ fields run from 2131690424 to 2131690463 without a hole.
         */
        public static final int uds_add_exception = 2131690424;
        public static final int uds_bullet = 2131690425;
        public static final int uds_colon = 2131690426;
        public static final int uds_data_compression_description = 2131690427;
        public static final int uds_data_compression_description_2 = 2131690428;
        public static final int uds_data_compression_description_3 = 2131690429;
        public static final int uds_data_compression_description_h2 = 2131690430;
        public static final int uds_data_compression_description_h3 = 2131690431;
        public static final int uds_downloading_notification_summary = 2131690432;
        public static final int uds_downloading_notification_title = 2131690433;
        public static final int uds_enable = 2131690434;
        public static final int uds_enable_dialog_title = 2131690435;
        /**
         * uds_help_compression_settings_1 through _5 are consecutive, 2131690436 to 2131690440. So
         * _1 + n gives _(n+1) for n from 0 to 4.
         */
        public static final int uds_help_compression_settings_1 = 2131690436;
        public static final int uds_help_compression_settings_2 = 2131690437;
        public static final int uds_help_compression_settings_3 = 2131690438;
        public static final int uds_help_compression_settings_4 = 2131690439;
        public static final int uds_help_compression_settings_5 = 2131690440;
        public static final int uds_main_descript = 2131690441;
        public static final int uds_main_descript_land = 2131690442;
        public static final int uds_mode_off = 2131690443;
        public static final int uds_mode_on = 2131690444;
        public static final int uds_name = 2131690445;
        public static final int uds_popup_checkbox = 2131690446;
        public static final int uds_popup_note = 2131690447;
        /**
         * The bare textNote comes first at 2131690448, then textNote1 to textNote3. textNoteAdded
         * follows at 2131690452 because digits sort before uppercase letters. textPoint1 to
         * textPoint3 then take 2131690453 to 2131690455.
         */
        public static final int uds_popup_textNote = 2131690448;
        public static final int uds_popup_textNote1 = 2131690449;
        public static final int uds_popup_textNote2 = 2131690450;
        public static final int uds_popup_textNote3 = 2131690451;
        public static final int uds_popup_textNoteAdded = 2131690452;
        public static final int uds_popup_textPoint1 = 2131690453;
        public static final int uds_popup_textPoint2 = 2131690454;
        public static final int uds_popup_textPoint3 = 2131690455;
        public static final int uds_roaming_start_uds_notification_summary = 2131690456;
        public static final int uds_roaming_start_uds_notification_title = 2131690457;
        public static final int uds_text = 2131690458;
        public static final int uds_tile_saved = 2131690459;
        public static final int uds_tile_used = 2131690460;
        public static final int uds_title = 2131690461;
        public static final int uds_widget_off = 2131690462;
        public static final int uds_widget_on = 2131690463;
        public static final int ultra_power_saving_mode = 2131690464;
        public static final int unable_to_find_application = 2131690465;
        public static final int unavailable_text = 2131690466;
        public static final int uninstall = 2131690467;
        public static final int uninstall_app_message = 2131690468;
        public static final int uninstall_app_title = 2131690469;
        public static final int uninstall_apps_message = 2131690470;
        public static final int uninstall_fail_admin_policy_message = 2131690471;
        public static final int uninstall_message = 2131690472;
        public static final int uninstall_multiple_app_message = 2131690473;
        public static final int uninstall_multiple_app_title = 2131690474;
        public static final int uninstall_no_app_message = 2131690475;
        public static final int uninstall_single_app_message = 2131690476;
        public static final int uninstall_success_toast_text = 2131690477;
        public static final int uninstall_text = 2131690478;
        public static final int uninstalled_apk_header = 2131690479;
        public static final int uninstalled_failed_title = 2131690480;
        public static final int uninstalling = 2131690481;
        public static final int unknown_address = 2131690482;
        public static final int unknown_number = 2131690483;
        public static final int unnecessary_data = 2131690484;
        public static final int unnecessary_data_size = 2131690485;
        /**
         * The nine unused_ fields are consecutive, 2131690486 to 2131690494.
         */
        public static final int unused_every2weeks = 2131690486;
        public static final int unused_monthly = 2131690487;
        public static final int unused_months = 2131690488;
        public static final int unused_notification_interval = 2131690489;
        public static final int unused_notify_text = 2131690490;
        public static final int unused_one_month = 2131690491;
        public static final int unused_unused_applications = 2131690492;
        public static final int unused_unused_period = 2131690493;
        public static final int unused_weekly = 2131690494;
        public static final int unusual_image = 2131690495;
        public static final int update_db = 2131690496;
        public static final int upload_compression_title = 2131690497;
        public static final int usb_connected = 2131690498;
        public static final int use_network_connections = 2131690499;
        public static final int use_wlan = 2131690500;
        public static final int used_mode_off = 2131690501;
        public static final int used_mode_on = 2131690502;
        public static final int used_percentage = 2131690503;
        public static final int used_storage = 2131690504;
        public static final int user_data_summary_text = 2131690505;
        public static final int user_data_system = 2131690506;
        public static final int version = 2131690507;
        public static final int video_already_compressed_text = 2131690508;
        public static final int video_compression_already_running_text = 2131690509;
        public static final int video_compression_title = 2131690510;
        public static final int video_duration_not_valid_text = 2131690511;
        public static final int videos = 2131690512;
        public static final int view_active_apps_manager = 2131690513;
        public static final int view_more = 2131690514;
        /**
         * widget1_name and widget2_name (2131690515 and 2131690516) precede widget_clean because
         * digits sort before '_'. The widget_ names then run in sequence to 2131690527.
         */
        public static final int widget1_name = 2131690515;
        public static final int widget2_name = 2131690516;
        public static final int widget_clean = 2131690517;
        public static final int widget_free_digit = 2131690518;
        public static final int widget_free_string = 2131690519;
        public static final int widget_process_name = 2131690520;
        public static final int widget_ram_title = 2131690521;
        public static final int widget_remaining_string = 2131690522;
        public static final int widget_storage_title = 2131690523;
        public static final int widget_title_security = 2131690524;
        public static final int widget_unknown_string = 2131690525;
        public static final int widget_unnecessary_files_size = 2131690526;
        public static final int widget_used_string = 2131690527;
        public static final int wlan_warning = 2131690528;
        public static final int zero_battery_header = 2131690529;
        public static final int zero_on_status_with_contact = 2131690530;
        /**
         * The last field by name holds 2131690531, the top of the rising sequence. Only the three
         * out-of-sequence fields, 2131690532 to 2131690534, are higher.
         */
        public static final int zero_on_status_without_contact = 2131690531;
    }
}
