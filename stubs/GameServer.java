// STAND-IN for the game server, which is not rebuilt: a plain single-file program that lets the
// client's code run against real traffic on this machine, one player per connection.
// Run: java stubs/GameServer.java [port]   (the port defaults to Game's setting, 7000)
//
// Packets both ways: one type byte, a 2-byte little-endian length, then the data, as in
// LEInterfaceNetv2; text is ISO-8859-1 with the colour codes of Utility. Each packet received is
// printed.

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each accepted connection gets its own GameServer on its own thread, so the channel slots, the
 * active slot and the inventory belong to that one player and start fresh on every connection.
 * play sends a greeting, the channels, the inventory and the look, then reads packets one after
 * another and passes each to handle. Text beginning "#jc" or "#qc" with a number joins or leaves a
 * channel; any other text is echoed back on the active channel. manufacture checks all six
 * ingredient pairs times the count before taking anything, then adds the made items to the
 * existing stack or to the lowest free position.
 */
public class GameServer {
    // the packet types of LEInterfaceNetv2
    static final int RAW_TEXT = 0, SET_ACTIVE_CHANNEL = 1, MANUFACTURE_THIS = 2, CAST_SPELL = 3,
            TRADE_EXIT = 4, ACTIVE_CHANNELS = 5, INVENTORY = 6, PLAYER_LOOK = 7;
    // colour codes of Utility
    static final int WHITE = 0x80, RED = 0x81, GREEN = 0x84, BLUE = 0x85;
    // the people's channel of this stand-in's player; the other people's channels are refused
    static final int PEOPLE = 11;
    // what the stand-in makes from any ingredients
    static final int MADE_ITEM = 24;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7000;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("GameServer stand-in listening on port " + port);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> new GameServer().play(client)).start();
            }
        }
    }

    private OutputStream out;
    private final int[] channels = {1, 3, 0, 0, 0};
    private int active = 0;
    // inventory position -> {item id, quantity}; ids 3 and 7 are on the first item sheet, 30 and 41 on the second
    private final TreeMap<Integer, int[]> inventory = new TreeMap<>(Map.of(
            0, new int[]{3, 12}, 1, new int[]{7, 5}, 2, new int[]{30, 3}, 4, new int[]{41, 1}));

    void play(Socket socket) {
        try (socket) {
            out = new BufferedOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            say(BLUE, "Bienvenue sur le serveur de test.");
            sendChannels();
            sendInventory();
            // skin colour, then kind, hair, shirt, pants, boots, head, shield, weapon, cape, helmet, neck
            send(PLAYER_LOOK, ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).putInt(0xFFE0AC69)
                    .put(new byte[]{0, 1, 9, 1, 1, 0, 2, 1, 12, 20, 0}).array());
            while (true) {
                int type = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedByte() + in.readUnsignedByte() * 256];
                in.readFully(data);
                System.out.println("received type " + type + ": " + Arrays.toString(data));
                handle(type, data);
            }
        } catch (IOException e) {
            System.out.println("client gone: " + e);
        }
    }

    void handle(int type, byte[] data) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case RAW_TEXT -> text(new String(data, StandardCharsets.ISO_8859_1));
            case SET_ACTIVE_CHANNEL -> {
                int slot = data[0] - 6;
                if (slot >= 0 && slot < 5 && channels[slot] != 0) {
                    active = slot;
                }
                sendChannels();
            }
            case MANUFACTURE_THIS -> manufacture(in);
            case CAST_SPELL -> say(BLUE, "Sort reçu : " + Arrays.toString(data));
            case TRADE_EXIT -> say(BLUE, "Fin d'échange reçue.");
            default -> System.out.println("unknown packet type " + type);
        }
    }

    void text(String text) throws IOException {
        if (text.matches("#jc \\d+")) {
            int channel = Integer.parseInt(text.substring(4));
            boolean joined = Arrays.stream(channels).anyMatch(c -> c == channel);
            boolean otherPeople = channel > 10 && channel != PEOPLE;
            for (int i = 0; i < 5 && !joined && !otherPeople; i++) {
                if (channels[i] == 0) {
                    channels[i] = channel;
                    joined = true;
                }
            }
            sendChannels();
        } else if (text.matches("#qc \\d+")) {
            int channel = Integer.parseInt(text.substring(4));
            // the others move up, so that the joined channels fill the leading slots
            int[] left = Arrays.stream(channels).filter(c -> c != 0 && c != channel).toArray();
            for (int i = 0; i < 5; i++) {
                channels[i] = i < left.length ? left[i] : 0;
            }
            active = Math.max(0, Math.min(active, left.length - 1));
            sendChannels();
        } else {
            byte[] line = ("[Joueur] " + text).getBytes(StandardCharsets.ISO_8859_1);
            send(RAW_TEXT, ByteBuffer.allocate(line.length + 2).put((byte) (active + 6)).put((byte) WHITE)
                    .put(line).array());
        }
    }

    void manufacture(ByteBuffer in) throws IOException {
        int[] values = new int[13];
        for (int i = 0; i < 13; i++) {
            values[i] = in.getInt();
        }
        int count = values[12];
        boolean any = false;
        for (int i = 0; i < 6; i++) {
            int[] item = inventory.get(values[i * 2]);
            int needed = values[i * 2 + 1] * count;
            if (needed > 0 && (item == null || item[1] < needed)) {
                say(RED, "Pas assez d'ingrédients pour en fabriquer " + count + ".");
                return;
            }
            any |= needed > 0;
        }
        if (!any) {
            say(RED, "Aucun ingrédient.");
            return;
        }
        for (int i = 0; i < 6; i++) {
            int[] item = inventory.get(values[i * 2]);
            if (values[i * 2 + 1] > 0 && (item[1] -= values[i * 2 + 1] * count) == 0) {
                inventory.remove(values[i * 2]);
            }
        }
        int pos = inventory.entrySet().stream().filter(e -> e.getValue()[0] == MADE_ITEM).map(Map.Entry::getKey)
                .findFirst().orElse(-1);
        if (pos == -1) {
            pos = 0;
            while (inventory.containsKey(pos)) {
                pos++;
            }
            inventory.put(pos, new int[]{MADE_ITEM, 0});
        }
        inventory.get(pos)[1] += count;
        sendInventory();
        say(GREEN, "Vous avez fabriqué " + count + " objet(s) n° " + MADE_ITEM + ".");
    }

    void say(int color, String text) throws IOException {
        byte[] line = text.getBytes(StandardCharsets.ISO_8859_1);
        send(RAW_TEXT, ByteBuffer.allocate(line.length + 2).put((byte) 0).put((byte) color).put(line).array());
    }

    void sendChannels() throws IOException {
        ByteBuffer data = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put((byte) active);
        for (int channel : channels) {
            data.putInt(channel);
        }
        send(ACTIVE_CHANNELS, data.array());
    }

    void sendInventory() throws IOException {
        ByteBuffer data = ByteBuffer.allocate(1 + inventory.size() * 8).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) inventory.size());
        inventory.forEach((pos, item) -> data.put(pos.byteValue()).putShort((short) item[0]).putInt(item[1])
                .put((byte) 0));
        send(INVENTORY, data.array());
    }

    void send(int type, byte[] data) throws IOException {
        out.write(type);
        out.write(data.length & 0xFF);
        out.write(data.length >> 8);
        out.write(data);
        out.flush();
    }
}
