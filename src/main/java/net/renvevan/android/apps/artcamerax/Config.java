/*
 * Stores the camera app's persistent settings on top of the library Package base. It keeps
 * per-filter-group popup flags, lazily built selection and check properties (picture size, overlay
 * colours, aspect, focus, flash, white balance, stabilizing limit, composition lines, post-shutter
 * action) and static helpers for the last filter set, last saved image and status icon counter.
 * Each property accessor creates its anonymous subclass on first call and caches it in a field, so
 * later calls return that same object. Camera capability lists are written from Camera.Parameters
 * by the Save* methods, and the matching properties later read them back through the
 * Config-loading list constructors.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.VariantMap;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.props.CheckProperty;
import net.renvevan.android.libs.props.SelectionProperty;

/**
 * Package subclass whose inner property classes bind to this instance through Config.this, so
 * every property reads and writes this object's storage.
 */
public final class Config extends net.renvevan.android.libs.Package {

  /**
   * Package-private, so only code in this package creates a Config; the context goes straight to
   * the Package base.
   */
  Config(Context o_context) {
    super(o_context);
  }

  @Override
  public net.renvevan.android.libs.Package.Description NewDescription() {
    // Supplies the app name and icon resource IDs to the base; the update list ID is 0.
    return new net.renvevan.android.libs.Package.Description() {
      public int         AppNameID() { return R.string.app_name; }
      public int         AppIconID() { return R.drawable.icon; }
      public int AppUpdateListID() { return 0; }
    };
  }



  /**
   * The key is built from the enum constant's name, e.g. a group named X is stored under
   * "filter_group_popup_X", so renaming a constant loses its saved flag.
   */
  static String
  FilterGroupPopupName(ImageFilter.FilterGroup i_grp) {
    return "filter_group_popup_" + i_grp.name();
  }

  /**
   * Writes through PutInterface and commits with PutFinish, then returns the argument so a caller
   * can store and use the flag in one expression.
   */
  public boolean
  SaveFilterGroupPopup(ImageFilter.FilterGroup i_grp, boolean i_popup) {
    PutInterface().Put(FilterGroupPopupName(i_grp), i_popup).PutFinish();
    return i_popup;
  }

  public boolean
  LoadFilterGroupPopup(ImageFilter.FilterGroup i_grp) {
    // Yields false when no flag has been saved for the group.
    return ThisInterface().Get(FilterGroupPopupName(i_grp), false);
  }



  // ピクチャ設定
  private SelectionProperty<Size2> m_picture_size;
  /**
   * Values are the Size2 entries of the stored CameraSizeList and names are their "w x h" texts;
   * both lists load afresh from storage on each call, while the default index is computed only
   * once.
   */
  SelectionProperty<Size2>
  PictureSize() {
    if(m_picture_size==null) {
      m_picture_size = new SelectionProperty<Size2>(this) {

        @Override
        public int ItemID() { return R.id.prop_picture_size; }

        @Override
        protected String PropertyName() { return "picture_size"; }

        // Cache for the default index; once set it is not recomputed even if a new size list is
        // saved later.
        private Integer m_default_index;
        @Override
        protected int DefaultIndex() { return m_default_index(); }

        @Override
        protected int CaptionID() { return R.string.picture_size; }

        @Override
        protected boolean Updated() { return true; }

        @Override
        protected Size2[] ItemValueList() {
          return new CameraSizeList().Load(Config.this).GetModes();
        }

        @Override
        public String[] ItemNameList() {
          return new CameraSizeList().Load(Config.this).GetValues();
        }

        // 一番拡大率が低いのをデフォルト値とする
        private int
        m_default_index() {
          // Picks the entry with the smallest area, and the strict comparison keeps the first of
          // equal areas: areas 4000, 1000, 1000 give index 1. If the list has no entries, the loop
          // never runs and the field stays null.
          if(m_default_index==null) {
            Double l = null;
            Size2[] sl = new CameraSizeList().Load(Config.this).GetModes();
            for(int i=0; i!=sl.length; ++i) {
              if(l==null) {
                l = sl[i].area_size_double();
                m_default_index = i;
              } else {
                if(l > sl[i].area_size_double()) {
                  l = sl[i].area_size_double();
                  m_default_index = i;
                }
              }
            }
          }
          return m_default_index;
        }
      };
    }
    return m_picture_size;
  }

