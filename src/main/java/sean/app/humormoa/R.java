package sean.app.humormoa;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int high_resolution_device=0x7f050002;
        public static final int icontype_site=0x7f050000;
        public static final int icontype_url=0x7f050001;
    }
    public static final class attr {
        public static final int action=0x7f010000;
        public static final int adtype=0x7f010002;
        public static final int age=0x7f010004;
        public static final int allowcall=0x7f010009;
        public static final int appcode=0x7f010001;
        public static final int dynamicReloadInterval=0x7f010006;
        public static final int effect=0x7f010008;
        public static final int gender=0x7f010003;
        public static final int gps=0x7f010007;
        public static final int reloadInterval=0x7f010005;
    }
    public static final class drawable {
        public static final int background_wood=0x7f020000;
        public static final int customprogress=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int listicon1=0x7f020003;
        public static final int listicon10=0x7f020004;
        public static final int listicon11=0x7f020005;
        public static final int listicon12=0x7f020006;
        public static final int listicon13=0x7f020007;
        public static final int listicon14=0x7f020008;
        public static final int listicon15=0x7f020009;
        public static final int listicon16=0x7f02000a;
        public static final int listicon17=0x7f02000b;
        public static final int listicon18=0x7f02000c;
        public static final int listicon19=0x7f02000d;
        public static final int listicon2=0x7f02000e;
        public static final int listicon20=0x7f02000f;
        public static final int listicon21=0x7f020010;
        public static final int listicon22=0x7f020011;
        public static final int listicon23=0x7f020012;
        public static final int listicon24=0x7f020013;
        public static final int listicon3=0x7f020014;
        public static final int listicon4=0x7f020015;
        public static final int listicon5=0x7f020016;
        public static final int listicon6=0x7f020017;
        public static final int listicon7=0x7f020018;
        public static final int listicon8=0x7f020019;
        public static final int listicon9=0x7f02001a;
        public static final int siteicon1=0x7f02001b;
        public static final int siteicon10=0x7f02001c;
        public static final int siteicon11=0x7f02001d;
        public static final int siteicon12=0x7f02001e;
        public static final int siteicon13=0x7f02001f;
        public static final int siteicon14=0x7f020020;
        public static final int siteicon15=0x7f020021;
        public static final int siteicon16=0x7f020022;
        public static final int siteicon17=0x7f020023;
        public static final int siteicon18=0x7f020024;
        public static final int siteicon19=0x7f020025;
        public static final int siteicon2=0x7f020026;
        public static final int siteicon20=0x7f020027;
        public static final int siteicon21=0x7f020028;
        public static final int siteicon22=0x7f020029;
        public static final int siteicon23=0x7f02002a;
        public static final int siteicon24=0x7f02002b;
        public static final int siteicon3=0x7f02002c;
        public static final int siteicon4=0x7f02002d;
        public static final int siteicon5=0x7f02002e;
        public static final int siteicon6=0x7f02002f;
        public static final int siteicon7=0x7f020030;
        public static final int siteicon8=0x7f020031;
        public static final int siteicon9=0x7f020032;
        public static final int tab1=0x7f020033;
        public static final int tab2=0x7f020034;
        public static final int tab3=0x7f020035;
    }
    public static final class id {
        public static final int adLayout=0x7f070004;
        public static final int ads=0x7f070005;
        public static final int appname=0x7f070001;
        public static final int bbsname=0x7f07000a;
        public static final int btnSite1=0x7f07000e;
        public static final int btnSite10=0x7f070016;
        public static final int btnSite11=0x7f070017;
        public static final int btnSite12=0x7f070018;
        public static final int btnSite13=0x7f070019;
        public static final int btnSite14=0x7f07001a;
        public static final int btnSite15=0x7f07001b;
        public static final int btnSite16=0x7f07001c;
        public static final int btnSite17=0x7f07001d;
        public static final int btnSite18=0x7f07001e;
        public static final int btnSite19=0x7f07001f;
        public static final int btnSite2=0x7f07000d;
        public static final int btnSite20=0x7f070020;
        public static final int btnSite21=0x7f070021;
        public static final int btnSite22=0x7f070022;
        public static final int btnSite23=0x7f070023;
        public static final int btnSite24=0x7f070024;
        public static final int btnSite3=0x7f07000f;
        public static final int btnSite4=0x7f070010;
        public static final int btnSite5=0x7f070011;
        public static final int btnSite6=0x7f070012;
        public static final int btnSite7=0x7f070013;
        public static final int btnSite8=0x7f070014;
        public static final int btnSite9=0x7f070015;
        public static final int checkWarning=0x7f070000;
        public static final int empty=0x7f070007;
        public static final int empty_text=0x7f070008;
        public static final int favoritenametext=0x7f070002;
        public static final int icon=0x7f070009;
        public static final int listview=0x7f070006;
        public static final int maincontents=0x7f07000c;
        public static final int progress_horizontal=0x7f070026;
        public static final int sitename=0x7f070003;
        public static final int tabHost=0x7f07000b;
        public static final int webView=0x7f070025;
    }
    public static final class layout {
        public static final int alert_dialog=0x7f030000;
        public static final int app_info=0x7f030001;
        public static final int dialog_add_user_favorite=0x7f030002;
        public static final int list_item=0x7f030003;
        public static final int list_item_icon_text=0x7f030004;
        public static final int list_item_icon_text_1280_tablet=0x7f030005;
        public static final int maintab=0x7f030006;
        public static final int siteicon_1280_phone=0x7f030007;
        public static final int siteicon_1280_tablet=0x7f030008;
        public static final int siteicon_default=0x7f030009;
        public static final int webview=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_update=0x7f060009;
        public static final int app_update_message=0x7f06000a;
        public static final int app_update_message_only=0x7f06000b;
        public static final int hello=0x7f060000;
        public static final int msg_info_desc=0x7f060003;
        public static final int msg_info_name=0x7f060002;
        public static final int msg_info_noti2=0x7f060005;
        public static final int msg_info_sub2=0x7f060004;
        public static final int msg_info_support_email=0x7f060007;
        public static final int msg_info_support_email_desc=0x7f060006;
        public static final int msg_info_thanks=0x7f060008;
    }
    public static final class styleable {
        public static final int[] com_cauly_android_ad_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static final int com_cauly_android_ad_AdView_action = 0;
        public static final int com_cauly_android_ad_AdView_adtype = 2;
        public static final int com_cauly_android_ad_AdView_age = 4;
        public static final int com_cauly_android_ad_AdView_allowcall = 9;
        public static final int com_cauly_android_ad_AdView_appcode = 1;
        public static final int com_cauly_android_ad_AdView_dynamicReloadInterval = 6;
        public static final int com_cauly_android_ad_AdView_effect = 8;
        public static final int com_cauly_android_ad_AdView_gender = 3;
        public static final int com_cauly_android_ad_AdView_gps = 7;
        public static final int com_cauly_android_ad_AdView_reloadInterval = 5;
    };
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
