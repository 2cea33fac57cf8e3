/*
 * Builds a 50x50 ARGB bitmap of a player figure by stacking layer sprites. Each sprite is read
 * from a drawable resource looked up by name, recoloured, and then drawn. The constructor creates
 * the bitmap and a Canvas on it, then calls one setter per layer in a fixed order, so later layers
 * cover earlier ones; getImg hands out the result. Most setters map a numeric item code to an RGB
 * tint through a switch and recolour with changeColorCloth, and codes with no case go to
 * Utility.changeColor. Cape, shield, weapon and helmet are skipped for their own "none" code or
 * -1, while skin, hair, top, trousers and boots are always drawn.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * All drawing happens once, in the constructor, and every setter is private, so a different look
 * needs a new instance. The Context passed in is the only source of sprites: each setter resolves
 * its drawable with getIdentifier against getContext().getPackageName(). The sprite files must
 * therefore exist as drawables in the application package under the exact names used below.
 */
public class PlayerLook extends FrameLayout {

    /**
     * Composite image, assigned in the constructor and returned by getImg. It stays null only if
     * Bitmap.createBitmap itself throws, because the constructor's catch swallows that as well.
     * After assignment the reference never changes, though each layer writes its pixels.
     */
    Bitmap bitmap = null;

    /**
     * Hair codes 0 to 15, each matched by one case in setHair. setHair has no "none" check, so any
     * other value, -1 included, reaches its default branch and is still drawn.
     */
    private static final byte HAIR_BLACK = 0;
    private static final byte HAIR_BLOND = 1;
    private static final byte HAIR_BROWN = 2;
    private static final byte HAIR_GRAY = 3;
    private static final byte HAIR_RED = 4;
    private static final byte HAIR_WHITE = 5;
    private static final byte HAIR_BLUE = 6;
    private static final byte HAIR_GREEN = 7;
    private static final byte HAIR_PURPLE = 8;
    private static final byte HAIR_DARK_BROWN = 9;
    private static final byte HAIR_STRAWBERRY = 10;
    private static final byte HAIR_LIGHT_BLOND = 11;
    private static final byte HAIR_DIRTY_BLOND = 12;
    private static final byte HAIR_BROWN_GRAY = 13;
    private static final byte HAIR_DARK_GRAY = 14;
    private static final byte HAIR_DARK_RED = 15;

    /**
     * Head codes 0 to 4, numbered independently of the hair codes. setHair receives the head code
     * next to the hair code, but it picks its tint from the hair code.
     */
    private static final byte HEAD_1 = 0;
    private static final byte HEAD_2 = 1;
    private static final byte HEAD_3 = 2;
    private static final byte HEAD_4 = 3;
    private static final byte HEAD_5 = 4;

    /**
     * Top codes 0 to 27, each with its own case in setTorso.
     */
    private static final byte SHIRT_BLACK = 0;
    private static final byte SHIRT_BLUE = 1;
    private static final byte SHIRT_BROWN = 2;
    private static final byte SHIRT_GREY = 3;
    private static final byte SHIRT_GREEN = 4;
    private static final byte SHIRT_LIGHTBROWN = 5;
    private static final byte SHIRT_ORANGE = 6;
    private static final byte SHIRT_PINK = 7;
    private static final byte SHIRT_PURPLE = 8;
    private static final byte SHIRT_RED = 9;
    private static final byte SHIRT_WHITE = 10;
    private static final byte SHIRT_YELLOW = 11;
    private static final byte SHIRT_LEATHER_ARMOR = 12;
    private static final byte SHIRT_CHAIN_ARMOR = 13;
    private static final byte SHIRT_STEEL_CHAIN_ARMOR = 14;
    private static final byte SHIRT_TITANIUM_CHAIN_ARMOR = 15;
    private static final byte SHIRT_IRON_PLATE_ARMOR = 16;
    private static final byte SHIRT_AUGMENTED_LEATHER_ARMOR = 17;
    private static final byte SHIRT_FUR = 18;
    private static final byte SHIRT_STEEL_PLATE_ARMOR = 19;
    private static final byte SHIRT_TITANIUM_PLATE_ARMOR = 20;
    private static final byte SHIRT_BRONZE_PLATE_ARMOR = 21;
    private static final byte SHIRT_CUIR_NOIR = 22;
    private static final byte SHIRT_FUR_LEO = 23;
    private static final byte SHIRT_RED_DRAGON = 24;
    private static final byte SHIRT_AZUR = 25;
    private static final byte SHIRT_NOEL = 26;
    private static final byte SHIRT_SORCIERE = 27;

    /**
     * Trouser codes 0 to 21, each with its own case in setPants.
     */
    private static final byte PANTS_BLACK = 0;
    private static final byte PANTS_BLUE = 1;
    private static final byte PANTS_BROWN = 2;
    private static final byte PANTS_DARKBROWN = 3;
    private static final byte PANTS_GREY = 4;
    private static final byte PANTS_GREEN = 5;
    private static final byte PANTS_LIGHTBROWN = 6;
    private static final byte PANTS_RED = 7;
    private static final byte PANTS_WHITE = 8;
    private static final byte PANTS_LEATHER = 9;
    private static final byte PANTS_IRON_CUISSES = 10;
    private static final byte PANTS_FUR = 11;
    private static final byte PANTS_STEEL_CUISSES = 12;
    private static final byte PANTS_TITANIUM_CUISSES = 13;
    private static final byte PANTS_BRONZE_CUISSES = 14;
    private static final byte PANTS_AUGMENTED_LEATHER_CUISSES = 15;
    private static final byte PANTS_CUIR_NOIR = 16;
    private static final byte PANTS_FUR_LEO = 17;
    private static final byte PANTS_RED_DRAGON = 18;
    private static final byte PANTS_AZUR = 19;
    private static final byte PANTS_NOEL = 20;
    private static final byte PANTS_SORCIERE = 21;