  /**
   * Storage key under which CameraSizeList serializes its entries.
   */
  private static final String PICTURE_SIZE_LIST = "ps_lst";

  /**
   * Maps each Size2 mode to its display text; no fixed bindings are given, and each entry is
   * serialized with width under "w", height under "h" and text under "t".
   */
  public static final class CameraSizeList extends VariantMap<Size2, String> {
    @Override public final String PropertyName() { return PICTURE_SIZE_LIST; }
    @Override public final Bind[] BindList() { return null; }
    /**
     * Fallback entry of 1 by 1 with matching text.
     */
    @Override public final Bind BindDefault() { return new Bind(new Size2(1), "1 x 1"); }

    @Override
    public final String BindModeValue(Size2 i_mode) {
      // Formats a mode as width, " x ", height, e.g. 640 and 480 give "640 x 480".
      return new StringBuffer().append(i_mode.width).append(" x ").append(i_mode.height).toString();
    }
    @Override public final Size2[] ModeMemory(int i_num) { return new Size2[i_num]; }
    @Override public final Size2 ModeVariant(Variant.Interface i_v) {
      // A missing width or height key reads as 1, consistent with the 1 x 1 default.
      return new Size2(i_v.Get("w", 1), i_v.Get("h", 1));
    }
    @Override public final void ModeVariant(Variant.PutInterface o_v, Size2 i_v) {
      o_v.Put("w", i_v.width).Put("h", i_v.height);
    }
    @Override public final String[] ValueMemory(int i_num) { return new String[i_num]; }
    /**
     * A missing text key reads as "1 x 1", the same text as the default binding.
     */
    @Override public final String ValueVariant(Variant.Interface i_v) { return i_v.Get("t", "1 x 1"); }
    @Override public final void ValueVariant(Variant.PutInterface o_v, String i_v) {
      o_v.Put("t", i_v);
    }
  }

  private BoolProperty m_picture_with_geotag;
  /**
   * Geotag flag, unchecked by default.
   */
  BoolProperty
  PictureWithGeotag() {
    if(m_picture_with_geotag==null) {
      m_picture_with_geotag = new BoolProperty() {
        @Override
        protected String PropertyName() { return "picture_with_geotag"; }

        @Override
        public int ItemID() { return R.id.prop_picture_with_geotag; }

        @Override
        protected boolean DefaultChecked() { return false; }

        @Override
        protected int CaptionID() { return R.string.picture_with_geotag; }
      };
    }
    return m_picture_with_geotag;
  }

