package com.yl.lib.privacy_proxy;

public final class R {
  private R() {}

  public static final class id {
    public static final int checkbox = 1879441440;

    public static final int container = 1879441457;

    public static final int icon = 1879441506;

    public static final int image = 1879441510;

    public static final int title = 1879441723;

    private id() {}
  }
}
