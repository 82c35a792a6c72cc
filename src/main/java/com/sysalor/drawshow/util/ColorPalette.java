/*
 * Supplies colour data for the drawing UI: hex parsing with a fallback, a recently used colour
 * list kept in preferences, random picks from built-in colour pairs and swatches, and palette
 * groups built from embedded comma-separated hex strings. getColorHistory and addColorHistory
 * share the "color_history" preference, which holds colours as decimal ints joined by commas,
 * newest first. getColorGroups puts a group stored as JSON under "colorGroup" ahead of the first
 * built-in palette, while getDefaultColorGroups returns the other three built-in palettes.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ColorBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColorPalette {

    private static final String[] ACCENT_COLORS = new String[] {
            "ae7ddc", "e9519a", "e9be33", "009eac", "25b5d4"
    };

    private static String DEFAULT_PALETTE_0=
            "#fea7ac,#ff6e75,#ff3640,#f31026,#d50d21,#ad0e1e,#810915,#4a040b\n" +
                    ",#fccba5,   #ffa45e,   #fc872e,   #fe6700,   #e96105,   #b54d06,   #8d3c05,   #5e2906\n" +
                    ",#fbf19c,   #fbea54,   #ffe400,   #f9c600,   #dda704,   #b68a04,   #8f6d04,    #4d3b03\n" +
                    ",#ecfaa8,  #defb54,   #c6f82f,   #b7ed13,  #9dcc10,   #87b00b,   #658408,   #2a3703\n" +
                    ",#b8fef8,   #91faf1,   #76f3f8,   #2ad6fb,   #0094d7,   #0374a7,   #055478,    #022636\n" +
                    ",#cee0fb,  #c1cefd,   #a5aefe,  #8670f8,   #6958c2,   #534699,   #413776,    #17132a\n"
    ;


    private static String DEFAULT_PALETTE_1=
            "#FCF5ED,   #fcebdc,  #feddbc,  #fdca97,   #fcb166,   #e98e32,   #aa6016,   #794109\n" +
                    ",#fbf2ee,    #fae0d5,  #f6c8b3,   #f7b294,   #e68f69,   #ca673b,   #944826,   #56250f\n";


    private static String DEFAULT_PALETTE_2=
            "#513715,   #83705d,  #645040,  #6e433a,   #a96723,   #c25800,   #dc9b75,   #f8c093\n" +
                    ",#5c5d6c,   #72716f,   #3e5335,   #4d793c,   #d57b32,   #433c3e,  #b7b0b2,   #d5abab\n" ;

    private static String DEFAULT_PALETTE_3=
            "#004e2f,   #007e3f,    #009143,  #3fa061,   #7ba918,   #968625,   #c47900 ,  #823200\n" +
                    ",#8f8200,   #ceae00,   #f4e100,   #ffe622,    #fabd00,    #ed6c00,   #da4207,  #e41e1b\n" ;


    /**
     * Eleven pairs of hex colours, filled in by the static block below; randomPalette returns one
     * pair.
     */
    private static String[][] COLOR_PALETTES = new String[11][2];


    static {
        COLOR_PALETTES[0] = new String[]{"#e3a29c", "#ffeebd"};
        COLOR_PALETTES[1] = new String[]{"#93dac4", "#fbffe4"};
        COLOR_PALETTES[2] = new String[]{"#d1e9af", "#adb2db"};
        COLOR_PALETTES[3] = new String[]{"#f2f2b0", "#a5a1cd"};
        COLOR_PALETTES[4] = new String[]{"#c3b3e3", "#ca7caf"};
        COLOR_PALETTES[5] = new String[]{"#bbbcba", "#fdddda"};
        COLOR_PALETTES[6] = new String[]{"#fcd4d5", "#e3a29c"};

        COLOR_PALETTES[7] = new String[]{"#e2aed0", "#ffdfcd"};
        COLOR_PALETTES[8] = new String[]{"#8fcddf", "#ffedca"};
        COLOR_PALETTES[9] = new String[]{"#f7c8ac", "#c599b7"};
        COLOR_PALETTES[10] = new String[]{"#a3ece9", "#a0a8c9"};
    }

    public static String[] SWATCH_COLORS = {
            "#4d95f6", "#f3a44f", "#6cbc48", "#ea5ca0", "#ab79db"
    };

    /**
     * Any exception from Color.parseColor, such as for a malformed or unknown string, yields
     * defColor instead.
     */
    public static int parseColorOr(String colorString, int defColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defColor;
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored. The list comes from
     * Arrays.asList, so it is fixed-size and callers cannot add to it.
     */
    public static List getColorHistory(Context context) {
        String history = PreferenceUtil.getString(context, "color_history", "");
        try {
            return history.isEmpty()? null: Arrays.asList(history.split(","));
        } catch (Exception ex) {
            LogUtil.logDebug("DrawTutor", ex.getMessage());
        }
        return null;
    }

    public static void addColorHistory(Context context, int color) {
        List history = getColorHistory(context);
        // Only the first 16 stored entries are compared; a colour already among them leaves the
        // history unchanged, so it is not moved to the front.
        if (history != null && history.size() > 0) {
            for (int i=0; i < history.size() && i < 16; i++) {
                int cc = Integer.valueOf((String) history.get(i));
                if (cc == color) {
                    return;
                }
            }
        }

        // Rebuilds the string with the new colour first, followed by up to 16 old entries, so at
        // most 17 are stored. Example: stored "5,7" and color 9 give "9,5,7"; adding 5 instead
        // returns early.
        StringBuilder builder = new StringBuilder();
        builder.append(color);
        if (history != null && history.size() > 0) {
            for (int i = 0; i < history.size() && i < 16; i++) {
                builder.append("," + history.get(i));
            }
        }
        PreferenceUtil.putString(context, "color_history", builder.toString());
    }

    public static String[] randomPalette() {
        // Arrays.asList writes through to its array, so the shuffle reorders COLOR_PALETTES itself
        // and the returned pair is the one now at index 0.
        List<String[]> copy = Arrays.asList(COLOR_PALETTES);
        Collections.shuffle(copy);
        return copy.get(0);
    }

    public static String randomSwatch() {
        // As in randomPalette, shuffling reorders the public SWATCH_COLORS array in place.
        List copy = Arrays.asList(SWATCH_COLORS);
        Collections.shuffle(copy);
        return (String) copy.get(0);
    }

    public static List<ColorBean.ListBean> getColorGroups() {
        List<ColorBean.ListBean> groups=new ArrayList<>();
        String reString = PreferenceUtil.getString(App.getContext(), "colorGroup", "");
        LogUtil.logVerbose("get color", reString);
        if(!TextUtils.isEmpty(reString)) {
            // A null result from Gson is skipped, leaving only the built-in group.
            ColorBean.ListBean listBean=new Gson().fromJson(reString, ColorBean.ListBean.class);
            if (listBean != null) {
                groups.add(listBean);
            }
        }
        // The built-in palette is always appended last, so the list is never empty and holds one
        // or two groups.
        groups.add(new ColorBean.ListBean( App.getContext().getString(R.string.color_default_0),
                DEFAULT_PALETTE_0, 2) );

        return groups;
    }

    public static List<ColorBean.ListBean> getDefaultColorGroups() {
        List<ColorBean.ListBean> groups=new ArrayList<>();
        groups.add(new ColorBean.ListBean(App.getContext().getString(R.string.color_default_1),
                DEFAULT_PALETTE_1, 0) );

        groups.add(new ColorBean.ListBean(App.getContext().getString(R.string.color_default_2),
                DEFAULT_PALETTE_2, 0) );

        groups.add(new ColorBean.ListBean(App.getContext().getString(R.string.color_default_3),
                DEFAULT_PALETTE_3, 0) );
        return groups;
    }
}