    /**
     * Footwear codes 0 to 27, read by setBoots.
     */
    private static final byte BOOTS_BLACK = 0;
    private static final byte BOOTS_BROWN = 1;
    private static final byte BOOTS_DARKBROWN = 2;
    private static final byte BOOTS_DULLBROWN = 3;
    private static final byte BOOTS_LIGHTBROWN = 4;
    private static final byte BOOTS_ORANGE = 5;
    private static final byte BOOTS_LEATHER = 6;
    private static final byte BOOTS_FUR = 7;
    private static final byte BOOTS_IRON_GREAVE = 8;
    private static final byte BOOTS_STEEL_GREAVE = 9;
    private static final byte BOOTS_TITANIUM_GREAVE = 10;
    private static final byte BOOTS_BRONZE_GREAVE = 11;
    private static final byte BOOTS_CUIR_NOIR = 12;
    private static final byte BOOTS_FUR_LEO = 13;
    private static final byte BOOTS_RED_DRAGON = 14;
    private static final byte BOOTS_AZUR = 15;
    private static final byte BOOTS_NOEL = 16;
    private static final byte BOOTS_CUIR_VERT = 17;
    private static final byte BOOTS_EN_TRAD = 18;
    private static final byte BOOTS_GALD_TRAD = 19;
    private static final byte BOOTS_HB_TRAD = 20;
    private static final byte BOOTS_SINAN_TRAD = 21;
    private static final byte BOOTS_KULTAR_TRAD = 22;
    private static final byte BOOTS_NAIN_TRAD = 23;
    private static final byte BOOTS_ELFE_TRAD = 24;
    private static final byte BOOTS_ELDO_TRAD = 25;
    private static final byte BOOTS_COCKATRICE = 26;
    private static final byte BOOTS_OURSGALDURE = 27;

    /**
     * Weapon, headgear and other codes share this block, and values repeat across groups:
     * SWORD_3_MAGIC and HELMET_NONE are both 20, and TIARE_ARGENT and SWORD_4_FIRE are both 21.
     * They do not clash because each setter compares its parameter only with constants of its own
     * layer. A value is read as a weapon or a helmet code depending on which constructor argument
     * carries it.
     */
    private static final byte SWORD_4_MAGIC = 23;
    private static final byte SWORD_4_COLD = 22;
    private static final byte SWORD_4_FIRE = 21;
    private static final byte SWORD_4_THERMAL = 24;
    private static final byte SWORD_5 = 5;
    private static final byte SWORD_5_MAGIC = 27;
    private static final byte SWORD_5_COLD = 26;
    private static final byte SWORD_5_FIRE = 25;
    private static final byte SWORD_5_THERMAL = 28;
    private static final byte SWORD_6 = 6;
    private static final byte SWORD_6_MAGIC = 31;
    private static final byte SWORD_6_COLD = 30;
    private static final byte SWORD_6_FIRE = 29;
    private static final byte SWORD_6_THERMAL = 32;
    private static final byte SWORD_7_MAGIC = 35;
    private static final byte SWORD_7_COLD = 34;
    private static final byte SWORD_7_FIRE = 33;
    private static final byte SWORD_7_THERMAL = 36;
    private static final byte SWORD_3_MAGIC = 20;
    private static final byte SWORD_3_COLD = 19;
    private static final byte SWORD_3_FIRE = 18;
    private static final byte BATON_MAGE = 10;
    private static final byte SWORD_2 = 2;
    private static final byte SWORD_4 = 4;
    private static final byte SWORD_7 = 7;
    private static final byte STICK_1 = 50;
    private static final byte SWORD_2_COLD = 17;
    private static final byte SWORD_2_FIRE = 16;
    private static final byte SWORD_3 = 3;
    private static final byte BATON_MAGE_DIAMANT = 74;
    private static final byte PICKAX_MAGIC = 37;
    private static final byte SWORD_1_FIRE = 15;
    private static final byte MASSUE_1 = 65;
    private static final byte LAME_DRAGON = 64;
    private static final byte PAN = 63;
    private static final byte MACE = 62;
    private static final byte HALBERD = 61;
    private static final byte SPEAR = 60;
    private static final byte SWORD_SUNBREAKER = 53;
    private static final byte SWORD_CUTLASS = 52;
    private static final byte SWORD_EMERALD_CLAYMORE = 51;
    private static final byte STAFF_4 = 11;
    private static final byte SWORD_ORC_SLAYER = 54;
    private static final byte SWORD_EAGLE_WING = 55;
    private static final byte SWORD_JAGGED_SABER = 57;
    private static final byte SWORD_RAPIER = 56;
    private static final byte SWORD_BRONZE = 58;
    private static final byte SWORD_1 = 1;
    private static final byte STAFF_1 = 8;
    private static final byte STAFF_2 = 9;
    private static final byte TIARE_OR = 19;
    private static final byte TIARE_ARGENT = 21;
    private static final byte DIADEME_OR = 17;
    private static final byte DIADEME_ARGENT = 18;
    private static final byte COURONNE_OR = 22;
    private static final byte COURONNE_ARGENT = 23;
    private static final byte CHAPEAU_NOIR = 15;
    private static final byte CHAPEAU_ROUGE = 16;
    private static final byte CHAPEAU_VERT = 14;
    private static final byte CHAPEAU_BRUN = 13;
    private static final byte CHAPEAU_BLEU = 12;
    private static final byte HELMET_STEEL = 7;
    private static final byte HELMET_TITANIUM = 8;
    private static final byte HELMET_BRONZE = 9;
    /**
     * Sentinel for no headgear: setHelmet draws nothing for this value or for -1. Every other
     * value, including HELMET_IRON (0), draws the helmet sprite.
     */
    private static final byte HELMET_NONE = 20;
    private static final byte HAMMER_1 = 12;
    private static final byte HAMMER_2 = 13;
    private static final byte HELMET_IRON = 0;
    private static final byte BANDEAU_BRUN = 24;
    private static final byte BANDEAU_BLEU = 25;
    private static final byte BANDEAU_ROUGE = 26;
    private static final byte BANDEAU_NOIR = 27;
    private static final byte BANDEAU_VERT = 28;
    private static final byte MASQUE = 29;
    private static final byte CAPUCHON_CUIR_NOIR = 10;
    private static final byte PICKAX = 14;
    /**
     * Here 0 means "no weapon", whereas 0 is a real item in several other groups (HELMET_IRON,
     * SHIELD_WOOD, CAPE_BLACK, HAIR_BLACK).
     */
    private static final byte WEAPON_NONE = 0;
    private static final byte HELMET_FUR = 1;
    private static final byte HELMET_LEATHER = 2;
    private static final byte HELMET_RACOON = 3;
    private static final byte HELMET_SKUNK = 4;
    private static final byte HELMET_CROWN_OF_MANA = 5;
    private static final byte HELMET_CROWN_OF_LIFE = 6;
    private static final byte HELMET_RED_DRAGON = 11;
    private static final byte HELMET_AZUR = 32;
    private static final byte HELMET_NOEL = 33;
    private static final byte HELMET_SORCIERE = 34;

