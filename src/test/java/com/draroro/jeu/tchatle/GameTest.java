/*
 * Drives a real Game under Robolectric while the test plays the server on a local socket. start
 * binds a free port, points Game at it through the Intent, accepts the connection and drains the
 * eight texts Game sends at start. Each test then writes packets with send, waits with waitFor
 * while the main looper delivers them, and reads what Game sent with receive. Views are found by
 * their place in the frames, so the tests depend on the order in which Tchat and the panels add
 * their children.
 */
package com.draroro.jeu.tchatle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Game as the program joins it, against a server socket that plays the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The text colour expected on the active tab.
     */
    private static final int ACTIVE = 0xFFBA7448;
    private ServerSocket server;
    private Socket client;
    private DataInputStream in;
    private OutputStream out;
    private Game game;
    private final List<String> firstTexts = new ArrayList<>();

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port; the Intent extras send Game there instead of to
        // its resources.
        server = new ServerSocket(0);
        // accept fails after 5 s instead of hanging if Game never connects; the client timeout
        // does the same for a packet that never comes.
        server.setSoTimeout(5000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra("host", "localhost").putExtra("port", server.getLocalPort());
        game = Robolectric.buildActivity(Game.class, intent).setup().get();
        // Game connects from its writer thread during setup; the pending connection waits in the
        // backlog until this accept.
        client = server.accept();
        client.setSoTimeout(5000);
        in = new DataInputStream(client.getInputStream());
        out = client.getOutputStream();
        // Draining these first keeps every later receive on the packets the test itself causes.
        for (int i = 0; i < 8; i++) {
            firstTexts.add(receiveText());
        }
    }

    @After
    public void stop() throws IOException {
        client.close();
        server.close();
    }

    @Test
    public void startConnectsAndAsksForThePeoplesChannels() {
        // The start is expected to join channels 11 to 18, in that order.
        assertEquals(List.of("#jc 11", "#jc 12", "#jc 13", "#jc 14", "#jc 15", "#jc 16", "#jc 17", "#jc 18"), firstTexts);
    }

    @Test
    public void chatLinesShowInTheirColourWithTheirChannelTag() throws IOException {
        // Active slot 0, slots holding 1 and 3, the rest empty.
        channels(0, 1, 3, 0, 0, 0);
        // Channel byte 7 is expected to be tagged with the id in slot 1, hence @ 3; 0x81 is the
        // red code.
        send(LEInterfaceNetv2.RAW_TEXT, line(7, 0x81, "[Bob] salut"));
        send(LEInterfaceNetv2.RAW_TEXT, line(0, 0x80, "Bonjour"));
        // a byte that is no colour code is the first letter of a white line
        send(LEInterfaceNetv2.RAW_TEXT, line(0, 'S', "alut"));
        waitFor(() -> log().toString().endsWith("\nSalut"));
        assertEquals("\n[Bob @ 3] salut\nBonjour\nSalut", log().toString());
        Spanned log = (Spanned) log();
        // Only the red line is expected to carry a span; the white lines add none.
        ForegroundColorSpan[] spans = log.getSpans(0, log.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF5050, spans[0].getForegroundColor());
        // The span takes in the line's leading newline.
        assertEquals("\n[Bob @ 3] salut", log.subSequence(log.getSpanStart(spans[0]), log.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aSentSentenceGoesToTheServerAndTheFieldEmpties() throws IOException {
        EditText sentence = game.findViewById(R.id.sentence);
        // à is one byte in ISO-8859-1, so the text comes back whole.
        sentence.setText("Salut à tous");
        sentence.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Salut à tous", receiveText());
        assertEquals("", sentence.getText().toString());
        // an empty field sends nothing: the next packet is the next sentence
        sentence.onEditorAction(EditorInfo.IME_ACTION_SEND);
        sentence.setText("x");
        sentence.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("x", receiveText());
    }

    @Test
    public void channelTabsSwitchMarkAndLeave() throws IOException {
        // Active slot 1 and three joined channels, so tab 3 is expected to become the plus tab and
        // tab 4 to be hidden.
        channels(1, 1, 3, 11, 0, 0);
        waitFor(() -> tab(3).getText().toString().equals("  +  "));
        assertEquals("Général Marché Peuple", tab(0).getText() + " " + tab(1).getText() + " " + tab(2).getText());
        assertEquals(View.GONE, tab(4).getVisibility());
        assertEquals(ACTIVE, tab(1).getCurrentTextColor());
        assertEquals(Color.WHITE, tab(0).getCurrentTextColor());

        tab(0).performClick();
        // Slot 0 goes out as byte 6.
        assertArrayEquals(new byte[]{6}, receive(LEInterfaceNetv2.SET_ACTIVE_CHANNEL));
        assertEquals(ACTIVE, tab(0).getCurrentTextColor());
        assertEquals(Color.WHITE, tab(1).getCurrentTextColor());

        EditText sentence = game.findViewById(R.id.sentence);
        sentence.setText("hop");
        // Two more clicks on the active tab are expected to put ! before the typed text and, as
        // the next receive checks the type, to send nothing.
        tab(0).performClick();
        tab(0).performClick();
        assertEquals("!hop", sentence.getText().toString());

        // A long click leaves the channel of that slot, 11.
        tab(2).performLongClick();
        assertEquals("#qc 11", receiveText());
    }

    @Test
    public void thePlusTabOpensTheMenuToJoinAChannel() throws IOException {
        channels(0, 1, 0, 0, 0, 0);
        waitFor(() -> tab(1).getText().toString().equals("  +  "));
        // With one channel, tab 1 is the plus tab; it opens the menu, and entry 2 joins channel 3
        // and closes the menu again.
        tab(1).performClick();
        assertEquals(View.VISIBLE, menu(2).getVisibility());
        assertEquals("Marché", menu(2).getText().toString());
        menu(2).performClick();
        assertEquals("#jc 3", receiveText());
        assertEquals(View.GONE, menu(0).getVisibility());

        // Opening and closing once more leaves the menu hidden.
        tab(1).performClick();
        tab(1).performClick();
        assertEquals(View.GONE, menu(3).getVisibility());
    }

    @Test
    public void inventoryShowsItemsCutFromTheirSheetAndSelectsOnTap() throws IOException {
        // Position 0 holds item 3 × 12 and position 2 item 30 × 3; the frame is expected to hold
        // only these two views, in packet order.
        inventory(0, 3, 12, 2, 30, 3);
        ViewGroup frame = game.findViewById(R.id.inventory);
        waitFor(() -> frame.getChildCount() == 2);
        Obj first = (Obj) frame.getChildAt(0);
        Obj second = (Obj) frame.getChildAt(1);
        assertEquals("12", first.nbr.getText().toString());
        assertEquals("3", second.nbr.getText().toString());
        // item 3 is tile 3 of sheet "un", item 30 tile 5 of sheet "deux"
        assertEquals(0xFFF2BC30, icon(first).getPixel(25, 25));
        assertEquals(0xFFAEBF69, icon(second).getPixel(25, 25));

        second.performClick();
        // The selection is the inventory position, 2, not the child index 1.
        assertEquals(2, Game.inventoryItemSelected);
    }

    @Test
    public void manufacturingStacksPacksAndSendsTheOrder() throws IOException {
        inventory(0, 3, 12, 2, 30, 3);
        ViewGroup items = game.findViewById(R.id.inventory);
        waitFor(() -> items.getChildCount() == 2);
        ViewGroup panel = game.findViewById(R.id.manufacturing);
        game.findViewById(R.id.fabrication).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Each selection followed by a tap on the panel puts that item in a slot; two taps with
        // position 2 selected are expected to give a quantity of 2.
        items.getChildAt(0).performClick();
        tap(panel);
        items.getChildAt(1).performClick();
        tap(panel);
        tap(panel);
        // The panel's first five children are its own views, as the count of 5 after Vider shows,
        // so the slots start at child 5.
        Obj slot0 = (Obj) panel.getChildAt(5);
        Obj slot1 = (Obj) panel.getChildAt(6);
        assertEquals(30, slot1.getId());
        assertEquals(2, slot1.getQuant());
        // emptying slot 0 packs slot 1 to the front of the order
        slot0.performClick();
        assertEquals(6, panel.getChildCount());
        child(panel, "Fab en série").performClick();
        ByteBuffer order = ByteBuffer.wrap(receive(LEInterfaceNetv2.MANUFACTURE_THIS)).order(ByteOrder.LITTLE_ENDIAN);
        int[] values = new int[13];
        for (int i = 0; i < 13; i++) {
            values[i] = order.getInt();
        }
        // Position 2, quantity 2, five empty pairs, then 45, the count the series button is
        // expected to send.
        assertArrayEquals(new int[]{2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 45}, values);

        // the ingredient is no longer in the inventory: nothing is sent
        inventory(0, 3, 12);
        waitFor(() -> items.getChildCount() == 1);
        child(panel, "Fabriquer").performClick();
        assertEquals("Il manque des ingrédiants", ((TextView) panel.getChildAt(0)).getText().toString());
        child(panel, "Vider").performClick();
        assertEquals(5, panel.getChildCount());
        // The next packet the server gets is this text, which shows that Fabriquer sent nothing.
        Game.leInterface.sendRawText("next");
        assertEquals("next", receiveText());
    }

    @Test
    public void spellPanelCastsAndAdds() throws IOException {
        ViewGroup panel = game.findViewById(R.id.spell);
        game.findViewById(R.id.sorts).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        child(panel, "Lancer").performClick();
        // Lancer is expected to send 3, 23, and Ajouter an empty TRADE_EXIT packet.
        assertArrayEquals(new byte[]{3, 23}, receive(LEInterfaceNetv2.CAST_SPELL));
        child(panel, "Ajouter").performClick();
        assertArrayEquals(new byte[0], receive(LEInterfaceNetv2.TRADE_EXIT));
        game.findViewById(R.id.sorts).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void playerLookIsDrawnInItsTints() throws IOException {
        // skin, then kind 0, black hair, red shirt, blue pants, brown boots, head 0, no shield,
        // weapon 1, no cape, no helmet, neck 0
        send(LEInterfaceNetv2.PLAYER_LOOK, ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(0xFFE0AC69).put(new byte[]{0, 0, 9, 1, 1, 0, 11, 1, 30, 20, 0}).array());
        ImageView look = game.findViewById(R.id.look);
        waitFor(() -> look.getDrawable() != null);
        Bitmap image = ((BitmapDrawable) look.getDrawable()).getBitmap();
        assertEquals(50, image.getWidth());
        assertEquals(50, image.getHeight());
        assertEquals(0xFFE0AC69, image.getPixel(25, 14));
        // shirt 0xC0C0C0 tinted 0x613E34
        assertEquals(Color.argb(255, 0xC0 * 0x61 / 255, 0xC0 * 0x3E / 255, 0xC0 * 0x34 / 255), image.getPixel(25, 25));
        // black hair, no helmet over it
        assertEquals(Color.BLACK, image.getPixel(25, 3));
        assertEquals(0xFFD0D0D0, image.getPixel(45, 20));
        assertEquals(0, image.getPixel(6, 28));
    }

    private CharSequence log() {
        return ((TextView) ((ViewGroup) game.findViewById(R.id.tchat)).getChildAt(0)).getText();
    }

    // Tchat's frame holds the log, the five tabs, then the four menu entries.
    private TextView tab(int slot) {
        return (TextView) ((ViewGroup) game.findViewById(R.id.tchat)).getChildAt(1 + slot);
    }

    private TextView menu(int entry) {
        return (TextView) ((ViewGroup) game.findViewById(R.id.tchat)).getChildAt(6 + entry);
    }

    /**
     * Finds the first TextView, buttons included, whose text is exactly text; a missing one fails
     * with its name.
     */
    private static View child(ViewGroup frame, String text) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof TextView && text.equals(((TextView) frame.getChildAt(i)).getText().toString())) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text);
    }

    private static Bitmap icon(Obj obj) {
        return ((BitmapDrawable) obj.img.getDrawable()).getBitmap();
    }

    /**
     * Down then up at (5, 5) through dispatchTouchEvent, so the panel's touch handling runs as it
     * would for a tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * [channel][colour byte][text], as a RAW_TEXT packet holds it.
     */
    private static byte[] line(int channel, int colour, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        return ByteBuffer.allocate(bytes.length + 2).put((byte) channel).put((byte) colour).put(bytes).array();
    }

    /**
     * 1 + 5 × 4 = 21 bytes; ids left out stay 0, and more than five overflow the buffer.
     */
    private void channels(int active, int... ids) throws IOException {
        ByteBuffer data = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put((byte) active);
        for (int id : ids) {
            data.putInt(id);
        }
        send(LEInterfaceNetv2.ACTIVE_CHANNELS, data.array());
    }

    // (position, id, quantity) triples
    private void inventory(int... items) throws IOException {
        // Each triple becomes 8 bytes, position, 2-byte id, 4-byte quantity and flags 0, after one
        // count byte.
        ByteBuffer data = ByteBuffer.allocate(1 + items.length / 3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) (items.length / 3));
        for (int i = 0; i < items.length; i += 3) {
            data.put((byte) items[i]).putShort((short) items[i + 1]).putInt(items[i + 2]).put((byte) 0);
        }
        send(LEInterfaceNetv2.INVENTORY, data.array());
    }

    private void send(int type, byte[] data) throws IOException {
        out.write(type);
        out.write(data.length & 0xFF);
        // write keeps only the low 8 bits, so no mask is needed for lengths under 65536.
        out.write(data.length >> 8);
        out.write(data);
        out.flush();
    }

    private byte[] receive(int type) throws IOException {
        // The type is checked first, so an unexpected packet fails here instead of being read as
        // data.
        assertEquals(type, in.readUnsignedByte());
        byte[] data = new byte[in.readUnsignedByte() + in.readUnsignedByte() * 256];
        in.readFully(data);
        return data;
    }

    private String receiveText() throws IOException {
        return new String(receive(LEInterfaceNetv2.RAW_TEXT), StandardCharsets.ISO_8859_1);
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Polls, idling the main looper so the posted packets are handled, and fails after 5 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
