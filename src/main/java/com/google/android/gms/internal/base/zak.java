package com.google.android.gms.internal.base;

import a.d.g;

/**
 * Adds no members; only fixes the superclass constructor argument at 10.
 */
public final class zak extends g {
    public zak() {
        super(10);
    }
}
