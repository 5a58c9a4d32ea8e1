/*
 * Maps 154 drawable names to Android resource ids stored as compile-time int constants. Java
 * copies these values into any class that reads them, so a change here reaches those classes only
 * when they are recompiled. Every id has package byte 0x7f and type byte 0x08, and the low 16 bits
 * are an entry index that runs without a gap from 0x01ae (430) to 0x0247 (583); 583 - 430 + 1 =
 * 154. The indices rise as the names sort character by character, with digits before the
 * underscore and the underscore before lowercase letters.
 */
package com.weldetra.ios.store.pkr;

public final class R$drawable {
    /**
     * Entry 0x01ae is the lowest index here; mbridge_arrow_down_white_blackbg follows at 0x01af
     * because a name sorts right after any name that is its own prefix.
     */
    public static final int mbridge_arrow_down_white = 0x7f0801ae;
    public static final int mbridge_arrow_down_white_blackbg = 0x7f0801af;
    public static final int mbridge_arrow_up_black = 0x7f0801b0;
    public static final int mbridge_arrow_up_white = 0x7f0801b1;
    /**
     * mbridge_banner_close (0x01b2, 434) is the only mbridge_banner_ entry, placed between the
     * arrow group and mbridge_bottom_media_control.
     */
    public static final int mbridge_banner_close = 0x7f0801b2;
    public static final int mbridge_bottom_media_control = 0x7f0801b3;
    /**
     * The mbridge_cm_ group runs from 0x7f0801b4 (436) to mbridge_cm_tail at 0x7f0801d8 (472), 37
     * consecutive ids.
     */
    public static final int mbridge_cm_alertview_bg = 0x7f0801b4;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f0801b5;
    /**
     * The _nor and _pressed variants follow their shorter base name, so
     * mbridge_cm_alertview_cancel_bg, _nor and _pressed take 0x01b5, 0x01b6 and 0x01b7.
     */
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f0801b6;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f0801b7;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f0801b8;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f0801b9;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f0801ba;
    /**
     * The base name mbridge_cm_backward comes first and its _disabled, _nor and _selected variants
     * follow in suffix order, from 0x01bb to 0x01be.
     */
    public static final int mbridge_cm_backward = 0x7f0801bb;
    public static final int mbridge_cm_backward_disabled = 0x7f0801bc;
    public static final int mbridge_cm_backward_nor = 0x7f0801bd;
    public static final int mbridge_cm_backward_selected = 0x7f0801be;
    public static final int mbridge_cm_browser = 0x7f0801bf;
    /**
     * mbridge_cm_btn_shake sorts before mbridge_cm_circle_50black because b comes before c, giving
     * 0x01c0 and 0x01c1.
     */
    public static final int mbridge_cm_btn_shake = 0x7f0801c0;
    public static final int mbridge_cm_circle_50black = 0x7f0801c1;
    public static final int mbridge_cm_end_animation = 0x7f0801c2;
    public static final int mbridge_cm_exits = 0x7f0801c3;
    public static final int mbridge_cm_exits_nor = 0x7f0801c4;
    public static final int mbridge_cm_exits_selected = 0x7f0801c5;
    public static final int mbridge_cm_feedback_btn_bg = 0x7f0801c6;
    public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f0801c7;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f0801c8;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f0801c9;
    public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f0801ca;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f0801cb;
    /**
     * mbridge_cm_forward repeats the backward layout with four ids, 0x01cc to 0x01cf, so each
     * variant sits at the same offset from its base name: +1, +2 and +3.
     */
    public static final int mbridge_cm_forward = 0x7f0801cc;
    public static final int mbridge_cm_forward_disabled = 0x7f0801cd;
    public static final int mbridge_cm_forward_nor = 0x7f0801ce;
    public static final int mbridge_cm_forward_selected = 0x7f0801cf;
    public static final int mbridge_cm_head = 0x7f0801d0;
    public static final int mbridge_cm_highlight = 0x7f0801d1;
    public static final int mbridge_cm_progress = 0x7f0801d2;
    public static final int mbridge_cm_progress_drawable = 0x7f0801d3;
    public static final int mbridge_cm_progress_icon = 0x7f0801d4;
    public static final int mbridge_cm_refresh = 0x7f0801d5;
    public static final int mbridge_cm_refresh_nor = 0x7f0801d6;
    public static final int mbridge_cm_refresh_selected = 0x7f0801d7;
    public static final int mbridge_cm_tail = 0x7f0801d8;
    /**
     * After mbridge_cm_tail the next prefix, mbridge_demo_, continues at 0x01d9 (473) without a
     * gap.
     */
    public static final int mbridge_demo_star_nor = 0x7f0801d9;
    public static final int mbridge_demo_star_sel = 0x7f0801da;
    public static final int mbridge_finger_media_control = 0x7f0801db;
    public static final int mbridge_icon_click_circle = 0x7f0801dc;
    public static final int mbridge_icon_click_hand = 0x7f0801dd;
    public static final int mbridge_icon_play_bg = 0x7f0801de;
    public static final int mbridge_interstitial_close = 0x7f0801df;
    public static final int mbridge_interstitial_over = 0x7f0801e0;
    /**
     * mbridge_native_ names come before mbridge_nativex_ ones because the underscore sorts before
     * x, so these two take 0x01e1 and 0x01e2.
     */
    public static final int mbridge_native_advanced_close_icon = 0x7f0801e1;
    public static final int mbridge_native_bg_loading_camera = 0x7f0801e2;
    /**
     * The mbridge_nativex_ group spans 0x7f0801e3 to 0x7f0801fa (483 to 506), 24 ids.
     */
    public static final int mbridge_nativex_close = 0x7f0801e3;
    public static final int mbridge_nativex_cta_land_nor = 0x7f0801e4;
    public static final int mbridge_nativex_cta_land_pre = 0x7f0801e5;
    public static final int mbridge_nativex_cta_por_nor = 0x7f0801e6;
    public static final int mbridge_nativex_cta_por_pre = 0x7f0801e7;
    /**
     * The two mbridge_nativex_full_ names come before mbridge_nativex_fullview_background because
     * the underscore sorts before v.
     */
    public static final int mbridge_nativex_full_land_close = 0x7f0801e8;
    public static final int mbridge_nativex_full_protial_close = 0x7f0801e9;
    public static final int mbridge_nativex_fullview_background = 0x7f0801ea;
    public static final int mbridge_nativex_pause = 0x7f0801eb;
    public static final int mbridge_nativex_play = 0x7f0801ec;
    public static final int mbridge_nativex_play_bg = 0x7f0801ed;
    public static final int mbridge_nativex_play_progress = 0x7f0801ee;
    /**
     * mbridge_nativex_sound1 to sound8 hold eight consecutive ids, 0x01ef to 0x01f6 (495 to 502),
     * so in these values soundN equals sound1 + N - 1; _sound_animation comes after them because
     * digits sort before the underscore.
     */
    public static final int mbridge_nativex_sound1 = 0x7f0801ef;
    public static final int mbridge_nativex_sound2 = 0x7f0801f0;
    public static final int mbridge_nativex_sound3 = 0x7f0801f1;
    public static final int mbridge_nativex_sound4 = 0x7f0801f2;
    public static final int mbridge_nativex_sound5 = 0x7f0801f3;
    public static final int mbridge_nativex_sound6 = 0x7f0801f4;
    public static final int mbridge_nativex_sound7 = 0x7f0801f5;
    public static final int mbridge_nativex_sound8 = 0x7f0801f6;
    public static final int mbridge_nativex_sound_animation = 0x7f0801f7;
    public static final int mbridge_nativex_sound_bg = 0x7f0801f8;
    public static final int mbridge_nativex_sound_close = 0x7f0801f9;
    public static final int mbridge_nativex_sound_open = 0x7f0801fa;
    /**
     * mbridge_order_layout_list_bg (0x01fb, 507) is the only entry between the nativex and reward
     * groups.
     */
    public static final int mbridge_order_layout_list_bg = 0x7f0801fb;
    /**
     * The mbridge_reward_ group runs from 0x7f0801fc to 0x7f08022b (508 to 555), 48 ids.
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0801fc;
    public static final int mbridge_reward_close = 0x7f0801fd;
    public static final int mbridge_reward_close_ec = 0x7f0801fe;
    public static final int mbridge_reward_end_card_shape_bg = 0x7f0801ff;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f080200;
    public static final int mbridge_reward_end_land_shape = 0x7f080201;
    public static final int mbridge_reward_end_pager_logo = 0x7f080202;
    public static final int mbridge_reward_end_shape_oval = 0x7f080203;
    public static final int mbridge_reward_flag_cn = 0x7f080204;
    public static final int mbridge_reward_flag_en = 0x7f080205;
    public static final int mbridge_reward_more_offer_default_bg = 0x7f080206;
    public static final int mbridge_reward_notice = 0x7f080207;
    public static final int mbridge_reward_popview_close = 0x7f080208;
    /**
     * The mbridge_reward_shape_ names occupy 0x0209 to 0x0212 (521 to 530); _mf_selector precedes
     * _mof_ because f sorts before o.
     */
    public static final int mbridge_reward_shape_choice = 0x7f080209;
    public static final int mbridge_reward_shape_choice_rl = 0x7f08020a;
    public static final int mbridge_reward_shape_end_pager = 0x7f08020b;
    public static final int mbridge_reward_shape_mf_selector = 0x7f08020c;
    public static final int mbridge_reward_shape_mof_like_normal = 0x7f08020d;
    public static final int mbridge_reward_shape_mof_like_pressed = 0x7f08020e;
    public static final int mbridge_reward_shape_order = 0x7f08020f;
    public static final int mbridge_reward_shape_order_history = 0x7f080210;
    public static final int mbridge_reward_shape_progress = 0x7f080211;
    public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f080212;
    public static final int mbridge_reward_sound_close = 0x7f080213;
    public static final int mbridge_reward_sound_open = 0x7f080214;
    /**
     * The mbridge_reward_two_title_ run covers 0x0215 to 0x0224 (533 to 548), 16 ids: seven names
     * in _land and _por pairs with _land first, then _zh and _zh_trad.
     */
    public static final int mbridge_reward_two_title_arabia_land = 0x7f080215;
    public static final int mbridge_reward_two_title_arabia_por = 0x7f080216;
    public static final int mbridge_reward_two_title_en_land = 0x7f080217;
    public static final int mbridge_reward_two_title_en_por = 0x7f080218;
    public static final int mbridge_reward_two_title_france_land = 0x7f080219;
    public static final int mbridge_reward_two_title_france_por = 0x7f08021a;
    public static final int mbridge_reward_two_title_germany_land = 0x7f08021b;
    public static final int mbridge_reward_two_title_germany_por = 0x7f08021c;
    public static final int mbridge_reward_two_title_japan_land = 0x7f08021d;
    public static final int mbridge_reward_two_title_japan_por = 0x7f08021e;
    public static final int mbridge_reward_two_title_korea_land = 0x7f08021f;
    public static final int mbridge_reward_two_title_korea_por = 0x7f080220;
    public static final int mbridge_reward_two_title_russian_land = 0x7f080221;
    public static final int mbridge_reward_two_title_russian_por = 0x7f080222;
    public static final int mbridge_reward_two_title_zh = 0x7f080223;
    public static final int mbridge_reward_two_title_zh_trad = 0x7f080224;
    /**
     * mbridge_reward_user (0x0225) follows the two_title run because u sorts after t, and the
     * mbridge_reward_vast_ names come next because v sorts after u.
     */
    public static final int mbridge_reward_user = 0x7f080225;
    public static final int mbridge_reward_vast_end_close = 0x7f080226;
    public static final int mbridge_reward_vast_end_ok = 0x7f080227;
    public static final int mbridge_reward_video_icon = 0x7f080228;
    /**
     * mbridge_reward_video_progress_bg precedes _progressbar_bg because the underscore sorts
     * before b.
     */
    public static final int mbridge_reward_video_progress_bg = 0x7f080229;
    public static final int mbridge_reward_video_progressbar_bg = 0x7f08022a;
    public static final int mbridge_reward_video_time_count_num_bg = 0x7f08022b;
    /**
     * The mbridge_shape_ entries take 0x022c to 0x0231 (556 to 561); the _splash_ ones order by
     * their next word: circle, corners, rightbottom.
     */
    public static final int mbridge_shape_btn = 0x7f08022c;
    public static final int mbridge_shape_corners_bg = 0x7f08022d;
    public static final int mbridge_shape_line = 0x7f08022e;
    public static final int mbridge_shape_splash_circle_14 = 0x7f08022f;
    public static final int mbridge_shape_splash_corners_14 = 0x7f080230;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f080231;
    /**
     * mbridge_slide_ (0x0232, 0x0233) sorts before mbridge_splash_ because l comes before p.
     */
    public static final int mbridge_slide_hand = 0x7f080232;
    public static final int mbridge_slide_rightarrow = 0x7f080233;
    /**
     * The mbridge_splash_ group runs from 0x0234 to 0x0244 (564 to 580), 17 ids.
     */
    public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f080234;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f080235;
    /**
     * mbridge_splash_btn_ sorts before mbridge_splash_button_ because n precedes u, so the five
     * btn ids, 0x0236 to 0x023a, come first.
     */
    public static final int mbridge_splash_btn_arrow_right = 0x7f080236;
    public static final int mbridge_splash_btn_circle = 0x7f080237;
    public static final int mbridge_splash_btn_finger = 0x7f080238;
    public static final int mbridge_splash_btn_go = 0x7f080239;
    public static final int mbridge_splash_btn_light = 0x7f08023a;
    /**
     * mbridge_splash_button_bg_gray precedes _gray_55 because it is that name's prefix, and both
     * precede _green.
     */
    public static final int mbridge_splash_button_bg_gray = 0x7f08023b;
    public static final int mbridge_splash_button_bg_gray_55 = 0x7f08023c;
    public static final int mbridge_splash_button_bg_green = 0x7f08023d;
    public static final int mbridge_splash_close_bg = 0x7f08023e;
    public static final int mbridge_splash_m_circle = 0x7f08023f;
    public static final int mbridge_splash_notice = 0x7f080240;
    /**
     * mbridge_splash_pop_ad and _pop_ad_en precede mbridge_splash_popview_ because the underscore
     * sorts before v.
     */
    public static final int mbridge_splash_pop_ad = 0x7f080241;
    public static final int mbridge_splash_pop_ad_en = 0x7f080242;
    public static final int mbridge_splash_popview_close = 0x7f080243;
    public static final int mbridge_splash_popview_default = 0x7f080244;
    /**
     * The three mbridge_video_common_ stars close the class at 0x0245 to 0x0247; _full_star sorts
     * before _full_while_star because s precedes w.
     */
    public static final int mbridge_video_common_full_star = 0x7f080245;
    public static final int mbridge_video_common_full_while_star = 0x7f080246;
    public static final int mbridge_video_common_half_star = 0x7f080247;

    /**
     * The private constructor means no instance can be created outside this class.
     */
    private R$drawable() {
    }
}
