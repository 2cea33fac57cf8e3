/*
 * Static helpers for game text, colours and bitmaps. COLORS drives both getColor and parseText, so
 * adding a colour widens the range of bytes treated as codes and dropped from text.
 * getNumberLetters builds a French number word by recursion: the hundreds first, then the rest
 * under 100 from the tens and units tables.
 */
package com.draroro.jeu.tchatle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

public class Utility {
    /**
     * The game's colour codes: byte FIRST_COLOR + i paints a text in COLORS[i]. They take the
     * bytes 0x80 to 0x87, which ISO-8859-1 leaves to control codes, so no letter is one.
     */
    static final int FIRST_COLOR = 0x80;
    static final int[] COLORS = {Color.WHITE, 0xFFFF5050, 0xFFFFA040, Color.YELLOW, 0xFF50FF50,
            0xFF70A0FF, 0xFFD080FF, Color.LTGRAY};

    /**
     * Index 0 is empty, so 20 or a round hundred gets no unit after it; getNumberLetters(0) gives
     * the empty string.
     */
    private static final String[] UNITS = {"", "un", "deux", "trois", "quatre", "cinq", "six", "sept",
            "huit", "neuf", "dix", "onze", "douze", "treize", "quatorze", "quinze", "seize", "dixsept",
            "dixhuit", "dixneuf"};
    /**
     * Tens 7 and 9 repeat the words for 6 and 8 because their unit is counted on from ten; indexes
     * 0 and 1 are never read, since n under 20 returns earlier.
     */
    private static final String[] TENS = {"", "", "vingt", "trente", "quarante", "cinquante",
            "soixante", "soixante", "quatrevingt", "quatrevingt"};

    /**
     * The number, from 1 to 999, in French words run together, as resource names take them:
     * 1 is "un", 21 "vingtetun", 71 "soixanteetonze", 200 "deuxcents".
     */
    static String getNumberLetters(int n) {
        // 200 gives hundreds 2, so deux + cent + s + the empty rest: deuxcents; 121 gives cent +
        // vingtetun, with no unit before cent.
        if (n >= 100) {
            int hundreds = n / 100;
            return (hundreds > 1 ? UNITS[hundreds] : "") + "cent" + (hundreds > 1 && n % 100 == 0 ? "s" : "")
                    + getNumberLetters(n % 100);
        }
        if (n < 20) {
            return UNITS[n];
        }
        int tens = n / 10;
        // 70 to 79 and 90 to 99 count on from ten: soixantedix, quatrevingtdixneuf
        int units = tens == 7 || tens == 9 ? n % 10 + 10 : n % 10;
        // 81 has units 1 with tens 8, so no et: quatrevingtun; 71 has units 11 with tens 7, so
        // soixanteetonze.
        boolean and = (units == 1 && tens != 8) || (units == 11 && tens == 7);
        return TENS[tens] + (and ? "et" : "") + UNITS[units] + (n == 80 ? "s" : "");
    }

    /**
     * The colour of a colour code; white for the white code and for a byte that is none.
     */
    static int getColor(byte b) {
        return isColorCode(b) ? COLORS[(b & 0xFF) - FIRST_COLOR] : Color.WHITE;
    }

    private static boolean isColorCode(byte b) {
        // b & 0xFF undoes the sign: byte 0x81 is -127 as a Java byte and 129 here, so index 1.
        int i = (b & 0xFF) - FIRST_COLOR;
        return i >= 0 && i < COLORS.length;
    }

    /**
     * The game's text, one character a byte, with its colour codes left out.
     */
    static String parseText(byte[] data) {
        StringBuilder res = new StringBuilder();
        for (byte b : data) {
            if (!isColorCode(b)) {
                // Bytes 0 to 255 become the same char values, which is ISO-8859-1 decoding.
                res.append((char) (b & 0xFF));
            }
        }
        return res.toString();
    }

    static void appendColoredText(EditText view, String text, int color) {
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text appended later.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(span);
    }

    /**
     * A mutable copy of bm where every pixel equal to from becomes to.
     */
    static Bitmap changeColor(Bitmap bm, int from, int to) {
        // copy gives a mutable ARGB_8888 bitmap, so setPixels is allowed and bm stays unchanged.
        // Only exact matches change, alpha included.
        Bitmap ret = bm.copy(Bitmap.Config.ARGB_8888, true);
        int[] allpixels = new int[ret.getHeight() * ret.getWidth()];
        ret.getPixels(allpixels, 0, ret.getWidth(), 0, 0, ret.getWidth(), ret.getHeight());
        for (int i = 0; i < allpixels.length; i++) {
            if (allpixels[i] == from) {
                allpixels[i] = to;
            }
        }
        ret.setPixels(allpixels, 0, ret.getWidth(), 0, 0, ret.getWidth(), ret.getHeight());
        return ret;
    }
}
