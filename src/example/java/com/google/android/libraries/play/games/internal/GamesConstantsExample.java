package com.google.android.libraries.play.games.internal;

import org.junit.Test;

/** Prints a few zzxv constants with their ids, and an alias beside its original. */
public class GamesConstantsExample {
    @Test
    public void run() {
        System.out.println("zza id " + zzxv.zza.zza());
        System.out.println("zziS id " + zzxv.zziS.zza());
        System.out.println("zzMU id " + zzxv.zzMU.zza());
        System.out.println("alias zzMV equals zzbL: " + zzxv.zzMV.equals(zzxv.zzbL)
                + ", id " + zzxv.zzMV.zza());
    }
}
