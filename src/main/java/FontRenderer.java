/*
 * Renders text with a bitmap font whose glyphs are read from a sheet resource that stores one byte
 * per pixel. pipoAbv2PipoByte encodes a string into bytes, and drawText, drawWrapped and
 * drawCentered take ranges of those bytes. drawText walks the bytes and calls drawChr for each
 * one. drawChr copies a glyph from fontData into glyphPixels, or builds the special icon in
 * iconPixels, and passes it to drawClipped. With a null Graphics no pixel work is done but
 * advances are still returned, which is how getWidth measures; the sheet loads on the first draw,
 * and all state is static and shared.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class FontRenderer {
    /**
     * Holds the whole font sheet. A byte of 1 selects color1, 2 selects color2, and any other
     * value is transparent. It stays null until loadFontData runs, and drawText and drawWrapped
     * both call it before any glyph is copied.
     */
    private static byte fontData[] = null;

    // Characters the font can draw; a character's index here selects its glyph
    private static final char charTable[] = {
        'a', 7844, 7875, 'l', 417, 218, '2', ':', 7919, 225, 7846, 202, 'L', 7899, 217, '3',
        ';', 7918, 224, 7852, 7870, 'm', 7901, 7908, '4', '{', 245, 7841, 7848, 7872, 'M', 7907, 7910,
        '5', '}', 213, 7843, 'b', 7878, 'n', 7903, 432, '6', '[', 7895, 'A', 'B', 7874, 'N', 416,
        7913, '7', ']', 7894, 193, 'c', 'f', 'o', 7898, 7915, '8', '<', 7905, 192, 'C', 'F',
        243, 7900, 7921, '9', '>', 7904, 7840, 'd', 'g', 242, 7906, 7917, '!', ',', 297,
        7842, 'D', 'G', 7885, 7902, 431, '@', '.', 296, 259, 273, 'h', 7887, 'p', 7912, '#', '|',
        7925, 7855, 272, 'H', 'O', 'P', 7914, '$', '\\', 253, 7857, 'e', 'i', 211, 'q', 7920, '%',
        '`', 7923, 7863, 233, 237, 210, 'Q', 7916, '^', '~', 7927, 7859, 232, 236, 7884, 'r',
        'v', '&', 227, 7929, 258, 7865, 7883, 7886, 'R', 'V', '*', 195, 7924, 7854, 7867, 7881, 244,
        's', 'w', '(', 259, 221, 7856, 'E', 'I', 7889, 'S', 'W', ')', 7860, 7922, 7862, 201,
        205, 7891, 't', 'x', '-', 7851, 7926, 7858, 200, 204, 7897, 'T', 'X', '_', 7850, 7928,
        226, 7864, 7882, 7893, 'u', 'y', '+', 7869, 200, 7845, 7866, 7880, 212, 250, 'Y',
        '=', 7868, 200, 7847, 234, 'j', 7888, 249, 'z', '\'', 7877, 200, 7853, 7871, 'J', 7890, 7909,
        'Z', '"', 7876, 200, 7849, 7873, 'k', 7896, 7911, '0', '?', 361, 200, 194, 7879, 'K', 7892, 'U',
        '1', '/', 360, 200
    };
    
    // First drawn row of each glyph within its cell
    private static final int glyphTop[] = {
        7, 2, 2, 5, 6, 2, 5, 6, 4, 4, 
        2, 2, 5, 4, 2, 5, 6, 2, 4, 2, 
        2, 7, 4, 5, 5, 3, 4, 7, 0, 2, 
        5, 6, 1, 5, 3, 2, 3, 5, 2, 7, 
        3, 6, 5, 4, 2, 5, 5, 0, 5, 4, 
        4, 5, 4, 0, 2, 7, 5, 7, 2, 4, 
        5, 6, 4, 2, 5, 5, 4, 2, 6, 5, 
        6, 2, 5, 5, 7, 4, 4, 3, 5, 12, 
        4, 1, 5, 5, 7, 1, 4, 16, 11, 2, 
        4, 4, 5, 3, 7, 2, 3, 3, 7, 2, 
        5, 5, 5, 5, 2, 4, 3, 4, 2, 7, 
        5, 2, 7, 4, 3, 3, 4, 4, 4, 4, 
        2, 4, 1, 7, 9, 3, 2, 4, 4, 5, 
        7, 7, 2, 4, 4, 2, 7, 5, 1, 5, 
        5, 7, 2, 5, 0, 3, 3, 4, 7, 7, 
        5, 2, 2, 0, 5, 5, 4, 5, 5, 5, 
        0, 2, 2, 2, 2, 4, 5, 7, 10, 2, 
        1, 0, 2, 2, 4, 5, 5, 12, 0, 2, 
        4, 5, 5, 2, 7, 7, 7, 4, 100, 4, 
        1, 1, 2, 4, 5, 6, 2, 100, 4, 4, 
        5, 2, 4, 7, 0, 2, 100, 4, 4, 5, 
        2, 7, 5, 0, 0, 100, 2, 4, 5, 2, 
        3, 5, 5, 4, 100, 2, 4, 5, 0, 5, 
        5, 3, 2, 100
    };
    
    // 16x16 pattern drawn for character index 87
    private static final int iconPattern[] = {
        0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        1, 1, 2, 2, 2, 2, 2, 1, 1, 0, 
        0, 0, 0, 0, 0, 1, 2, 2, 1, 1, 
        1, 1, 1, 2, 2, 1, 0, 0, 0, 0, 
        1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 
        1, 2, 1, 0, 0, 1, 2, 1, 0, 1, 
        1, 2, 2, 2, 1, 2, 1, 2, 2, 1, 
        0, 1, 2, 1, 1, 2, 2, 1, 1, 1, 
        2, 2, 1, 1, 2, 1, 1, 2, 1, 0, 
        1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 
        2, 1, 1, 2, 1, 1, 2, 1, 0, 0, 
        0, 1, 2, 1, 0, 1, 2, 1, 1, 2, 
        1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 
        0, 1, 2, 1, 1, 2, 1, 1, 2, 1, 
        0, 0, 0, 1, 2, 1, 1, 2, 1, 0, 
        1, 2, 1, 0, 1, 2, 1, 1, 1, 2, 
        2, 1, 1, 2, 1, 0, 0, 1, 2, 1, 
        0, 1, 2, 2, 2, 1, 2, 2, 2, 1, 
        1, 0, 0, 1, 2, 1, 1, 0, 1, 1, 
        1, 0, 1, 1, 1, 1, 2, 1, 0, 0, 
        1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 
        2, 2, 1, 0, 0, 0, 0, 1, 1, 2, 
        2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 
        0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
        1, 1, 0, 0, 0, 0
    };
    
    // Pixel buffer for one 11x17 glyph cell
    private static int glyphPixels[] = new int[11 * 17];
    
    // Glyph heights
    private static final int glyphHeight[] = {
        8, 13, 13, 10, 9, 13, 10, 10, 11, 11, 
        13, 13, 10, 11, 13, 10, 11, 13, 11, 15, 
        13, 8, 11, 12, 10, 14, 11, 10, 15, 13, 
        10, 11, 14, 10, 14, 13, 12, 10, 15, 8, 
        12, 9, 10, 13, 13, 10, 10, 15, 10, 11, 
        11, 10, 13, 15, 13, 8, 10, 8, 13, 11, 
        10, 7, 11, 13, 10, 10, 11, 13, 11, 10, 
        7, 13, 12, 10, 10, 11, 13, 12, 10, 5, 
        11, 14, 10, 10, 10, 14, 11, -99, 4, 13, 
        11, 11, 10, 12, 10, 13, 13, 14, 10, 13, 
        10, 10, 10, 10, 13, 12, 12, 13, 13, 8, 
        10, 13, 10, 13, 12, 4, 13, 13, 11, 11, 
        13, 11, 14, 8, 4, 14, 13, 11, 11, 12, 
        8, 8, 13, 11, 13, 13, 10, 12, 14, 10, 
        10, 7, 13, 12, 15, 12, 12, 11, 8, 8, 
        11, 13, 13, 15, 10, 10, 11, 10, 10, 11, 
        15, 13, 15, 13, 13, 11, 10, 8, 3, 13, 
        14, 15, 13, 13, 13, 10, 10, 3, 15, 13, 
        11, 12, 12, 13, 8, 10, 7, 11, -99, 11, 
        14, 14, 13, 11, 10, 7, 13, -99, 11, 11, 
        12, 13, 11, 8, 5, 13, -99, 13, 11, 10, 
        13, 0xA, 10, 5, 15, -99, 13, 11, 10, 15, 
        12, 10, 10, 11, -99, 13, 13, 10, 15, 10, 
        10, 12, 13, -99
    };
    
    // Glyph widths
    private static final int glyphWidth[] = {
        7, 8, 8, 4, 8, 8, 7, 3, 9, 7, 
        8, 7, 7, 8, 8, 7, 3, 9, 7, 8, 
        8, 10, 8, 8, 8, 5, 8, 7, 8, 7, 
        11, 8, 8, 7, 5, 8, 7, 8, 7, 8, 
        8, 9, 7, 4, 8, 8, 8, 8, 9, 8, 
        9, 7, 4, 8, 8, 6, 6, 8, 8, 9, 
        7, 8, 8, 8, 8, 7, 8, 8, 9, 7, 
        8, 8, 8, 8, 8, 8, 8, 9, 4, 4, 
        6, 8, 8, 8, 8, 8, 9, 0x10, 4, 6, 
        7, 9, 8, 8, 8, 9, 0xa, 3, 8, 7, 
        9, 8, 8, 8, 9, 7, 7, 7, 7, 7, 
        4, 8, 8, 9, 11, 4, 7, 7, 7, 4, 
        8, 8, 9, 7, 10, 7, 7, 7, 4, 8, 
        6, 7, 11, 7, 7, 8, 7, 4, 8, 8, 
        8, 7, 8, 8, 8, 7, 4, 8, 6, 10, 
        5, 8, 8, 8, 7, 4, 8, 8, 10, 5, 
        8, 8, 8, 7, 4, 8, 5, 7, 7, 7, 
        8, 8, 7, 4, 8, 8, 8, 8, 8, 8, 
        7, 7, 4, 8, 8, 7, 7, 7, 1, 8, 
        7, 4, 8, 8, 8, 8, 7, 1, 7, 7, 
        5, 8, 8, 7, 3, 7, 1, 7, 8, 6, 
        8, 8, 9, 5, 7, 1, 8, 7, 7, 8, 
        8, 7, 6, 8, 1, 8, 7, 8, 8, 8, 
        6, 7, 8, 1
    };
    
    // Index given to characters missing from charTable; drawn as a 3 pixel space
    private static final int pipoLen = charTable.length;
    
    // Pixel buffer for the 16x16 icon
    private static int iconPixels[] = new int[16 * 16];

    /**
     * Fills fontData with a single read sized by available(). An IOException is printed and not
     * rethrown.
     */
    private static final void loadFontData() {
        InputStream stream = FontRenderer.class.getResourceAsStream("fonts.pipo");
        try {
            fontData = new byte[stream.available()];
            stream.read(fontData);
            stream.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Runs drawText with no Graphics. drawChr then skips all pixel work but still returns each
     * advance, so the result matches a real draw with the same color1. Like drawText, it reports
     * only the last line's width when the range holds a 127.
     */
    private static int getWidth(
    byte pipo[], int color1, int color2, int pipoPos, int pipoLen) {
        return drawText(null, 0, 0, pipo, color1, color2, pipoPos, pipoLen);
    }

    // Draws the given range; 127 starts a new line. Returns the width of the last line.
    public static final int drawText(Graphics g, int x, int y, byte pipo[], int color1, int color2,
            int pipoPos, int pipoLen) {
        // Pen offset from x on the current line, and also the value returned.
        int xAdded = 0;
        // From here on, pipoLen is the exclusive end index, not a count. This parameter shadows
        // the static unknown index, which drawChr reads directly.
        pipoLen += pipoPos;
        if (fontData == null) {
            loadFontData();        
        }
        for (int i = pipoPos; i < pipoLen; i++) {
            if (pipo[i] != 127) {
                //ve hinh pipo
                int xAddBefore = xAdded;
                // Adding 127 undoes the encoding: 'a', stored as -127, becomes index 0, and an
                // unknown character, stored as 107, becomes 234. drawChr returns only its advance,
                // so the previous offset is added back on the next line.
                xAdded = drawChr(g, x + xAdded, y, pipo[i] + 127, color1, color2);
                xAdded = xAdded + xAddBefore;
            } else {
                // A newline moves down one 17-pixel cell and restarts at x; it adds no width of
                // its own.
                y += 17;
                xAdded = 0;
            }
        }
        return xAdded;
    }

    /**
     * Draws glyph index chr with its cell's top-left corner at (x, y) and returns the pen advance.
     * With g null, nothing is read from fontData and nothing is drawn.
     */
    private static final int drawChr(Graphics g, int x, int y,
            int chr, int color1, int color2) {
        // The unknown index has no entry in the glyph arrays, which hold one entry per charTable
        // position, so it returns before they are indexed.
        int advance = 3;
        if (chr == pipoLen) {
            return advance;
        }
        // Index 87 is drawn at 16x16 from iconPattern instead of the sheet. Its advance still
        // comes from glyphWidth, and glyphWidth[87] is 16.
        if (chr == 87) {
            if (g != null) {
                for (int i = 0; i < 16; i++)
                    for (int j = 0; j < 16; j++) {
                        // (i << 4) + j is row i times 16 plus column j. Here 1 takes color2 and 2
                        // takes color1, the reverse of the sheet's mapping. Value 0 is fully
                        // transparent because drawClipped asks drawRGB to process alpha.
                        switch (iconPattern[(i << 4) + j]) {
                            case 1:
                                iconPixels[(i << 4) + j] = color2;
                                break;

                            case 2:
                                iconPixels[(i << 4) + j] = color1;
                                break;

                            default:
                                iconPixels[(i << 4) + j] = 0;
                                break;
                        }
                    }

                drawClipped(g, iconPixels, 0, 16, x, y, 16, 16);
            }
        } else {
            // Worked example for chr 10 with glyphTop 2: column 10 % 9 = 1 gives 11, block row 10
            // / 9 = 1 gives 1683, and two rows down adds 198, so reading starts at byte 1892.
            if (g != null) {
                // The font sheet is 99 bytes wide: 9 cells of 11x17 per row
                int index = (chr % 9) * 11 + (chr / 9) * 9 * 11 * 17 + glyphTop[chr] * 9 * 11;
                // Only rows from glyphTop to glyphTop plus the height are filled; drawRGB below
                // reads only those rows, so stale pixels elsewhere in glyphPixels are never shown.
                int bottom = glyphTop[chr] + glyphHeight[chr];
                // Rows keep their cell positions inside glyphPixels, whose stride of 11 matches
                // the cell width.
                for (int i = glyphTop[chr]; i < bottom; i++) {
                    for (int j = 0; j < glyphWidth[chr]; j++) {
                        switch (fontData[index + j]) {
                            case 1:
                                FontRenderer.glyphPixels[i * 11 + j] = color1;
                                break;

                            case 2:
                                FontRenderer.glyphPixels[i * 11 + j] = color2;
                                break;

                            default:
                                FontRenderer.glyphPixels[i * 11 + j] = 0;
                                break;
                        }
                    }
                    index += 99;
                }
            }

            if (g != null) {
                // Offset glyphTop * 11 skips the unfilled rows above the glyph. Drawing at y +
                // glyphTop keeps each glyph at its own height inside the 17-pixel cell.
                drawClipped(g, FontRenderer.glyphPixels, glyphTop[chr] * 11, 11, x, y + glyphTop[chr], glyphWidth[chr], glyphHeight[chr]);
            }
        }
        // When color1's alpha byte is 0, the advance is one pixel narrower. For example, width 7
        // advances 6 with 0x00ffffff but 7 with 0xffff0000, the color that drawWrapped and
        // drawCentered pass.
        advance = ((color1  & 0xff000000) == 0) ? glyphWidth[chr] - 1 : glyphWidth[chr];

        return advance;
    }

    /**
     * Draws only the part of the pixel block inside the clip, as a phone does: MicroEmulator's
     * drawRGB throws instead of clipping, so a letter partly off-screen would end the drawing.
     */
    private static void drawClipped(Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
        // The drawn box is the overlap of the block and the clip. Example: x = -5 and w = 8 with a
        // clip starting at 0 give left 0 and width 3, and the source offset moves 5 columns right.
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int width = Math.min(x + w, g.getClipX() + g.getClipWidth()) - left;
        int height = Math.min(y + h, g.getClipY() + g.getClipHeight()) - top;
        // A width or height of zero or less means the block lies wholly outside the clip.
        if (width > 0 && height > 0) {
            g.drawRGB(rgb, offset + (top - y) * scan + left - x, scan, left, top, width, height, true);
        }
    }

    // Draws the text word by word, moving to the next line when a word would pass maxWidth
    public static final int drawWrapped(Graphics g, int x, int y, byte pipo[],
                                      int color1, int color2, int pipoPos, int pipoLen, int maxWidth) {
        // xAdd is the pen offset on the current line; lastDrawn is the index of the last byte already
        // drawn.
        int xAdd = 0;
        int lastDrawn = -1;
        // Scanning covers indices 0 to pipoLen - 1; pipoPos is not read.
        int end = 0 + pipoLen;
        if (fontData == null) {
            loadFontData();
        }
        for (int i = 0; i < end; i++) {
            // A word ends at a newline or at byte 107, the unknown index; a space is not in
            // charTable, so it encodes to 107. The word spans from after lastDrawn to before i, so
            // each word after the first begins with the separator that ended the previous one.
            if (pipo[i] == FontRenderer.pipoLen - 127 || pipo[i] == 127) {
                int first = lastDrawn + 1;
                int last = i - 1;
                lastDrawn = last;
                int wordWidth;
                // Words are always measured and drawn with the fixed color 0xffff0000; the color1
                // argument is not used.
                if ((wordWidth = getWidth(pipo, 0xffff0000, color2, first, last - first + 1)) + xAdd <= maxWidth) {
                    drawText(g, x + xAdd, y, pipo, 0xffff0000, color2, first, (last - first) + 1);
                    // The separator is not drawn here; it is drawn as the next word's leading
                    // 3-pixel gap.
                    if (pipo[i] == FontRenderer.pipoLen - 127) {
                        xAdd += wordWidth;
                    } else {
                        y += 17;
                        xAdd = 0;
                        // Moving lastDrawn past the newline keeps that byte out of the next word.
                        lastDrawn = last + 1;
                    }
                } else {
                    // The word does not fit, so it starts the next line at x. xAdd takes the width
                    // measured while the separator was still included.
                    y += 17;
                    xAdd = wordWidth;
                    // On wrap the word's leading separator, if it has one, is dropped so the new
                    // line starts flush at x.
                    if (pipo[first] == FontRenderer.pipoLen - 127) {
                        first++;
                    }
                    drawText(g, x, y, pipo, 0xffff0000, color2, first, (last - first) + 1);
                    // A newline after the wrapped word still starts the next line.
                    if (pipo[i] == 127) {
                        y += 17;
                        xAdd = 0;
                        lastDrawn = last + 1;
                    }
                }
            }
        }
        // Draws the tail after the last separator. lastDrawn equals end - 2 only when the final
        // byte is a 107 separator, which leaves nothing to draw. For "ab cd" (end 5) lastDrawn is
        // 1, so " cd" is drawn.
        if (lastDrawn != end - 2) {
            int first = lastDrawn + 1;
            int last = end - 1;
            int wordWidth;
            if ((wordWidth = getWidth(pipo, 0xffff0000, color2, first, last - first + 1)) + xAdd <= maxWidth) {
                drawText(g, x + xAdd, y, pipo, 0xffff0000, color2, first, (last - first) + 1);
                xAdd += wordWidth;
            } else {
                y += 17;
                xAdd = wordWidth;
                if (pipo[first] == FontRenderer.pipoLen - 127) {
                    first++;
                }
                drawText(g, x, y, pipo, 0xffff0000, color2, first, (last - first) + 1);
            }
        }
        return xAdd;
    }

    /**
     * Each character becomes its charTable index minus 127, and '\n' becomes 127. The 234 table
     * entries map to -127 through 106 and the unknown index maps to 107, so no character collides
     * with the newline code.
     */
    public static final byte[] pipoAbv2PipoByte(String pipo) {
        byte pipoByte[];
        int pipoLen = pipo.length();
        pipoByte = new byte[pipoLen];
        for (int i = 0; i < pipoLen; i++) {
            if (pipo.charAt(i) != '\n') {
                char ch = pipo.charAt(i);
                int index;
                // A linear search; a character not in the table ends at FontRenderer.pipoLen, the unknown
                // index. If a character appears twice, its first position wins.
                for (index = 0; index < FontRenderer.pipoLen && ch != charTable[index]; index++) {
                }

                pipoByte[i] = (byte)(index - 127);
            } else {
                pipoByte[i] = 127;
            }
        }

        return pipoByte;
    }

    /**
     * Measures with the same fixed color it draws with, then starts half the width left of x: a
     * 40-pixel line at x 120 starts at 100. The range always begins at 0 and pipoPos is not read.
     */
    public static final int drawCentered(Graphics g, int x, int y, byte pipo[], int color1, int color2, int pipoPos, int pipoLen) {
        int xAdd = getWidth(pipo, 0xffff0000, color2, 0, pipoLen);
        return drawText(g, x - xAdd / 2, y, pipo, 0xffff0000, color2, 0, pipoLen);
    }
}
