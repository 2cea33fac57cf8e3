/*
 * Builds a manufacturing panel inside a supplied frame: six ingredient slots, filled by tapping
 * the frame while an inventory item is selected, plus a button to empty them and two buttons that
 * send the slot contents off for manufacture. Views are added to the passed frame, not to this
 * layout itself. The slot array moi is the shared state: addItem and delItem add or remove units,
 * vider empties it, and startManuf reads it into (inventory position, quantity) pairs for
 * Game.leInterface. A global layout listener resets objSize and startX from the frame's height,
 * and each slot reads those values when it is created.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Manufacturing extends FrameLayout {
    Byte me;
    Byte other;
    /**
     * Ingredient slots, index 0 to 5; null means empty. Each occupied slot is also a child view of
     * frameLay and must be removed from it when set to null.
     */
    private Obj[] moi = new Obj[6];
    private FrameLayout frameLay;
    /**
     * Static, so shared by every instance; it is 20 until the first layout pass replaces it, and
     * slots created earlier keep the old size.
     */
    public static int objSize = 20;
    public static int startX = 20;


    private TextView title = new TextView(getContext());
    private TextView fabrSerie = new TextView(getContext());
    private TextView fabr = new TextView(getContext());
    private EditText clear;
    private EditText tex;

    public Manufacturing(Context context, final FrameLayout frame) {
        super(context);

        frameLay = frame;
        frameLay.setOnTouchListener(new MyTouchListener());
        // The panel stays hidden until showInv is called.
        frameLay.setVisibility(View.GONE);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams lparamsClear = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER_HORIZONTAL;

        tex = new EditText(context);
        tex.setGravity(Gravity.CENTER);
        tex.setVerticalScrollBarEnabled(true);
        tex.setLines(3);
        tex.setMovementMethod(new ScrollingMovementMethod());
        // TOP overrides the CENTER set above.
        tex.setGravity(Gravity.TOP);
        tex.setFocusable(false);
        tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tex.setY(50);
        frameLay.addView(tex);
        tex.setTextColor(Color.WHITE);
        // Because it shares the frame's touch listener, a release on the text box also adds the
        // selected item.
        tex.setOnTouchListener(new MyTouchListener());

        clear = new EditText(context);
        lparamsClear.gravity = Gravity.RIGHT | Gravity.TOP;
        clear.setLayoutParams(lparamsClear);
        frameLay.addView(clear);
        clear.setTextColor(Color.WHITE);
        clear.setFocusable(false);
        clear.setClickable(true);
        clear.setText("Vider");
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vider();
            }
        });



        // Title
        title.setLayoutParams(lparams);

        title.setText("Fabrication");
        frameLay.addView(title);

        fabrSerie.setText("Fab en série");
        fabrSerie.setLayoutParams(lparams);

        title.setTextColor(Color.WHITE);
        fabr.setTextColor(Color.WHITE);
        fabrSerie.setTextColor(Color.WHITE);


        fabrSerie.setOnClickListener(new OnClickListener() {



            @Override
            public void onClick(View v) {
                System.out.print("Manufacturing (Série)");
                // Uses the same slot contents, but asks for 45 units instead of 1.
                startManuf(45);
            }

        });

        frameLay.addView(fabrSerie);

        fabr.setText("Fabriquer");
        fabr.setLayoutParams(lparams);


        fabr.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                System.out.print("Manufacturing");
                startManuf(1);
            }

        });

        frameLay.addView(fabr);

        // Runs after every layout pass, not only the first, so sizes follow the frame's height.
        // Example: a height of 600 gives objSize 100, title text 80 px and startX = imageSize/2 -
        // 300, which centres a row of six slots (600 wide); the buttons go to y 500 and the text
        // box to y 300.
        frameLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Access to your View size here.
                // After layout has run, before draw

                int height = frameLay.getMeasuredHeight();
                objSize = height / 6;
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX,((int)(objSize*0.8)));
                startX = Game.imageSize / 2 - objSize * 3;
                fabr.setX(startX);
                fabr.setY(objSize*5);
                fabrSerie.setX(startX+Game.imageSize/2);
                fabrSerie.setY(objSize*5);
                tex.setY(objSize*3);




            }
        });

    }

    /**
     * Empties every slot and detaches its view; the inventory selection is cleared only if at
     * least one slot was occupied.
     */
    private void vider(){
        for (int i = 0; i < 6; i++) {
            if (moi[i] != null){
                frameLay.removeView(moi[i]);
                moi[i] = null;
                Game.inventoryItemSelected = -1;
            }
        }
    }

    /**
     * Packs the occupied slots, in slot order and moved to the front, into pairs of (inventory
     * position, quantity); unused pairs stay 0. Example: with slots 1 and 4 filled, ingr[0..3] are
     * set and ingr[4..11] are 0. A slot whose item Inventory.getPos can't find (-1) stops the
     * method with a message, and nothing is sent.
     */
    private void startManuf(int quant) {
        int[] ingr = new int[12];
        int j = 0;




        for (int i = 0; i < 6; i++) {
            ingr[i*2]=0;
            ingr[i*2+1]=0;
            if (moi[i] != null) {
                ingr[j*2] = Inventory.getPos(moi[i].getId());
                if (ingr[j*2]==-1){
                    setText("Il manque des ingrédiants");
                    return;
                }
                ingr[j*2+1]=moi[i].getQuant();
                j++;
            }
        }

        Game.leInterface.manufactureThis(ingr[0], ingr[1], ingr[2], ingr[3], ingr[4], ingr[5], ingr[6], ingr[7], ingr[8], ingr[9], ingr[10], ingr[11], quant);
    }


    /**
     * Adds quant units of the item at inventory position posInInv. Nothing happens if that
     * position holds no item (ID -1), or if all six slots hold other items.
     */
    public void addItem(int posInInv, int quant) {
        int id = Inventory.getID(posInInv);

        // Use the slot that already holds this item, else the lowest empty slot
        if (id != -1) {
            int pos = 6;
            // Counting down means the lowest empty index wins, unless a slot holds this item.
            for (int i = 5; i >= 0; i--) {
                if (moi[i] == null) {
                    // Once pos points at a slot holding this item, moi[pos] is non-null, so no
                    // later empty slot can replace it. Example: with slot 4 empty and slot 2
                    // holding the item, pos becomes 4, then 2.
                    if (pos == 6 || moi[pos] == null)
                        pos = i;
                } else if (moi[i].getId() == id)
                    pos = i;
            }

            System.out.println("Manuf : Add Item " + posInInv + " " + quant);
            if (pos < 6) {
                if (moi[pos] != null) {
                    System.out.println("Manuf : Add existing object");
                    moi[pos].setQuant(moi[pos].getQuant() + quant);
                } else {
                    FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    moi[pos] = new Obj(getContext(), id, quant, 0, 0);
                    // Since pos is below 6, pos/10 is 0, so every slot sits in one row at y =
                    // 1.5*objSize. With objSize 20 and startX 20, slot 2 lands at x 60, y 30.
                    moi[pos].setX((pos % 10) * objSize + startX);
                    moi[pos].setY((pos / 10) * objSize + ((int) (objSize *1.5)));
                    moi[pos].setLayoutParams(lparams);

                    frameLay.addView(moi[pos]);
                    // The size is set after addView, through the params object that is already
                    // attached.
                    moi[pos].getLayoutParams().height = objSize;
                    moi[pos].getLayoutParams().width = objSize;

                    // Clicking a slot removes one unit from it.
                    final int pos2 = pos;
                    moi[pos2].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delItem(pos2, 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Requires moi[pos] to be occupied. The slot is cleared only when its count reaches exactly 0.
     */
    public void delItem(int pos, int quant) {
        System.out.println("Remove : " + pos + " " + quant);
        moi[pos].setQuant(moi[pos].getQuant() - quant);
        if (moi[pos].getQuant() == 0) {
            frameLay.removeView(moi[pos]);
            moi[pos] = null;
            Game.inventoryItemSelected = -1;
        }

    }

    public void showInv() {
        frameLay.setVisibility(View.VISIBLE);
    }

    public void hideInv() {
        frameLay.setVisibility(View.GONE);
    }

    public void setText(String text) {
        tex.setText(text);
    }

    /**
     * On release, if an inventory item is selected, adds one unit of it. The selection is kept, so
     * each further release adds another unit. Returns true only for ACTION_UP.
     */
    private final class MyTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (Game.inventoryItemSelected != -1) {
                    addItem(Game.inventoryItemSelected, 1);

                } else Game.inventoryItemSelected = -1;

                return true;
            } else {
                return false;
            }
        }
    }


}
