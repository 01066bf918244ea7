package android.support.viewpager;

public final class R {

	private R() {
	}

	public static final class attr {

		public static final int font = 0x7f0400ef;
		public static final int fontProviderAuthority = 0x7f0400f1;
		public static final int fontProviderCerts = 0x7f0400f2;
		public static final int fontProviderFetchStrategy = 0x7f0400f3;
		public static final int fontProviderFetchTimeout = 0x7f0400f4;
		public static final int fontProviderPackage = 0x7f0400f5;
		public static final int fontProviderQuery = 0x7f0400f6;
		public static final int fontStyle = 0x7f0400f7;
		public static final int fontVariationSettings = 0x7f0400f8;
		public static final int fontWeight = 0x7f0400f9;
		public static final int ttcIndex = 0x7f0401f4;

		private attr() {
		}
	}

	public static final class bool {

		public static final int abc_action_bar_embed_tabs = 0x7f050000;

		private bool() {
		}
	}

	public static final class color {

		public static final int notification_action_color_filter = 0x7f060077;
		public static final int notification_icon_bg_color = 0x7f060078;
		public static final int ripple_material_light = 0x7f060084;
		public static final int secondary_text_default_material_light = 0x7f060086;

		private color() {
		}
	}

	public static final class dimen {

		public static final int compat_button_inset_horizontal_material = 0x7f070061;
		public static final int compat_button_inset_vertical_material = 0x7f070062;
		public static final int compat_button_padding_horizontal_material = 0x7f070063;
		public static final int compat_button_padding_vertical_material = 0x7f070064;
		public static final int compat_control_corner_material = 0x7f070065;
		public static final int notification_action_icon_size = 0x7f07010e;
		public static final int notification_action_text_size = 0x7f07010f;
		public static final int notification_big_circle_margin = 0x7f070110;
		public static final int notification_content_margin_start = 0x7f070111;
		public static final int notification_large_icon_height = 0x7f070112;
		public static final int notification_large_icon_width = 0x7f070113;
		public static final int notification_main_column_padding_top = 0x7f070114;
		public static final int notification_media_narrow_margin = 0x7f070115;
		public static final int notification_right_icon_size = 0x7f070116;
		public static final int notification_right_side_padding_top = 0x7f070117;
		public static final int notification_small_icon_background_padding = 0x7f070118;
		public static final int notification_small_icon_size_as_large = 0x7f070119;
		public static final int notification_subtext_size = 0x7f07011a;
		public static final int notification_top_pad = 0x7f07011b;
		public static final int notification_top_pad_large_text = 0x7f07011c;

		private dimen() {
		}
	}

	public static final class drawable {

		public static final int notification_action_background = 0x7f080091;
		public static final int notification_bg = 0x7f080092;
		public static final int notification_bg_low = 0x7f080093;
		public static final int notification_bg_low_normal = 0x7f080094;
		public static final int notification_bg_low_pressed = 0x7f080095;
		public static final int notification_bg_normal = 0x7f080096;
		public static final int notification_bg_normal_pressed = 0x7f080097;
		public static final int notification_icon_background = 0x7f080098;
		public static final int notification_template_icon_bg = 0x7f080099;
		public static final int notification_template_icon_low_bg = 0x7f08009a;
		public static final int notification_tile_bg = 0x7f08009b;
		public static final int notify_panel_notification_icon_bg = 0x7f08009c;

		private drawable() {
		}
	}

	public static final class id {

		public static final int action_container = 0x7f09000e;
		public static final int action_divider = 0x7f090010;
		public static final int action_image = 0x7f090011;
		public static final int action_text = 0x7f090017;
		public static final int actions = 0x7f090018;
		public static final int async = 0x7f090021;
		public static final int blocking = 0x7f090026;
		public static final int chronometer = 0x7f090030;
		public static final int forever = 0x7f090068;
		public static final int icon = 0x7f090072;
		public static final int icon_group = 0x7f090073;
		public static final int info = 0x7f090077;
		public static final int italic = 0x7f09007a;
		public static final int line1 = 0x7f090085;
		public static final int line3 = 0x7f090086;
		public static final int normal = 0x7f0900a6;
		public static final int notification_background = 0x7f0900a7;
		public static final int notification_main_column = 0x7f0900a8;
		public static final int notification_main_column_container = 0x7f0900a9;
		public static final int right_icon = 0x7f0900ba;
		public static final int right_side = 0x7f0900bb;
		public static final int tag_transition_group = 0x7f0900f3;
		public static final int text = 0x7f0900f4;
		public static final int text2 = 0x7f0900f5;
		public static final int time = 0x7f0900fd;
		public static final int title = 0x7f0900ff;

		private id() {
		}
	}

	public static final class integer {

		public static final int status_bar_notification_info_maxnum = 0x7f0a000c;

		private integer() {
		}
	}

	public static final class layout {

		public static final int notification_action = 0x7f0c0040;
		public static final int notification_action_tombstone = 0x7f0c0041;
		public static final int notification_template_custom_big = 0x7f0c0042;
		public static final int notification_template_icon_group = 0x7f0c0043;
		public static final int notification_template_part_chronometer = 0x7f0c0044;
		public static final int notification_template_part_time = 0x7f0c0045;

		private layout() {
		}
	}

	public static final class string {

		public static final int status_bar_notification_info_overflow = 0x7f100095;

		private string() {
		}
	}

	public static final class style {

		public static final int TextAppearance_Compat_Notification = 0x7f110113;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f110114;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110115;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f110116;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f110117;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f1101ba;
		public static final int Widget_Compat_NotificationActionText = 0x7f1101bb;

		private style() {
		}
	}

	public static final class styleable {

		public static final int[] FontFamily = {0x7f0400f1, 0x7f0400f2,
				0x7f0400f3, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6};
		public static final int[] FontFamilyFont = {0x01010532, 0x01010533,
				0x0101053f, 0x0101056f, 0x01010570, 0x7f0400ef, 0x7f0400f7,
				0x7f0400f8, 0x7f0400f9, 0x7f0401f4};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		private styleable() {
		}
	}
}