    /**
     * Shield codes. SHIELD_AZUR and SHIELD_ELDORIAN share one case in setShield, and no constant
     * has the value 16.
     */
    private static final byte SHIELD_WOOD = 0;
    private static final byte SHIELD_WOOD_ENHANCED = 1;
    private static final byte SHIELD_IRON = 2;
    private static final byte SHIELD_STEEL = 3;
    private static final byte SHIELD_TITANIUM = 4;
    private static final byte SHIELD_BRONZE = 5;
    private static final byte SHIELD_BLEU = 6;
    private static final byte SHIELD_ELDORIAN = 7;
    private static final byte SHIELD_ELFENOIR = 8;
    private static final byte SHIELD_GALDUR = 9;
    private static final byte SHIELD_HAUTELFE = 10;
    /**
     * Sentinel for no shield, placed in the middle of the range between SHIELD_HAUTELFE (10) and
     * SHIELD_KULTAR (12). setShield returns without drawing for this value or for -1.
     */
    private static final byte SHIELD_NONE = 11;
    private static final byte SHIELD_KULTAR = 12;
    private static final byte SHIELD_NAIN = 13;
    private static final byte SHIELD_SINAN = 14;
    private static final byte SHIELD_AZUR = 15;
    private static final byte SHIELD_GARDE_LUXIN = 17;

