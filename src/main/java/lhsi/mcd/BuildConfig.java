package lhsi.mcd;

public final class BuildConfig
{
  public final static boolean DEBUG = false;
}