  private ColorProperty m_center_line_color;
  /**
   * Centre line colour; default index 2 is Color.BLACK in LINE_COLOR_LIST.
   */
  ColorProperty
  CenterLineColor() {
    if(m_center_line_color==null) {
      m_center_line_color = new ColorProperty() {
        @Override
        public int ItemID() { return R.id.prop_center_line_color; }

        @Override
        protected String PropertyName() { return "center_line_color"; }

        @Override
        protected int DefaultIndex() { return 2; }

        @Override
        protected int CaptionID() { return R.string.center_line_color; }
      };
    }
    return m_center_line_color;
  }
  private ColorProperty m_composition_line_color;
  /**
   * Composition line colour, also defaulting to index 2, black.
   */
  ColorProperty
  CompositionLineColor() {
    if(m_composition_line_color==null) {
      m_composition_line_color = new ColorProperty() {
        @Override
        public int ItemID() { return R.id.prop_composition_line_color; }

        // This exact string is the stored key, so any change to it orphans values users already
        // saved.
        @Override
        protected String PropertyName() { return "compositin_line_color"; }

        @Override
        protected int DefaultIndex() { return 2; }

        @Override
        protected int CaptionID() { return R.string.composition_line_color; }
      };
    }
    return m_composition_line_color;
  }
  private ColorProperty m_level_line_color;
  /**
   * Level line colour; default index 3 is Color.RED.
   */
  ColorProperty
  LevelLineColor() {
    if(m_level_line_color==null) {
      m_level_line_color = new ColorProperty() {
        @Override
        public int ItemID() { return R.id.prop_level_line_color; }

        @Override
        protected String PropertyName() { return "level_line_color"; }

        @Override
        protected int DefaultIndex() { return 3; }

        @Override
        protected int CaptionID() { return R.string.level_line_color; }
      };
    }
    return m_level_line_color;
  }
  private ColorProperty m_camera_info_color;
  /**
   * Camera info text colour; default index 1 is Color.WHITE.
   */
  ColorProperty
  CameraInfoColor() {
    if(m_camera_info_color==null) {
      m_camera_info_color = new ColorProperty() {
        @Override
        public int ItemID() { return R.id.prop_camera_info_color; }

        @Override
        protected String PropertyName() { return "camera_info_color"; }

        @Override
        protected int DefaultIndex() { return 1; }

        @Override
        protected int CaptionID() { return R.string.camera_info_color; }
      };
    }
    return m_camera_info_color;
  }
  private ColorProperty m_acc_mark_line_color;
  /**
   * Accelerometer mark colour; default index 6 is Color.GREEN.
   */
  ColorProperty
  AccMarkLineColor() {
    if(m_acc_mark_line_color==null) {
      m_acc_mark_line_color = new ColorProperty() {
        @Override
        public int ItemID() { return R.id.prop_acc_line_color; }

        @Override
        protected String PropertyName() { return "acc_line_color"; }

        @Override
        protected int DefaultIndex() { return 6; }

        @Override
        protected int CaptionID() { return R.string.acc_mark_color; }

      };
    }
    return m_acc_mark_line_color;
  }

  private AspectProperty m_picture_aspect;
  /**
   * Picture aspect; default index 1 picks 1.0 from PICTURE_ASPECT.
   */
  AspectProperty
  PictureAspect() {
    if(m_picture_aspect==null) {
      m_picture_aspect = new AspectProperty() {
        @Override
        public int ItemID() { return R.id.prop_picture_aspect; }

        @Override
        protected String PropertyName() { return "prop_picture_aspect"; }

        @Override
        protected int DefaultIndex() { return 1; }

        @Override
        protected int CaptionID() { return R.string.picture_aspect; }
      };
    }
    return m_picture_aspect;
  }


  /**
   * Storage keys for the three serialized camera capability lists.
   */
  private static final String FOCUS_MODE_LIST_SERIALIZED_STRING = "camera_focus_mode_list_serialized_string";
  private static final String FLASH_MODE_LIST_SERIALIZED_STRING = "camera_flash_mode_list_serialized_string";
  private static final String WHITE_BALANCE_LIST_SERIALIZED_STRING = "camera_white_balance_list_serialized_string";

  /**
   * Builds the list from the camera's supported focus modes and writes it, so CameraFocusMode can
   * later read it without a camera.
   */
  public void SaveFocusModeList(Camera.Parameters i_parameters) {
    new FocusModeList(i_parameters).Save(this);
  }
  /**
   * Same as for focus, using the camera's supported flash modes.
   */
  public void SaveFlashModeList(Camera.Parameters i_parameters) {
    new FlashModeList(i_parameters).Save(this);
  }
  /**
   * Same as for focus, using the camera's supported white balance modes.
   */
  public void SaveWhiteBalanceList(Camera.Parameters i_parameters) {
    new WhiteBalanceList(i_parameters).Save(this);
  }



  /**
   * Base for camera mode lists: each mode string maps to a string resource ID, serialized as the
   * mode under "m" and the ID under "v"; missing keys read as "" and 0.
   */
  public abstract class CameraSettingList extends VariantMap<String, Integer> {
    @Override protected final String ModeVariant(Variant.Interface i_v) { return i_v.Get("m", ""); }
    @Override protected final void ModeVariant(Variant.PutInterface o_v, String i_v) { o_v.Put("m", i_v); }
    @Override protected final Integer ValueVariant(Variant.Interface i_v) { return i_v.Get("v", 0); }
    @Override protected final void ValueVariant(Variant.PutInterface o_v, Integer i_v) { o_v.Put("v", i_v.intValue()); }
    @Override protected final String[] ModeMemory(int i_num) { return new String[i_num]; }
    @Override protected final Integer[] ValueMemory(int i_num) { return new Integer[i_num]; }

