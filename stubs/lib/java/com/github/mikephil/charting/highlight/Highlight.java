/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.highlight;

/** A highlighted value, passed to the marker; this stand-in highlights nothing on its own. */
public class Highlight {
}
