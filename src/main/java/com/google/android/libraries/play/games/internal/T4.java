// Holds the zzxv constants that zzxv reads from T4, ids in zzxv's declaration order.
package com.google.android.libraries.play.games.internal;

/**
 * Twenty-seven constants, named a through z and then A, each built from a name string, an id and
 * null.
 */
final class T4 {
  /**
   * Ids run without gaps from 2048 to 2074, and the name strings run zzMu through zzMU in the same
   * order. Each field's id is therefore 2048 plus its position; for example, e is fifth, so 2048 +
   * 4 = 2052.
   */
  static final zzxv
      a = new zzxv("zzMu", 2048, null),
      b = new zzxv("zzMv", 2049, null),
      c = new zzxv("zzMw", 2050, null),
      d = new zzxv("zzMx", 2051, null),
      e = new zzxv("zzMy", 2052, null),
      f = new zzxv("zzMz", 2053, null),
      g = new zzxv("zzMA", 2054, null),
      h = new zzxv("zzMB", 2055, null),
      i = new zzxv("zzMC", 2056, null),
      j = new zzxv("zzMD", 2057, null),
      k = new zzxv("zzME", 2058, null),
      l = new zzxv("zzMF", 2059, null),
      m = new zzxv("zzMG", 2060, null),
      n = new zzxv("zzMH", 2061, null),
      o = new zzxv("zzMI", 2062, null),
      p = new zzxv("zzMJ", 2063, null),
      q = new zzxv("zzMK", 2064, null),
      r = new zzxv("zzML", 2065, null),
      s = new zzxv("zzMM", 2066, null),
      t = new zzxv("zzMN", 2067, null),
      u = new zzxv("zzMO", 2068, null),
      v = new zzxv("zzMP", 2069, null),
      w = new zzxv("zzMQ", 2070, null),
      x = new zzxv("zzMR", 2071, null),
      y = new zzxv("zzMS", 2072, null),
      z = new zzxv("zzMT", 2073, null),
      A = new zzxv("zzMU", 2074, null);
}