    // 値(文字列リソースID)を表示文字列に変換する
    public final String[] GetTextStrings() {
      // Turns each stored resource ID into text through the context; any failure, such as ID 0
      // with no matching resource, is swallowed and leaves an empty string for that entry instead
      // of aborting the whole array.
      return new ConvertValueList<String>() {
        @Override public String[] ValueMemory(int i_num) { return new String[i_num]; }
        @Override public String ValueElement(Integer i_sid) {
          String s = "";
          try {
            s = Config.this.Context().getString(i_sid.intValue());
          } catch(Throwable e) {}
          return s;
        }
      }.toArray();
    }

    /**
     * Any mode maps to value 0; GetTextStrings turns such a 0 into an empty caption because the
     * resource lookup fails.
     */
    @Override protected final Integer BindModeValue(String i_mode) { return 0; }
  }

  /**
   * Binds the four known focus mode names to caption resources; the empty-mode default shows the
   * auto caption.
   */
  public final class FocusModeList extends CameraSettingList {
    @Override protected final String PropertyName() { return FOCUS_MODE_LIST_SERIALIZED_STRING; }
    @Override protected final Bind[] BindList() {
      return new Bind[] {
        new Bind("auto", R.string.camera_focus_mode_auto),
        new Bind("macro", R.string.camera_focus_mode_macro),
        new Bind("infinity", R.string.camera_focus_mode_infinity),
        new Bind("edof", R.string.camera_focus_mode_edof)
      };
    }
    @Override protected final Bind BindDefault() { return new Bind("", R.string.camera_focus_mode_auto); }

    /**
     * Loads from the camera's supported focus modes; the Config overload reads the list saved
     * earlier.
     */
    public FocusModeList(Camera.Parameters i_parameters) { Load(i_parameters.getSupportedFocusModes()); }
    public FocusModeList(Config o_config) { Load(o_config); }
  }

  /**
   * Base for the focus selection, bound to the enclosing Config and always reporting an update.
   */
  abstract class FocusModeProperty extends SelectionProperty<String> {
    public FocusModeProperty() { super(Config.this); }
    @Override protected final boolean Updated() { return true; }
  }

  private FocusModeProperty m_camera_focus_mode;
  /**
   * Selects among the stored focus modes, with their captions as names; default index 0 is the
   * first stored mode.
   */
  FocusModeProperty
  CameraFocusMode() {
    if(m_camera_focus_mode == null) {
      m_camera_focus_mode = new FocusModeProperty() {
        @Override public int ItemID() { return R.id.prop_camera_focus_mode; }

        @Override protected String PropertyName() { return "camera_focus_mode"; }
        @Override protected int DefaultIndex() { return 0; }
        @Override protected int CaptionID() { return R.string.camera_focus_mode; }

        protected FocusModeList m_mode;
        // The list loads from storage on first use and is then kept, so a list saved later is not
        // seen by this cached property.
        protected FocusModeList m_mode() {
          if(m_mode == null) m_mode = new FocusModeList(Config.this);
          return m_mode;
        }

        public String[] ItemNameList() { return m_mode().GetTextStrings(); }
        protected String[] ItemValueList() { return m_mode().GetModes(); }
      };
    }
    return m_camera_focus_mode;
  }

  /**
   * Flash mode list binding auto, on and off to captions; the empty-mode default shows the auto
   * caption.
   */
  public final class FlashModeList extends CameraSettingList {

    @Override protected final String PropertyName() { return FLASH_MODE_LIST_SERIALIZED_STRING; }

    @Override protected final Bind BindDefault() { return new Bind("", R.string.camera_flash_mode_auto); }

    @Override protected final Bind[] BindList() {
      return new Bind[] {
        new Bind("auto", R.string.camera_flash_mode_auto),
        new  Bind("on", R.string.camera_flash_mode_on),
        new  Bind("off", R.string.camera_flash_mode_off)
      };
    }

