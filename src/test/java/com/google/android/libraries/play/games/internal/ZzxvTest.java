/*
 * Checks that zzxv constants compare and hash by name alone, so an instance built with other
 * arguments equals the constant of that name. Through reflection over the public fields, it also
 * checks that there are 2075 distinct constants with 2075 distinct zza() values.
 */
package com.google.android.libraries.play.games.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ZzxvTest {
    @Test
    public void equalityIsByNameSoAliasesEqualTheirOriginals() {
        assertEquals(zzxv.zza, new zzxv("zza", 9, null));
        assertEquals(zzxv.zza.hashCode(), new zzxv("zza", 9, null).hashCode());
        assertNotEquals(zzxv.zza, zzxv.zzb);
        assertEquals(zzxv.zzbL, zzxv.zzMV);
        assertEquals(zzxv.zzbL.zza(), zzxv.zzMV.zza());
    }

    @Test
    public void eachConstantIsNamedAfterItsFieldWithADistinctId() throws Exception {
        Set<zzxv> all = new HashSet<>();
        Set<Integer> ids = new HashSet<>();
        int named = 0;
        for (Field f : zzxv.class.getFields()) {
            zzxv c = (zzxv) f.get(null);
            all.add(c);
            ids.add(c.zza());
            // An alias field holds a constant named after another field, so it fails this check
            // and adds no new element to either set; all three counts stay 2075.
            if (c.equals(new zzxv(f.getName(), 0, null))) named++;
        }
        assertEquals(2075, named);
        assertEquals(2075, all.size());
        assertEquals(2075, ids.size());
        assertEquals(0, zzxv.zza.zza());
        assertEquals(2074, zzxv.zzMU.zza());
    }
}
