package auction.com.yxgames.auction;

public final class R
{
    public static final class anim
    {
        public static final int hide_alpha=0x7f040000;
        public static final int hide_scale_from_middle=0x7f040001;
        public static final int hide_translate_from_left=0x7f040002;
        public static final int hide_translate_from_right=0x7f040003;
        public static final int hide_translate_from_top=0x7f040004;
        public static final int show_alpha=0x7f040005;
        public static final int show_scale_from_middle=0x7f040006;
        public static final int show_translate_from_bottom=0x7f040007;
        public static final int show_translate_from_left=0x7f040008;
        public static final int show_translate_from_right=0x7f040009;
        public static final int slide_in_from_bottom=0x7f04000a;
        public static final int slide_in_from_top=0x7f04000b;
        public static final int slide_out_to_bottom=0x7f04000c;
        public static final int slide_out_to_top=0x7f04000d;
    }
    public static final class attr
    {
        public static final int border=0x7f010001;
        /**  Default border colour 
         */
        public static final int border_color=0x7f010003;
        /**  Default initial border width 
         */
        public static final int border_width=0x7f010002;
        /**  Whether a shadow should be drawn 
         */
        public static final int shadow=0x7f010004;
        public static final int cropImageStyle=0x7f010000;
        /**  When display, default colour of the translucent overlay 
         */
        public static final int highlightColor=0x7f010005;
        /**  When displaying the grid, defines whether to show the thirds lines or not 
         */
        public static final int showThirds=0x7f010006;
        /**  When displaying the grid, defines whether to show handles 
         */
        public static final int showHandles=0x7f010007;
        /**  The Drawable that will be used as the refreshable View's background. 
         */
        public static final int ptrRefreshableViewBackground=0x7f010008;
        /**  A drawable to use as the background of the Refreshable View 
         */
        public static final int ptrHeaderBackground=0x7f010009;
        /**  Text Color of header and footer 
         */
        public static final int ptrHeaderTextColor=0x7f01000a;
        /**  Text Color of header and footer 
         */
        public static final int ptrHeaderSubTextColor=0x7f01000b;
        /**  Mode of Pull-to-Refresh that should be used 
         */
        public static final int ptrMode=0x7f01000c;
        /**  Whether the Indicator overlay(s) should be used 
         */
        public static final int ptrShowIndicator=0x7f01000d;
        /**  Drawble to use as Loading Indicator. Changes both Header and Footer. 
         */
        public static final int ptrDrawable=0x7f01000e;
        /**  Drawble to use as Loading Indicator in the Pull Up state. Only used on Header Loading Views. 
         */
        public static final int ptrDrawableStart=0x7f01000f;
        /**  Drawble to use as Loading Indicator in the Pull Down state. Only used on Footer Loading Views. 
         */
        public static final int ptrDrawableEnd=0x7f010010;
        /**  Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh. 
         */
        public static final int ptrOverScroll=0x7f010011;
        /**  Base text color, typeface, size, and style for Header and Footer Loading Views 
         */
        public static final int ptrHeaderTextAppearance=0x7f010012;
        /**  Base text color, typeface, size, and style for Header and Footer Loading Views 
         */
        public static final int ptrSubHeaderTextAppearance=0x7f010013;
        /**  Style of Animation should be used displayed when pulling. 
         */
        public static final int ptrAnimationStyle=0x7f010014;
        /**  Whether the user can continue to pull if the refreshable view isn't long enough 
         */
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010015;
        public static final int ptrListViewExtrasEnabled=0x7f010016;
        /**  Whether the Drawable should be continually rotated as you pull. This only takes effect when using the 'Flip' animat... 
         */
        public static final int ptrRotateDrawableWhilePulling=0x7f010017;
        /**  BG of the View that shows on Over Scroll. 
         */
        public static final int ptrAdapterViewBackground=0x7f010018;
        /**  Drawble to use as Loading Indicator. Changes both Header and Footer. 
         */
        public static final int ptrDrawableTop=0x7f010019;
        /**  Drawble to use as Loading Indicator. Only Used for the Footer. 
         */
        public static final int ptrDrawableBottom=0x7f01001a;
        /**  Custom CircularImageView style.
	 */
        public static final int circularImageViewStyle=0x7f01001b;
    }
    public static final class drawable
    {
        public static final int about_us_common=0x7f020000;
        public static final int about_us_press=0x7f020001;
        public static final int add_image=0x7f020002;
        public static final int address_checked=0x7f020003;
        public static final int auction_new_help=0x7f020004;
        public static final int aution_time_bkg=0x7f020005;
        public static final int bar_common=0x7f020006;
        public static final int bar_selected=0x7f020007;
        public static final int bg_bar=0x7f020008;
        public static final int bkg_launch_btn=0x7f020009;
        public static final int bkg_layout=0x7f02000a;
        public static final int btn_back=0x7f02000b;
        public static final int btn_back_common=0x7f02000c;
        public static final int btn_green_bkg=0x7f02000d;
        public static final int btn_orange_bkg=0x7f02000e;
        public static final int buyer_highest=0x7f02000f;
        public static final int category_1=0x7f020010;
        public static final int category_2=0x7f020011;
        public static final int category_3=0x7f020012;
        public static final int category_4=0x7f020013;
        public static final int category_5=0x7f020014;
        public static final int category_6=0x7f020015;
        public static final int category_7=0x7f020016;
        public static final int category_8=0x7f020017;
        public static final int chat_add_image=0x7f020018;
        public static final int chat_button=0x7f020019;
        public static final int chat_button_white=0x7f02001a;
        public static final int chat_left=0x7f02001b;
        public static final int chat_right=0x7f02001c;
        public static final int check_checked=0x7f02001d;
        public static final int check_common=0x7f02001e;
        public static final int comment=0x7f02001f;
        public static final int copy_link_common=0x7f020020;
        public static final int copy_link_press=0x7f020021;
        public static final int crop__divider=0x7f020022;
        public static final int crop__ic_cancel=0x7f020023;
        public static final int crop__ic_done=0x7f020024;
        public static final int crop__selectable_background=0x7f020025;
        public static final int crop__texture=0x7f020026;
        public static final int crop__tile=0x7f020027;
        public static final int crown=0x7f020028;
        public static final int default_icon=0x7f020029;
        public static final int default_img=0x7f02002a;
        public static final int default_ptr_flip=0x7f02002b;
        public static final int default_ptr_rotate=0x7f02002c;
        public static final int divider=0x7f02002d;
        public static final int dotted_line=0x7f02002e;
        public static final int download=0x7f02002f;
        public static final int follow_common=0x7f020030;
        public static final int follow_press=0x7f020031;
        public static final int golden=0x7f020032;
        public static final int goods_buyer=0x7f020033;
        public static final int goods_follow=0x7f020034;
        public static final int goods_follow_focus=0x7f020035;
        public static final int highest_price=0x7f020036;
        public static final int home_common=0x7f020037;
        public static final int home_focus=0x7f020038;
        public static final int home_more=0x7f020039;
        public static final int ic_launcher=0x7f02003a;
        public static final int icon=0x7f02003b;
        public static final int image_delete=0x7f02003c;
        public static final int impress_star_common=0x7f02003d;
        public static final int impress_star_focus=0x7f02003e;
        public static final int indicator_arrow=0x7f02003f;
        public static final int indicator_bg_bottom=0x7f020040;
        public static final int indicator_bg_top=0x7f020041;
        public static final int item_about_us_selector=0x7f020042;
        public static final int item_copy_link_selector=0x7f020043;
        public static final int item_follow_selector=0x7f020044;
        public static final int item_logout_selector=0x7f020045;
        public static final int item_notify_selector=0x7f020046;
        public static final int item_report_selector=0x7f020047;
        public static final int item_setting_selector=0x7f020048;
        public static final int item_wallet_selector=0x7f020049;
        public static final int item_wx_send_to_friend_selector=0x7f02004a;
        public static final int item_wx_share_selector=0x7f02004b;
        public static final int last_time=0x7f02004c;
        public static final int launch_first=0x7f02004d;
        public static final int launch_forth=0x7f02004e;
        public static final int launch_second=0x7f02004f;
        public static final int launch_third=0x7f020050;
        public static final int launcher=0x7f020051;
        public static final int least_price_checked=0x7f020052;
        public static final int least_price_common=0x7f020053;
        public static final int link_alipay=0x7f020054;
        public static final int loading=0x7f020055;
        public static final int login_bkg=0x7f020056;
        public static final int logout_common=0x7f020057;
        public static final int logout_press=0x7f020058;
        public static final int make_common=0x7f020059;
        public static final int make_focus=0x7f02005a;
        public static final int make_offer=0x7f02005b;
        public static final int manage_address=0x7f02005c;
        public static final int modify_pwd=0x7f02005d;
        public static final int more=0x7f02005e;
        public static final int msp_demo_title=0x7f02005f;
        public static final int msp_demo_title_bg=0x7f020060;
        public static final int msp_icon=0x7f020061;
        public static final int notify_common=0x7f020062;
        public static final int notify_press=0x7f020063;
        public static final int postage=0x7f020064;
        public static final int progress_refresh_rotate=0x7f020065;
        public static final int radio_button=0x7f020066;
        public static final int red_dot=0x7f020067;
        public static final int renege_time=0x7f020068;
        public static final int report_common=0x7f020069;
        public static final int report_press=0x7f02006a;
        public static final int reputation_explain=0x7f02006b;
        public static final int right_btn=0x7f02006c;
        public static final int right_input=0x7f02006d;
        public static final int search=0x7f02006e;
        public static final int search_delete=0x7f02006f;
        public static final int selector_chat_listview=0x7f020070;
        public static final int selector_home_gridview=0x7f020071;
        public static final int selector_setting_gridview=0x7f020072;
        public static final int setting_common=0x7f020073;
        public static final int setting_press=0x7f020074;
        public static final int shap_user_info=0x7f020075;
        public static final int shape_button_blue=0x7f020076;
        public static final int shape_button_cancle=0x7f020077;
        public static final int shape_button_ensure=0x7f020078;
        public static final int shape_button_gradient_gray=0x7f020079;
        public static final int shape_button_gradient_green=0x7f02007a;
        public static final int shape_button_gradient_orange=0x7f02007b;
        public static final int shape_button_gray=0x7f02007c;
        public static final int shape_button_login=0x7f02007d;
        public static final int shape_button_login_cancle=0x7f02007e;
        public static final int shape_button_orange=0x7f02007f;
        public static final int shape_button_orange_line=0x7f020080;
        public static final int shape_button_send_authcode=0x7f020081;
        public static final int shape_chat_left_bkg=0x7f020082;
        public static final int shape_chat_right_bkg=0x7f020083;
        public static final int shape_comment_edittext_bkg=0x7f020084;
        public static final int shape_dialog_bck=0x7f020085;
        public static final int shape_edittext_bck=0x7f020086;
        public static final int shape_edittext_bck_none=0x7f020087;
        public static final int shape_gray_bck=0x7f020088;
        public static final int shape_green_bck=0x7f020089;
        public static final int shape_image=0x7f02008a;
        public static final int shape_loading_bkg=0x7f02008b;
        public static final int shape_login_input=0x7f02008c;
        public static final int shape_orange_bck=0x7f02008d;
        public static final int shape_order_pwd_edittext_bkg=0x7f02008e;
        public static final int shape_red_bkg=0x7f02008f;
        public static final int shape_red_tip=0x7f020090;
        public static final int share_btn=0x7f020091;
        public static final int show_pwd_check=0x7f020092;
        public static final int show_pwd_selector=0x7f020093;
        public static final int show_pwd_uncheck=0x7f020094;
        public static final int sliding_point_focus=0x7f020095;
        public static final int sliding_point_unfocus=0x7f020096;
        public static final int sort_down=0x7f020097;
        public static final int sort_up=0x7f020098;
        public static final int star=0x7f020099;
        public static final int subline=0x7f02009a;
        public static final int sys_report=0x7f02009b;
        public static final int sys_reputation_down=0x7f02009c;
        public static final int sys_reputation_up=0x7f02009d;
        public static final int system_notify=0x7f02009e;
        public static final int system_setting=0x7f02009f;
        public static final int thumb=0x7f0200a0;
        public static final int time=0x7f0200a1;
        public static final int ucenter_bkg=0x7f0200a2;
        public static final int user_common=0x7f0200a3;
        public static final int user_edit=0x7f0200a4;
        public static final int user_focus=0x7f0200a5;
        public static final int wallet=0x7f0200a6;
        public static final int wallet_common=0x7f0200a7;
        public static final int wallet_press=0x7f0200a8;
        public static final int wx_send_to_friend_common=0x7f0200a9;
        public static final int wx_send_to_friend_press=0x7f0200aa;
        public static final int wx_share_common=0x7f0200ab;
        public static final int wx_share_press=0x7f0200ac;
    }
    public static final class dimen
    {
        public static final int activity_bottom_height=0x7f060000;
        public static final int activity_header_height=0x7f060001;
        /**  Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f060002;
        public static final int activity_vertical_margin=0x7f060003;
        /**  Height of the bottom bar. Should be an even number of pixels. 
         */
        public static final int crop__bar_height=0x7f060004;
        public static final int dimen_0=0x7f060005;
        public static final int dimen_1=0x7f060006;
        public static final int dimen_10=0x7f060007;
        public static final int dimen_100=0x7f060008;
        public static final int dimen_13=0x7f060009;
        public static final int dimen_130=0x7f06000a;
        public static final int dimen_15=0x7f06000b;
        public static final int dimen_150=0x7f06000c;
        public static final int dimen_160=0x7f06000d;
        public static final int dimen_2=0x7f06000e;
        public static final int dimen_20=0x7f06000f;
        public static final int dimen_210=0x7f060010;
        public static final int dimen_230=0x7f060011;
        public static final int dimen_25=0x7f060012;
        public static final int dimen_250=0x7f060013;
        public static final int dimen_27=0x7f060014;
        public static final int dimen_3=0x7f060015;
        public static final int dimen_30=0x7f060016;
        public static final int dimen_360=0x7f060017;
        public static final int dimen_41=0x7f060018;
        public static final int dimen_43=0x7f060019;
        public static final int dimen_5=0x7f06001a;
        public static final int dimen_60=0x7f06001b;
        public static final int dimen_7=0x7f06001c;
        public static final int dimen_720=0x7f06001d;
        public static final int dimen_80=0x7f06001e;
        public static final int dimen_89=0x7f06001f;
        public static final int dimen_95=0x7f060020;
        public static final int dimen_negative_1=0x7f060021;
        public static final int dimen_negative_17=0x7f060022;
        public static final int dimen_negative_2=0x7f060023;
        public static final int dimen_negative_5=0x7f060024;
        public static final int dimen_negative_95=0x7f060025;
        public static final int dimen_top_back_image=0x7f060026;
        public static final int header_footer_left_right_padding=0x7f060027;
        public static final int header_footer_top_bottom_padding=0x7f060028;
        public static final int image_home_width=0x7f060029;
        public static final int indicator_corner_radius=0x7f06002a;
        public static final int indicator_internal_padding=0x7f06002b;
        public static final int indicator_right_padding=0x7f06002c;
        public static final int text_10=0x7f06002d;
        public static final int text_12=0x7f06002e;
        public static final int text_13=0x7f06002f;
        public static final int text_15=0x7f060030;
        public static final int text_18=0x7f060031;
        public static final int text_20=0x7f060032;
        public static final int text_25=0x7f060033;
        public static final int text_30=0x7f060034;
    }
    public static final class color
    {
        public static final int color_activity_top=0x7f050000;
        public static final int color_alipay_account=0x7f050001;
        public static final int color_alipay_name=0x7f050002;
        public static final int color_auction_gray=0x7f050003;
        public static final int color_black=0x7f050004;
        public static final int color_black_transparent=0x7f050005;
        public static final int color_blue=0x7f050006;
        public static final int color_btn_gray_border=0x7f050007;
        public static final int color_btn_gray_bottom=0x7f050008;
        public static final int color_btn_gray_up=0x7f050009;
        public static final int color_btn_green_border=0x7f05000a;
        public static final int color_btn_green_bottom=0x7f05000b;
        public static final int color_btn_green_up=0x7f05000c;
        public static final int color_btn_orange_border=0x7f05000d;
        public static final int color_btn_orange_bottom=0x7f05000e;
        public static final int color_btn_orange_up=0x7f05000f;
        public static final int color_category_ensure_bck=0x7f050010;
        public static final int color_chat_left_line=0x7f050011;
        public static final int color_chat_right_end=0x7f050012;
        public static final int color_chat_right_line=0x7f050013;
        public static final int color_chat_right_start=0x7f050014;
        public static final int color_clear=0x7f050015;
        public static final int color_comment_edit_line=0x7f050016;
        public static final int color_deep_gray=0x7f050017;
        public static final int color_dotted_line=0x7f050018;
        public static final int color_edit_user_line=0x7f050019;
        public static final int color_edit_user_text=0x7f05001a;
        public static final int color_edittext_bkg=0x7f05001b;
        public static final int color_edittext_line=0x7f05001c;
        public static final int color_ensure_btn=0x7f05001d;
        public static final int color_gray=0x7f05001e;
        public static final int color_green_button_line=0x7f05001f;
        public static final int color_green_transparent=0x7f050020;
        public static final int color_hint_text_light_gray=0x7f050021;
        public static final int color_hint_text_light_white=0x7f050022;
        public static final int color_home_highest_price_text=0x7f050023;
        public static final int color_home_transparent=0x7f050024;
        public static final int color_loading=0x7f050025;
        public static final int color_loading_bkg=0x7f050026;
        public static final int color_notify_divider_line=0x7f050027;
        public static final int color_notify_text=0x7f050028;
        public static final int color_notify_time_text=0x7f050029;
        public static final int color_num_show_gray=0x7f05002a;
        public static final int color_orange=0x7f05002b;
        public static final int color_order_bottom=0x7f05002c;
        public static final int color_order_edit_line=0x7f05002d;
        public static final int color_order_submit_bkg=0x7f05002e;
        public static final int color_order_wallet_money=0x7f05002f;
        public static final int color_order_wallet_transparet=0x7f050030;
        public static final int color_red=0x7f050031;
        public static final int color_search_nothing=0x7f050032;
        public static final int color_service_tip=0x7f050033;
        public static final int color_setting_text=0x7f050034;
        public static final int color_solid_light_line=0x7f050035;
        public static final int color_solid_line=0x7f050036;
        public static final int color_state_gray=0x7f050037;
        public static final int color_text=0x7f050038;
        public static final int color_text_gray=0x7f050039;
        public static final int color_text_green=0x7f05003a;
        public static final int color_text_orange=0x7f05003b;
        public static final int color_top_text_tip=0x7f05003c;
        public static final int color_user_setting_cancle=0x7f05003d;
        public static final int color_user_setting_text=0x7f05003e;
        public static final int color_wallet_amount=0x7f05003f;
        public static final int color_wallet_bkg=0x7f050040;
        public static final int color_wallet_issue=0x7f050041;
        public static final int color_wallet_tip=0x7f050042;
        public static final int color_white=0x7f050043;
        public static final int color_white_transparent=0x7f050044;
        public static final int color_white_transparent_complete=0x7f050045;
        public static final int color_withdraw_amount=0x7f050046;
        public static final int color_withdraw_bkg=0x7f050047;
        public static final int color_withdraw_input_pwd_tip=0x7f050048;
        /**  Transparent background of the bar at the top and bottom of the app 
         */
        public static final int crop__button_bar=0x7f050049;
        /**  Default color of the text in the buttons 
         */
        public static final int crop__button_text=0x7f05004a;
        /**  Color of the topmost shape when focused 
         */
        public static final int crop__selector_focused=0x7f05004b;
        /**  Color of the topmost shape when pressed 
         */
        public static final int crop__selector_pressed=0x7f05004c;
    }
    public static final class id
    {
        public static final int about_word_total=0x7f0700f4;
        public static final int above_doted_line=0x7f070184;
        public static final int acount_input=0x7f0700e0;
        public static final int action_settings=0x7f0701b0;
        public static final int activity_login=0x7f0700dc;
        public static final int activity_register=0x7f07011c;
        public static final int activity_scrollview=0x7f0700f1;
        public static final int add_evaluate=0x7f070016;
        public static final int address_content=0x7f07008d;
        public static final int address_edit=0x7f07001f;
        public static final int address_edit_done=0x7f070020;
        public static final int address_icon=0x7f070127;
        public static final int address_item_checked=0x7f07015d;
        public static final int address_item_content=0x7f07015b;
        public static final int address_item_edit=0x7f07015c;
        public static final int address_item_name=0x7f070159;
        public static final int address_item_phone=0x7f07015a;
        public static final int address_list=0x7f070022;
        public static final int address_name=0x7f07008b;
        public static final int address_new=0x7f070021;
        public static final int address_phone=0x7f07008c;
        public static final int address_top=0x7f07001d;
        public static final int address_top_back=0x7f07001e;
        public static final int alipay_account=0x7f0700d8;
        public static final int always=0x7f070003;
        public static final int app_icon=0x7f070012;
        public static final int app_version=0x7f070014;
        public static final int area_select=0x7f070095;
        public static final int area_tip=0x7f070092;
        public static final int auction_submit=0x7f0700eb;
        public static final int auction_time_tip=0x7f0700f5;
        public static final int auction_time_unit=0x7f0700f6;
        public static final int auction_top=0x7f0700e9;
        public static final int authcode_input=0x7f07011e;
        public static final int big_pic_delete=0x7f070130;
        public static final int big_pic_divider=0x7f07012e;
        public static final int big_pic_select=0x7f07012d;
        public static final int big_pic_slideing=0x7f07008a;
        public static final int big_pic_top_back=0x7f07012c;
        public static final int big_pic_total=0x7f07012f;
        public static final int big_pic_view=0x7f070089;
        public static final int both=0x7f070006;
        public static final int bottom=0x7f07003b;
        public static final int bottom_input_layout=0x7f0700ec;
        public static final int bottom_line=0x7f07003c;
        public static final int btn_add_comment=0x7f07006a;
        public static final int btn_cancel=0x7f070151;
        public static final int btn_done=0x7f070094;
        public static final int btn_forget_pwd=0x7f0700e3;
        public static final int btn_login=0x7f0700de;
        public static final int btn_login_cancle=0x7f0700e2;
        public static final int btn_my_auction=0x7f07019f;
        public static final int btn_my_chat=0x7f0701a5;
        public static final int btn_my_follow=0x7f0701a3;
        public static final int btn_my_goods=0x7f0701a1;
        public static final int btn_register=0x7f0700dd;
        public static final int btn_register_cancle=0x7f070120;
        public static final int btn_report=0x7f0700b0;
        public static final int button=0x7f070181;
        public static final int buyer_count=0x7f070065;
        public static final int buyer_highest=0x7f07015f;
        public static final int buyer_list=0x7f070069;
        public static final int buyer_name=0x7f07015e;
        public static final int cancle=0x7f070046;
        public static final int category_button=0x7f0700bc;
        public static final int category_layout=0x7f0700c2;
        public static final int category_list=0x7f0700c3;
        public static final int category_pick=0x7f07010a;
        public static final int category_select=0x7f070109;
        public static final int category_text=0x7f070025;
        public static final int category_top_back=0x7f070024;
        public static final int change_text=0x7f070052;
        public static final int change_text_tip=0x7f070051;
        public static final int changing=0x7f070004;
        public static final int chat=0x7f070132;
        public static final int chat_layout=0x7f070172;
        public static final int chat_list=0x7f070041;
        public static final int chat_submit=0x7f07003e;
        public static final int chat_text=0x7f070040;
        public static final int chat_to=0x7f07003a;
        public static final int check_express=0x7f0700a3;
        public static final int check_express_button=0x7f07005a;
        public static final int check_update=0x7f070018;
        public static final int choose_area=0x7f070096;
        public static final int choose_photo=0x7f070045;
        public static final int city_pick=0x7f070098;
        public static final int comment_bottom=0x7f07006e;
        public static final int comment_content=0x7f07016f;
        public static final int comment_divider_line=0x7f070071;
        public static final int comment_listview=0x7f07006b;
        public static final int comment_reply_username=0x7f07016e;
        public static final int comment_submit=0x7f07006f;
        public static final int comment_text=0x7f070070;
        public static final int comment_time=0x7f07016b;
        public static final int comment_user_icon=0x7f07016a;
        public static final int comment_user_name=0x7f07016c;
        public static final int comment_view=0x7f07006d;
        public static final int content_tip=0x7f0700ad;
        public static final int copyright=0x7f07001c;
        public static final int crop_image=0x7f070150;
        public static final int current_highest_price=0x7f070053;
        public static final int detail_bottom=0x7f07006c;
        public static final int detail_btn=0x7f07017b;
        public static final int detail_function_bottom=0x7f070085;
        public static final int detail_function_cancle=0x7f070087;
        public static final int detail_function_lable=0x7f070083;
        public static final int detail_function_middle=0x7f070086;
        public static final int detail_function_top=0x7f070084;
        public static final int detail_middle=0x7f07004b;
        public static final int detail_top=0x7f070047;
        public static final int dialog_cancle=0x7f070153;
        public static final int dialog_ensure=0x7f070154;
        public static final int dialog_title=0x7f070152;
        public static final int disabled=0x7f070007;
        public static final int divider_line=0x7f070173;
        public static final int done_cancel_bar=0x7f07014f;
        public static final int dotted_line=0x7f07017f;
        public static final int ensuer=0x7f070099;
        public static final int ensure_offer=0x7f070079;
        public static final int ensure_pay=0x7f07011a;
        public static final int express_address=0x7f0700a2;
        public static final int express_bottom=0x7f0700a6;
        public static final int express_buttons=0x7f0700a7;
        public static final int express_cancle=0x7f0700a8;
        public static final int express_done=0x7f0700a9;
        public static final int express_ensure=0x7f0700a4;
        public static final int express_name=0x7f0700a0;
        public static final int express_no=0x7f070059;
        public static final int express_phone=0x7f0700a1;
        public static final int express_plat=0x7f070058;
        public static final int express_top=0x7f07009a;
        public static final int express_top_back=0x7f07009b;
        public static final int expression=0x7f070178;
        public static final int feedback_title=0x7f0700ac;
        public static final int fl_inner=0x7f0701ab;
        public static final int flip=0x7f07000d;
        public static final int follow_btn=0x7f070068;
        public static final int follow_count=0x7f070067;
        public static final int forget_input_account=0x7f0700b4;
        public static final int forget_input_new_pwd=0x7f0700b7;
        public static final int forget_pwd_back=0x7f0700b2;
        public static final int forget_pwd_ensure=0x7f0700b3;
        public static final int forget_pwd_input_authcode=0x7f0700b6;
        public static final int forget_pwd_send_authcode=0x7f0700b5;
        public static final int forget_pwd_show_pwd=0x7f0700b9;
        public static final int forget_pwd_top=0x7f0700b1;
        public static final int forget_reinput_new_pwd=0x7f0700b8;
        public static final int fragment_image=0x7f070157;
        public static final int get_picture=0x7f070043;
        public static final int goods=0x7f070030;
        public static final int goods_about=0x7f07009f;
        public static final int goods_detail_about=0x7f070064;
        public static final int goods_detail_setting=0x7f070049;
        public static final int goods_detail_top_title=0x7f07004a;
        public static final int goods_expression=0x7f070057;
        public static final int goods_first_image=0x7f07009c;
        public static final int goods_highest_price=0x7f070187;
        public static final int goods_icon=0x7f070193;
        public static final int goods_image=0x7f070175;
        public static final int goods_image_layout=0x7f070174;
        public static final int goods_info=0x7f070194;
        public static final int goods_leas_price=0x7f07018e;
        public static final int goods_my_price=0x7f070188;
        public static final int goods_price=0x7f070177;
        public static final int goods_price_layout=0x7f070176;
        public static final int goods_state=0x7f070054;
        public static final int goods_state_explain=0x7f070055;
        public static final int goods_title=0x7f070185;
        public static final int goods_user=0x7f070186;
        public static final int googs_detail_back=0x7f070048;
        public static final int gridview=0x7f070000;
        public static final int has_new_version=0x7f07001a;
        public static final int head=0x7f070023;
        public static final int head_goods=0x7f0700bb;
        public static final int head_user=0x7f0700bd;
        public static final int highest_price=0x7f070076;
        public static final int highest_price_layout=0x7f070180;
        public static final int home_boot=0x7f0700c5;
        public static final int home_content=0x7f0700c1;
        public static final int home_head=0x7f0700ba;
        public static final int home_more=0x7f070182;
        public static final int icon=0x7f07017c;
        public static final int image_last_time=0x7f070189;
        public static final int images=0x7f07004d;
        public static final int images_container=0x7f07004c;
        public static final int impress_bad=0x7f070081;
        public static final int impress_good=0x7f07007f;
        public static final int impress_middle=0x7f070080;
        public static final int impress_radio_group=0x7f07007e;
        public static final int input_about=0x7f0700f3;
        public static final int input_category=0x7f070102;
        public static final int input_ensure=0x7f0700ee;
        public static final int input_images=0x7f0700af;
        public static final int input_least_price=0x7f070106;
        public static final int input_new_alipay_account=0x7f0700d9;
        public static final int input_new_pwd=0x7f0700e6;
        public static final int input_number=0x7f0700f0;
        public static final int input_old_pwd=0x7f0700e5;
        public static final int input_payment_layout=0x7f0700d6;
        public static final int input_pwd=0x7f0700db;
        public static final int input_start_price=0x7f0700fc;
        public static final int input_start_price_unit=0x7f0700fb;
        public static final int input_step=0x7f070100;
        public static final int input_step_unit=0x7f0700ff;
        public static final int input_tip=0x7f0700ed;
        public static final int input_title=0x7f0700f2;
        public static final int input_unit=0x7f0700ef;
        public static final int is_postage=0x7f07017d;
        public static final int item_address=0x7f070158;
        public static final int lable_bottom=0x7f070073;
        public static final int lable_content=0x7f070074;
        public static final int lable_offer=0x7f070072;
        public static final int lable_search_result=0x7f070032;
        public static final int lable_search_shape=0x7f070031;
        public static final int lable_top=0x7f070042;
        public static final int last_chat_content=0x7f07018c;
        public static final int last_chat_time=0x7f07018d;
        public static final int last_time=0x7f070056;
        public static final int launch=0x7f0700d1;
        public static final int launch_button=0x7f0700d3;
        public static final int layer_above=0x7f070183;
        public static final int least_price=0x7f07018f;
        public static final int least_price_image=0x7f070104;
        public static final int least_price_layout=0x7f070103;
        public static final int least_price_tip=0x7f070105;
        public static final int left_button=0x7f070134;
        public static final int link_alipay=0x7f070128;
        public static final int link_alipay_ensure=0x7f0700d5;
        public static final int link_alipay_icon=0x7f070129;
        public static final int link_alipay_modify=0x7f07011b;
        public static final int listview_tip=0x7f070156;
        public static final int log_listview=0x7f070146;
        public static final int log_new_tip=0x7f070140;
        public static final int login_input_area=0x7f0700df;
        public static final int manage_address=0x7f070126;
        public static final int manualOnly=0x7f070008;
        public static final int middle_button=0x7f070135;
        public static final int modify_alipay_account=0x7f07014b;
        public static final int modify_pwd=0x7f07012a;
        public static final int modify_pwd_ensure=0x7f0700e4;
        public static final int modify_pwd_icon=0x7f07012b;
        public static final int money_unit=0x7f07009e;
        public static final int my_price=0x7f070078;
        public static final int name=0x7f07017e;
        public static final int need_offer_price=0x7f070077;
        public static final int never=0x7f070005;
        public static final int new_category_tip=0x7f070101;
        public static final int new_chat_num=0x7f07018b;
        public static final int new_refund_tip=0x7f07005f;
        public static final int new_step_tip=0x7f0700fe;
        public static final int new_system_notify_num=0x7f070192;
        public static final int new_version=0x7f070155;
        public static final int notify_list=0x7f07010b;
        public static final int notify_time=0x7f070171;
        public static final int notify_title=0x7f070170;
        public static final int offer_times=0x7f070075;
        public static final int old_alipay=0x7f0700d7;
        public static final int option_icon=0x7f070195;
        public static final int option_line=0x7f070198;
        public static final int option_name=0x7f070197;
        public static final int option_new_tip=0x7f070196;
        public static final int order_add_address=0x7f070111;
        public static final int order_address=0x7f070112;
        public static final int order_address_content=0x7f070115;
        public static final int order_address_list=0x7f070116;
        public static final int order_address_name=0x7f070113;
        public static final int order_address_phone=0x7f070114;
        public static final int order_bottom=0x7f07010e;
        public static final int order_info=0x7f070179;
        public static final int order_input_wallet_pwd=0x7f070119;
        public static final int order_last_pay=0x7f07010f;
        public static final int order_no=0x7f07017a;
        public static final int order_price=0x7f07009d;
        public static final int order_submit=0x7f070110;
        public static final int order_top=0x7f07010c;
        public static final int order_top_back=0x7f07010d;
        public static final int panel_express=0x7f0700a5;
        public static final int panel_express_cancle=0x7f0700ab;
        public static final int panel_impress=0x7f07007a;
        public static final int panel_impress_bottom=0x7f07007c;
        public static final int panel_impress_check=0x7f07007d;
        public static final int panel_impress_ensure=0x7f070082;
        public static final int panel_impress_top=0x7f07007b;
        public static final int password_input_layout=0x7f0700da;
        public static final int pic_sliding=0x7f0700d4;
        public static final int postage=0x7f07004e;
        public static final int postage_image=0x7f070107;
        public static final int postage_tip=0x7f070108;
        public static final int privacy_terms=0x7f070015;
        public static final int province_pick=0x7f070097;
        public static final int pullDownFromTop=0x7f070009;
        public static final int pullFromEnd=0x7f07000a;
        public static final int pullFromStart=0x7f07000b;
        public static final int pullUpFromBottom=0x7f07000c;
        public static final int pull_to_refresh_image=0x7f0701ac;
        public static final int pull_to_refresh_progress=0x7f0701ad;
        public static final int pull_to_refresh_sub_text=0x7f0701af;
        public static final int pull_to_refresh_text=0x7f0701ae;
        public static final int pwd_input=0x7f0700e1;
        public static final int reason=0x7f070133;
        public static final int receiver=0x7f070160;
        public static final int receiver_content=0x7f070163;
        public static final int receiver_content_layout=0x7f070162;
        public static final int receiver_icon=0x7f070161;
        public static final int receiver_image=0x7f070164;
        public static final int refund_layout=0x7f07005b;
        public static final int refund_left_button=0x7f07005d;
        public static final int refund_right_button=0x7f07005c;
        public static final int refund_text=0x7f07005e;
        public static final int register_authcode=0x7f07011d;
        public static final int reinput_new_pwd=0x7f0700e7;
        public static final int renege=0x7f07019c;
        public static final int renege_time=0x7f07019d;
        public static final int reply_to=0x7f07016d;
        public static final int report_content=0x7f0700ae;
        public static final int reputation=0x7f070062;
        public static final int reputation_level=0x7f070123;
        public static final int reputation_next_level=0x7f070125;
        public static final int reputation_top=0x7f070121;
        public static final int reputation_top_back=0x7f070122;
        public static final int reputation_value=0x7f070124;
        public static final int right_button=0x7f07003d;
        public static final int rotate=0x7f07000e;
        public static final int save_button=0x7f07008e;
        public static final int scrollview=0x7f070001;
        public static final int search_btn=0x7f07002c;
        public static final int search_delete=0x7f07002b;
        public static final int search_input=0x7f070026;
        public static final int search_input_cancle=0x7f070029;
        public static final int search_input_complete=0x7f070028;
        public static final int search_input_right_btn=0x7f070027;
        public static final int search_nothing_tip=0x7f070033;
        public static final int search_result=0x7f070034;
        public static final int search_result_list=0x7f070035;
        public static final int search_word=0x7f07002a;
        public static final int seekbar=0x7f0700f8;
        public static final int seekbar_time=0x7f0700f7;
        public static final int select_express=0x7f0700aa;
        public static final int send_authcode=0x7f07011f;
        public static final int send_image=0x7f07003f;
        public static final int sender=0x7f070165;
        public static final int sender_content=0x7f070168;
        public static final int sender_content_layout=0x7f070167;
        public static final int sender_icon=0x7f070166;
        public static final int sender_image=0x7f070169;
        public static final int service_provide_tip=0x7f070141;
        public static final int set_user_city=0x7f070091;
        public static final int share_btn=0x7f070066;
        public static final int show_big_pic=0x7f070088;
        public static final int show_pwd=0x7f0700e8;
        public static final int slideing_top=0x7f07004f;
        public static final int sort=0x7f07002d;
        public static final int sort_btn=0x7f07002f;
        public static final int sort_des=0x7f07002e;
        public static final int sort_end=0x7f070039;
        public static final int sort_hot=0x7f070038;
        public static final int sort_items=0x7f070036;
        public static final int sort_new=0x7f070037;
        public static final int start_price=0x7f070050;
        public static final int start_price_layout=0x7f0700f9;
        public static final int start_price_tip=0x7f0700fa;
        public static final int step_layout=0x7f0700fd;
        public static final int subline_my_auction=0x7f0701a0;
        public static final int subline_my_chat=0x7f0701a6;
        public static final int subline_my_follow=0x7f0701a4;
        public static final int subline_my_goods=0x7f0701a2;
        public static final int suggest_feedback=0x7f070017;
        public static final int system_notify=0x7f070191;
        public static final int system_notify_content=0x7f07019b;
        public static final int system_notify_img=0x7f070190;
        public static final int system_notify_list=0x7f070136;
        public static final int system_notify_time=0x7f07019a;
        public static final int system_notify_title=0x7f070199;
        public static final int tab_home=0x7f0700c6;
        public static final int tab_home_image=0x7f0700c7;
        public static final int tab_make=0x7f0700c8;
        public static final int tab_user=0x7f0700c9;
        public static final int tab_user_image=0x7f0700ca;
        public static final int take_photo=0x7f070044;
        public static final int text_title=0x7f070019;
        public static final int top=0x7f07000f;
        public static final int top_back=0x7f070010;
        public static final int top_cancle=0x7f07008f;
        public static final int top_line=0x7f070011;
        public static final int top_middle=0x7f0700ea;
        public static final int top_more=0x7f070138;
        public static final int top_title=0x7f070131;
        public static final int top_user_nickname=0x7f070137;
        public static final int use_protocol=0x7f07001b;
        public static final int use_wallet=0x7f070117;
        public static final int user=0x7f0700c4;
        public static final int user_area=0x7f070093;
        public static final int user_city=0x7f070063;
        public static final int user_edit=0x7f07019e;
        public static final int user_function_bottom=0x7f07013c;
        public static final int user_function_cancle=0x7f07013e;
        public static final int user_function_lable=0x7f07013a;
        public static final int user_function_middle=0x7f07013d;
        public static final int user_function_top=0x7f07013b;
        public static final int user_goods_list=0x7f070139;
        public static final int user_header_text=0x7f0700be;
        public static final int user_icon=0x7f070060;
        public static final int user_icon_layout=0x7f07018a;
        public static final int user_new_info=0x7f0700cb;
        public static final int user_new_info_tip=0x7f0700c0;
        public static final int user_nickname=0x7f070061;
        public static final int user_setting=0x7f0700bf;
        public static final int user_setting_bottom=0x7f0700ce;
        public static final int user_setting_cancle=0x7f0700d0;
        public static final int user_setting_lable=0x7f0700cc;
        public static final int user_setting_middle=0x7f0700cf;
        public static final int user_setting_top=0x7f0700cd;
        public static final int user_sign=0x7f070090;
        public static final int version=0x7f070013;
        public static final int version_tip=0x7f0701a7;
        public static final int viewpager=0x7f0700d2;
        public static final int wallet_amount=0x7f070143;
        public static final int wallet_amount_layout=0x7f070142;
        public static final int wallet_amount_tip=0x7f070145;
        public static final int wallet_log=0x7f07013f;
        public static final int wallet_log_amount=0x7f0701aa;
        public static final int wallet_log_time=0x7f0701a9;
        public static final int wallet_log_type=0x7f0701a8;
        public static final int wallet_money=0x7f070118;
        public static final int wallet_withdraw=0x7f070144;
        public static final int webview=0x7f070002;
        public static final int withdraw_ensure=0x7f07014e;
        public static final int withdraw_first_step=0x7f070147;
        public static final int withdraw_input_amount=0x7f07014c;
        public static final int withdraw_input_pwd=0x7f070148;
        public static final int withdraw_next_step=0x7f070149;
        public static final int withdraw_receive_time=0x7f07014d;
        public static final int withdraw_second_step=0x7f07014a;
    }
    public static final class layout
    {
        public static final int activity_about_us=0x7f030000;
        public static final int activity_address=0x7f030001;
        public static final int activity_category=0x7f030002;
        public static final int activity_chat=0x7f030003;
        public static final int activity_choose_image=0x7f030004;
        public static final int activity_detail=0x7f030005;
        public static final int activity_edit_address=0x7f030006;
        public static final int activity_edit_user=0x7f030007;
        public static final int activity_express=0x7f030008;
        public static final int activity_feedback=0x7f030009;
        public static final int activity_forget_pwd=0x7f03000a;
        public static final int activity_home=0x7f03000b;
        public static final int activity_launch=0x7f03000c;
        public static final int activity_link_alipay=0x7f03000d;
        public static final int activity_login=0x7f03000e;
        public static final int activity_modify_pwd=0x7f03000f;
        public static final int activity_new_auction=0x7f030010;
        public static final int activity_notify=0x7f030011;
        public static final int activity_order=0x7f030012;
        public static final int activity_payment=0x7f030013;
        public static final int activity_register=0x7f030014;
        public static final int activity_reputation=0x7f030015;
        public static final int activity_setting=0x7f030016;
        public static final int activity_show_big_image=0x7f030017;
        public static final int activity_show_buyer_refund=0x7f030018;
        public static final int activity_show_seller_refund=0x7f030019;
        public static final int activity_system_notify=0x7f03001a;
        public static final int activity_user=0x7f03001b;
        public static final int activity_wallet=0x7f03001c;
        public static final int activity_wallet_log=0x7f03001d;
        public static final int activity_withdraw=0x7f03001e;
        public static final int crop__activity_crop=0x7f03001f;
        public static final int crop__layout_done_cancel=0x7f030020;
        public static final int dialog_ensure=0x7f030021;
        public static final int dialog_loading=0x7f030022;
        public static final int dialog_renege=0x7f030023;
        public static final int dialog_version=0x7f030024;
        public static final int fragment_big_image=0x7f030025;
        public static final int fragment_image=0x7f030026;
        public static final int item_address=0x7f030027;
        public static final int item_buyer=0x7f030028;
        public static final int item_chat=0x7f030029;
        public static final int item_comment=0x7f03002a;
        public static final int item_goods_notify=0x7f03002b;
        public static final int item_home=0x7f03002c;
        public static final int item_image=0x7f03002d;
        public static final int item_my_auction=0x7f03002e;
        public static final int item_my_chat=0x7f03002f;
        public static final int item_my_follow=0x7f030030;
        public static final int item_my_goods=0x7f030031;
        public static final int item_notify_header=0x7f030032;
        public static final int item_search=0x7f030033;
        public static final int item_setting_option=0x7f030034;
        public static final int item_system_notify=0x7f030035;
        public static final int item_ucenter_header=0x7f030036;
        public static final int item_user_header=0x7f030037;
        public static final int item_version=0x7f030038;
        public static final int item_wallet_log=0x7f030039;
        public static final int pull_to_refresh_header_horizontal=0x7f03003a;
        public static final int pull_to_refresh_header_vertical=0x7f03003b;
        public static final int test=0x7f03003c;
    }
    public static final class menu
    {
        public static final int menu_express=0x7f0a0000;
        public static final int menu_main=0x7f0a0001;
        public static final int no=0x7f0a0002;
    }
    public static final class string
    {
        public static final int acount_input_tip=0x7f080000;
        public static final int action_settings=0x7f080001;
        public static final int add_evaluage=0x7f080002;
        public static final int address_content_tip=0x7f080003;
        public static final int address_edit=0x7f080004;
        public static final int address_manager=0x7f080005;
        public static final int address_name_tip=0x7f080006;
        public static final int address_new=0x7f080007;
        public static final int address_phone_tip=0x7f080008;
        public static final int app_name=0x7f080009;
        public static final int area_city=0x7f08000a;
        public static final int auction_new_about=0x7f08000b;
        public static final int auction_new_about_hint=0x7f08000c;
        public static final int auction_new_about_word_total=0x7f08000d;
        public static final int auction_new_category=0x7f08000e;
        public static final int auction_new_duration=0x7f08000f;
        public static final int auction_new_image=0x7f080010;
        public static final int auction_new_least_price=0x7f080011;
        public static final int auction_new_price_step=0x7f080012;
        public static final int auction_new_select_category_tip=0x7f080013;
        public static final int auction_new_start_price=0x7f080014;
        public static final int auction_new_title=0x7f080015;
        public static final int auction_new_title_hint=0x7f080016;
        public static final int auction_new_top_tip=0x7f080017;
        public static final int auction_postage=0x7f080018;
        public static final int auction_state=0x7f080019;
        public static final int btn_leave=0x7f08001a;
        public static final int btn_no_leave=0x7f08001b;
        public static final int button_refund=0x7f08001c;
        public static final int button_refuse=0x7f08001d;
        public static final int buyer_count=0x7f08001e;
        public static final int cancle=0x7f08001f;
        public static final int cancle_auction=0x7f080020;
        public static final int cancle_auction_light_tip=0x7f080021;
        public static final int cancle_auction_tip=0x7f080022;
        public static final int category=0x7f080023;
        public static final int category_1=0x7f080024;
        public static final int category_2=0x7f080025;
        public static final int category_3=0x7f080026;
        public static final int category_4=0x7f080027;
        public static final int category_5=0x7f080028;
        public static final int category_6=0x7f080029;
        public static final int category_7=0x7f08002a;
        public static final int category_8=0x7f08002b;
        public static final int chat_image=0x7f08002c;
        public static final int check_internet=0x7f08002d;
        public static final int check_update=0x7f08002e;
        public static final int choose_photo=0x7f08002f;
        public static final int colon=0x7f080030;
        public static final int comment=0x7f080031;
        public static final int comment_reply=0x7f080032;
        public static final int comment_submit=0x7f080033;
        public static final int confirm=0x7f080034;
        public static final int copyright_tip=0x7f080035;
        public static final int crop__cancel=0x7f080036;
        public static final int crop__done=0x7f080037;
        public static final int crop__pick_error=0x7f080038;
        public static final int crop__saving=0x7f080039;
        public static final int crop__wait=0x7f08003a;
        public static final int current_alipay_account=0x7f08003b;
        public static final int current_highest=0x7f08003c;
        public static final int current_highest_price=0x7f08003d;
        public static final int current_highest_price_tip=0x7f08003e;
        public static final int day_unit_word=0x7f08003f;
        public static final int delete_image_tip=0x7f080040;
        public static final int deposit_tip=0x7f080041;
        public static final int dialog_continue=0x7f080042;
        public static final int dialog_giveup=0x7f080043;
        public static final int dialog_tip=0x7f080044;
        public static final int done=0x7f080045;
        public static final int download_version=0x7f080046;
        public static final int edit=0x7f080047;
        public static final int edit_more=0x7f080048;
        public static final int edit_user_info=0x7f080049;
        public static final int ensure=0x7f08004a;
        public static final int ensure_modify=0x7f08004b;
        public static final int ensure_submit=0x7f08004c;
        public static final int error_about_empty=0x7f08004d;
        public static final int error_account_empty=0x7f08004e;
        public static final int error_acount=0x7f08004f;
        public static final int error_comment_input_none=0x7f080050;
        public static final int error_file_not_exist=0x7f080051;
        public static final int error_goods_not_exist=0x7f080052;
        public static final int error_image_none=0x7f080053;
        public static final int error_input_not_complete=0x7f080054;
        public static final int error_no_address=0x7f080055;
        public static final int error_no_category=0x7f080056;
        public static final int error_no_express=0x7f080057;
        public static final int error_no_express_no=0x7f080058;
        public static final int error_no_impress=0x7f080059;
        public static final int error_no_payment=0x7f08005a;
        public static final int error_no_update_version=0x7f08005b;
        public static final int error_offer_low_price=0x7f08005c;
        public static final int error_order_no_exist=0x7f08005d;
        public static final int error_pwd=0x7f08005e;
        public static final int error_pwd_not_same=0x7f08005f;
        public static final int error_pwd_type=0x7f080060;
        public static final int error_remind_later=0x7f080061;
        public static final int error_remint_once=0x7f080062;
        public static final int error_request_error=0x7f080063;
        public static final int error_session_error=0x7f080064;
        public static final int error_start_price=0x7f080065;
        public static final int error_step=0x7f080066;
        public static final int error_time=0x7f080067;
        public static final int error_title_empty=0x7f080068;
        public static final int error_withdraw_account=0x7f080069;
        public static final int error_wrong_authcode=0x7f08006a;
        public static final int evaluate=0x7f08006b;
        public static final int express_address_tip=0x7f08006c;
        public static final int express_check_express_tip=0x7f08006d;
        public static final int express_confirm_tip=0x7f08006e;
        public static final int express_express_no=0x7f08006f;
        public static final int express_express_no_tip=0x7f080070;
        public static final int express_express_no_tip2=0x7f080071;
        public static final int express_name_tip=0x7f080072;
        public static final int express_phone_tip=0x7f080073;
        public static final int express_top_tip=0x7f080074;
        public static final int expression=0x7f080075;
        public static final int feedback_content=0x7f080076;
        public static final int feedback_submit=0x7f080077;
        public static final int follow_count=0x7f080078;
        public static final int forget_pwd_account=0x7f080079;
        public static final int forget_pwd_authcode_tip=0x7f08007a;
        public static final int forget_pwd_input_account_tip=0x7f08007b;
        public static final int forget_pwd_input_authcode_tip=0x7f08007c;
        public static final int forget_pwd_input_pwd_tip=0x7f08007d;
        public static final int forget_pwd_reinput_pwd_tip=0x7f08007e;
        public static final int forget_pwd_send_authcode_tip=0x7f08007f;
        public static final int forget_pwd_show_pwd_tip=0x7f080080;
        public static final int forget_pwd_tip=0x7f080081;
        public static final int forget_pwd_top_tip=0x7f080082;
        public static final int function_introduction=0x7f080083;
        public static final int get_more_tip=0x7f080084;
        public static final int giveup_edit=0x7f080085;
        public static final int goods_stat_cancled=0x7f080086;
        public static final int goods_state_auction_fail=0x7f080087;
        public static final int goods_state_cancle=0x7f080088;
        public static final int goods_state_cancled=0x7f080089;
        public static final int goods_state_do_confirm=0x7f08008a;
        public static final int goods_state_do_express=0x7f08008b;
        public static final int goods_state_do_impress=0x7f08008c;
        public static final int goods_state_do_pay=0x7f08008d;
        public static final int goods_state_failed=0x7f08008e;
        public static final int goods_state_failure=0x7f08008f;
        public static final int goods_state_finished=0x7f080090;
        public static final int goods_state_impressed=0x7f080091;
        public static final int goods_state_no_price=0x7f080092;
        public static final int goods_state_price_exceed=0x7f080093;
        public static final int goods_state_progress=0x7f080094;
        public static final int goods_state_remind_express=0x7f080095;
        public static final int goods_state_waiting_confirm=0x7f080096;
        public static final int goods_state_waiting_express=0x7f080097;
        public static final int goods_state_waiting_pay=0x7f080098;
        public static final int hello_world=0x7f080099;
        public static final int hint_alipay_account_tip=0x7f08009a;
        public static final int hint_pwd_tip=0x7f08009b;
        public static final int i_know=0x7f08009c;
        public static final int impress_bad_tip=0x7f08009d;
        public static final int impress_good_tip=0x7f08009e;
        public static final int impress_middle_tip=0x7f08009f;
        public static final int init_price=0x7f0800a0;
        public static final int input_alipay_account_tip=0x7f0800a1;
        public static final int input_pwd_tip=0x7f0800a2;
        public static final int last_time=0x7f0800a3;
        public static final int launche_now=0x7f0800a4;
        public static final int least_offer_price=0x7f0800a5;
        public static final int least_price=0x7f0800a6;
        public static final int leave=0x7f0800a7;
        public static final int link_alipay=0x7f0800a8;
        public static final int loading=0x7f0800a9;
        public static final int loading_failed=0x7f0800aa;
        public static final int login_tip=0x7f0800ab;
        public static final int make_offer=0x7f0800ac;
        public static final int make_offer_colon=0x7f0800ad;
        public static final int manage_address=0x7f0800ae;
        public static final int modify=0x7f0800af;
        public static final int modify_pwd=0x7f0800b0;
        public static final int money_unit=0x7f0800b1;
        public static final int money_unit_word=0x7f0800b2;
        public static final int my_auction=0x7f0800b3;
        public static final int my_chat=0x7f0800b4;
        public static final int my_follow=0x7f0800b5;
        public static final int my_goods=0x7f0800b6;
        public static final int my_price=0x7f0800b7;
        public static final int new_price_tip=0x7f0800b8;
        public static final int new_pwd_tip=0x7f0800b9;
        public static final int next_step=0x7f0800ba;
        public static final int notify=0x7f0800bb;
        public static final int notify_admin_agree_refund=0x7f0800bc;
        public static final int notify_admin_refuse_refund=0x7f0800bd;
        public static final int notify_buyer_auction_success=0x7f0800be;
        public static final int notify_buyer_cancle_refund=0x7f0800bf;
        public static final int notify_buyer_expressed=0x7f0800c0;
        public static final int notify_buyer_pay=0x7f0800c1;
        public static final int notify_buyer_payed=0x7f0800c2;
        public static final int notify_buyer_price_surpass=0x7f0800c3;
        public static final int notify_buyer_refund=0x7f0800c4;
        public static final int notify_buyer_success=0x7f0800c5;
        public static final int notify_nothing=0x7f0800c6;
        public static final int notify_refund_timeout=0x7f0800c7;
        public static final int notify_remind_express=0x7f0800c8;
        public static final int notify_seller_agree_refund=0x7f0800c9;
        public static final int notify_seller_auction_failed=0x7f0800ca;
        public static final int notify_seller_auction_success=0x7f0800cb;
        public static final int notify_seller_express=0x7f0800cc;
        public static final int notify_seller_fail=0x7f0800cd;
        public static final int notify_seller_payed=0x7f0800ce;
        public static final int notify_seller_refuse_refund=0x7f0800cf;
        public static final int notify_seller_success=0x7f0800d0;
        public static final int offer=0x7f0800d1;
        public static final int offer_times_end=0x7f0800d2;
        public static final int offer_times_pre=0x7f0800d3;
        public static final int old_pwd_tip=0x7f0800d4;
        public static final int option_about_us=0x7f0800d5;
        public static final int option_copy_link=0x7f0800d6;
        public static final int option_follow=0x7f0800d7;
        public static final int option_follow_cancle=0x7f0800d8;
        public static final int option_logout=0x7f0800d9;
        public static final int option_notify=0x7f0800da;
        public static final int option_report=0x7f0800db;
        public static final int option_setting=0x7f0800dc;
        public static final int option_wallet=0x7f0800dd;
        public static final int option_wx_send_to_friend=0x7f0800de;
        public static final int option_wx_share=0x7f0800df;
        public static final int order_add_address=0x7f0800e0;
        public static final int order_address_list_list=0x7f0800e1;
        public static final int order_input_wallet_pwd_tip=0x7f0800e2;
        public static final int order_last_pay=0x7f0800e3;
        public static final int order_no_tip=0x7f0800e4;
        public static final int order_state_appeal=0x7f0800e5;
        public static final int order_state_fefund_success=0x7f0800e6;
        public static final int order_state_refund=0x7f0800e7;
        public static final int order_submit=0x7f0800e8;
        public static final int order_top_tip=0x7f0800e9;
        public static final int order_use_wallet=0x7f0800ea;
        public static final int other=0x7f0800eb;
        public static final int pay=0x7f0800ec;
        public static final int privacy_terms=0x7f0800ed;
        public static final int publish_again=0x7f0800ee;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0800ef;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0800f0;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0800f1;
        public static final int pull_to_refresh_pull_label=0x7f0800f2;
        public static final int pull_to_refresh_refreshing_label=0x7f0800f3;
        public static final int pull_to_refresh_release_label=0x7f0800f4;
        public static final int pwd_input_tip=0x7f0800f5;
        public static final int refresh_tip=0x7f0800f6;
        public static final int refund_again=0x7f0800f7;
        public static final int refund_appeal=0x7f0800f8;
        public static final int refund_appeal_reason=0x7f0800f9;
        public static final int refund_button=0x7f0800fa;
        public static final int refund_cancle=0x7f0800fb;
        public static final int refund_processing=0x7f0800fc;
        public static final int refund_reason=0x7f0800fd;
        public static final int refund_show_detail=0x7f0800fe;
        public static final int register_auth_tip=0x7f0800ff;
        public static final int register_new_account=0x7f080100;
        public static final int register_phone_tip=0x7f080101;
        public static final int register_tip=0x7f080102;
        public static final int renege_cancle_goods=0x7f080103;
        public static final int renege_list_tip=0x7f080104;
        public static final int renege_no_express=0x7f080105;
        public static final int renege_no_pay=0x7f080106;
        public static final int renege_time_tip=0x7f080107;
        public static final int renege_title=0x7f080108;
        public static final int report_content=0x7f080109;
        public static final int reputation=0x7f08010a;
        public static final int reputation_down=0x7f08010b;
        public static final int reputation_down_content=0x7f08010c;
        public static final int reputation_level_tip=0x7f08010d;
        public static final int reputation_next_level_tip=0x7f08010e;
        public static final int reputation_title=0x7f08010f;
        public static final int reputation_up=0x7f080110;
        public static final int reputation_up_content=0x7f080111;
        public static final int reputation_value_explain=0x7f080112;
        public static final int reputation_value_tip=0x7f080113;
        public static final int save_and_use=0x7f080114;
        public static final int search_result_nothing=0x7f080115;
        public static final int search_result_tip=0x7f080116;
        public static final int search_word=0x7f080117;
        public static final int second_unit=0x7f080118;
        public static final int send_authcode_tip=0x7f080119;
        public static final int service_provide_tip=0x7f08011a;
        public static final int show_detail=0x7f08011b;
        public static final int show_express=0x7f08011c;
        public static final int sort_end=0x7f08011d;
        public static final int sort_hot=0x7f08011e;
        public static final int sort_new=0x7f08011f;
        public static final int start_price=0x7f080120;
        public static final int stay=0x7f080121;
        public static final int submit_tip=0x7f080122;
        public static final int suggest_feedback=0x7f080123;
        public static final int sure=0x7f080124;
        public static final int system_notify=0x7f080125;
        public static final int system_setting=0x7f080126;
        public static final int take_photo=0x7f080127;
        public static final int test=0x7f080128;
        public static final int tip_agree_refund=0x7f080129;
        public static final int tip_buyer_refund=0x7f08012a;
        public static final int tip_cancle_goods=0x7f08012b;
        public static final int tip_cancle_refund=0x7f08012c;
        public static final int tip_confirm_success=0x7f08012d;
        public static final int tip_copyed=0x7f08012e;
        public static final int tip_express_success=0x7f08012f;
        public static final int tip_goods_cancle_follow_success=0x7f080130;
        public static final int tip_goods_follow_success=0x7f080131;
        public static final int tip_impress_success=0x7f080132;
        public static final int tip_leave=0x7f080133;
        public static final int tip_login_success=0x7f080134;
        public static final int tip_new_auction_success=0x7f080135;
        public static final int tip_new_comment=0x7f080136;
        public static final int tip_new_price=0x7f080137;
        public static final int tip_new_refund=0x7f080138;
        public static final int tip_pay_success=0x7f080139;
        public static final int tip_refund_appeal=0x7f08013a;
        public static final int tip_refund_appeal_processing=0x7f08013b;
        public static final int tip_refund_appeal_success=0x7f08013c;
        public static final int tip_refund_cancle_success=0x7f08013d;
        public static final int tip_refund_refused=0x7f08013e;
        public static final int tip_refund_submit=0x7f08013f;
        public static final int tip_refund_submit_success=0x7f080140;
        public static final int tip_refund_timeout=0x7f080141;
        public static final int tip_register_success=0x7f080142;
        public static final int tip_remind_express=0x7f080143;
        public static final int tip_reset_pwd_success=0x7f080144;
        public static final int tip_submit_appeal=0x7f080145;
        public static final int tip_submit_refund=0x7f080146;
        public static final int tip_submit_refuse_refund=0x7f080147;
        public static final int tip_withdraw_success=0x7f080148;
        public static final int title_refund=0x7f080149;
        public static final int title_refund_refuse_reason=0x7f08014a;
        public static final int title_refund_seller=0x7f08014b;
        public static final int title_refuse_refund=0x7f08014c;
        public static final int up_to_get_more=0x7f08014d;
        public static final int update=0x7f08014e;
        public static final int use_protocol=0x7f08014f;
        public static final int user_home_page=0x7f080150;
        public static final int user_nickname=0x7f080151;
        public static final int user_sign=0x7f080152;
        public static final int version_new=0x7f080153;
        public static final int version_update_tip=0x7f080154;
        public static final int wallet_amount=0x7f080155;
        public static final int wallet_common_issue=0x7f080156;
        public static final int wallet_log_tip=0x7f080157;
        public static final int wallet_recharge=0x7f080158;
        public static final int wallet_tip=0x7f080159;
        public static final int wallet_type_pay=0x7f08015a;
        public static final int wallet_type_recharge=0x7f08015b;
        public static final int wallet_type_withdraw_negtive=0x7f08015c;
        public static final int wallet_type_withdraw_positive=0x7f08015d;
        public static final int wallet_withdraw=0x7f08015e;
        public static final int withdraw=0x7f08015f;
        public static final int withdraw_amount_tip=0x7f080160;
        public static final int withdraw_input_pwd_tip=0x7f080161;
        public static final int withdraw_no_alipay_tip=0x7f080162;
        public static final int withdraw_receive_time_tip=0x7f080163;
        public static final int yes=0x7f080164;
    }
    public static final class style
    {
        public static final int AppTheme=0x7f09000b;
        public static final int Crop=0x7f090000;
        public static final int Crop_ActionButton=0x7f090001;
        public static final int Crop_ActionButtonText=0x7f090002;
        public static final int Crop_ActionButtonText_Cancel=0x7f090003;
        public static final int Crop_ActionButtonText_Done=0x7f090004;
        public static final int Crop_DoneCancelBar=0x7f090005;
        public static final int MyDialog=0x7f090006;
        public static final int MyTranslate=0x7f090007;
        public static final int NoTranslate=0x7f090008;
        public static final int StartApp=0x7f090009;
        public static final int Translate=0x7f09000a;
    }
    public static final class styleable
    {
        public static final int[] CircularImageView=new int[]{0x7f010001,0x7f010002,0x7f010003,0x7f010004};
        public static final int CircularImageView_border=0;
        /**  The colour of the border surrounding the View 
         */
        public static final int CircularImageView_border_color=2;
        /**  The initial width of the border surrounding the circular 
         */
        public static final int CircularImageView_border_width=1;
        /**  Whether a shadow should be drawn 
         */
        public static final int CircularImageView_shadow=3;
        public static final int[] CropImageView=new int[]{0x7f010005,0x7f010006,0x7f010007};
        /**  The color that should be used to dim things outside the cropped              region as the user resizes and moves the crop window. 
         */
        public static final int CropImageView_highlightColor=0;
        /**  Whether the thirds guidelines should be displayed 
         */
        public static final int CropImageView_showThirds=1;
        /**  Whether the edge + corner handles should be displayed 
         */
        public static final int CropImageView_showHandles=2;
        public static final int[] PullToRefresh=new int[]{0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013,0x7f010014,0x7f010015,0x7f010016,0x7f010017,0x7f010018,0x7f010019,0x7f01001a};
        /**  The Drawable that will be used as the refreshable View's background. 
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        /**  A drawable to use as the background of the Refreshable View 
         */
        public static final int PullToRefresh_ptrHeaderBackground=1;
        /**  Text Color of header and footer 
         */
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        /**  Text Color of header and footer 
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        /**  Mode of Pull-to-Refresh that should be used 
         */
        public static final int PullToRefresh_ptrMode=4;
        /**  Whether the Indicator overlay(s) should be used 
         */
        public static final int PullToRefresh_ptrShowIndicator=5;
        /**  Drawble to use as Loading Indicator. Changes both Header and Footer. 
         */
        public static final int PullToRefresh_ptrDrawable=6;
        /**  Drawble to use as Loading Indicator in the Pull Up state. Only used on Header Loading Views. 
         */
        public static final int PullToRefresh_ptrDrawableStart=7;
        /**  Drawble to use as Loading Indicator in the Pull Down state. Only used on Footer Loading Views. 
         */
        public static final int PullToRefresh_ptrDrawableEnd=8;
        /**  Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh. 
         */
        public static final int PullToRefresh_ptrOverScroll=9;
        /**  Base text color, typeface, size, and style for Header and Footer Loading Views 
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        /**  Base text color, typeface, size, and style for Header and Footer Loading Views 
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        /**  Style of Animation should be used displayed when pulling. 
         */
        public static final int PullToRefresh_ptrAnimationStyle=12;
        /**  Whether the user can continue to pull if the refreshable view isn't long enough 
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        /**  Whether the Drawable should be continually rotated as you pull. This only takes effect when using the 'Flip' animat... 
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        /**  BG of the View that shows on Over Scroll. 
         */
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        /**  Drawble to use as Loading Indicator. Changes both Header and Footer. 
         */
        public static final int PullToRefresh_ptrDrawableTop=17;
        /**  Drawble to use as Loading Indicator. Only Used for the Footer. 
         */
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int[] Theme=new int[]{0x7f01001b};
        /**  Custom CircularImageView style.
	 */
        public static final int Theme_circularImageViewStyle=0;
    }
}
