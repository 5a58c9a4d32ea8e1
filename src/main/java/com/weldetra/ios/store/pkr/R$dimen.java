/*
 * Maps eleven dimension names to resource ids 0x7f0702d8 through 0x7f0702e2, all with type byte
 * 0x07 and consecutive entry indices 728 to 738, in a class that cannot be instantiated.
 */
package com.weldetra.ios.store.pkr;

public final class R$dimen {
    /**
     * All eleven names share the mbridge_video_common_alertview_ prefix, so their order, and with
     * it their ids, follows the suffix: bg_padding first, title_size last.
     */
    public static final int mbridge_video_common_alertview_bg_padding = 0x7f0702d8;
    public static final int mbridge_video_common_alertview_button_height = 0x7f0702d9;
    public static final int mbridge_video_common_alertview_button_margintop = 0x7f0702da;
    public static final int mbridge_video_common_alertview_button_radius = 0x7f0702db;
    public static final int mbridge_video_common_alertview_button_textsize = 0x7f0702dc;
    public static final int mbridge_video_common_alertview_button_width = 0x7f0702dd;
    public static final int mbridge_video_common_alertview_content_margintop = 0x7f0702de;
    public static final int mbridge_video_common_alertview_content_size = 0x7f0702df;
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f0702e0;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f0702e1;
    public static final int mbridge_video_common_alertview_title_size = 0x7f0702e2;

    private R$dimen() {
    }
}
