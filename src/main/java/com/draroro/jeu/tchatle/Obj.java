/*
 * Builds a view that shows one inventory item: its icon is cut out of a sprite sheet, and a white
 * quantity label sits with it. The whole view is shifted down by 0.8 of Inventory.objSize. The
 * item number picks both the sheet and the tile, and setQuant keeps the label in step with the
 * stored count.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class Obj extends FrameLayout {
    TextView nbr = new TextView(getContext());
    ImageView img = new ImageView(getContext());
    Obj copy = null;
    private int itemID;
    private int quant;
    private int flags;
    private int other;

    public Obj(Context context, int itemId, int quantity, int info, int opt) {
        super(context); itemID = itemId; quant = quantity; flags = info; other = opt;
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        final int hauteur = (int) (Inventory.objSize * 0.8);
        setY(hauteur);
        // Sheets are chosen in blocks of 25 ids, so ids 0 to 24 pass 1 and id 37 passes 2 to
        // Utility.getNumberLetters.
        String imageFilename = "items" + Utility.getNumberLetters(itemID/25 + 1);
        // The try-with-resources below closes this stream, and only an IOException from decoding
        // falls back to the generic image.
        InputStream in_s = getResources().openRawResource(
                getContext().getResources().getIdentifier(imageFilename,"drawable",getContext().getPackageName()));
        // each sheet holds 25 items as a 5x5 grid of 50x50 tiles
        try (in_s) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in_s,false);
            // For id 37 the index within the sheet is 12, giving column 2 and row 2, so the region
            // is (100,100)-(150,150).
            img.setImageBitmap(decoder.decodeRegion(new Rect((itemID%25)%5*50, (itemID%25)/5*50,
                    ((itemID%25)%5+1)*50, ((itemID%25)/5+1)*50 ),null));
            decoder.recycle();
        }
        catch (IOException e) {
            img.setImageResource(R.drawable.other);
            e.printStackTrace();
        }
        addView(img);
        // In pixels, the count label gets the fifth of objSize left below the 0.8 offset.
        nbr.setTextSize(TypedValue.COMPLEX_UNIT_PX, Inventory.objSize - hauteur);
        nbr.setText(Integer.toString(quant));
        nbr.setTextColor(Color.WHITE);
        addView(nbr);
    }
    public int getQuant() {return quant;}
    public void setQuant(int newQuant) {
        quant = newQuant; nbr.setText(Integer.toString(quant)); }
    public int getFlags() {return flags;}
    public int getOther() {return other;}
    public int getId() {return itemID;}
}
