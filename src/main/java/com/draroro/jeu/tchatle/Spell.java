/*
 * Builds an actions and spells panel inside the frame passed in, which starts hidden and is
 * toggled by showInv and hideInv. The frame gets a title, a three-line read-only text area filled
 * by setText, and two labels. One label calls Game.leInterface.tradeExit and the other casts a
 * fixed spell through castSpell. A layout listener places these views from the frame's measured
 * height and stores the sizes in static fields shared by every instance.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Spell extends FrameLayout {
    Byte me;
    Byte other;
    private FrameLayout frameLay;

    private Obj[] moi = new Obj[16];
    private Obj[] autre = new Obj[16];
    private TextView title = new TextView(getContext());
    private TextView quitMe = new TextView(getContext());
    private TextView acceptMe = new TextView(getContext());
    private EditText tex;
    public static int objSize = 20;
    /**
     * Starts at 20 and is recomputed once the frame is laid out.
     */
    public static int startX = objSize;

    public Spell(Context context, FrameLayout frame) {
        super(context); frameLay = frame; frameLay.setVisibility(View.GONE);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER_HORIZONTAL;

        tex = new EditText(context);
        tex.setGravity(Gravity.CENTER);
        tex.setVerticalScrollBarEnabled(true);
        tex.setLines(3);
        tex.setMovementMethod(new ScrollingMovementMethod());
        // This TOP gravity replaces the CENTER set above, so text starts at the top of the three
        // lines.
        tex.setGravity(Gravity.TOP);
        tex.setEnabled(false);
        tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Temporary position until the layout listener moves the text area to objSize*3.
        tex.setY(50);
        frameLay.addView(tex);
        tex.setTextColor(Color.WHITE);

        title.setLayoutParams(lparams); title.setText("Actions / Sorts");
        frameLay.addView(title);
        quitMe.setText("Ajouter");
        quitMe.setLayoutParams(lparams);
        title.setTextColor(Color.WHITE); acceptMe.setTextColor(Color.WHITE); quitMe.setTextColor(Color.WHITE);
        quitMe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {Game.leInterface.tradeExit(); }
        });
        frameLay.addView(quitMe);
        acceptMe.setText("Lancer"); acceptMe.setLayoutParams(lparams);
        acceptMe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {System.out.print("Spell 1");
                Game.leInterface.castSpell(new byte[] {3, 23});
            }
        });
        frameLay.addView(acceptMe);
        // The listener is never removed, so it reruns on every layout pass of the frame.
        frameLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // With a measured height of 600, objSize becomes 100. The title text is then 80
                // px, both labels sit at y 500 and the text area at y 300, and startX is half of
                // Game.imageSize minus 300.
                int height = frameLay.getMeasuredHeight(); Spell.objSize = height/6;
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(objSize*0.8));
                startX = Game.imageSize/2 - objSize*3;
                acceptMe.setX(startX); acceptMe.setY(objSize*5); quitMe.setX(startX+Game.imageSize/2);
                quitMe.setY(objSize * 5); tex.setY(objSize * 3);
            }
        });
    }

    public void showInv() {frameLay.setVisibility(View.VISIBLE);}
    public void hideInv() {frameLay.setVisibility(View.GONE);}

    public void setText(String text) {tex.setText(text);}
}
