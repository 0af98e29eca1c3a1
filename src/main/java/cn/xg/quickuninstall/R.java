package cn.xg.quickuninstall;

public final class R {

	public static final class anim {
		public static final int layout_wave_scale = 0x7f040000;
		public static final int wave_scale = 0x7f040001;
	}

	public static final class array {
		public static final int menu_task_operation = 0x7f060000;
	}

	public static final class attr {
		public static final int backgroundColor = 0x7f010000;
		public static final int backgroundTransparent = 0x7f010009;
		public static final int changeAdAnimation = 0x7f010008;
		public static final int isGoneWithoutAd = 0x7f010007;
		public static final int keywords = 0x7f010001;
		public static final int primaryTextColor = 0x7f010003;
		public static final int refreshInterval = 0x7f010002;
		public static final int secondaryTextColor = 0x7f010004;
		public static final int testing = 0x7f010005;
		public static final int textColor = 0x7f010006;
		public static final int textFontSize = 0x7f01000a;
	}

	public static final class color {
		public static final int bright_text_dark_focused = 0x7f080000;
	}

	public static final class drawable {
		public static final int ic_menu_info_details = 0x7f020000;
		public static final int ic_menu_preferences = 0x7f020001;
		public static final int icon = 0x7f020002;
		public static final int update = 0x7f020003;
	}

	public static final class id {
		public static final int admogo_layout = 0x7f090002;
		public static final int myGrid = 0x7f090001;
		public static final int name = 0x7f090000;
	}

	public static final class layout {
		public static final int application_boxed = 0x7f030000;
		public static final int grid_1 = 0x7f030001;
	}

	public static final class string {
		public static final int about = 0x7f070005;
		public static final int animation = 0x7f070011;
		public static final int app_name = 0x7f070000;
		public static final int auto_run = 0x7f07000a;
		public static final int check_update = 0x7f070008;
		public static final int check_update_start = 0x7f070015;
		public static final int check_update_url = 0x7f070016;
		public static final int confirm = 0x7f070007;
		public static final int has_new_version = 0x7f07001a;
		public static final int kill_system = 0x7f07001c;
		public static final int mesaage = 0x7f070006;
		public static final int message_switch_fail = 0x7f070002;
		public static final int new_version = 0x7f070018;
		public static final int no_version = 0x7f07001b;
		public static final int notify = 0x7f07000e;
		public static final int notify_info = 0x7f07000f;
		public static final int notify_msg = 0x7f070003;
		public static final int operation = 0x7f070001;
		public static final int quick_start = 0x7f070014;
		public static final int send_short_cut = 0x7f070013;
		public static final int setting = 0x7f070004;
		public static final int short_cut = 0x7f070012;
		public static final int show_ani = 0x7f070010;
		public static final int start_up = 0x7f07000b;
		public static final int start_up_info = 0x7f07000c;
		public static final int update_message = 0x7f070019;
		public static final int update_wrong = 0x7f070017;
		public static final int view = 0x7f07000d;
		public static final int warn = 0x7f070009;
	}

	public static final class styleable {
		public static final int com_admob_android_ads_AdView_primaryTextColor = 0x00000000;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 0x00000001;
		public static final int com_casee_adsdk_CaseeAdView_textFontSize = 0x00000000;
		public static final int net_youmi_android_AdView_backgroundTransparent = 0x00000004;
		public static final int net_youmi_android_AdView_changeAdAnimation = 0x00000003;
		public static final int net_youmi_android_AdView_isGoneWithoutAd = 0x00000002;
		public static final int net_youmi_android_AdView_testing = 0x00000000;
		public static final int net_youmi_android_AdView_textColor = 0x00000001;
		public static final int[] com_admob_android_ads_AdView = { 0x7f010003,
				0x7f010004 };
		public static final int[] com_casee_adsdk_CaseeAdView = { 0x7f01000a };
		public static final int[] net_youmi_android_AdView = { 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
	}

	public static final class xml {
		public static final int configer = 0x7f050000;
	}
}