    private static final byte GLOVE_FUR_LEO = 66;
    private static final byte GANTS_CUIR_NOIR = 59;
    private static final byte GLOVE_FUR = 47;
    private static final byte GLOVE_LEATHER = 48;
    private static final byte GLOVE_LEATHER_3 = 69;
    /**
     * Sentinel for no cape: setCape skips this value and -1. CAPE_BLACK is 0, so a cape code of 0
     * draws a cape, unlike the weapon code, where 0 means none.
     */
    private static final byte CAPE_NONE = 30;
    private static final byte CAPE_DERIN = 15;
    private static final byte CAPE_BLACK = 0;
    private static final byte CAPE_BLUE = 1;
    private static final byte CAPE_BLUEGRAY = 2;
    private static final byte CAPE_BROWN = 3;
    private static final byte CAPE_BROWNGRAY = 4;
    private static final byte CAPE_GRAY = 5;
    private static final byte CAPE_GREEN = 6;
    private static final byte CAPE_GREENGRAY = 7;
    private static final byte CAPE_PURPLE = 8;
    private static final byte CAPE_WHITE = 9;
    private static final byte CAPE_FUR = 10;
    private static final byte CAPE_GOLD = 11;
    private static final byte CAPE_RED = 12;
    private static final byte CAPE_ORANGE = 13;
    private static final byte CAPE_MOD = 14;
    private static final byte CAPE_RAVENOD = 16;
    private static final byte CAPE_PLACID = 17;
    private static final byte CAPE_LORD_VERMOR = 18;
    private static final byte CAPE_AISLINN = 19;
    private static final byte CAPE_SOLDUS = 20;
    private static final byte CAPE_LOTHARION = 21;
    private static final byte CAPE_FUR_LEO = 42;
    private static final byte CAPE_GILDE_MAGE = 43;
    private static final byte CAPE_GILDE_CI = 44;
    private static final byte CAPE_EX_CHAMBELLAN = 47;
    private static final byte CAPE_GROS_RAT = 52;
    private static final byte CAPE_MIRAGE = 51;
    private static final byte CAPE_COLOSSE = 50;
    private static final byte CAPE_CHERUBIN = 49;
    private static final byte CAPE_ULGULU = 46;
    private static final byte CAPE_LIANNA = 45;
    private static final byte CAPE_MUSE = 59;
    private static final byte CAPE_PATROUILLEUR = 58;
    private static final byte CAPE_ROYAL_PURPLE = 40;
    private static final byte CAPE_ROYAL_RED = 39;
    private static final byte CAPE_HORS_JEU = 41;
    private static final byte CAPE_LEARNER = 22;
    private static final byte CAPE_MOONSHADOW = 23;
    private static final byte CAPE_ROGUE = 24;
    private static final byte CAPE_WYTTER = 25;
    private static final byte CAPE_QUELL = 26;
    private static final byte CAPE_OCCULUS = 48;
    /**
     * CAPE_BACKGROUND and all CAPE_CHARISME codes share a single case in setCape, with tint
     * 0xffffff.
     */
    private static final byte CAPE_BACKGROUND = 27;
    private static final byte CAPE_CHARISME_2 = 28;
    private static final byte CAPE_CHARISME_3 = 29;
    private static final byte CAPE_CHARISME_4 = 31;
    private static final byte CAPE_CHARISME_5 = 32;
    private static final byte CAPE_CHARISME_6 = 33;
    private static final byte CAPE_CHARISME_7 = 34;
    private static final byte CAPE_CHARISME_8 = 35;
    private static final byte CAPE_CHARISME_9 = 36;
    private static final byte CAPE_CHARISME_10 = 37;
    private static final byte CAPE_ORC = 56;
    private static final byte CAPE_TROLL = 57;
    private static final byte CAPE_YETI = 55;
    private static final byte CAPE_VEUVE_NOIRE = 54;
    private static final byte CAPE_VENGEUR = 53;
    private static final byte BATTLEAXE_IRON = 38;
    private static final byte BATTLEAXE_IRON_FIRE = 41;
    private static final byte BATTLEAXE_STEEL_COLD = 42;
    private static final byte BATTLEAXE_STEEL_FIRE = 43;
    private static final byte BATTLEAXE_TITANIUM_COLD = 44;
    private static final byte BATTLEAXE_TITANIUM_FIRE = 45;
    private static final byte BATTLEAXE_TITANIUM_MAGIC = 46;
    private static final byte BATTLEAXE_STEEL = 39;
    private static final byte BATTLEAXE_TITANIUM = 40;
    private static final byte BONE_1 = 49;
    private static final byte CAPE_CHARISME_11 = 38;
    private static final byte CAPE_KILLARAN_ROUGE = 60;
    private static final byte CAPE_KILLARAN_BLEU = 61;


