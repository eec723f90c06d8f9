package com.oblenix.terminal;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int purple_200 = 0x7f05004d;

    public static final int purple_500 = 0x7f05004e;

    public static final int purple_700 = 0x7f05004f;

    public static final int teal_200 = 0x7f05005c;

    public static final int teal_700 = 0x7f05005d;

    public static final int white = 0x7f050062;

    private color() {}
  }

  public static final class drawable {
    public static final int aaa_logo = 0x7f070001;

    public static final int att_stand_pic = 0x7f070051;

    public static final int default_head = 0x7f07005a;

    public static final int face_kuang = 0x7f07005b;

    public static final int ic_launcher_background = 0x7f07005d;

    public static final int ic_launcher_foreground = 0x7f07005e;

    public static final int no_face_att_stand_pic = 0x7f07005f;

    public static final int no_face_stands_pic = 0x7f070060;

    public static final int read_fail = 0x7f07006d;

    public static final int read_sus = 0x7f07006e;

    public static final int stand_no_face = 0x7f07006f;

    public static final int stands_pic = 0x7f070070;

    public static final int weather = 0x7f070075;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0c0000;

    public static final int ic_launcher_round = 0x7f0c0001;

    private mipmap() {}
  }

  public static final class string {
    public static final int ams_accountId = 0x7f0d001b;

    public static final int ams_appKey = 0x7f0d001c;

    public static final int ams_appSecret = 0x7f0d001d;

    public static final int ams_hotfix_idSecret = 0x7f0d001e;

    public static final int ams_hotfix_rsaSecret = 0x7f0d001f;

    public static final int ams_httpdns_secretKey = 0x7f0d0020;

    public static final int ams_packageName = 0x7f0d0021;

    public static final int app_name = 0x7f0d0023;

    private string() {}
  }

  public static final class style {
    public static final int Theme_Terminal = 0x7f0e010e;

    private style() {}
  }
}