    /**
     * Loads from the camera's supported flash modes; the Config overload reads the saved list.
     */
    public FlashModeList(Camera.Parameters i_parameters) { Load(i_parameters.getSupportedFlashModes()); }
    public FlashModeList(Config o_config) { Load(o_config); }
  }

  abstract class FlashModeProperty extends SelectionProperty<String> {
    @Override protected final boolean Updated() { return true; }
    public FlashModeProperty() { super(Config.this); }
  }

  private FlashModeProperty m_camera_flash_mode;
  /**
   * Flash mode selection, built the same way as the focus mode one, with its list cached on first
   * use.
   */
  FlashModeProperty
  CameraFlashMode() {
    if(m_camera_flash_mode == null) {
      m_camera_flash_mode = new FlashModeProperty() {
        @Override public int ItemID() { return R.id.prop_camera_flash_mode; }

        @Override protected String PropertyName() { return "camera_flash_mode"; }
        @Override protected int DefaultIndex() { return 0; }
        @Override protected int CaptionID() { return R.string.camera_flash_mode; }

        protected FlashModeList m_mode;
        protected FlashModeList m_mode() {
          if(m_mode == null) m_mode = new FlashModeList(Config.this);
          return m_mode;
        }

        public String[] ItemNameList() { return m_mode().GetTextStrings(); }
        protected String[] ItemValueList() { return m_mode().GetModes(); }
      };
    }
    return m_camera_flash_mode;
  }

  /**
   * White balance list binding seven known mode names to captions, with auto as the empty-mode
   * default.
   */
  public final class WhiteBalanceList extends CameraSettingList {

    @Override protected final String PropertyName() { return WHITE_BALANCE_LIST_SERIALIZED_STRING; }
    @Override protected final Bind BindDefault() { return new Bind("", R.string.camera_white_balance_auto); }
    @Override protected final Bind[] BindList() {

      return new Bind[] {
        new Bind("auto", R.string.camera_white_balance_auto),
        new Bind("daylight", R.string.camera_white_balance_daylight),
        new Bind("shade", R.string.camera_white_balance_shade),
        new Bind("cloudy-daylight", R.string.camera_white_balance_cloudy_daylight),
        new Bind("incandescent", R.string.camera_white_balance_incandescent),
        new Bind("fluorescent", R.string.camera_white_balance_fluorescent),
        new Bind("twilight", R.string.camera_white_balance_twilight)
      };
    }

    /**
     * Loads from the camera's supported white balance modes.
     */
    public WhiteBalanceList(Camera.Parameters i_parameters) {
      Load(i_parameters.getSupportedWhiteBalance());
    }

    public WhiteBalanceList(Config o_config) { Load(o_config); }
  }

  abstract class WhiteBalanceProperty extends SelectionProperty<String> {
    @Override protected final boolean Updated() { return true; }
    public WhiteBalanceProperty() { super(Config.this); }
  }

  private WhiteBalanceProperty m_camera_white_balance;
  /**
   * White balance selection; its list also loads once and is then kept.
   */
  WhiteBalanceProperty
  CameraWhiteBalance() {
    if(m_camera_white_balance == null) {
      m_camera_white_balance = new WhiteBalanceProperty() {
        @Override public int ItemID() { return R.id.prop_camera_white_balance; }

        @Override protected String PropertyName() { return "camera_white_balance"; }
        @Override protected int DefaultIndex() { return 0; }
        @Override protected int CaptionID() { return R.string.camera_white_balance; }

        protected WhiteBalanceList m_mode;
        protected WhiteBalanceList m_mode() {
          if(m_mode == null) m_mode = new WhiteBalanceList(Config.this);
          return m_mode;
        }

        public String[] ItemNameList() { return m_mode().GetTextStrings(); }
        protected String[] ItemValueList() { return m_mode().GetModes(); }
      };
    }
    return m_camera_white_balance;
  }

