package androidx.fragment.ktx;

public final class R {

  private R() {
  }

  public static final class anim {

    public static int fragment_fast_out_extra_slow_in = 2130771996;

    private anim() {
    }
  }

  public static final class animator {

    public static int fragment_close_enter = 2130837507;

    public static int fragment_close_exit = 2130837508;

    public static int fragment_fade_enter = 2130837509;

    public static int fragment_fade_exit = 2130837510;

    public static int fragment_open_enter = 2130837511;

    public static int fragment_open_exit = 2130837512;

    private animator() {
    }
  }

  public static final class attr {

    public static int alpha = 2130968621;

    public static int font = 2130968828;

    public static int fontProviderAuthority = 2130968830;

    public static int fontProviderCerts = 2130968831;

    public static int fontProviderFetchStrategy = 2130968832;

    public static int fontProviderFetchTimeout = 2130968833;

    public static int fontProviderPackage = 2130968834;

    public static int fontProviderQuery = 2130968835;

    public static int fontStyle = 2130968837;

    public static int fontVariationSettings = 2130968838;

    public static int fontWeight = 2130968839;

    public static int ttcIndex = 2130969190;

    private attr() {
    }
  }

  public static final class color {

    public static int notification_action_color_filter = 2131099778;

    public static int notification_icon_bg_color = 2131099779;

    public static int ripple_material_light = 2131099792;

    public static int secondary_text_default_material_light = 2131099795;

    private color() {
    }
  }

  public static final class dimen {

    public static int compat_button_inset_horizontal_material = 2131165266;

    public static int compat_button_inset_vertical_material = 2131165267;

    public static int compat_button_padding_horizontal_material = 2131165268;

    public static int compat_button_padding_vertical_material = 2131165269;

    public static int compat_control_corner_material = 2131165270;

    public static int compat_notification_large_icon_max_height = 2131165271;

    public static int compat_notification_large_icon_max_width = 2131165272;

    public static int notification_action_icon_size = 2131165381;

    public static int notification_action_text_size = 2131165382;

    public static int notification_big_circle_margin = 2131165383;

    public static int notification_content_margin_start = 2131165384;

    public static int notification_large_icon_height = 2131165385;

    public static int notification_large_icon_width = 2131165386;

    public static int notification_main_column_padding_top = 2131165387;

    public static int notification_media_narrow_margin = 2131165388;

    public static int notification_right_icon_size = 2131165389;

    public static int notification_right_side_padding_top = 2131165390;

    public static int notification_small_icon_background_padding = 2131165391;

    public static int notification_small_icon_size_as_large = 2131165392;

    public static int notification_subtext_size = 2131165393;

    public static int notification_top_pad = 2131165394;

    public static int notification_top_pad_large_text = 2131165395;

    private dimen() {
    }
  }

  public static final class drawable {

    public static int notification_action_background = 2131230865;

    public static int notification_bg = 2131230866;

    public static int notification_bg_low = 2131230867;

    public static int notification_bg_low_normal = 2131230868;

    public static int notification_bg_low_pressed = 2131230869;

    public static int notification_bg_normal = 2131230870;

    public static int notification_bg_normal_pressed = 2131230871;

    public static int notification_icon_background = 2131230872;

    public static int notification_template_icon_bg = 2131230873;

    public static int notification_template_icon_low_bg = 2131230874;

    public static int notification_tile_bg = 2131230875;

    public static int notify_panel_notification_icon_bg = 2131230876;

    private drawable() {
    }
  }

  public static final class id {

    public static int accessibility_action_clickable_span = 2131296269;

    public static int accessibility_custom_action_0 = 2131296270;

    public static int accessibility_custom_action_1 = 2131296271;

    public static int accessibility_custom_action_10 = 2131296272;

    public static int accessibility_custom_action_11 = 2131296273;

    public static int accessibility_custom_action_12 = 2131296274;

    public static int accessibility_custom_action_13 = 2131296275;

    public static int accessibility_custom_action_14 = 2131296276;

    public static int accessibility_custom_action_15 = 2131296277;

    public static int accessibility_custom_action_16 = 2131296278;

    public static int accessibility_custom_action_17 = 2131296279;

    public static int accessibility_custom_action_18 = 2131296280;

    public static int accessibility_custom_action_19 = 2131296281;

    public static int accessibility_custom_action_2 = 2131296282;

    public static int accessibility_custom_action_20 = 2131296283;

    public static int accessibility_custom_action_21 = 2131296284;

    public static int accessibility_custom_action_22 = 2131296285;

    public static int accessibility_custom_action_23 = 2131296286;

    public static int accessibility_custom_action_24 = 2131296287;

    public static int accessibility_custom_action_25 = 2131296288;

    public static int accessibility_custom_action_26 = 2131296289;

    public static int accessibility_custom_action_27 = 2131296290;

    public static int accessibility_custom_action_28 = 2131296291;

    public static int accessibility_custom_action_29 = 2131296292;

    public static int accessibility_custom_action_3 = 2131296293;

    public static int accessibility_custom_action_30 = 2131296294;

    public static int accessibility_custom_action_31 = 2131296295;

    public static int accessibility_custom_action_4 = 2131296296;