    /**
     * The parameters are item codes, one per layer, plus skinColor, an ARGB int handed to every
     * setter. kind, head and neck are forwarded to setSkin, setHair and setNeck. The call order
     * below is the painting order from back to front. Every layer uses bounds 0,0,50,50, so all
     * sprites must be laid out on the same 50x50 grid to line up.
     */
    public PlayerLook(Context context,int skinColor, int kind, int hairs, int shirt, int pants, int boots, int head, int shield, int weapon, int cape,int helmet,int neck) {
        // The FrameLayout is built first because every setter relies on its getResources() and
        // getContext().
        super(context);

        // Any unchecked exception from a layer ends the whole sequence here and is discarded, for
        // example Resources.NotFoundException when a sprite name resolves to 0. The bitmap then
        // keeps only the layers drawn before the failure. IOExceptions never reach this catch,
        // since each setter handles its own.
        try {
            // An ARGB_8888 bitmap starts fully transparent, so pixels that no layer covers stay
            // transparent in the result. The 50x50 size matches the region each setter decodes and
            // the bounds it draws into.
            bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // The cape is painted first, so wherever a later layer has opaque pixels it covers the
            // cape.
            setCape(canvas,cape, skinColor);

            // Skin is drawn over the cape and under all clothing.
            setSkin(canvas, kind, skinColor);

            // Hair comes before the top, trousers and boots, so those cover it wherever they
            // overlap; the helmet, drawn near the end, covers it too.
            setHair(canvas, head, hairs, skinColor);

            // Top, trousers and boots follow in that order, so trousers cover the top and boots
            // cover the trousers wherever both have opaque pixels.
            setTorso(canvas, shirt, skinColor);

            setPants(canvas, pants, skinColor);

            setBoots(canvas, boots, skinColor);

            // Shield, weapon and helmet come after all clothing, so they sit on top of it.
            setShield(canvas, shield, skinColor);

            // The weapon is painted after the shield, so it shows in front wherever the two
            // overlap.
            setWeapon(canvas, weapon, skinColor);

            // The helmet is the last layer with drawing code, so it lies above hair and every
            // other sprite.
            setHelmet(canvas, helmet, skinColor);

            setNeck(canvas, neck, skinColor);
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Draws the shield sprite tinted by its code, or nothing for SHIELD_NONE or -1. Example:
     * SHIELD_BRONZE (5) selects 0xB36700, so an opaque grey pixel 0xFF808080 becomes red
     * 128*179/255 = 89, green 128*103/255 = 51 and blue 0, giving 0xFF593300. Opaque white pixels
     * take skinColor instead.
     */
    private void setShield(Canvas canvas, int shieldKind, int skinColor) {
        if(shieldKind!=SHIELD_NONE && shieldKind!=-1) {
            // getIdentifier returns 0 when no drawable has this name, and openRawResource then
            // throws Resources.NotFoundException. That happens before the try below, so the
            // IOException handler does not catch it and it reaches the constructor's catch.
            InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfshield", "drawable", getContext().getPackageName()));
            Drawable d;
            // try (is) closes the raw stream when the block ends, whether decoding succeeds or
            // throws.
            try (is) {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
                // Only the top-left 50x50 region is decoded, the same size as the canvas.
                Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
                // The decoder is released right away to free its native memory; bm is already
                // decoded and no longer needs it.
                decoder.recycle();
                // Every branch, default included, assigns d, which the compiler requires before
                // the setBounds call below.
                switch(shieldKind)
                {
                    case SHIELD_WOOD:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x8C5108,skinColor));
                        break;
                    case SHIELD_WOOD_ENHANCED:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x633818,skinColor));
                        break;
                    case SHIELD_IRON:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xcecece,skinColor));
                        break;
                    case SHIELD_STEEL:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFD700,skinColor));
                        break;
                    case SHIELD_TITANIUM:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x766F64,skinColor));
                        break;
                    case SHIELD_BRONZE:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xB36700,skinColor));
                        break;
                    case SHIELD_BLEU:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000ff,skinColor));
                        break;
                    // These two codes share one case and therefore get the identical tint.
                    case SHIELD_AZUR:
                    case SHIELD_ELDORIAN:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x00FFFF,skinColor));
                        break;
                    case SHIELD_ELFENOIR:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x6E0B14,skinColor));
                        break;
                    case SHIELD_GALDUR:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                        break;
                    case SHIELD_HAUTELFE:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3A9D23,skinColor));
                        break;

                    case SHIELD_KULTAR:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xEFD807,skinColor));
                        break;
                    case SHIELD_NAIN:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                        break;
                    case SHIELD_SINAN:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                        break;
                    case SHIELD_GARDE_LUXIN:
                        d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCCCCCC,skinColor));
                        break;
                    // Reached for codes with no case, which here means 16, any value from 18 up,
                    // or any value below -1.
                    default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
                }
                // Bounds equal to the canvas size place the 50x50 sprite pixel for pixel at the
                // origin. The drawable is blended over what earlier layers left rather than
                // replacing it, so its transparent pixels let them show through.
                d.setBounds(0, 0, 50, 50);
                d.draw(canvas);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike shield and cape, this layer has no per-code tint. Every code other than WEAPON_NONE
     * and -1 produces the same image: the weapon sprite passed through Utility.changeColor with
     * Color.WHITE and skinColor.
     */
    private void setWeapon(Canvas canvas, int swordKind, int skinColor) {
        if(swordKind!=WEAPON_NONE && swordKind!=-1) {
            // Same lookup as in setShield with this sprite name; a missing name fails the same
            // way, outside the IOException handler.
            InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfsword", "drawable", getContext().getPackageName()));
            Drawable d;
            try (is) {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
                Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
                decoder.recycle();
                d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
                d.setBounds(0, 0, 50, 50);
                d.draw(canvas);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

        /**
         * Painted first of all layers; every value from 0 to 61 except CAPE_NONE has a case.
         * Example: CAPE_GRAY (5) selects 0x888888, so 0xFF808080 becomes 128*136/255 = 68 in each
         * channel, giving 0xFF444444.
         */
        private void setCape(Canvas canvas, int capeKind, int skinColor) {
            if(capeKind!=CAPE_NONE && capeKind!=-1) {
                InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfcape", "drawable", getContext().getPackageName()));
                Drawable d;
                try (is) {
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
                    Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
                    decoder.recycle();
                    switch(capeKind)
                    {
                        case CAPE_BLACK:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                            break;
                        case CAPE_BLUE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000FF,skinColor));
                            break;
                        case CAPE_BLUEGRAY:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x4A5973,skinColor));
                            break;
                        case CAPE_BROWN:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x5B3C11,skinColor));
                            break;
                        case CAPE_BROWNGRAY:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x6A5847,skinColor));
                            break;
                        case CAPE_GRAY:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x888888,skinColor));
                            break;
                        case CAPE_GREEN:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3A9D23,skinColor));
                            break;
                        case CAPE_GREENGRAY:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x526D52,skinColor));
                            break;
                        case CAPE_PURPLE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x7F00FF,skinColor));
                            break;
                        case CAPE_WHITE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xffffff,skinColor));
                            break;
                        case CAPE_FUR:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFDF1B8,skinColor));
                            break;
                        case CAPE_GOLD:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xF6DC12,skinColor));
                            break;
                        // Sixteen cape codes handled by one case, all getting tint 0xFF7F00.
                        case CAPE_ORANGE:case CAPE_MIRAGE:case CAPE_AISLINN:case CAPE_SOLDUS:case CAPE_WYTTER:
                        case CAPE_QUELL:case CAPE_COLOSSE:case CAPE_PATROUILLEUR:case CAPE_LEARNER:case CAPE_MOONSHADOW:
                        case CAPE_ROGUE:case CAPE_OCCULUS:case CAPE_CHERUBIN:case CAPE_ORC:case CAPE_TROLL:case CAPE_MUSE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_RED:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x6E0B14,skinColor));
                            break;
                        // CAPE_DERIN, and the separate cases below for CAPE_RAVENOD, CAPE_PLACID,
                        // CAPE_LORD_VERMOR, CAPE_EX_CHAMBELLAN, CAPE_GROS_RAT, the CAPE_VENGEUR
                        // group, CAPE_VEUVE_NOIRE and CAPE_YETI, all pass the same 0xFF7F00. Each
                        // of these capes therefore looks the same as those in the grouped case
                        // above.
                        case CAPE_DERIN:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;


                        case CAPE_MOD:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFFF6B,skinColor));
                            break;
                        case CAPE_RAVENOD:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_PLACID:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_LORD_VERMOR:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;


                        // CAPE_ROYAL_RED reuses CAPE_RED's 0x6E0B14, and CAPE_ROYAL_PURPLE just
                        // below reuses CAPE_PURPLE's 0x7F00FF.
                        case CAPE_ROYAL_RED:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x6E0B14,skinColor));
                            break;
                        case CAPE_ROYAL_PURPLE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x7F00FF,skinColor));
                            break;
                        // CAPE_HORS_JEU and CAPE_LIANNA share CAPE_BLACK's tint 0x101010, so they
                        // render like a black cape.
                        case CAPE_HORS_JEU: case CAPE_LIANNA:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                            break;
                        case CAPE_FUR_LEO:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xDFF2FF,skinColor));
                            break;
                        case CAPE_GILDE_MAGE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x888888,skinColor));
                            break;
                        case CAPE_GILDE_CI:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000ff,skinColor));
                            break;
                        case CAPE_EX_CHAMBELLAN:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_GROS_RAT:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_VENGEUR: case CAPE_LOTHARION: case CAPE_ULGULU:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_VEUVE_NOIRE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        case CAPE_YETI:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                            break;
                        // A pure red tint zeroes green and blue. For example 0xFF808080 becomes
                        // 0xFF800000, because red stays 128*255/255 = 128 while 128*0/255 = 0 for
                        // the other two channels.
                        case CAPE_KILLARAN_ROUGE:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                            break;
                        case CAPE_KILLARAN_BLEU:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000ff,skinColor));
                            break;

                        // These eleven codes draw the cape sprite in its stored colours, except
                        // that opaque white turns into skinColor; CAPE_WHITE above gives the same
                        // result.
                        case CAPE_BACKGROUND:
                        case CAPE_CHARISME_2:
                        case CAPE_CHARISME_3:
                        case CAPE_CHARISME_4:
                        case CAPE_CHARISME_5:
                        case CAPE_CHARISME_6:
                        case CAPE_CHARISME_7:
                        case CAPE_CHARISME_8:
                        case CAPE_CHARISME_9:
                        case CAPE_CHARISME_10:
                        case CAPE_CHARISME_11:
                            d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xffffff,skinColor));
                            break;

                        // Only codes from 62 up or below -1 reach this branch, because 0 to 61 all
                        // have cases and 30 and -1 return early.
                        default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
                    }
                    d.setBounds(0, 0, 50, 50);
                    d.draw(canvas);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * Like setWeapon, this draws one image for every code that is drawn; only HELMET_NONE (20) and
     * -1 suppress it. It is painted after shield and weapon, so it covers them wherever they
     * overlap.
     */
    private void setHelmet(Canvas canvas, int helmetKind, int skinColor) {
        if (helmetKind != HELMET_NONE && helmetKind != -1) {
            InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfhelmet", "drawable", getContext().getPackageName()));
            Drawable d;
            try (is) {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
                Bitmap bm = decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
                decoder.recycle();
                // No switch here: the recolouring does not depend on helmetKind, only on
                // skinColor.
                d = new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm, Color.WHITE, skinColor));
                d.setBounds(0, 0, 50, 50);
                d.draw(canvas);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setNeck(Canvas canvas, int neck, int skinColor) {
    }

    /**
     * Always drawn, with no "none" code. The base body sprite is passed to Utility.changeColor
     * with Color.WHITE and skinColor.
     */
    private void setSkin(Canvas canvas, int kind, int skinColor) {
        // If this sprite cannot be resolved, the constructor's sequence stops before any clothing
        // is drawn, leaving at most the cape in the bitmap.
        InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfskinun", "drawable", getContext().getPackageName()));
        Drawable d;
        try (is) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
            decoder.recycle();
            d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
            d.setBounds(0, 0, 50, 50);
            d.draw(canvas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drawn. Codes 0 to 15 each have a tint, and anything else, -1 included, reaches the
     * default branch. Example: HAIR_BLOND (1) selects 0xE2BC74, turning 0xFF808080 into red
     * 128*226/255 = 113, green 128*188/255 = 94 and blue 128*116/255 = 58, which is 0xFF715E3A.
     */
    private void setHair(Canvas canvas, int head, int hairKind, int skinColor) {
        InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfhairun", "drawable", getContext().getPackageName()));
        Drawable d;
        try (is) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
            decoder.recycle();
            switch(hairKind)
            {
                case HAIR_BLACK:
                    // A zero tint sends every non-white pixel to black with its alpha kept, so
                    // only the hair's shape and transparency remain, along with any skin-coloured
                    // white pixels.
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x000000,skinColor));
                    break;
                case HAIR_BLOND:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xE2BC74,skinColor));
                    break;
                case HAIR_BROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x5B3C11,skinColor));
                    break;
                case HAIR_GRAY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xcecece,skinColor));
                    break;
                case HAIR_RED:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x613E34,skinColor));
                    break;
                case HAIR_WHITE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFFFFF,skinColor));
                    break;
                case HAIR_BLUE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000FF,skinColor));
                    break;
                case HAIR_GREEN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x00FF00,skinColor));
                    break;
                case HAIR_PURPLE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x7F00FF,skinColor));
                    break;
                case HAIR_DARK_BROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3F2204,skinColor));
                    break;
                case HAIR_STRAWBERRY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x644115,skinColor));
                    break;
                case HAIR_LIGHT_BLOND:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xF7F3BD,skinColor));
                    break;
                case HAIR_DIRTY_BLOND:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xD6924A,skinColor));
                    break;
                case HAIR_BROWN_GRAY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xBDB200,skinColor));
                    break;
                case HAIR_DARK_RED:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x8C1410,skinColor));
                    break;
                case HAIR_DARK_GRAY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x444444,skinColor));
                    break;
                default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
            }
            d.setBounds(0, 0, 50, 50);
            d.draw(canvas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drawn, over skin and hair. Several armour codes reuse another code's tint, for
     * example SHIRT_CHAIN_ARMOR and SHIRT_IRON_PLATE_ARMOR (both 0xCECECE) or SHIRT_LEATHER_ARMOR
     * and SHIRT_AUGMENTED_LEATHER_ARMOR (both 0x955628), so each such pair renders identically.
     */
    private void setTorso(Canvas canvas, int shirt, int skinColor) {
        InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanftop", "drawable", getContext().getPackageName()));
        Drawable d;
        try (is) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
            decoder.recycle();
            switch(shirt)
            {

                case SHIRT_BLACK:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                    break;
                case SHIRT_BLUE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000FF,skinColor));
                    break;
                case SHIRT_BROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x5B3C11,skinColor));
                    break;
                case SHIRT_GREY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x888888,skinColor));
                    break;
                case SHIRT_GREEN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3A9D23,skinColor));
                    break;
                case SHIRT_LIGHTBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCD853F,skinColor));
                    break;
                case SHIRT_ORANGE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                    break;
                case SHIRT_PINK:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFD6C9E,skinColor));
                    break;
                case SHIRT_PURPLE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x7F00FF,skinColor));
                    break;
                case SHIRT_RED:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x613E34,skinColor));
                    break;
                case SHIRT_WHITE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xffffff,skinColor));
                    break;
                case SHIRT_YELLOW:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFE436,skinColor));
                    break;
                case SHIRT_LEATHER_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x955628,skinColor));
                    break;
                case SHIRT_CHAIN_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCECECE,skinColor));
                    break;
                case SHIRT_STEEL_CHAIN_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFD700,skinColor));
                    break;
                case SHIRT_TITANIUM_CHAIN_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x766F64,skinColor));
                    break;
                case SHIRT_IRON_PLATE_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCECECE,skinColor));
                    break;
                case SHIRT_AUGMENTED_LEATHER_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x955628,skinColor));
                    break;
                case SHIRT_FUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFDF1B8,skinColor));
                    break;
                case SHIRT_STEEL_PLATE_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFD700,skinColor));
                    break;
                case SHIRT_TITANIUM_PLATE_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x766F64,skinColor));
                    break;
                case SHIRT_BRONZE_PLATE_ARMOR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xB36700,skinColor));
                    break;
                case SHIRT_CUIR_NOIR:
                    // 0x003366 has a zero red channel, so every non-white pixel of the top loses
                    // its red entirely. PANTS_CUIR_NOIR and BOOTS_CUIR_NOIR use the same tint.
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x003366,skinColor));
                    break;
                case SHIRT_FUR_LEO:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xDFF2FF,skinColor));
                    break;

                case SHIRT_RED_DRAGON:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                case SHIRT_AZUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x00FFFF,skinColor));
                    break;

                // Same tint as SHIRT_RED_DRAGON, and the matching trouser and boot codes repeat
                // this pairing.
                case SHIRT_NOEL:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                case SHIRT_SORCIERE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x000000,skinColor));
                    break;
                // Reached by codes above 27 or below 0, -1 included, since setTorso has no "none"
                // check.
                default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
            }
            d.setBounds(0, 0, 50, 50);
            d.draw(canvas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drawn, after the top, so trouser pixels cover top pixels where the sprites overlap.
     * The metal cuisses reuse the tints of the matching plate tops: 0xCECECE, 0xFFD700, 0x766F64
     * and 0xB36700.
     */
    private void setPants(Canvas canvas, int pants, int skinColor) {
        InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfpant", "drawable", getContext().getPackageName()));
        Drawable d;
        try (is) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
            decoder.recycle();
            switch(pants)
            {

                case PANTS_BLACK:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                    break;
                case PANTS_BLUE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x0000FF,skinColor));
                    break;
                case PANTS_BROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x5B3C11,skinColor));
                    break;
                case PANTS_DARKBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3F2204,skinColor));
                    break;
                case PANTS_GREY:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x888888,skinColor));
                    break;
                case PANTS_GREEN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3A9D23,skinColor));
                    break;
                case PANTS_LIGHTBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCD853F,skinColor));
                    break;
                case PANTS_RED:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x6E0B14,skinColor));
                    break;
                case PANTS_WHITE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xffffff,skinColor));
                    break;
                case PANTS_LEATHER:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x955628,skinColor));
                    break;
                case PANTS_IRON_CUISSES:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCECECE,skinColor));
                    break;
                case PANTS_FUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFDF1B8,skinColor));
                    break;
                case PANTS_STEEL_CUISSES:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFD700,skinColor));
                    break;
                case PANTS_TITANIUM_CUISSES:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x766F64,skinColor));
                    break;
                case PANTS_BRONZE_CUISSES:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xB36700,skinColor));
                    break;
                case PANTS_AUGMENTED_LEATHER_CUISSES:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x955628,skinColor));
                    break;
                case PANTS_CUIR_NOIR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x003366,skinColor));
                    break;
                case PANTS_FUR_LEO:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xDFF2FF,skinColor));
                    break;

                case PANTS_RED_DRAGON:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                case PANTS_AZUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x00FFFF,skinColor));
                    break;

                case PANTS_NOEL:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                case PANTS_SORCIERE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x000000,skinColor));
                    break;
                // Reached by codes above 21 or below 0, -1 included.
                default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
            }
            d.setBounds(0, 0, 50, 50);
            d.draw(canvas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drawn, last of the clothing layers. Example: BOOTS_DULLBROWN (3) selects 0x614B3A,
     * turning 0xFF808080 into red 128*97/255 = 48, green 128*75/255 = 37 and blue 128*58/255 = 29,
     * which is 0xFF30251D.
     */
    private void setBoots(Canvas canvas, int footwear, int skinColor) {
        InputStream is = getResources().openRawResource(getContext().getResources().getIdentifier("playerhumanfboots", "drawable", getContext().getPackageName()));
        Drawable d;
        try (is) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bm =decoder.decodeRegion(new Rect(0, 0, 50, 50), null);
            decoder.recycle();
            switch(footwear)
            {
                case BOOTS_BLACK:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x101010,skinColor));
                    break;
                case BOOTS_BROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x5B3C11,skinColor));
                    break;
                case BOOTS_DARKBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x3F2204,skinColor));
                    break;
                case BOOTS_DULLBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x614B3A,skinColor));
                    break;
                case BOOTS_LIGHTBROWN:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCD853F,skinColor));
                    break;
                case BOOTS_ORANGE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF7F00,skinColor));
                    break;
                case BOOTS_LEATHER:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x955628,skinColor));
                    break;
                case BOOTS_FUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFDF1B8,skinColor));
                    break;
                case BOOTS_IRON_GREAVE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xCECECE,skinColor));
                    break;
                case BOOTS_STEEL_GREAVE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFFD700,skinColor));
                    break;
                case BOOTS_TITANIUM_GREAVE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x766F64,skinColor));
                    break;
                case BOOTS_BRONZE_GREAVE:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xB36700,skinColor));
                    break;
                case BOOTS_CUIR_NOIR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x003366,skinColor));
                    break;
                case BOOTS_FUR_LEO:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xDFF2FF,skinColor));
                    break;


                case BOOTS_RED_DRAGON:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                case BOOTS_AZUR:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0x00FFFF,skinColor));
                    break;
                case BOOTS_NOEL:
                    d=new BitmapDrawable(getContext().getResources(),changeColorCloth(bm,0xFF0000,skinColor));
                    break;
                // Reached by BOOTS_CUIR_VERT (17) through BOOTS_OURSGALDURE (27) as well as by any
                // value outside 0 to 27, -1 included, because setBoots has no "none" check.
                default: d=new BitmapDrawable(getContext().getResources(), Utility.changeColor(bm,Color.WHITE,skinColor));
            }
            d.setBounds(0, 0, 50, 50);
            d.draw(canvas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap instance the constructor drew into, not a copy, so a caller who draws on
     * it also changes this object's image. It is null only if creating the bitmap failed.
     */
    public Bitmap getImg()
    {
        return bitmap;
    }

    // White pixels take the skin colour, all others are tinted by the cloth colour.
    private Bitmap changeColorCloth(Bitmap bitmap, int clothColor, int skinColor)
    {
        // The decoded region is not edited in place. A mutable ARGB_8888 copy is made so that
        // getPixels and setPixels work on 32-bit pixels and the source stays as decoded.
        Bitmap ret = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        // One int per pixel, so 2500 entries for the 50x50 regions the setters pass in.
        int[] allpixels = new int [ret.getHeight()*ret.getWidth()];

        // The stride equals the width, so the pixel at row y, column x sits at index y*width + x.
        ret.getPixels(allpixels, 0, ret.getWidth(), 0, 0, ret.getWidth(), ret.getHeight());

        for(int i =0; i<allpixels.length; i++)
        {
            // Only an exact match with opaque white 0xFFFFFFFF counts. A pixel such as 0xFEFFFFFF
            // or 0xFFFFFFFE goes through the tint branch instead and ends up close to the tint
            // colour.
            if(allpixels[i] == Color.WHITE)
            {
                // Each matching pixel becomes the whole skinColor int, alpha byte included, so a
                // skin colour given without an 0xFF alpha byte turns these pixels transparent.
                allpixels[i] = skinColor;
            }
            else {
                int alpha = Color.alpha(allpixels[i]);
                int red = Color.red(allpixels[i]);
                int green = Color.green(allpixels[i]);
                int blue = Color.blue(allpixels[i]);
                // Only the colour channels of clothColor are read, so tint literals written
                // without an alpha byte, such as 0x8C5108, work as intended.
                int red2 = Color.red(clothColor);
                int green2 = Color.green(clothColor);
                int blue2 = Color.blue(clothColor);

                // Each channel is multiplied by the tint and divided by 255, truncating. The
                // largest product is 255*255 = 65025, so nothing overflows and results stay in
                // 0..255. Example: pixel 0xFF808080 with clothColor 0x8C5108 gives red
                // 128*140/255 = 70, green 128*81/255 = 40 and blue 128*8/255 = 4, so 0xFF462804.
                // Alpha is kept, so transparent pixels stay transparent. A tint of 0xffffff
                // leaves a pixel unchanged, since x*255/255 = x.
                allpixels[i] = Color.argb(alpha, (red * red2) / 0xff, (green * green2) / 0xff, (blue * blue2) / 0xff);
            }
        }


        // Writes the whole buffer back with the same offset, stride and area it was read with.
        ret.setPixels(allpixels, 0, ret.getWidth(), 0, 0, ret.getWidth(), ret.getHeight());

        // The caller wraps this new bitmap in a BitmapDrawable, while the decoded region passed in
        // is left as it was.
        return ret;
    }
}