  private AutoTebureLimitProperty m_acc_tebure_limit;
  /**
   * Stabilizing limit; default index 0 picks 999.0 from ACC_LIMIT_LIST.
   */
  AutoTebureLimitProperty
  AutoTebureLimit() {
    if(m_acc_tebure_limit==null) {
      m_acc_tebure_limit = new AutoTebureLimitProperty() {
        @Override
        public int ItemID() { return R.id.prop_acc_tebure_limit; }

        @Override
        protected String PropertyName() { return "acc_tebure_limit"; }

        @Override
        protected int DefaultIndex() { return 0; }

        @Override
        protected int CaptionID() { return R.string.picture_stabilizing_limit; }
      };
    }
    return m_acc_tebure_limit;
  }

  private SelectionProperty<Integer>        m_composition_line_type;
  /**
   * Each constant equals its position in COMPOSITION_LINE_TYPE_LIST, so the selected index and the
   * value agree.
   */
  public static final int                   CLT_THREE_DIVISION   = 0;
  public static final int                   CLT_GOLDEN_RATIO     = 1;
  public static final int                   CLT_PLATINA_RATIO    = 2;
  public static final Integer[] COMPOSITION_LINE_TYPE_LIST =  {CLT_THREE_DIVISION, CLT_GOLDEN_RATIO, CLT_PLATINA_RATIO};
  /**
   * Names come from R.array.composition_line_list, whose order must match
   * COMPOSITION_LINE_TYPE_LIST entry by entry.
   */
  SelectionProperty<Integer>
  CompositionLineType() {
    if(m_composition_line_type==null) {
      m_composition_line_type = new SelectionProperty<Integer>(this) {
        @Override
        public int ItemID() { return R.id.prop_composition_line_type; }

        @Override
        protected String PropertyName() { return "composition_line_type"; }

        @Override
        protected int DefaultIndex() { return 0; }

        @Override
        protected int CaptionID() {
          return R.string.composition_line_type;
        }

        @Override
        protected boolean Updated() { return true; }

        @Override
        protected Integer[] ItemValueList() {
          return COMPOSITION_LINE_TYPE_LIST;
        }

        @Override
        public String[] ItemNameList() {
          return GetStringArray(R.array.composition_line_list);
        }
      };
    }
    return m_composition_line_type;
  }



  private CheckProperty<Void> m_show_confirm_prompt_in_save;
  /**
   * Check-only setting, checked by default, with caption ID 0, no value text and no value list.
   */
  CheckProperty<Void>
  ShowConfirmProptInSave() {
    if(m_show_confirm_prompt_in_save==null) {
      m_show_confirm_prompt_in_save = new CheckProperty<Void>(this) {

        @Override public String PropertyName() { return "show_confirm_prompt_in_save"; }
        @Override public int CaptionID() { return 0; }
        @Override public int ItemID() { return R.id.prop_show_confirm_prompt_in_save; }
        @Override public boolean Updated() { return true; }
        @Override public boolean DefaultChecked() { return true; }
        @Override public String ValueText() { return null; }

        @Override public Void[] CheckValueList() {
          return null;
        }

      };
    }
    return m_show_confirm_prompt_in_save;
  }



  /**
   * Shared base for the stabilizing limit: values come from ACC_LIMIT_LIST and names from
   * R.array.acc_limit_list, paired by index.
   */
  abstract class AutoTebureLimitProperty extends SelectionProperty<Double> {
    public AutoTebureLimitProperty() {
      super(Config.this);
    }

    @Override
    protected final Double[] ItemValueList() {
      return ACC_LIMIT_LIST;
    }

    @Override
    protected final boolean Updated() {
      return true;
    }

    @Override
    public final String[] ItemNameList() {
      return GetStringArray(R.array.acc_limit_list);
    }
  }
  /**
   * Aspect values from PICTURE_ASPECT paired by index with R.array.picture_aspect_list.
   */
  abstract class AspectProperty extends SelectionProperty<Double> {
    public AspectProperty() { super(Config.this); }

    @Override protected final Double[] ItemValueList() { return PICTURE_ASPECT; }
    @Override protected final boolean Updated() { return true; }
    @Override public final String[] ItemNameList() {
      return GetStringArray(R.array.picture_aspect_list);
    }
  }