    public static int accessibility_custom_action_5 = 2131296297;

    public static int accessibility_custom_action_6 = 2131296298;

    public static int accessibility_custom_action_7 = 2131296299;

    public static int accessibility_custom_action_8 = 2131296300;

    public static int accessibility_custom_action_9 = 2131296301;

    public static int action_container = 2131296309;

    public static int action_divider = 2131296311;

    public static int action_image = 2131296312;

    public static int action_text = 2131296318;

    public static int actions = 2131296319;

    public static int async = 2131296328;

    public static int blocking = 2131296332;

    public static int chronometer = 2131296341;

    public static int dialog_button = 2131296360;

    public static int forever = 2131296376;

    public static int fragment_container_view_tag = 2131296378;

    public static int icon = 2131296390;

    public static int icon_group = 2131296392;

    public static int info = 2131296396;

    public static int italic = 2131296402;

    public static int line1 = 2131296409;

    public static int line3 = 2131296410;

    public static int normal = 2131296437;

    public static int notification_background = 2131296438;

    public static int notification_main_column = 2131296439;

    public static int notification_main_column_container = 2131296440;

    public static int right_icon = 2131296459;

    public static int right_side = 2131296460;

    public static int special_effects_controller_view_tag = 2131296495;

    public static int tag_accessibility_actions = 2131296510;

    public static int tag_accessibility_clickable_spans = 2131296511;

    public static int tag_accessibility_heading = 2131296512;

    public static int tag_accessibility_pane_title = 2131296513;

    public static int tag_screen_reader_focusable = 2131296517;

    public static int tag_transition_group = 2131296519;

    public static int tag_unhandled_key_event_manager = 2131296520;

    public static int tag_unhandled_key_listeners = 2131296521;

    public static int text = 2131296523;

    public static int text2 = 2131296524;

    public static int time = 2131296532;

    public static int title = 2131296533;

    public static int view_tree_lifecycle_owner = 2131296553;

    public static int view_tree_saved_state_registry_owner = 2131296555;

    public static int view_tree_view_model_store_owner = 2131296556;

    public static int visible_removing_fragment_view_tag = 2131296558;

    private id() {
    }
  }

  public static final class integer {

    public static int status_bar_notification_info_maxnum = 2131361809;

    private integer() {
    }
  }

  public static final class layout {

    public static int custom_dialog = 2131492899;

    public static int notification_action = 2131492930;

    public static int notification_action_tombstone = 2131492931;

    public static int notification_template_custom_big = 2131492932;

    public static int notification_template_icon_group = 2131492933;

    public static int notification_template_part_chronometer = 2131492934;

    public static int notification_template_part_time = 2131492935;

    private layout() {
    }
  }

  public static final class string {

    public static int status_bar_notification_info_overflow = 2131689640;

    private string() {
    }
  }

  public static final class style {

    public static int TextAppearance_Compat_Notification = 2131755324;

    public static int TextAppearance_Compat_Notification_Info = 2131755325;

    public static int TextAppearance_Compat_Notification_Line2 = 2131755326;

    public static int TextAppearance_Compat_Notification_Time = 2131755327;

    public static int TextAppearance_Compat_Notification_Title = 2131755328;

    public static int Widget_Compat_NotificationActionContainer = 2131755497;

    public static int Widget_Compat_NotificationActionText = 2131755498;

    private style() {
    }
  }

  public static final class styleable {

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name = 0;

    public static int Fragment_android_tag = 2;

    public static int FragmentContainerView_android_name = 0;

    public static int FragmentContainerView_android_tag = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int[] ColorStateListItem = {
        android.R.attr.color,
        android.R.attr.alpha,
        android.R.attr.lStar,
        R.attr.alpha,
        2130968891};

    public static int[] FontFamily = {
        R.attr.fontProviderAuthority,
        R.attr.fontProviderCerts,
        R.attr.fontProviderFetchStrategy,
        R.attr.fontProviderFetchTimeout,
        R.attr.fontProviderPackage,
        R.attr.fontProviderQuery,
        2130968836};

    public static int[] FontFamilyFont = {
        android.R.attr.font,
        android.R.attr.fontWeight,
        android.R.attr.fontStyle,
        android.R.attr.ttcIndex,
        android.R.attr.fontVariationSettings,
        R.attr.font,
        R.attr.fontStyle,
        R.attr.fontVariationSettings,
        R.attr.fontWeight,
        R.attr.ttcIndex};

    public static int[] Fragment = {
        android.R.attr.name,
        android.R.attr.id,
        android.R.attr.tag};

    public static int[] FragmentContainerView = {
        android.R.attr.name,
        android.R.attr.tag};

    public static int[] GradientColor = {
        android.R.attr.startColor,
        android.R.attr.endColor,
        android.R.attr.type,
        android.R.attr.centerX,
        android.R.attr.centerY,
        android.R.attr.gradientRadius,
        android.R.attr.tileMode,
        android.R.attr.centerColor,
        android.R.attr.startX,
        android.R.attr.startY,
        android.R.attr.endX,
        android.R.attr.endY};

    public static int[] GradientColorItem = {
        android.R.attr.color,
        android.R.attr.offset};

    private styleable() {
    }
  }
}
