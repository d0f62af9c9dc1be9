// Stand-in for the zxinglibrary's CodeCreator (com.yzq.zxinglibrary.encode), written from this
// app's call in FriendCodeDialog: createQRCode(text, widthPx, heightPx, logoOrNull). Own code, not
// the library's; it draws a QR-like picture, not a decodable QR code.
package com.yzq.zxinglibrary.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a real black-and-white Bitmap: a 25x25 module grid with three corner finder squares, the
 * other modules taken from SHA-256 digests of the text (so the same text gives the same picture),
 * and the logo, if any, drawn in the middle. The last text encoded is kept for tests.
 */
public class CodeCreator {
    private static final int MODULES = 25;
    private static final int QUIET = 2;
    private static volatile String lastContent;

    private CodeCreator() {
    }

    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logo) {
        if (content == null || content.isEmpty() || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        lastContent = content;
        boolean[][] modules = modules(content);
        int total = MODULES + 2 * QUIET;
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            int my = y * total / heightPix - QUIET;
            for (int x = 0; x < widthPix; x++) {
                int mx = x * total / widthPix - QUIET;
                boolean dark = mx >= 0 && my >= 0 && mx < MODULES && my < MODULES && modules[my][mx];
                pixels[y * widthPix + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logo != null) {
            int lw = widthPix / 5;
            int lh = heightPix / 5;
            int left = (widthPix - lw) / 2;
            int top = (heightPix - lh) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + lw, top + lh), null);
        }
        return bitmap;
    }

    /** For tests: the text of the last code made, or null. */
    public static String getLastContent() {
        return lastContent;
    }

    private static boolean[][] modules(String content) {
        boolean[][] m = new boolean[MODULES][MODULES];
        byte[] bits = digestBits(content, MODULES * MODULES);
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                int i = y * MODULES + x;
                m[y][x] = ((bits[i / 8] >> (i % 8)) & 1) == 1;
            }
        }
        finder(m, 0, 0);
        finder(m, MODULES - 7, 0);
        finder(m, 0, MODULES - 7);
        return m;
    }

    /** A 7x7 finder square with a one-module light border inside the grid. */
    private static void finder(boolean[][] m, int left, int top) {
        for (int y = -1; y <= 7; y++) {
            for (int x = -1; x <= 7; x++) {
                int gx = left + x;
                int gy = top + y;
                if (gx < 0 || gy < 0 || gx >= MODULES || gy >= MODULES) {
                    continue;
                }
                boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                boolean inside = x >= 0 && y >= 0 && x <= 6 && y <= 6;
                m[gy][gx] = inside && (ring || core);
            }
        }
    }

    private static byte[] digestBits(String content, int count) {
        byte[] out = new byte[(count + 7) / 8];
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            int filled = 0;
            int round = 0;
            while (filled < out.length) {
                sha.reset();
                sha.update((round++ + ":" + content).getBytes(StandardCharsets.UTF_8));
                byte[] d = sha.digest();
                int n = Math.min(d.length, out.length - filled);
                System.arraycopy(d, 0, out, filled, n);
                filled += n;
            }
        } catch (NoSuchAlgorithmException e) {
            int h = content.hashCode();
            for (int i = 0; i < out.length; i++) {
                h = h * 31 + i;
                out[i] = (byte) h;
            }
        }
        return out;
    }
}