  /**
   * Colour choices from LINE_COLOR_LIST paired by index with R.array.line_color_list.
   */
  abstract class ColorProperty extends SelectionProperty<Integer> {
    public ColorProperty() { super(Config.this); }
    /**
     * True when the selected colour has zero alpha, which in LINE_COLOR_LIST is only the
     * 0x00000000 entry at index 0.
     */
    public final boolean ValueNone() { return Color.alpha(Value()) == 0; }
    @Override protected final Integer[] ItemValueList() { return LINE_COLOR_LIST; }
    @Override protected final boolean Updated() { return true; }
    @Override public final String[] ItemNameList() {
      return GetStringArray(R.array.line_color_list);
    }
  }

  /**
   * Boolean check setting with no value text or value list, bound to the enclosing Config.
   */
  abstract class BoolProperty extends net.renvevan.android.libs.props.CheckProperty<Boolean> {
    public BoolProperty() { super(Config.this); }
    @Override public final String ValueText() { return null; }
    @Override protected final Boolean[] CheckValueList() { return null; }
    @Override protected boolean Updated() { return true; }
  }




  public static final String SAVE_TAG       = "ArtCameraX";
  public static final String PACKAGE_ROOT   = "net.renvevan.android.apps.artcamerax";
  public static final String SAVE_DIRECTORY = "/DCIM/ArtCameraX";


  public static final long CAMERA_INITIALIZE_DELAY = 1000;
  public static final long CAMERA_INFO_DRAW_INTERVAL = 600;

  /**
   * Keys for values read and written through the static Get and Put with a Context.
   */
  private static final String LAST_FILTER_SET_ID   = "last_filter";
  private static final String LAST_SAVED_IMAGE_INFO = "last_image_info";
  private static final String STATUS_ICON_ID        = "status_icon_id";

  static long
  LastFilterSetID(Context i_context) {
    // Yields 0 when no filter set ID has been stored.
    return Get(i_context, LAST_FILTER_SET_ID, 0L);
  }
  static long
  LastFilterSetID(Context o_context, long i_id) {
    return Put(o_context, LAST_FILTER_SET_ID, i_id);
  }

  static String
  LastSavedImageInfoString(Context i_context) {
    // Yields null when no image info has been stored.
    return Get(i_context, LAST_SAVED_IMAGE_INFO, null);
  }
  static void
  LastSavedImageInfoString(Context o_context, String i_info_string) {
    Put(o_context, LAST_SAVED_IMAGE_INFO, i_info_string);
  }

  static ImageSaver.SavedImageInfo
  LastSavedImageInfo(Context o_context, Uri i_edit_image_uri) {
    // Combines the stored info string with the edit URI, then calls SaveToConfig so the combined
    // info is written back before it is returned.
    ImageSaver.SavedImageInfo sii = new ImageSaver.SavedImageInfo(o_context, LastSavedImageInfoString(o_context), i_edit_image_uri);
    sii.SaveToConfig(o_context);
    return sii;
  }

  static ImageSaver.SavedImageInfo
  LastSavedImageInfo(Context i_context) {
    // Read-only variant: parses the stored string and writes nothing back.
    return new ImageSaver.SavedImageInfo(LastSavedImageInfoString(i_context));
  }

  static Bitmap
  LastSavedThumbnailBitmap(Context i_context) {
    return LastSavedImageInfo(i_context).ThumbnailBitmap(i_context);
  }

  static int
  AllocateStatusIconID(Context o_context) {
    // Reads the counter, adds one and wraps past 100000 to 1: nothing stored gives 1, stored
    // 100000 gives 100001 and then 1. The new value is stored before it is returned.
    int id = Get(o_context, STATUS_ICON_ID, 0) + 1;
    if(id>100000) id = 1;
    Put(o_context, STATUS_ICON_ID, id);
    return id;
  }



  /**
   * Order must match R.array.acc_limit_list; index 0, 999.0, is the default.
   */
  private static final Double[]
  ACC_LIMIT_LIST = {
    999.0,
    0.05,
    0.01,
    0.002
  };

  // アスペクト比
  private static final Double[] PICTURE_ASPECT =  { 0.0, 1.0, 0.66667, 0.75, 0.8, 0.5625 };


