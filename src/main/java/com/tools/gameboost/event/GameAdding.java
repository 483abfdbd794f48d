/*
 * Event object that carries one GameItem in a public field.
 */
package com.tools.gameboost.event;

import com.tools.gameboost.bean.GameItem;

public class GameAdding {
    public GameItem itemProperty;

    public GameAdding(GameItem item) {
        this.itemProperty = item;
    }
}
