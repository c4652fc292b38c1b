/*
 * Stand-in for the platform's com.android.internal.util.Predicate, which Android 8 and later (and
 * Robolectric's SDK 35) no longer have: ACRA 4.9.1's IOUtils filters log lines with it, so
 * ACRA.init fails without it.
 */
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
