/*
 * Lays the player's items out as a grid inside the given frame and answers which item sits at
 * which position. fill removes every view it placed before and rebuilds from the packet; the
 * layout listener keeps objSize at a ninth of the frame's width and replays the stored packet
 * through fill when that size changes. items is static and shared by all instances, so getID and
 * getPos answer for whatever packet was filled last.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The player's items as Obj views, COLUMNS to a row in the order of their inventory positions.
 * Tapping one selects its position for Manufacturing. The items are static, like the sizes, so
 * that Manufacturing can ask for them.
 */
public class Inventory extends FrameLayout {
    /**
     * Cell size in pixels; 20 until the first layout measures the frame.
     */
    public static int objSize = 20;
    private static final int COLUMNS = 9;
    /**
     * Indexed by inventory position, one byte in the server's packet.
     */
    private static Obj[] items = new Obj[256];
    private FrameLayout frameLay;
    private byte[] shown = null;

    public Inventory(Context context, FrameLayout frame) {
        super(context);
        frameLay = frame;
        frameLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The server may send the inventory before the first layout: it is shown again
                // in the new size.
                int size = frameLay.getMeasuredWidth() / COLUMNS;
                // A width of 0 before measuring would make every cell empty, so it is skipped.
                // Comparing with objSize also stops a loop: fill adds views, which lays the frame
                // out again, and only a real change calls fill once more.
                if (size != objSize && size > 0) {
                    objSize = size;
                    if (shown != null) {
                        fill(shown);
                    }
                }
            }
        });
    }

    /**
     * The server's inventory: the item count, then for each item its position (1 byte), id
     * (2 bytes), quantity (4 bytes), little-endian, and its flags (1 byte). It replaces the last.
     */
    public void fill(byte[] data) {
        shown = data;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                frameLay.removeView(items[i]);
                items[i] = null;
            }
        }
        // The count byte is unsigned, 0 to 255, and each entry takes 8 bytes, so the packet must
        // be at least 1 + 8 × count long.
        for (int k = 0; k < (data[0] & 0xFF); k++) {
            int at = 1 + k * 8;
            final int pos = data[at] & 0xFF;
            int id = (data[at + 1] & 0xFF) + (data[at + 2] & 0xFF) * 256;
            // Example: quantity bytes 0C 00 00 00 give 12.
            int quant = (data[at + 3] & 0xFF) + (data[at + 4] & 0xFF) * 256 + (data[at + 5] & 0xFF) * 65536
                    + (data[at + 6] & 0xFF) * 16777216;
            items[pos] = new Obj(getContext(), id, quant, data[at + 7], 0);
            // Positions fill rows left to right: with 9 columns, position 10 is column 1 of row 1,
            // at (objSize, objSize).
            items[pos].setX(pos % COLUMNS * objSize);
            items[pos].setY(pos / COLUMNS * objSize);
            items[pos].setLayoutParams(new FrameLayout.LayoutParams(objSize, objSize));
            items[pos].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is a final copy for each item, so each listener reports its own
                    // position.
                    Game.inventoryItemSelected = pos;
                }
            });
            frameLay.addView(items[pos]);
        }
    }

    /**
     * The item id at an inventory position, -1 where there is none.
     */
    public static int getID(int pos) {
        // pos must be 0 to 255; other values throw ArrayIndexOutOfBoundsException.
        return items[pos] == null ? -1 : items[pos].getId();
    }

    /**
     * The first inventory position that holds the item id, -1 where none does.
     */
    public static int getPos(int id) {
        // Scans from position 0, so when an id sits in several positions the lowest wins.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