  /**
   * Index 0 is fully transparent, which ValueNone detects; the DefaultIndex values above point
   * into this order.
   */
  private static final Integer[] LINE_COLOR_LIST = {
    0x00000000,
    Color.WHITE,
    Color.BLACK,
    Color.RED,
    Color.rgb(0xff, 0x80, 0x00),
    Color.YELLOW,
    Color.GREEN,
    Color.CYAN,
    Color.BLUE,
    Color.MAGENTA
  };

  /**
   * Indexes into R.array.camera_post_shutter_list, which CameraPostShutterType shows as names.
   */
  public static final  int
  POST_SHUTTER_DISPLAY_FILTER_SET  = 0,
  POST_SHUTTER_APPLY_LAST_AND_BACK = 1,
  POST_SHUTTER_APPLY_RAND_AND_BACK = 2,
  POST_SHUTTER_BACK_ONLY           = 3;

  /**
   * Only DISPLAY_FILTER_SET shows the filter set after the shutter.
   */
  static boolean
  CameraPostShutterFiltering(int i_type) {
    return i_type == POST_SHUTTER_DISPLAY_FILTER_SET;
  }
  static boolean
  CameraPostShutterAutoFiltering(int i_type) {
    // The two apply-and-back types filter automatically; BACK_ONLY matches neither helper.
    return i_type == POST_SHUTTER_APPLY_LAST_AND_BACK ||
           i_type == POST_SHUTTER_APPLY_RAND_AND_BACK;
  }

  /**
   * Names prefixed with PACKAGE_ROOT so they stay unique to this app.
   */
  public static final String FILTER_SET_PANEL_ID = PACKAGE_ROOT + ".filter_set_id";
  public static final String EDIT_FILTER_SET_ID  = PACKAGE_ROOT + ".edit_filter_set_id";
  public static final String EDIT_FILTER_INDEX_ID = PACKAGE_ROOT + ".edit_filter_index_id";

  public static final String NEW_FILTER_TYPE     = PACKAGE_ROOT + ".newfilter.type";

  private SelectionProperty<Integer> m_camera_post_shutter;

  /**
   * The listener is captured only when the property is first built; later calls return the cached
   * property and ignore their argument. Updated passes the current Index to that listener, and
   * with no value list callers compare the index against the POST_SHUTTER constants.
   */
  SelectionProperty<Integer>
  CameraPostShutterType(final CameraPostShutterTypeListener o_listener) {
    if(m_camera_post_shutter == null) {
      m_camera_post_shutter
      = new SelectionProperty<Integer>(this) {
          @Override public int ItemID() { return R.id.prop_camera_post_shutter; }
          @Override protected String PropertyName() { return "camera_post_shutter"; }
          @Override protected int CaptionID() { return R.string.camera_post_shutter; }
          @Override protected int DefaultIndex() { return 0; }
          @Override protected boolean Updated() {
            if(o_listener != null) o_listener.onChange(Index());
            return true;
          }
          @Override protected Integer[] ItemValueList() { return null; }
          @Override public String[] ItemNameList() {
            return GetStringArray(R.array.camera_post_shutter_list);
          }
      };
    }
    return m_camera_post_shutter;
  }

  /**
   * Constants in the same order as the POST_SHUTTER ints, so ordinal() equals the matching int.
   */
  public static  enum PostShutterType {
    DISPLAY_FILTER_SET,
    APPLY_LAST_AND_BACK,
    APPLY_RAND_AND_BACK,
    BACK_ONLY
  }

  /**
   * Receives the newly selected post-shutter index from Updated.
   */
  public interface CameraPostShutterTypeListener { void onChange(int i_index); }
  private BoolProperty m_is_save_original_picture;

  /**
   * Whether the unfiltered picture is also saved; unchecked by default.
   */
  BoolProperty
  IsSaveOriginalPicture() {
    if(m_is_save_original_picture == null) {
      m_is_save_original_picture = new BoolProperty() {
        @Override
        protected String PropertyName() { return "m_is_save_original_picture"; }

         @Override
        public int ItemID() { return R.id.prop_save_original_picture; }

        @Override
        protected boolean DefaultChecked() { return false; }
        @Override
        protected int CaptionID() { return R.string.cfg_save_original_picture_name; }
      };
    }
    return m_is_save_original_picture;
  }
}
