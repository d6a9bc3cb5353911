package sdk.dod.mylibrary;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int alpha = 2130837543;
		public static final int cropImageStyle = 2130837597;
		public static final int font = 2130837616;
		public static final int fontProviderAuthority = 2130837618;
		public static final int fontProviderCerts = 2130837619;
		public static final int fontProviderFetchStrategy = 2130837620;
		public static final int fontProviderFetchTimeout = 2130837621;
		public static final int fontProviderPackage = 2130837622;
		public static final int fontProviderQuery = 2130837623;
		public static final int fontStyle = 2130837624;
		public static final int fontWeight = 2130837625;
		public static final int highlightColor = 2130837630;
		public static final int showCircle = 2130837690;
		public static final int showHandles = 2130837692;
		public static final int showThirds = 2130837694;
	}

	public static final class color {
		private color() {}

		public static final int crop__button_bar = 2130968659;
		public static final int crop__button_text = 2130968660;
		public static final int crop__selector_focused = 2130968661;
		public static final int crop__selector_pressed = 2130968662;
		public static final int notification_action_color_filter = 2130968694;
		public static final int notification_icon_bg_color = 2130968695;
		public static final int notification_material_background_media_default_color = 2130968696;
		public static final int primary_text_default_material_dark = 2130968702;
		public static final int ripple_material_light = 2130968709;
		public static final int secondary_text_default_material_dark = 2130968710;
		public static final int secondary_text_default_material_light = 2130968711;
	}

	public static final class dimen {
		private dimen() {}

		public static final int compat_button_inset_horizontal_material = 2131034186;
		public static final int compat_button_inset_vertical_material = 2131034187;
		public static final int compat_button_padding_horizontal_material = 2131034188;
		public static final int compat_button_padding_vertical_material = 2131034189;
		public static final int compat_control_corner_material = 2131034190;
		public static final int crop__bar_height = 2131034191;
		public static final int notification_action_icon_size = 2131034201;
		public static final int notification_action_text_size = 2131034202;
		public static final int notification_big_circle_margin = 2131034203;
		public static final int notification_content_margin_start = 2131034204;
		public static final int notification_large_icon_height = 2131034205;
		public static final int notification_large_icon_width = 2131034206;
		public static final int notification_main_column_padding_top = 2131034207;
		public static final int notification_media_narrow_margin = 2131034208;
		public static final int notification_right_icon_size = 2131034209;
		public static final int notification_right_side_padding_top = 2131034210;
		public static final int notification_small_icon_background_padding = 2131034211;
		public static final int notification_small_icon_size_as_large = 2131034212;
		public static final int notification_subtext_size = 2131034213;
		public static final int notification_top_pad = 2131034214;
		public static final int notification_top_pad_large_text = 2131034215;
	}

	public static final class drawable {
		private drawable() {}

		public static final int crop__divider = 2131099731;
		public static final int crop__ic_cancel = 2131099732;
		public static final int crop__ic_done = 2131099733;
		public static final int crop__selectable_background = 2131099734;
		public static final int crop__texture = 2131099735;
		public static final int crop__tile = 2131099736;
		public static final int notification_action_background = 2131099813;
		public static final int notification_bg = 2131099814;
		public static final int notification_bg_low = 2131099815;
		public static final int notification_bg_low_normal = 2131099816;
		public static final int notification_bg_low_pressed = 2131099817;
		public static final int notification_bg_normal = 2131099818;
		public static final int notification_bg_normal_pressed = 2131099819;
		public static final int notification_icon_background = 2131099820;
		public static final int notification_template_icon_bg = 2131099821;
		public static final int notification_template_icon_low_bg = 2131099822;
		public static final int notification_tile_bg = 2131099823;
		public static final int notify_panel_notification_icon_bg = 2131099824;
	}

	public static final class id {
		private id() {}

		public static final int action0 = 2131165191;
		public static final int action_container = 2131165199;
		public static final int action_divider = 2131165201;
		public static final int action_image = 2131165202;
		public static final int action_text = 2131165208;
		public static final int actions = 2131165209;
		public static final int always = 2131165215;
		public static final int async = 2131165216;
		public static final int blocking = 2131165224;
		public static final int bottom = 2131165225;
		public static final int btn_cancel = 2131165226;
		public static final int btn_done = 2131165227;
		public static final int cancel_action = 2131165229;
		public static final int changing = 2131165230;
		public static final int chronometer = 2131165232;
		public static final int crop_image = 2131165241;
		public static final int done_cancel_bar = 2131165333;
		public static final int end = 2131165338;
		public static final int end_padder = 2131165339;
		public static final int forever = 2131165342;
		public static final int icon = 2131165347;
		public static final int icon_group = 2131165348;
		public static final int info = 2131165353;
		public static final int italic = 2131165355;
		public static final int line1 = 2131165357;
		public static final int line3 = 2131165359;
		public static final int media_actions = 2131165370;
		public static final int never = 2131165375;
		public static final int none = 2131165376;
		public static final int normal = 2131165377;
		public static final int notification_background = 2131165378;
		public static final int notification_main_column = 2131165379;
		public static final int notification_main_column_container = 2131165380;
		public static final int right_icon = 2131165394;
		public static final int right_side = 2131165395;
		public static final int status_bar_latest_event_content = 2131165454;
		public static final int text = 2131165458;
		public static final int text2 = 2131165459;
		public static final int time = 2131165471;
		public static final int title = 2131165479;
		public static final int top = 2131165483;
	}

	public static final class integer {
		private integer() {}

		public static final int cancel_button_image_alpha = 2131230722;
		public static final int status_bar_notification_info_maxnum = 2131230724;
	}

	public static final class layout {
		private layout() {}

		public static final int crop__activity_crop = 2131296283;
		public static final int crop__layout_done_cancel = 2131296284;
		public static final int notification_action = 2131296328;
		public static final int notification_action_tombstone = 2131296329;
		public static final int notification_media_action = 2131296330;
		public static final int notification_media_cancel_action = 2131296331;
		public static final int notification_template_big_media = 2131296332;
		public static final int notification_template_big_media_custom = 2131296333;
		public static final int notification_template_big_media_narrow = 2131296334;
		public static final int notification_template_big_media_narrow_custom = 2131296335;
		public static final int notification_template_custom_big = 2131296336;
		public static final int notification_template_icon_group = 2131296337;
		public static final int notification_template_lines_media = 2131296338;
		public static final int notification_template_media = 2131296339;
		public static final int notification_template_media_custom = 2131296340;
		public static final int notification_template_part_chronometer = 2131296341;
		public static final int notification_template_part_time = 2131296342;
	}

	public static final class string {
		private string() {}

		public static final int crop__cancel = 2131427379;
		public static final int crop__done = 2131427380;
		public static final int crop__pick_error = 2131427381;
		public static final int crop__saving = 2131427382;
		public static final int crop__wait = 2131427383;
		public static final int status_bar_notification_info_overflow = 2131427643;
	}

	public static final class style {
		private style() {}

		public static final int Crop = 2131493028;
		public static final int Crop_ActionButton = 2131493029;
		public static final int Crop_ActionButtonText = 2131493030;
		public static final int Crop_ActionButtonText_Cancel = 2131493031;
		public static final int Crop_ActionButtonText_Done = 2131493032;
		public static final int Crop_DoneCancelBar = 2131493033;
		public static final int TextAppearance_Compat_Notification = 2131493123;
		public static final int TextAppearance_Compat_Notification_Info = 2131493124;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131493125;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131493126;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493127;
		public static final int TextAppearance_Compat_Notification_Media = 2131493128;
		public static final int TextAppearance_Compat_Notification_Time = 2131493129;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131493130;
		public static final int TextAppearance_Compat_Notification_Title = 2131493131;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131493132;
		public static final int Widget_Compat_NotificationActionContainer = 2131493240;
		public static final int Widget_Compat_NotificationActionText = 2131493241;
	}

	public static final class styleable {
		private styleable() {}

		public static final int[] ColorStateListItem = { 16843173, 16843551, 2130837543 };
		public static final int ColorStateListItem_alpha = 2;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int[] CropImageView = { 2130837630, 2130837690, 2130837692, 2130837694 };
		public static final int CropImageView_highlightColor = 0;
		public static final int CropImageView_showCircle = 1;
		public static final int CropImageView_showHandles = 2;
		public static final int CropImageView_showThirds = 3;
		public static final int[] FontFamily = { 2130837618, 2130837619, 2130837620, 2130837621, 2130837622, 2130837623 };
		public static final int[] FontFamilyFont = { 2130837616, 2130837624, 2130837625 };
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
	}
}
