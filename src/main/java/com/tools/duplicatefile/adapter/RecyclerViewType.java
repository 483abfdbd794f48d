/*
 * Names three list layouts: a vertical list, a horizontal list and a grid.
 */
package com.tools.duplicatefile.adapter;

public enum RecyclerViewType {
    LINEAR_VERTICAL,
    LINEAR_HORIZONTAL,
    GRID
}
