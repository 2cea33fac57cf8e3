/*
 * Builds the game screen and joins its parts: onCreate opens the server link, gives it to the
 * chat, creates the inventory and the two panels over their layout frames, then hooks the send
 * field and the two panel buttons. The static fields are read from other classes: leInterface is
 * the one link, inventoryItemSelected the last tapped inventory position, and imageSize the screen
 * width in pixels. Packets from the link come back into tchat, inventory and showLook, always on
 * the main thread.
 */
package com.draroro.jeu.tchatle;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The start: creates the chat, the inventory, the panels and the link to the server named by
 * the setting (res/values), or by the launching Intent's "host" and "port", and joins them.
 */
public class Game extends Activity {
    public static int imageSize = 0;
    public static int inventoryItemSelected = -1;
    public static LEInterfaceNetv2 leInterface = null;
    Tchat tchat;
    Inventory inventory;
    private ImageView look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        imageSize = getResources().getDisplayMetrics().widthPixels;
        // Statics outlive the activity, so without this reset a new Game, such as each test
        // builds, would start with the previous selection.
        inventoryItemSelected = -1;
        String host = getIntent().getStringExtra("host");
        // The constructor only queues the connection and returns. Packets are handled through
        // posts to the main thread, which run after onCreate returns, so tchat and inventory are
        // set before the first packet reaches them even though they are assigned below.
        leInterface = new LEInterfaceNetv2(this, host != null ? host : getString(R.string.server_host),
                getIntent().getIntExtra("port", getResources().getInteger(R.integer.server_port)));

        final EditText sentence = findViewById(R.id.sentence);
        tchat = new Tchat(this, findViewById(R.id.tchat), leInterface, sentence, 14);
        inventory = new Inventory(this, findViewById(R.id.inventory));
        final FrameLayout manufacturingFrame = findViewById(R.id.manufacturing);
        final Manufacturing manufacturing = new Manufacturing(this, manufacturingFrame);
        final FrameLayout spellFrame = findViewById(R.id.spell);
        final Spell spell = new Spell(this, spellFrame);
        look = findViewById(R.id.look);

        // the keyboard's send, or Enter
        sentence.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field sends nothing; true is returned either way, so the action counts
                // as handled.
                if (sentence.length() > 0) {
                    leInterface.sendRawText(sentence.getText().toString());
                    // Clearing at once is fine because sendRawText turns the text into bytes
                    // before it queues the write.
                    sentence.setText("");
                }
                return true;
            }
        });
        // Each button shows its panel in the place both share, or hides it when it is shown.
        findViewById(R.id.fabrication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manufacturingFrame.getVisibility() == View.VISIBLE) {
                    manufacturing.hideInv();
                } else {
                    spell.hideInv();
                    manufacturing.showInv();
                }
            }
        });
        findViewById(R.id.sorts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spellFrame.getVisibility() == View.VISIBLE) {
                    spell.hideInv();
                } else {
                    manufacturing.hideInv();
                    spell.showInv();
                }
            }
        });

        tchat.channelPeuple();
    }

    /**
     * The server's look packet: the skin colour (4 bytes, little-endian ARGB), then the ids of
     * kind, hair, shirt, pants, boots, head, shield, weapon, cape, helmet and neck, a signed byte
     * each.
     */
    void showLook(byte[] data) {
        // The first four bytes rebuild the colour low byte first: 69 AC E0 FF gives 0xFFE0AC69.
        // data needs at least 15 bytes, or the reads past its end throw
        // ArrayIndexOutOfBoundsException; the other eleven go to PlayerLook as signed values.
        int skinColor = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
        look.setImageBitmap(new PlayerLook(this, skinColor, data[4], data[5], data[6], data[7], data[8], data[9],
                data[10], data[11], data[12], data[13], data[14]).getImg());
    }
}
