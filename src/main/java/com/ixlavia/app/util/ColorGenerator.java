/*
 * Holds a fixed colour list and a Random seeded with the time; the shared MATERIAL instance uses
 * 17 colours.
 */
package com.ixlavia.app.util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Colours for letter avatars (TextDrawable): MATERIAL is a palette of material colours,
 * getRandomColor() picks one at random and getColor(key) always gives the same colour for the
 * same key.
 */
public class ColorGenerator {

    public static final ColorGenerator MATERIAL = create(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    private final List<Integer> mColors;
    private final Random mRandom;

    public static ColorGenerator create(List<Integer> colorList) {
        return new ColorGenerator(colorList);
    }

    private ColorGenerator(List<Integer> colorList) {
        mColors = colorList;
        // Because the seed is the current time, random picks differ from run to run.
        mRandom = new Random(System.currentTimeMillis());
    }

    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }

    public int getColor(Object key) {
        // Maps the key's hash into the list: a hash of 20 gives index 20 % 17 = 3, the fourth
        // colour. A null key throws.
        return mColors.get(Math.abs(key.hashCode()) % mColors.size());
    }
}
