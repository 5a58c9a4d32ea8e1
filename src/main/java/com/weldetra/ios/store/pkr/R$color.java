/*
 * Maps sixty color names to Android resource ids kept as compile-time int constants. Java copies
 * such constants into each class that reads them, so a changed value reaches those classes only
 * when they are recompiled. Every id has package byte 0x7f, type byte 0x06 and a 16-bit entry
 * index, and the indices rise by one, without gaps, in the order the names sort.
 */
package com.weldetra.ios.store.pkr;

public final class R$color {
    /**
     * Entry index 0x031f is 799, the lowest in this class; the highest, mbridge_white at 0x035a,
     * is 858, and 858 - 799 + 1 = 60 matches the field count.
     */
    public static final int mbridge_black = 0x7f06031f;
    public static final int mbridge_black_66 = 0x7f060320;
    public static final int mbridge_black_alpha_50 = 0x7f060321;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f060322;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f060323;
    public static final int mbridge_color_999999 = 0x7f060324;
    public static final int mbridge_color_cc000000 = 0x7f060325;
    /**
     * mbridge_color_cc0000001 sorts directly after mbridge_color_cc000000 because it shares that
     * whole name as a prefix, so it takes the next id, 0x7f060326.
     */
    public static final int mbridge_color_cc0000001 = 0x7f060326;
    public static final int mbridge_common_white = 0x7f060327;
    /**
     * The eight mbridge_cpb_ entries run contiguously from 0x7f060328 to 0x7f06032f, entry indices
     * 808 to 815, since their shared prefix keeps them adjacent in name order.
     */
    public static final int mbridge_cpb_blue = 0x7f060328;
    public static final int mbridge_cpb_blue_dark = 0x7f060329;
    public static final int mbridge_cpb_green = 0x7f06032a;
    public static final int mbridge_cpb_green_dark = 0x7f06032b;
    public static final int mbridge_cpb_grey = 0x7f06032c;
    public static final int mbridge_cpb_red = 0x7f06032d;
    public static final int mbridge_cpb_red_dark = 0x7f06032e;
    public static final int mbridge_cpb_white = 0x7f06032f;
    public static final int mbridge_dd_grey = 0x7f060330;
    public static final int mbridge_ee_grey = 0x7f060331;
    public static final int mbridge_interstitial_black = 0x7f060332;
    public static final int mbridge_interstitial_white = 0x7f060333;
    public static final int mbridge_more_offer_list_bg = 0x7f060334;
    public static final int mbridge_nativex_cta_txt_nor = 0x7f060335;
    public static final int mbridge_nativex_cta_txt_pre = 0x7f060336;
    public static final int mbridge_nativex_land_cta_bg_nor = 0x7f060337;
    public static final int mbridge_nativex_por_cta_bg_nor = 0x7f060338;
    public static final int mbridge_nativex_por_cta_bg_pre = 0x7f060339;
    public static final int mbridge_nativex_sound_bg = 0x7f06033a;
    public static final int mbridge_purple_200 = 0x7f06033b;
    public static final int mbridge_purple_500 = 0x7f06033c;
    public static final int mbridge_purple_700 = 0x7f06033d;
    /**
     * The mbridge_reward_ block starts here at entry 0x033e (830) and ends at
     * mbridge_reward_white, 0x034c (844), fifteen ids in a row.
     */
    public static final int mbridge_reward_black = 0x7f06033e;
    public static final int mbridge_reward_cta_bg = 0x7f06033f;
    public static final int mbridge_reward_desc_textcolor = 0x7f060340;
    public static final int mbridge_reward_endcard_hor_bg = 0x7f060341;
    public static final int mbridge_reward_endcard_land_bg = 0x7f060342;
    public static final int mbridge_reward_endcard_line_bg = 0x7f060343;
    public static final int mbridge_reward_endcard_vast_bg = 0x7f060344;
    public static final int mbridge_reward_kiloo_background = 0x7f060345;
    public static final int mbridge_reward_layer_text_bg = 0x7f060346;
    public static final int mbridge_reward_minicard_bg = 0x7f060347;
    /**
     * The plain name sorts before its 1 and 2 variants because a name comes before any longer name
     * it prefixes, giving 0x7f060348, 0x7f060349 and 0x7f06034a in that order.
     */
    public static final int mbridge_reward_six_black_transparent = 0x7f060348;
    public static final int mbridge_reward_six_black_transparent1 = 0x7f060349;
    public static final int mbridge_reward_six_black_transparent2 = 0x7f06034a;
    public static final int mbridge_reward_title_textcolor = 0x7f06034b;
    public static final int mbridge_reward_white = 0x7f06034c;
    public static final int mbridge_splash_count_time_skip_text_color = 0x7f06034d;
    public static final int mbridge_teal_200 = 0x7f06034e;
    public static final int mbridge_teal_700 = 0x7f06034f;
    /**
     * The ten mbridge_video_common_alertview_ ids, 0x7f060350 to 0x7f060359 (848 to 857), form one
     * run; cancel sorts before confirm, which sorts before content.
     */
    public static final int mbridge_video_common_alertview_bg = 0x7f060350;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f060351;
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f060352;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f060353;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f060354;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f060355;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f060356;
    public static final int mbridge_video_common_alertview_content_textcolor = 0x7f060357;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f060358;
    public static final int mbridge_video_common_alertview_title_textcolor = 0x7f060359;
    public static final int mbridge_white = 0x7f06035a;

    /**
     * The private constructor stops instantiation, so the class serves only as a namespace for its
     * static constants.
     */
    private R$color() {
    }
}
