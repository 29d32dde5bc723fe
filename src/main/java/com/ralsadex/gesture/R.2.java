package com.ralsadex.gesture;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040009;
        public static final int gesture_cover=0x7f04000b;
        public static final int gesture_left=0x7f04000c;
        public static final int gesture_right=0x7f04000d;
        public static final int gesture_wave=0x7f04000e;
    }
    public static final class color {
        public static final int text_color_gesture=0x7f050000;
    }
    public static final class dimen {
        public static final int num10=0x7f060003;
        public static final int num18=0x7f060000;
        public static final int num22=0x7f060001;
        public static final int num24=0x7f060002;
        public static final int num40=0x7f060004;
    }
    public static final class drawable {
        public static final int gesture_bg=0x7f020011;
        public static final int gesture_bg0=0x7f020012;
        public static final int gesture_common_focus=0x7f020013;
        public static final int gesture_common_normall=0x7f020014;
        public static final int gesture_common_press=0x7f020015;
        public static final int gesture_cover_1=0x7f020016;
        public static final int gesture_cover_2=0x7f020017;
        public static final int gesture_cover_3=0x7f020018;
        public static final int gesture_detailshow_box=0x7f020019;
        public static final int gesture_detailshow_cover=0x7f02001a;
        public static final int gesture_detailshow_left=0x7f02001b;
        public static final int gesture_detailshow_ok=0x7f02001c;
        public static final int gesture_detailshow_pop=0x7f02001d;
        public static final int gesture_detailshow_right=0x7f02001e;
        public static final int gesture_detailshow_wave=0x7f02001f;
        public static final int gesture_info_icon=0x7f020020;
        public static final int gesture_left_1=0x7f020021;
        public static final int gesture_left_2=0x7f020022;
        public static final int gesture_left_3=0x7f020023;
        public static final int gesture_list_selector=0x7f020024;
        public static final int gesture_notification=0x7f020025;
        public static final int gesture_notification_en=0x7f020026;
        public static final int gesture_ok=0x7f020027;
        public static final int gesture_popwindow=0x7f020028;
        public static final int gesture_right_1=0x7f020029;
        public static final int gesture_right_2=0x7f02002a;
        public static final int gesture_right_3=0x7f02002b;
        public static final int gesture_wave_1=0x7f02002c;
        public static final int gesture_wave_2=0x7f02002d;
        public static final int gesture_wave_3=0x7f02002e;
        public static final int gestures_show_box=0x7f02002f;
        public static final int icon=0x7f020039;
        public static final int recognition_face=0x7f0200a8;
        public static final int recognition_face_miss=0x7f0200a9;
        public static final int recognition_knock=0x7f0200aa;
        public static final int recognition_left=0x7f0200ab;
        public static final int recognition_manual=0x7f0200ac;
        public static final int recognition_manual_en=0x7f0200ad;
        public static final int recognition_nocontroll=0x7f0200ae;
        public static final int recognition_noface=0x7f0200af;
        public static final int recognition_normal=0x7f0200b0;
        public static final int recognition_right=0x7f0200b1;
        public static final int recognition_wave=0x7f0200b2;
    }
    public static final class layout {
        public static final int gesture_custom_dialog=0x7f030006;
        public static final int gesture_follow_me=0x7f030007;
        public static final int gesture_image_view=0x7f030008;
        public static final int gesture_message_box=0x7f030009;
        public static final int gesture_test_image=0x7f03000a;
        public static final int gesture_test_layout=0x7f03000b;
        public static final int gesture_tip_dialog=0x7f03000c;
    }
    public static final class id {
        public static final int Showtoasttext=0x7f0a0017;
        public static final int fillcontent=0x7f0a0007;
        public static final int follow_me=0x7f0a0006;
        public static final int gesture_check_face=0x7f0a0015;
        public static final int gesture_check_image=0x7f0a0016;
        public static final int gesture_dialog_imageview=0x7f0a001d;
        public static final int gesture_test_btn_container=0x7f0a0018;
        public static final int gesture_test_btn_enter=0x7f0a0019;
        public static final int gesture_test_btn_normal=0x7f0a001a;
        public static final int gesture_test_btn_quit=0x7f0a001b;
        public static final int gesture_test_list=0x7f0a001c;
        public static final int show=0x7f0a001f;
        public static final int show_area=0x7f0a0009;
        public static final int show_controll=0x7f0a0010;
        public static final int show_controll_text=0x7f0a0011;
        public static final int show_face=0x7f0a000e;
        public static final int show_face_text=0x7f0a000f;
        public static final int show_faceandcontroll=0x7f0a000d;
        public static final int show_first_image=0x7f0a000c;
        public static final int show_gesture=0x7f0a000b;
        public static final int show_gesture_action=0x7f0a0013;
        public static final int show_ok=0x7f0a0012;
        public static final int show_page=0x7f0a0014;
        public static final int show_present=0x7f0a000a;
        public static final int showtitle=0x7f0a0008;
        public static final int taste=0x7f0a001e;
    }
    public static final class string {
        public static final int app_name_1=0x7f070001;
        public static final int begin_taste=0x7f070003;
        public static final int detail_app_name=0x7f070002;
        public static final int detail_cover_show=0x7f070013;
        public static final int detail_left_show=0x7f070011;
        public static final int detail_ready_show=0x7f07000f;
        public static final int detail_right_show=0x7f070010;
        public static final int detail_show=0x7f070004;
        public static final int detail_show_finish=0x7f070014;
        public static final int detail_wave_show=0x7f070012;
        public static final int ges_check_camera_label=0x7f070015;
        public static final int hello=0x7f070000;
        public static final int show_controll_string=0x7f070017;
        public static final int show_cover_page=0x7f07000d;
        public static final int show_cover_title=0x7f070008;
        public static final int show_face_string=0x7f070016;
        public static final int show_left_page=0x7f07000c;
        public static final int show_left_title=0x7f070007;
        public static final int show_ready_page=0x7f07000a;
        public static final int show_ready_title=0x7f070005;
        public static final int show_right_page=0x7f07000b;
        public static final int show_right_title=0x7f070006;
        public static final int show_wave_page=0x7f07000e;
        public static final int show_wave_title=0x7f070009;
    }
    public static final class style {
        public static final int Theme_CustomBackground_wallpager=0x7f080000;
        public static final int ToastSytleDialog=0x7f080001;
    }
}
