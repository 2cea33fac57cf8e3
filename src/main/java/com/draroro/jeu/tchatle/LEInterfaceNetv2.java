/*
 * Frames and carries packets between Game and the server over one socket. The constructor queues
 * the connect on the single-thread writer, so every later send waits behind it and then finds out
 * set, or null if the connect failed. The connect task starts a reader thread that loops through
 * reading a packet, posting it to the main thread and calling receive, which dispatches by type to
 * Game's chat, inventory or look. The public send methods build the data bytes and hand them to
 * send; callers get nothing back, and write errors are only printed.
 */
package com.draroro.jeu.tchatle;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the game server. A packet, both ways, is one type byte, a 2-byte little-endian
 * length, then the data. Connecting and writing run in call order on one background thread,
 * reading on another, and each packet read is handed to Game's views on the main thread.
 */
public class LEInterfaceNetv2 {
    // client to server
    static final byte RAW_TEXT = 0;
    static final byte SET_ACTIVE_CHANNEL = 1;
    static final byte MANUFACTURE_THIS = 2;
    static final byte CAST_SPELL = 3;
    static final byte TRADE_EXIT = 4;
    // server to client, beside RAW_TEXT: [channel][colour byte][text...]
    static final byte ACTIVE_CHANNELS = 5;
    static final byte INVENTORY = 6;
    static final byte PLAYER_LOOK = 7;

    /**
     * One thread keeps outgoing packets in call order and never interleaves their bytes.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Game game;
    /**
     * Set and read only by tasks on the writer thread.
     */
    private OutputStream out = null;

    public LEInterfaceNetv2(Game game, final String host, final int port) {
        this.game = game;
        writer.execute(new Runnable() {
            public void run() {
                try {
                    Socket socket = new Socket(host, port);
                    out = new BufferedOutputStream(socket.getOutputStream());
                    final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                    // Reads block, so they get their own thread, started only once the socket is
                    // open.
                    new Thread(new Runnable() {
                        public void run() {
                            read(in);
                        }
                    }).start();
                } catch (IOException e) {
                    System.out.println("LEInterfaceNetv2 : no connection to " + host + ":" + port + " " + e);
                }
            }
        });
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                final int type = in.readUnsignedByte();
                // The length is the low byte plus the high byte × 256, 0 to 65535: bytes 15 00
                // give 21, the size of a channels packet. readFully waits for all of it, or throws
                // EOFException when the socket closes.
                final byte[] data = new byte[in.readUnsignedByte() + in.readUnsignedByte() * 256];
                in.readFully(data);
                // Views are touched only on the main thread, hence the post; data is a new array
                // for each packet, so each post keeps its own.
                main.post(new Runnable() {
                    public void run() {
                        receive(type, data);
                    }
                });
            }
        } catch (IOException e) {
            // Any read error, the server closing included, ends the loop; the link is not
            // reopened.
            System.out.println("LEInterfaceNetv2 : connection closed " + e);
        }
    }

    /**
     * An unknown type is printed and dropped; its data was already read in full, so the stream
     * stays on packet boundaries.
     */
    private void receive(int type, byte[] data) {
        switch (type) {
            case RAW_TEXT:
                game.tchat.addLine(data);
                break;
            case ACTIVE_CHANNELS:
                game.tchat.activeChannel(data);
                break;
            case INVENTORY:
                game.inventory.fill(data);
                break;
            case PLAYER_LOOK:
                game.showLook(data);
                break;
            default:
                System.out.println("LEInterfaceNetv2 : unknown packet " + type);
        }
    }

    private void send(final byte type, final byte[] data) {
        writer.execute(new Runnable() {
            public void run() {
                // nothing goes out when the connection failed
                if (out == null) {
                    return;
                }
                try {
                    out.write(type);
                    // The length goes out low byte first, as read decodes it.
                    out.write(data.length & 0xFF);
                    out.write(data.length >> 8 & 0xFF);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendRawText(String text) {
        // ISO-8859-1 gives one byte per character, so à goes out as one byte; characters outside
        // it become '?'.
        send(RAW_TEXT, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void setActiveChannel(int channel) {
        send(SET_ACTIVE_CHANNEL, new byte[]{(byte) channel});
    }

    /**
     * Six (inventory position, quantity) pairs, then how many to make, as 4-byte little-endian ints.
     */
    public void manufactureThis(int pos1, int quant1, int pos2, int quant2, int pos3, int quant3, int pos4,
                                int quant4, int pos5, int quant5, int pos6, int quant6, int quantity) {
        // 13 ints of 4 bytes make 52; a quantity of 45 goes out as 2D 00 00 00.
        ByteBuffer data = ByteBuffer.allocate(13 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : new int[]{pos1, quant1, pos2, quant2, pos3, quant3, pos4, quant4, pos5, quant5,
                pos6, quant6, quantity}) {
            data.putInt(value);
        }
        send(MANUFACTURE_THIS, data.array());
    }

    public void tradeExit() {
        // An empty packet is only its 3-byte header: 04 00 00.
        send(TRADE_EXIT, new byte[0]);
    }

    public void castSpell(byte[] spell) {
        send(CAST_SPELL, spell);
    }
}
