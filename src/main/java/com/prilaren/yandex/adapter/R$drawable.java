/*
 * Holds integer handles for drawable resources used by several bundled ad and media libraries, so
 * code in this package can refer to images by constant instead of by name string. Each value is
 * passed to an Android lookup such as Resources.getDrawable or ContextCompat.getDrawable, which
 * resolves it against the resource table packaged with the app. The class has no state and no
 * behavior; its only contract is that every number matches an entry in that table. Because the
 * fields are static final int constants, Java inlines them into any class that reads them, so
 * changing a value here does not update code already compiled against it.
 */
package com.prilaren.yandex.adapter;

/**
 * Final with a private constructor, so it serves only as a namespace of constants: it cannot be
 * subclassed or instantiated, and every field is read statically.
 */
public final class R$drawable {
    /**
     * Every value shares the top bytes 0x7f08, following the Android resource ID layout of
     * package, type and entry, so only the low bytes tell these drawables apart; mixing one up
     * with an ID from another resource type makes the lookup resolve the wrong kind of resource or
     * fail.
     */
    public static final int admob_close_button_black_circle_white_cross = 0x7f08007c;
    public static final int admob_close_button_white_circle_black_cross = 0x7f08007d;
    public static final int admob_close_button_white_cross = 0x7f08007e;
    /**
     * Values rise in the same order as the names sort alphabetically; for example
     * al_exo_controls_fastforward is 0x7f08007f and al_exo_controls_fullscreen_enter, the next
     * name, is 0x7f080080, exactly one higher within this run.
     */
    public static final int al_exo_controls_fastforward = 0x7f08007f;
    public static final int al_exo_controls_fullscreen_enter = 0x7f080080;
    public static final int al_exo_controls_fullscreen_exit = 0x7f080081;
    public static final int al_exo_controls_next = 0x7f080082;
    public static final int al_exo_controls_pause = 0x7f080083;
    public static final int al_exo_controls_play = 0x7f080084;
    public static final int al_exo_controls_previous = 0x7f080085;
    public static final int al_exo_controls_repeat_all = 0x7f080086;
    public static final int al_exo_controls_repeat_off = 0x7f080087;
    public static final int al_exo_controls_repeat_one = 0x7f080088;
    public static final int al_exo_controls_rewind = 0x7f080089;
    public static final int al_exo_controls_shuffle_off = 0x7f08008a;
    public static final int al_exo_controls_shuffle_on = 0x7f08008b;
    public static final int al_exo_controls_vr = 0x7f08008c;
    /**
     * The notification group repeats actions from the controls group above under separate IDs, so
     * swapping an image for one group leaves the other unchanged; each name resolves
     * independently.
     */
    public static final int al_exo_notification_fastforward = 0x7f08008d;
    public static final int al_exo_notification_next = 0x7f08008e;
    public static final int al_exo_notification_pause = 0x7f08008f;
    public static final int al_exo_notification_play = 0x7f080090;
    public static final int al_exo_notification_previous = 0x7f080091;
    public static final int al_exo_notification_rewind = 0x7f080092;
    public static final int al_exo_notification_small_icon = 0x7f080093;
    public static final int al_exo_notification_stop = 0x7f080094;
    /**
     * The styled controls run adds entries the plain controls group lacks, such as overflow,
     * settings, speed, subtitle and check, so code that switches between the two sets must not
     * assume one-to-one name matches.
     */
    public static final int al_exo_styled_controls_audiotrack = 0x7f080095;
    public static final int al_exo_styled_controls_check = 0x7f080096;
    public static final int al_exo_styled_controls_fastforward = 0x7f080097;
    public static final int al_exo_styled_controls_fullscreen_enter = 0x7f080098;
    public static final int al_exo_styled_controls_fullscreen_exit = 0x7f080099;
    public static final int al_exo_styled_controls_next = 0x7f08009a;
    public static final int al_exo_styled_controls_overflow_hide = 0x7f08009b;
    public static final int al_exo_styled_controls_overflow_show = 0x7f08009c;
    public static final int al_exo_styled_controls_pause = 0x7f08009d;
    public static final int al_exo_styled_controls_play = 0x7f08009e;
    public static final int al_exo_styled_controls_previous = 0x7f08009f;
    public static final int al_exo_styled_controls_repeat_all = 0x7f0800a0;
    public static final int al_exo_styled_controls_repeat_off = 0x7f0800a1;
    public static final int al_exo_styled_controls_repeat_one = 0x7f0800a2;
    public static final int al_exo_styled_controls_rewind = 0x7f0800a3;
    public static final int al_exo_styled_controls_settings = 0x7f0800a4;
    public static final int al_exo_styled_controls_shuffle_off = 0x7f0800a5;
    public static final int al_exo_styled_controls_shuffle_on = 0x7f0800a6;
    public static final int al_exo_styled_controls_speed = 0x7f0800a7;
    public static final int al_exo_styled_controls_subtitle_off = 0x7f0800a8;
    public static final int al_exo_styled_controls_subtitle_on = 0x7f0800a9;
    public static final int al_exo_styled_controls_vr = 0x7f0800aa;
    /**
     * The lone creative debugger entry sorts before the applovin_exo group only by name, which is
     * why it sits here; its neighbouring value carries no link between the two.
     */
    public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f0800ab;
    /**
     * The applovin_exo group has both ic_ names and icon_ names for similar actions, such as
     * ic_fullscreen_enter at 0x7f0800b3 and icon_fullscreen_enter at 0x7f0800c0; these are
     * distinct IDs, so choosing the wrong prefix silently shows a different drawable instead of
     * failing.
     */
    public static final int applovin_exo_edit_mode_logo = 0x7f0800ac;
    public static final int applovin_exo_ic_audiotrack = 0x7f0800ad;
    public static final int applovin_exo_ic_check = 0x7f0800ae;
    public static final int applovin_exo_ic_chevron_left = 0x7f0800af;
    public static final int applovin_exo_ic_chevron_right = 0x7f0800b0;
    public static final int applovin_exo_ic_default_album_image = 0x7f0800b1;
    public static final int applovin_exo_ic_forward = 0x7f0800b2;
    public static final int applovin_exo_ic_fullscreen_enter = 0x7f0800b3;
    public static final int applovin_exo_ic_fullscreen_exit = 0x7f0800b4;
    public static final int applovin_exo_ic_pause_circle_filled = 0x7f0800b5;
    public static final int applovin_exo_ic_play_circle_filled = 0x7f0800b6;
    public static final int applovin_exo_ic_rewind = 0x7f0800b7;
    public static final int applovin_exo_ic_settings = 0x7f0800b8;
    public static final int applovin_exo_ic_skip_next = 0x7f0800b9;
    public static final int applovin_exo_ic_skip_previous = 0x7f0800ba;
    public static final int applovin_exo_ic_speed = 0x7f0800bb;
    public static final int applovin_exo_ic_subtitle_off = 0x7f0800bc;
    public static final int applovin_exo_ic_subtitle_on = 0x7f0800bd;
    public static final int applovin_exo_icon_circular_play = 0x7f0800be;
    public static final int applovin_exo_icon_fastforward = 0x7f0800bf;
    public static final int applovin_exo_icon_fullscreen_enter = 0x7f0800c0;
    public static final int applovin_exo_icon_fullscreen_exit = 0x7f0800c1;
    public static final int applovin_exo_icon_next = 0x7f0800c2;
    public static final int applovin_exo_icon_pause = 0x7f0800c3;
    public static final int applovin_exo_icon_play = 0x7f0800c4;
    public static final int applovin_exo_icon_previous = 0x7f0800c5;
    public static final int applovin_exo_icon_repeat_all = 0x7f0800c6;
    public static final int applovin_exo_icon_repeat_off = 0x7f0800c7;
    public static final int applovin_exo_icon_repeat_one = 0x7f0800c8;
    public static final int applovin_exo_icon_rewind = 0x7f0800c9;
    public static final int applovin_exo_icon_shuffle_off = 0x7f0800ca;
    public static final int applovin_exo_icon_shuffle_on = 0x7f0800cb;
    public static final int applovin_exo_icon_stop = 0x7f0800cc;
    public static final int applovin_exo_icon_vr = 0x7f0800cd;
    public static final int applovin_exo_rounded_rectangle = 0x7f0800ce;
    /**
     * Values in this table are not contiguous, so no code should derive one ID from another by
     * adding an offset; for example applovin_ic_disclosure_arrow is 0x7f0800d2 while the next name
     * here, applovin_ic_mediation_admob, is 0x7f0800d4, two higher.
     */
    public static final int applovin_ic_baseline_add_circle_outline = 0x7f0800cf;
    public static final int applovin_ic_check_mark_bordered = 0x7f0800d0;
    public static final int applovin_ic_check_mark_borderless = 0x7f0800d1;
    public static final int applovin_ic_disclosure_arrow = 0x7f0800d2;
    /**
     * The mediation icon set maps one name to each network listed; a lookup keyed by network name
     * must fall back to applovin_ic_mediation_placeholder when no matching field exists, since
     * reflection on an absent field throws NoSuchFieldException.
     */
    public static final int applovin_ic_mediation_admob = 0x7f0800d4;
    public static final int applovin_ic_mediation_amazon_marketplace = 0x7f0800d5;
    public static final int applovin_ic_mediation_applovin = 0x7f0800d6;
    public static final int applovin_ic_mediation_bidmachine = 0x7f0800d7;
    public static final int applovin_ic_mediation_bigo = 0x7f0800d8;
    public static final int applovin_ic_mediation_chartboost = 0x7f0800d9;
    public static final int applovin_ic_mediation_facebook = 0x7f0800da;
    public static final int applovin_ic_mediation_fyber = 0x7f0800db;
    public static final int applovin_ic_mediation_google_ad_manager = 0x7f0800dc;
    public static final int applovin_ic_mediation_hyprmx = 0x7f0800dd;
    public static final int applovin_ic_mediation_inmobi = 0x7f0800de;
    public static final int applovin_ic_mediation_ironsource = 0x7f0800df;
    /**
     * Another skip in numbering occurs here: applovin_ic_mediation_line is 0x7f0800e0 and
     * applovin_ic_mediation_maio is 0x7f0800e2, so iterating IDs numerically between them would
     * pass over a value that none of these fields names.
     */
    public static final int applovin_ic_mediation_line = 0x7f0800e0;
    public static final int applovin_ic_mediation_maio = 0x7f0800e2;
    public static final int applovin_ic_mediation_mintegral = 0x7f0800e3;
    public static final int applovin_ic_mediation_mobilefuse = 0x7f0800e4;
    public static final int applovin_ic_mediation_moloco = 0x7f0800e5;
    public static final int applovin_ic_mediation_mytarget = 0x7f0800e6;
    public static final int applovin_ic_mediation_ogury_presage = 0x7f0800e7;
    public static final int applovin_ic_mediation_pangle = 0x7f0800e8;
    /**
     * The placeholder sorts among the network names alphabetically, so it does not mark the end of
     * the network list; code that walks fields in declaration order must filter it out by name.
     */
    public static final int applovin_ic_mediation_placeholder = 0x7f0800e9;
    public static final int applovin_ic_mediation_pubmatic = 0x7f0800ea;
    public static final int applovin_ic_mediation_smaato = 0x7f0800eb;
    public static final int applovin_ic_mediation_tiktok = 0x7f0800ec;
    public static final int applovin_ic_mediation_unity = 0x7f0800ed;
    public static final int applovin_ic_mediation_verve = 0x7f0800ee;
    public static final int applovin_ic_mediation_vungle = 0x7f0800ef;
    public static final int applovin_ic_mediation_yandex = 0x7f0800f0;
    public static final int applovin_ic_mediation_yso = 0x7f0800f1;
    /**
     * The mute_to_unmute and unmute_to_mute entries form a pair that differs only in direction; a
     * toggle must pick one by current state, and reversing them inverts the shown transition.
     */
    public static final int applovin_ic_mute_to_unmute = 0x7f0800f2;
    public static final int applovin_ic_pause_icon = 0x7f0800f3;
    public static final int applovin_ic_play_icon = 0x7f0800f4;
    public static final int applovin_ic_privacy_icon = 0x7f0800f5;
    /**
     * The layered_list name sits next to the plain privacy icon with a separate ID; both are valid
     * and resolve to different resources, so they are not interchangeable handles.
     */
    public static final int applovin_ic_privacy_icon_layered_list = 0x7f0800f6;
    public static final int applovin_ic_replay_icon = 0x7f0800f7;
    public static final int applovin_ic_unmute_to_mute = 0x7f0800f8;
    public static final int applovin_ic_warning = 0x7f0800f9;
    public static final int applovin_ic_warning_outline = 0x7f0800fa;
    public static final int applovin_ic_white_small = 0x7f0800fb;
    public static final int applovin_ic_x_mark = 0x7f0800fc;
    /**
     * The switch thumb and switch track IDs are meant to be used together on one control, each set
     * through its own view property; using one for both would give the same drawable to both
     * parts.
     */
    public static final int applovin_mediation_debugger_switch_thumb = 0x7f0800fd;
    public static final int applovin_mediation_debugger_switch_track = 0x7f0800fe;
    public static final int applovin_rounded_black_background = 0x7f0800ff;
    public static final int applovin_rounded_button = 0x7f080100;
    public static final int applovin_rounded_text_view_border = 0x7f080101;
    /**
     * After applovin_rounded_text_view_border at 0x7f080101 the next value is 0x7f080113, a jump
     * of eighteen, showing that the unprefixed names continue the same alphabetical numbering
     * rather than starting a new range.
     */
    public static final int button_background = 0x7f080113;
    /**
     * The common_google group encodes state in the name suffix: dark or light theme, then focused,
     * normal, normal_background or disabled, with separate IDs for icon and text button forms, for
     * twenty entries in all.
     */
    public static final int common_full_open_on_phone = 0x7f08012f;
    /**
     * The bare dark and light names have their own IDs distinct from the _focused and _normal
     * variants, so code choosing a variant by state must pick among all of them explicitly.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f080130;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080131;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080132;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080133;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080134;
    public static final int common_google_signin_btn_icon_light = 0x7f080135;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080136;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080137;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080138;
    public static final int common_google_signin_btn_text_dark = 0x7f080139;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08013a;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f08013b;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08013c;
    public static final int common_google_signin_btn_text_disabled = 0x7f08013d;
    public static final int common_google_signin_btn_text_light = 0x7f08013e;
    public static final int common_google_signin_btn_text_light_focused = 0x7f08013f;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080140;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080141;
    /**
     * The debug_panel entries split into icon_ names and item_ names; the item entries are
     * backgrounds and shapes for list rows, the icon entries are for status and navigation.
     */
    public static final int debug_panel_icon_arrow_back = 0x7f080142;
    public static final int debug_panel_icon_arrow_navigate = 0x7f080143;
    public static final int debug_panel_icon_button_background = 0x7f080144;
    public static final int debug_panel_icon_error = 0x7f080145;
    public static final int debug_panel_icon_share = 0x7f080146;
    public static final int debug_panel_icon_success = 0x7f080147;
    public static final int debug_panel_icon_warning = 0x7f080148;
    public static final int debug_panel_item_action_button_background = 0x7f080149;
    public static final int debug_panel_item_mediation_adapter_background = 0x7f08014a;
    public static final int debug_panel_item_mediation_adapter_icon_shape = 0x7f08014b;
    public static final int debug_panel_item_navigation_background = 0x7f08014c;
    /**
     * These two div_ entries share only a prefix, and their adjacent values follow solely from
     * alphabetical order.
     */
    public static final int div_button_background = 0x7f080152;
    public static final int div_gallery_item_border = 0x7f080153;
    /**
     * error_counter_background is separated by name from warning_counter_background and
     * warning_error_counter_background at the end of the table, although they share a naming
     * pattern; all three are independent IDs.
     */
    public static final int error_counter_background = 0x7f080154;
    /**
     * The googleg pair differs only by state, disabled or standard, at the same size suffix 18, so
     * code picking by enabled state chooses between exactly these two values.
     */
    public static final int googleg_disabled_color_18 = 0x7f0801b2;
    public static final int googleg_standard_color_18 = 0x7f0801b3;
    /**
     * The suffix in ic_more_vert_white_24dp is part of the name only; the ID carries no size or
     * color information, and scaling is left to the view that shows it.
     */
    public static final int ic_more_vert_white_24dp = 0x7f0801df;
    /**
     * The instream entries come in plain, social and v2 forms, such as progress_display at
     * 0x7f0802b5 and progress_display_v2 at 0x7f0802b6; picking the variant is the caller's
     * choice.
     */
    public static final int monetization_ads_instream_internal_advertiser = 0x7f0802b2;
    public static final int monetization_ads_instream_internal_advertiser_social = 0x7f0802b3;
    public static final int monetization_ads_instream_internal_click_button = 0x7f0802b4;
    public static final int monetization_ads_instream_internal_progress_display = 0x7f0802b5;
    public static final int monetization_ads_instream_internal_progress_display_v2 = 0x7f0802b6;
    public static final int monetization_ads_instream_internal_skip = 0x7f0802b7;
    /**
     * The skip drawable has separate focused and unfocused IDs next to the base skip; the same
     * three-way pattern recurs in later groups, so state-specific code can select a variant
     * directly by name.
     */
    public static final int monetization_ads_instream_internal_skip_focused = 0x7f0802b8;
    public static final int monetization_ads_instream_internal_skip_unfocused = 0x7f0802b9;
    /**
     * The monetization_ads_internal group is the largest run here, from 0x7f0802ba to 0x7f08030c,
     * and its names group by screen or widget after the internal prefix.
     */
    public static final int monetization_ads_internal_adtune_control_shape_white = 0x7f0802ba;
    public static final int monetization_ads_internal_adtune_webview_container_shape_white = 0x7f0802bb;
    public static final int monetization_ads_internal_adtune_white = 0x7f0802bc;
    public static final int monetization_ads_internal_adtune_white_background = 0x7f0802bd;
    public static final int monetization_ads_internal_app_install_circle_for_dark_background = 0x7f0802be;
    public static final int monetization_ads_internal_app_install_circle_for_light_background = 0x7f0802bf;
    public static final int monetization_ads_internal_app_install_close_grey = 0x7f0802c0;
    public static final int monetization_ads_internal_app_install_close_white = 0x7f0802c1;
    public static final int monetization_ads_internal_app_install_feedback_grey = 0x7f0802c2;
    public static final int monetization_ads_internal_app_install_feedback_white = 0x7f0802c3;
    public static final int monetization_ads_internal_call_to_action_background = 0x7f0802c4;
    public static final int monetization_ads_internal_call_to_action_background_dark = 0x7f0802c5;
    public static final int monetization_ads_internal_call_to_action_background_light = 0x7f0802c6;
    public static final int monetization_ads_internal_call_to_action_background_shape_blue = 0x7f0802c7;
    public static final int monetization_ads_internal_call_to_action_blue_solid_background = 0x7f0802c8;
    public static final int monetization_ads_internal_call_to_action_blue_stroke_background = 0x7f0802c9;
    public static final int monetization_ads_internal_call_to_action_gradient_yellow_background = 0x7f0802ca;
    public static final int monetization_ads_internal_call_to_action_green_solid_background = 0x7f0802cb;
    public static final int monetization_ads_internal_circle_progress_bar = 0x7f0802cc;
    public static final int monetization_ads_internal_circular_close_progress = 0x7f0802cd;
    public static final int monetization_ads_internal_close_light = 0x7f0802ce;
    public static final int monetization_ads_internal_controls_background = 0x7f0802cf;
    public static final int monetization_ads_internal_default_adtune_feedback_icon = 0x7f0802d0;
    public static final int monetization_ads_internal_feed_progress = 0x7f0802d1;
    /**
     * The fullscreen_content_v1 entries cover a tile background in light and dark forms, close in
     * disabled, enabled and selector forms, and an icon background; the selector name has its own
     * ID separate from the enabled and disabled ones.
     */
    public static final int monetization_ads_internal_fullscreen_content_v1_background_tile = 0x7f0802d2;
    public static final int monetization_ads_internal_fullscreen_content_v1_background_tile_dark = 0x7f0802d3;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_disabled = 0x7f0802d4;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_enabled = 0x7f0802d5;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_selector = 0x7f0802d6;
    public static final int monetization_ads_internal_fullscreen_content_v1_icon_background = 0x7f0802d7;
    public static final int monetization_ads_internal_google_play_icon_white = 0x7f0802d8;
    public static final int monetization_ads_internal_ic_close_gray = 0x7f0802d9;
    /**
     * Sound icons exist as on and off pairs for each context, including app_install, default,
     * fullscreen_content_v1 and v2; the off entries are all numbered before the on entries because
     * off sorts first, so paired IDs are six apart, as in 0x7f0802da and 0x7f0802e0.
     */
    public static final int monetization_ads_internal_ic_sound_off_app_install = 0x7f0802da;
    public static final int monetization_ads_internal_ic_sound_off_default = 0x7f0802db;
    public static final int monetization_ads_internal_ic_sound_off_default_focused = 0x7f0802dc;
    public static final int monetization_ads_internal_ic_sound_off_default_unfocused = 0x7f0802dd;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v1 = 0x7f0802de;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v2 = 0x7f0802df;
    public static final int monetization_ads_internal_ic_sound_on_app_install = 0x7f0802e0;
    public static final int monetization_ads_internal_ic_sound_on_default = 0x7f0802e1;
    public static final int monetization_ads_internal_ic_sound_on_default_focused = 0x7f0802e2;
    public static final int monetization_ads_internal_ic_sound_on_default_unfocused = 0x7f0802e3;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v1 = 0x7f0802e4;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v2 = 0x7f0802e5;
    public static final int monetization_ads_internal_icon_empty = 0x7f0802e6;
    public static final int monetization_ads_internal_icon_grey_solid_background_large_corners = 0x7f0802e7;
    public static final int monetization_ads_internal_icon_grey_solid_background_small_corners = 0x7f0802e8;
    /**
     * The instream v2 adtune control repeats the base, focused and unfocused pattern, so a view
     * needing a state-dependent image can use either the base ID or pick one state variant.
     */
    public static final int monetization_ads_internal_instream_adtune_control_v2 = 0x7f0802e9;
    public static final int monetization_ads_internal_instream_adtune_control_v2_focused = 0x7f0802ea;
    public static final int monetization_ads_internal_instream_adtune_control_v2_unfocused = 0x7f0802eb;
    public static final int monetization_ads_internal_instream_advertiser_block_background = 0x7f0802ec;
    public static final int monetization_ads_internal_instream_advertiser_block_background_focused = 0x7f0802ed;
    public static final int monetization_ads_internal_instream_advertiser_block_background_unfocused = 0x7f0802ee;
    public static final int monetization_ads_internal_instream_call_to_action_background = 0x7f0802ef;
    /**
     * The v2 sound icons have focused variants only, with no unfocused name, so code mirroring the
     * three-way pattern must not look for an unfocused field here.
     */
    public static final int monetization_ads_internal_instream_ic_sound_off_v2 = 0x7f0802f0;
    public static final int monetization_ads_internal_instream_ic_sound_off_v2_focused = 0x7f0802f1;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2 = 0x7f0802f2;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2_focused = 0x7f0802f3;
    public static final int monetization_ads_internal_instream_mute_checkable_v2 = 0x7f0802f4;
    public static final int monetization_ads_internal_instream_skip_arrow = 0x7f0802f5;
    public static final int monetization_ads_internal_instream_trademark_icon = 0x7f0802f6;
    public static final int monetization_ads_internal_landscape_close_button = 0x7f0802f7;
    public static final int monetization_ads_internal_multibanner_left_button_icon = 0x7f0802f8;
    public static final int monetization_ads_internal_multibanner_right_button_icon = 0x7f0802f9;
    /**
     * The mute_checkable entries cover app_install, default and fullscreen_content_v1; an instream
     * v2 version appears separately above, so each context has exactly one matching name.
     */
    public static final int monetization_ads_internal_mute_checkable_app_install = 0x7f0802fa;
    public static final int monetization_ads_internal_mute_checkable_default = 0x7f0802fb;
    public static final int monetization_ads_internal_mute_checkable_fullscreen_content_v1 = 0x7f0802fc;
    /**
     * rating_bar sits alone by name, but the star entries below are in plain and half forms, each
     * with a 16dp variant, giving four independent IDs.
     */
    public static final int monetization_ads_internal_rating_bar = 0x7f0802fd;
    public static final int monetization_ads_internal_reward_timer_view_shape_gray = 0x7f0802fe;
    /**
     * The rewarded close and feedback images each have a with_padding variant with its own ID;
     * choosing the wrong one alters spacing without any error.
     */
    public static final int monetization_ads_internal_rewarded_close = 0x7f0802ff;
    public static final int monetization_ads_internal_rewarded_close_shape_gray = 0x7f080300;
    public static final int monetization_ads_internal_rewarded_close_verification_background = 0x7f080301;
    public static final int monetization_ads_internal_rewarded_close_verification_button_close_background = 0x7f080302;
    public static final int monetization_ads_internal_rewarded_close_verification_button_dismiss_background = 0x7f080303;
    public static final int monetization_ads_internal_rewarded_close_with_padding = 0x7f080304;
    public static final int monetization_ads_internal_rewarded_feedback = 0x7f080305;
    public static final int monetization_ads_internal_rewarded_feedback_with_padding = 0x7f080306;
    public static final int monetization_ads_internal_rewarded_timer_background = 0x7f080307;
    public static final int monetization_ads_internal_sponsored_container_background = 0x7f080308;
    public static final int monetization_ads_internal_star_black = 0x7f080309;
    public static final int monetization_ads_internal_star_black_16dp = 0x7f08030a;
    public static final int monetization_ads_internal_star_half_black = 0x7f08030b;
    public static final int monetization_ads_internal_star_half_black_16dp = 0x7f08030c;
    /**
     * The last monetization entries drop the internal part of the prefix and sort after it, which
     * is why they come after the star icons even though they sit under the same broad prefix.
     */
    public static final int monetization_ads_progress_view_background = 0x7f08030d;
    public static final int monetization_ads_video_ic_replay = 0x7f08030e;
    public static final int monetization_ads_video_progress_bar_background = 0x7f08030f;
    /**
     * After monetization_ads_video_progress_bar_background at 0x7f08030f the next value is
     * 0x7f080336, so unrelated groups may be far apart in value even when adjacent in this class.
     */
    public static final int native_animation_background = 0x7f080336;
    /**
     * The notification entries name background and state variants, with bg, low and normal
     * combined with pressed; each combination is a separate ID to use as the state requires.
     */
    public static final int notification_action_background = 0x7f080338;
    public static final int notification_bg = 0x7f080339;
    public static final int notification_bg_low = 0x7f08033a;
    public static final int notification_bg_low_normal = 0x7f08033b;
    public static final int notification_bg_low_pressed = 0x7f08033c;
    public static final int notification_bg_normal = 0x7f08033d;
    public static final int notification_bg_normal_pressed = 0x7f08033e;
    public static final int notification_icon_background = 0x7f08033f;
    /**
     * Numbering skips 0x7f080340 between notification_icon_background and
     * notification_template_icon_bg, another case where the next name is not the previous value
     * plus one.
     */
    public static final int notification_template_icon_bg = 0x7f080341;
    public static final int notification_template_icon_low_bg = 0x7f080342;
    public static final int notification_tile_bg = 0x7f080343;
    public static final int notify_panel_notification_icon_bg = 0x7f080344;
    /**
     * The offline dialog pair shares a prefix; the icon name carries a 42dp suffix that is part of
     * the name only.
     */
    public static final int offline_dialog_background = 0x7f080345;
    public static final int offline_dialog_default_icon_42dp = 0x7f080346;
    /**
     * overflow_menu_button stands apart from ic_more_vert_white_24dp, so both IDs can resolve, and
     * code must choose the one its layout expects.
     */
    public static final int overflow_menu_button = 0x7f080348;
    /**
     * The warning counter entries start at 0x7f0803da, well after overflow_menu_button at
     * 0x7f080348, keeping alphabetical order across a large numeric gap.
     */
    public static final int warning_counter_background = 0x7f0803da;
    public static final int warning_error_counter_background = 0x7f0803db;

    /**
     * Empty private constructor blocks creating instances; all access goes through the static
     * fields, and the class is never needed as an object.
     */
    private R$drawable() {
    }
}
