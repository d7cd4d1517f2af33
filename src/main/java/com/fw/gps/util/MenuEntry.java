/*
 * Describes one menu cell in public fields: icon and title resource ids plus an optional tap
 * handler.
 */
package com.fw.gps.util;

import android.view.View;

/**
 * One cell of the My screen's menu grid. A titleRes of 0 marks a blank padding cell.
 */
public class MenuEntry {
    public int iconRes;
    public int titleRes;
    /** May be null: the cell then does nothing on tap. */
    public View.OnClickListener clickListener;
}
