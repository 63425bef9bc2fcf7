/*
 * Holds two kinds of data: integer arrays that each list attribute ids in a fixed order, and
 * integer constants that each name one zero-based position in such an array. The arrays are
 * created once in the static initializer when the class is first initialized, and every caller
 * shares them; the position constants are compile-time constants. No method ties a constant to its
 * array, so a position means something only against the array order it was counted from. Several
 * arrays repeat ids found in others, two are empty, and many hold a single id.
 */
package app.resources2;

/**
 * Attribute id sets used when reading styled attributes, and the positions
 * of single attributes inside those sets.
 */
public final class ResourceIds {
    /**
     * The styleIndex values are zero-based positions. A value of 3 names the fourth entry of its
     * array and is valid only when that array has at least four entries. Across the class these
     * values run from 0 to 66. They are static final ints with constant initializers, so Java
     * copies them into calling code at compile time, and reading one does not initialize this
     * class. A changed number here reaches a caller only after that caller is recompiled.
     */
    public static final int styleIndexA = 3;
    /**
     * The constants ending in 0 rise by one per letter, from 14 at styleIndexA0 to 37 at
     * styleIndexX0, then skip to 39 at styleIndexY0. No constant in this run names position 38; an
     * unnamed position is simply one that no caller reads through a constant.
     */
    public static final int styleIndexA0 = 14;
    public static final int styleIndexA2 = 9;
    public static final int styleIndexA4 = 8;
    public static final int styleIndexA5 = 6;
    /**
     * The run ending in 6 climbs without a gap from 15 here to 40 at styleIndexZ6. From Y onward
     * it carries the same numbers as the run ending in 0: styleIndexY0 and styleIndexY6 are both
     * 39. Equal values do not make two constants interchangeable, because each is read against its
     * own array.
     */
    public static final int styleIndexA6 = 15;
    /**
     * The run ending in 7 starts at 1 here, drops to 0 at styleIndexE7, and then counts 1 to 7
     * from styleIndexF7 through styleIndexL7. Its lowercase part starts again at 41 with
     * styleIndexa7.
     */
    public static final int styleIndexA7 = 1;
    public static final int styleIndexB = 4;
    public static final int styleIndexB0 = 15;
    /**
     * Zero is shared by many constants, among them styleIndexB1, styleIndexB3, styleIndexE4 and
     * styleIndexN. Each names the first entry of whichever array it is read against, and that
     * first entry differs from array to array.
     */
    public static final int styleIndexB1 = 0;
    public static final int styleIndexB2 = 10;
    public static final int styleIndexB3 = 0;
    public static final int styleIndexB4 = 9;
    public static final int styleIndexB5 = 7;
    public static final int styleIndexB6 = 16;
    public static final int styleIndexB7 = 2;
    public static final int styleIndexC = 5;
    public static final int styleIndexC0 = 16;
    /**
     * The constants ending in 1 stay between 0 and 2. A 2, such as styleIndexM1 or styleIndexj1,
     * fits only an array of three or more entries, and a one-entry array such as styleableIdsb can
     * be read only at 0.
     */
    public static final int styleIndexC1 = 1;
    public static final int styleIndexC2 = 11;
    public static final int styleIndexC3 = 1;
    public static final int styleIndexC5 = 8;
    public static final int styleIndexC6 = 17;
    public static final int styleIndexD = 6;
    public static final int styleIndexD0 = 17;
    public static final int styleIndexD2 = 12;
    public static final int styleIndexD5 = 9;
    public static final int styleIndexD6 = 18;
    public static final int styleIndexE = 7;
    public static final int styleIndexE0 = 18;
    public static final int styleIndexE2 = 13;
    public static final int styleIndexE4 = 0;
    public static final int styleIndexE5 = 10;
    public static final int styleIndexE6 = 19;
    public static final int styleIndexE7 = 0;
    public static final int styleIndexF = 8;
    public static final int styleIndexF0 = 19;
    public static final int styleIndexF1 = 0;
    public static final int styleIndexF2 = 14;
    public static final int styleIndexF3 = 0;
    /**
     * styleIndexF4 is 2 while styleIndexE4 is 0, so position 1 has no constant in this run. From
     * here the run rises by one per letter to 21 at styleIndexY4, then restarts at 0 with
     * styleIndexh4.
     */
    public static final int styleIndexF4 = 2;
    public static final int styleIndexF5 = 11;
    public static final int styleIndexF6 = 20;
    public static final int styleIndexF7 = 1;
    public static final int styleIndexG = 9;
    public static final int styleIndexG0 = 20;
    public static final int styleIndexG2 = 15;
    public static final int styleIndexG3 = 1;
    public static final int styleIndexG4 = 3;
    public static final int styleIndexG5 = 12;
    public static final int styleIndexG6 = 21;
    public static final int styleIndexG7 = 2;
    public static final int styleIndexH = 10;
    public static final int styleIndexH0 = 21;
    public static final int styleIndexH2 = 16;
    public static final int styleIndexH3 = 2;
    public static final int styleIndexH4 = 4;
    public static final int styleIndexH5 = 13;
    public static final int styleIndexH6 = 22;
    public static final int styleIndexH7 = 3;
    public static final int styleIndexI = 11;
    public static final int styleIndexI0 = 22;
    /**
     * styleIndexI2 jumps to 19 after 16 at styleIndexH2, leaving 17 and 18 without a constant. The
     * run goes on to 21 at styleIndexK2, then restarts at 0 with styleIndexM2.
     */
    public static final int styleIndexI2 = 19;
    public static final int styleIndexI4 = 5;
    public static final int styleIndexI5 = 14;
    public static final int styleIndexI6 = 23;
    public static final int styleIndexI7 = 4;
    public static final int styleIndexJ0 = 23;
    public static final int styleIndexJ2 = 20;
    public static final int styleIndexJ3 = 0;
    public static final int styleIndexJ4 = 6;
    public static final int styleIndexJ5 = 15;
    public static final int styleIndexJ6 = 24;
    public static final int styleIndexJ7 = 5;
    public static final int styleIndexK0 = 24;
    public static final int styleIndexK1 = 0;
    public static final int styleIndexK2 = 21;
    public static final int styleIndexK3 = 1;
    public static final int styleIndexK4 = 7;
    public static final int styleIndexK5 = 16;
    public static final int styleIndexK6 = 25;
    public static final int styleIndexK7 = 6;
    public static final int styleIndexL0 = 25;
    public static final int styleIndexL1 = 1;
    public static final int styleIndexL3 = 2;
    public static final int styleIndexL4 = 8;
    public static final int styleIndexL5 = 17;
    public static final int styleIndexL6 = 26;
    public static final int styleIndexL7 = 7;
    public static final int styleIndexM0 = 26;
    public static final int styleIndexM1 = 2;
    public static final int styleIndexM2 = 0;
    public static final int styleIndexM4 = 9;
    public static final int styleIndexM5 = 18;
    public static final int styleIndexM6 = 27;
    /**
     * The one-letter uppercase constants restart here at 0 and rise by one per letter to 12 at
     * styleIndexZ. As a result styleIndexQ and styleIndexA are both 3, even though they sit far
     * apart in this list.
     */
    public static final int styleIndexN = 0;
    public static final int styleIndexN0 = 27;
    public static final int styleIndexN2 = 1;
    public static final int styleIndexN4 = 10;
    public static final int styleIndexN5 = 19;
    public static final int styleIndexN6 = 28;
    public static final int styleIndexO = 1;
    public static final int styleIndexO0 = 28;
    public static final int styleIndexO2 = 2;
    public static final int styleIndexO4 = 11;
    public static final int styleIndexO5 = 20;
    public static final int styleIndexO6 = 29;
    public static final int styleIndexP = 2;
    public static final int styleIndexP0 = 29;
    public static final int styleIndexP4 = 12;
    public static final int styleIndexP5 = 21;
    public static final int styleIndexP6 = 30;
    public static final int styleIndexQ = 3;
    public static final int styleIndexQ0 = 30;
    public static final int styleIndexQ2 = 1;
    public static final int styleIndexQ4 = 13;
    public static final int styleIndexQ5 = 22;
    public static final int styleIndexQ6 = 31;
    public static final int styleIndexR = 4;
    public static final int styleIndexR0 = 31;
    public static final int styleIndexR2 = 2;
    public static final int styleIndexR4 = 14;
    public static final int styleIndexR5 = 23;
    public static final int styleIndexR6 = 32;
    public static final int styleIndexS = 5;
    public static final int styleIndexS0 = 32;
    public static final int styleIndexS2 = 3;
    public static final int styleIndexS4 = 15;
    public static final int styleIndexS5 = 24;
    public static final int styleIndexS6 = 33;
    public static final int styleIndexT = 6;
    public static final int styleIndexT0 = 33;
    public static final int styleIndexT2 = 4;
    public static final int styleIndexT4 = 16;
    public static final int styleIndexT5 = 25;
    public static final int styleIndexT6 = 34;
    public static final int styleIndexU = 7;
    public static final int styleIndexU0 = 34;
    /**
     * styleIndexU2 is 6 although styleIndexT2 is 4, so position 5 has no constant in this run; it
     * then continues to 9 at styleIndexX2.
     */
    public static final int styleIndexU2 = 6;
    public static final int styleIndexU4 = 17;
    public static final int styleIndexU6 = 35;
    public static final int styleIndexV = 8;
    public static final int styleIndexV0 = 35;
    public static final int styleIndexV2 = 7;
    public static final int styleIndexV4 = 18;
    /**
     * The run ending in 5 reaches 25 at styleIndexT5 and restarts at 0 here. It restarts again at
     * styleIndexb5 and at styleIndexu5, so neighbouring names say nothing about which array a
     * constant is counted against.
     */
    public static final int styleIndexV5 = 0;
    public static final int styleIndexV6 = 36;
    public static final int styleIndexW = 9;
    public static final int styleIndexW0 = 36;
    public static final int styleIndexW2 = 8;
    public static final int styleIndexW4 = 19;
    public static final int styleIndexW5 = 1;
    public static final int styleIndexW6 = 37;
    public static final int styleIndexX = 10;
    public static final int styleIndexX0 = 37;
    public static final int styleIndexX2 = 9;
    public static final int styleIndexX4 = 20;
    public static final int styleIndexX5 = 2;
    public static final int styleIndexX6 = 38;
    public static final int styleIndexY = 11;
    public static final int styleIndexY0 = 39;
    public static final int styleIndexY4 = 21;
    public static final int styleIndexY5 = 3;
    public static final int styleIndexY6 = 39;
    public static final int styleIndexZ = 12;
    public static final int styleIndexZ0 = 40;
    public static final int styleIndexZ2 = 0;
    public static final int styleIndexZ5 = 4;
    public static final int styleIndexZ6 = 40;
    public static final int styleIndexa0 = 13;
    public static final int styleIndexa1 = 41;
    public static final int styleIndexa3 = 1;
    public static final int styleIndexa6 = 5;
    public static final int styleIndexa7 = 41;
    public static final int styleIndexb0 = 14;
    public static final int styleIndexb3 = 2;
    public static final int styleIndexb5 = 0;
    public static final int styleIndexb6 = 6;
    public static final int styleIndexb7 = 42;
    public static final int styleIndexc0 = 15;
    public static final int styleIndexc3 = 3;
    public static final int styleIndexc5 = 1;
    public static final int styleIndexc6 = 7;
    public static final int styleIndexc7 = 43;
    public static final int styleIndexd0 = 16;
    public static final int styleIndexd3 = 4;
    public static final int styleIndexd5 = 2;
    public static final int styleIndexd6 = 8;
    public static final int styleIndexd7 = 44;
    public static final int styleIndexe0 = 17;
    public static final int styleIndexe1 = 0;
    public static final int styleIndexe2 = 0;
    public static final int styleIndexe3 = 5;
    public static final int styleIndexe5 = 3;
    public static final int styleIndexe6 = 9;
    public static final int styleIndexe7 = 45;
    public static final int styleIndexf0 = 18;
    public static final int styleIndexf1 = 1;
    public static final int styleIndexf2 = 1;
    public static final int styleIndexf3 = 6;
    public static final int styleIndexf5 = 4;
    public static final int styleIndexf6 = 10;
    public static final int styleIndexf7 = 46;
    public static final int styleIndexg0 = 19;
    public static final int styleIndexg2 = 2;
    public static final int styleIndexg3 = 7;
    public static final int styleIndexg5 = 5;
    /**
     * styleIndexg6 is 12 after 10 at styleIndexf6, and styleIndexh6 is 14, so positions 11 and 13
     * are unnamed in this run. The run restarts with styleIndexj6 and styleIndexl6, both 0, and
     * then counts up to 14 at styleIndexz6.
     */
    public static final int styleIndexg6 = 12;
    public static final int styleIndexg7 = 47;
    public static final int styleIndexh0 = 20;
    public static final int styleIndexh1 = 0;
    public static final int styleIndexh2 = 3;
    public static final int styleIndexh3 = 8;
    public static final int styleIndexh4 = 0;
    public static final int styleIndexh5 = 6;
    public static final int styleIndexh6 = 14;
    public static final int styleIndexh7 = 48;
    public static final int styleIndexi1 = 1;
    public static final int styleIndexi3 = 9;
    public static final int styleIndexi5 = 7;
    public static final int styleIndexi7 = 49;
    public static final int styleIndexj1 = 2;
    public static final int styleIndexj4 = 0;
    public static final int styleIndexj5 = 8;
    public static final int styleIndexj6 = 0;
    public static final int styleIndexj7 = 50;
    public static final int styleIndexk2 = 0;
    public static final int styleIndexk4 = 1;
    public static final int styleIndexk5 = 9;
    public static final int styleIndexk7 = 51;
    public static final int styleIndexl2 = 1;
    public static final int styleIndexl3 = 0;
    public static final int styleIndexl6 = 0;
    public static final int styleIndexl7 = 52;
    public static final int styleIndexm1 = 0;
    public static final int styleIndexm2 = 2;
    public static final int styleIndexm3 = 1;
    public static final int styleIndexm6 = 1;
    public static final int styleIndexm7 = 53;
    public static final int styleIndexn = 0;
    public static final int styleIndexn0 = 0;
    public static final int styleIndexn1 = 1;
    public static final int styleIndexn2 = 3;
    public static final int styleIndexn3 = 2;
    public static final int styleIndexn6 = 2;
    public static final int styleIndexn7 = 54;
    public static final int styleIndexo = 1;
    public static final int styleIndexo0 = 1;
    public static final int styleIndexo2 = 4;
    public static final int styleIndexo3 = 3;
    public static final int styleIndexo6 = 3;
    public static final int styleIndexo7 = 55;
    public static final int styleIndexp = 2;
    /**
     * styleIndexp0 is 3 after 1 at styleIndexo0, so position 2 is unnamed here. The run then rises
     * by one per letter to 13 at styleIndexz0.
     */
    public static final int styleIndexp0 = 3;
    public static final int styleIndexp2 = 5;
    public static final int styleIndexp3 = 4;
    public static final int styleIndexp4 = 0;
    public static final int styleIndexp6 = 4;
    public static final int styleIndexp7 = 56;
    public static final int styleIndexq0 = 4;
    /**
     * styleIndexq3 is 6 after 4 at styleIndexp3, leaving 5 unnamed. The run continues to 10 at
     * styleIndexu3 and restarts at 0 with styleIndexy3.
     */
    public static final int styleIndexq3 = 6;
    public static final int styleIndexq6 = 5;
    /**
     * styleIndexq7 is 59 after 56 at styleIndexp7, so 57 and 58 are unnamed. The run then reaches
     * 66 at styleIndexx7, the largest position in the class. Position 66 needs an array of at
     * least 67 entries; styleableIdsk6 has exactly 67 and styleableIdsv has 127, while most arrays
     * below are far shorter.
     */
    public static final int styleIndexq7 = 59;
    public static final int styleIndexr0 = 5;
    public static final int styleIndexr2 = 0;
    public static final int styleIndexr3 = 7;
    public static final int styleIndexr6 = 6;
    public static final int styleIndexr7 = 60;
    public static final int styleIndexs0 = 6;
    public static final int styleIndexs2 = 1;
    public static final int styleIndexs3 = 8;
    public static final int styleIndexs4 = 0;
    public static final int styleIndexs6 = 7;
    public static final int styleIndexs7 = 61;
    public static final int styleIndext0 = 7;
    public static final int styleIndext2 = 2;
    public static final int styleIndext3 = 9;
    public static final int styleIndext4 = 1;
    public static final int styleIndext6 = 8;
    public static final int styleIndext7 = 62;
    public static final int styleIndexu0 = 8;
    public static final int styleIndexu2 = 3;
    public static final int styleIndexu3 = 10;
    public static final int styleIndexu4 = 2;
    public static final int styleIndexu5 = 0;
    public static final int styleIndexu6 = 9;
    public static final int styleIndexu7 = 63;
    public static final int styleIndexv0 = 9;
    public static final int styleIndexv2 = 4;
    public static final int styleIndexv4 = 3;
    public static final int styleIndexv5 = 1;
    public static final int styleIndexv6 = 10;
    public static final int styleIndexv7 = 64;
    public static final int styleIndexw0 = 10;
    public static final int styleIndexw2 = 5;
    public static final int styleIndexw4 = 4;
    public static final int styleIndexw5 = 2;
    public static final int styleIndexw6 = 11;
    public static final int styleIndexw7 = 65;
    public static final int styleIndexx = 0;
    public static final int styleIndexx0 = 11;
    public static final int styleIndexx2 = 6;
    public static final int styleIndexx4 = 5;
    public static final int styleIndexx5 = 3;
    public static final int styleIndexx6 = 12;
    public static final int styleIndexx7 = 66;
    public static final int styleIndexy = 1;
    public static final int styleIndexy0 = 12;
    public static final int styleIndexy2 = 7;
    public static final int styleIndexy3 = 0;
    public static final int styleIndexy4 = 6;
    public static final int styleIndexy5 = 4;
    public static final int styleIndexy6 = 13;
    public static final int styleIndexz = 2;
    public static final int styleIndexz0 = 13;
    public static final int styleIndexz2 = 8;
    public static final int styleIndexz3 = 1;
    public static final int styleIndexz4 = 7;
    public static final int styleIndexz5 = 5;
    public static final int styleIndexz6 = 14;
    /**
     * styleIndexz7 falls back to 0 right after the run ending in 7 peaks at 66. Like every other
     * position, it is only a number and has no link in code to the array it is meant for.
     */
    public static final int styleIndexz7 = 0;
    /**
     * Each styleableIds field is final only as a reference. The elements stay writable, and every
     * reader gets the same array object, so a change to one element is seen by all later readers
     * of that field. The fields have no initializers here, so Java requires the static block to
     * assign each of them exactly once.
     */
    public static final int styleableIdsa[];
    public static final int styleableIdsb[];
    public static final int styleableIdsc[];
    public static final int styleableIdsd[];
    public static final int styleableIdse[];
    public static final int styleableIdsf[];
    public static final int styleableIdsg[];
    public static final int styleableIdsh[];
    public static final int styleableIdsi[];
    public static final int styleableIdsj[];
    public static final int styleableIdsk[];
    public static final int styleableIdsl[];
    public static final int styleableIdsm[];
    public static final int styleableIdsq[];
    public static final int styleableIdsr[];
    public static final int styleableIdss[];
    public static final int styleableIdst[];
    public static final int styleableIdsu[];
    public static final int styleableIdsv[];
    public static final int styleableIdsw[];
    public static final int styleableIdsJ[];
    public static final int styleableIdsK[];
    public static final int styleableIdsL[];
    public static final int styleableIdsM[];
    public static final int styleableIdsi0[];
    public static final int styleableIdsj0[];
    public static final int styleableIdsk0[];
    public static final int styleableIdsl0[];
    public static final int styleableIdsm0[];
    public static final int styleableIdsb1[];
    public static final int styleableIdsc1[];
    public static final int styleableIdsd1[];
    public static final int styleableIdsg1[];
    public static final int styleableIdsk1[];
    public static final int styleableIdsl1[];
    public static final int styleableIdso1[];
    public static final int styleableIdsp1[];
    public static final int styleableIdsq1[];
    public static final int styleableIdsr1[];
    public static final int styleableIdss1[];
    public static final int styleableIdst1[];
    public static final int styleableIdsu1[];
    public static final int styleableIdsv1[];
    public static final int styleableIdsw1[];
    public static final int styleableIdsx1[];
    public static final int styleableIdsy1[];
    public static final int styleableIdsz1[];
    public static final int styleableIdsA1[];
    public static final int styleableIdsD1[];
    public static final int styleableIdsE1[];
    public static final int styleableIdsG1[];
    public static final int styleableIdsH1[];
    public static final int styleableIdsI1[];
    public static final int styleableIdsJ1[];
    public static final int styleableIdsN1[];
    public static final int styleableIdsO1[];
    public static final int styleableIdsP1[];
    public static final int styleableIdsQ1[];
    public static final int styleableIdsR1[];
    public static final int styleableIdsS1[];
    public static final int styleableIdsT1[];
    public static final int styleableIdsU1[];
    public static final int styleableIdsV1[];
    public static final int styleableIdsW1[];
    public static final int styleableIdsX1[];
    public static final int styleableIdsY1[];
    public static final int styleableIdsZ1[];
    public static final int styleableIdsa2[];
    public static final int styleableIdsb2[];
    public static final int styleableIdsc2[];
    public static final int styleableIdsd2[];
    public static final int styleableIdsi2[];
    public static final int styleableIdsj2[];
    public static final int styleableIdsq2[];
    public static final int styleableIdsL2[];
    public static final int styleableIdsP2[];
    public static final int styleableIdsY2[];
    public static final int styleableIdsj3[];
    public static final int styleableIdsk3[];
    public static final int styleableIdsv3[];
    public static final int styleableIdsw3[];
    public static final int styleableIdsx3[];
    public static final int styleableIdsA3[];
    public static final int styleableIdsD3[];
    public static final int styleableIdsE3[];
    public static final int styleableIdsI3[];
    public static final int styleableIdsM3[];
    public static final int styleableIdsN3[];
    public static final int styleableIdsO3[];
    public static final int styleableIdsP3[];
    public static final int styleableIdsQ3[];
    public static final int styleableIdsR3[];
    public static final int styleableIdsS3[];
    public static final int styleableIdsT3[];
    public static final int styleableIdsU3[];
    public static final int styleableIdsV3[];
    public static final int styleableIdsW3[];
    public static final int styleableIdsX3[];
    public static final int styleableIdsY3[];
    public static final int styleableIdsZ3[];
    public static final int styleableIdsa4[];
    public static final int styleableIdsb4[];
    public static final int styleableIdsc4[];
    public static final int styleableIdsd4[];
    public static final int styleableIdse4[];
    public static final int styleableIdsf4[];
    public static final int styleableIdsg4[];
    public static final int styleableIdsi4[];
    public static final int styleableIdsl4[];
    public static final int styleableIdsm4[];
    public static final int styleableIdsn4[];
    public static final int styleableIdso4[];
    public static final int styleableIdsq4[];
    public static final int styleableIdsr4[];
    public static final int styleableIdsC4[];
    public static final int styleableIdsD4[];
    public static final int styleableIdsZ4[];
    public static final int styleableIdsa5[];
    public static final int styleableIdsl5[];
    public static final int styleableIdsm5[];
    public static final int styleableIdsn5[];
    public static final int styleableIdso5[];
    public static final int styleableIdsp5[];
    public static final int styleableIdsq5[];
    public static final int styleableIdsr5[];
    public static final int styleableIdss5[];
    public static final int styleableIdst5[];
    public static final int styleableIdsU5[];
    public static final int styleableIdsi6[];
    public static final int styleableIdsk6[];
    public static final int styleableIdsy7[];
    public static final int styleableIdsC7[];
    public static final int styleableIdsD7[];
    public static final int styleableIdsM7[];
    public static final int styleableIdsN7[];
    public static final int styleableIdsO7[];
    public static final int styleableIdsP7[];
    public static final int styleableIdsQ7[];
    public static final int styleableIdsR7[];
    public static final int styleableIdsS7[];

    static {
        // The static block runs once during class initialization and fills the fields in the order
        // written. Class initialization in the JVM ensures that any thread reading a field
        // afterwards sees the finished array. styleableIdsa has 29 entries, so positions 0 to 28
        // are valid, and its values increase from left to right.
        styleableIdsa = new int[] {
            2130968663, 2130968670, 2130968671, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897,
            2130968898, 2130968940, 2130968970, 2130968971, 2130969005, 2130969128, 2130969135, 2130969143,
            2130969144, 2130969148, 2130969168, 2130969193, 2130969324, 2130969454, 2130969517, 2130969540,
            2130969541, 2130969689, 2130969693, 2130969840, 2130969854
        };
        // styleableIdsb holds the single value 16842931, which also opens styleableIdsv1,
        // styleableIdsa2 and styleableIdsa4. Equal contents never make two fields the same object,
        // and 0 is the only position here.
        styleableIdsb = new int[] {
            16842931
        };
        // styleableIdsc holds 16843071 alone. The same value appears in styleableIdsk0,
        // styleableIdsq1, styleableIdsr1, styleableIdst1, styleableIdsk6 and styleableIdsD7, at a
        // different position in most of them.
        styleableIdsc = new int[] {
            16843071
        };
        // styleableIdsd has length 0. A loop over it runs no times, and any index, 0 included,
        // throws ArrayIndexOutOfBoundsException.
        styleableIdsd = new int[0];
        // styleableIdse starts with the same two values as styleableIdsa and also contains
        // 2130969128, 2130969693 and 2130969854 from it. Its six entries are still numbered from 0
        // on their own, so a position valid in styleableIdsa does not carry over.
        styleableIdse = new int[] {
            2130968663, 2130968670, 2130968823, 2130969128, 2130969693, 2130969854
        };
        styleableIdsf = new int[] {
            2130969035, 2130969174
        };
        // Eight entries, so positions 0 to 7. One smaller value comes first and seven larger ones
        // follow in ascending order.
        styleableIdsg = new int[] {
            16842994, 2130968729, 2130968732, 2130969312, 2130969313, 2130969449, 2130969621, 2130969637
        };
        // styleableIdsh and styleableIdsn5 list the same six values in the same order, but each is
        // built by its own new expression. A write to one leaves the other unchanged, and
        // comparing them with == gives false.
        styleableIdsh = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        // styleableIdsi ends with 16843161, styleableIdsj begins with it, and styleableIdso5 holds
        // it alone. The same id therefore sits at position 1 in one array and position 0 in the
        // other two. This is why a position constant has to be read against the array whose order
        // produced it.
        styleableIdsi = new int[] {
            16842960, 16843161
        };
        styleableIdsj = new int[] {
            16843161, 16843849, 16843850, 16843851
        };
        // Eight entries in ascending order. The three smaller values take positions 0 to 2, and
        // 2130969005 sits at position 3.
        styleableIdsk = new int[] {
            16842964, 16843919, 16844096, 2130969005, 2130969036, 2130969302, 2130969303, 2130969679
        };
        styleableIdsl = new int[] {
            2130969670, 2130969671, 2130969675, 2130969676
        };
        styleableIdsm = new int[] {
            2130969298, 2130969299, 2130969300
        };
        // styleableIdsq is a second zero-length array, created by its own new int[0]. It is a
        // distinct object from styleableIdsd even though both are empty.
        styleableIdsq = new int[0];
        styleableIdsr = new int[] {
            16843033, 2130969660, 2130969838, 2130969839
        };
        styleableIdss = new int[] {
            16843074, 2130969833, 2130969834, 2130969835
        };
        styleableIdst = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        // Twenty-two entries, so positions 0 to 21. 16842804 at position 0 is also the first value
        // of styleableIdst, styleableIdsm0, styleableIdsI3, styleableIdsy7 and styleableIdsD7.
        styleableIdsu = new int[] {
            16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968984, 2130968985,
            2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130969009, 2130969069,
            2130969105, 2130969114, 2130969222, 2130969305, 2130969752, 2130969807
        };
        // styleableIdsv is the longest array here, with 127 entries, so positions up to 126 are
        // valid. Its values are in ascending order: two smaller ones first, then 125 larger ones.
        styleableIdsv = new int[] {
            16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
            2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
            2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
            2130968612, 2130968613, 2130968618, 2130968628, 2130968629, 2130968630, 2130968631, 2130968653,
            2130968701, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968734, 2130968735,
            2130968769, 2130968780, 2130968836, 2130968842, 2130968843, 2130968845, 2130968846, 2130968847,
            2130968848, 2130968866, 2130968868, 2130968879, 2130968908, 2130968961, 2130968966, 2130968967,
            2130968973, 2130968978, 2130968996, 2130968997, 2130969001, 2130969002, 2130969004, 2130969143,
            2130969162, 2130969308, 2130969309, 2130969310, 2130969311, 2130969314, 2130969315, 2130969316,
            2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969483, 2130969484,
            2130969485, 2130969516, 2130969518, 2130969548, 2130969550, 2130969551, 2130969552, 2130969588,
            2130969593, 2130969595, 2130969596, 2130969648, 2130969649, 2130969709, 2130969775, 2130969777,
            2130969778, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969795, 2130969796,
            2130969857, 2130969858, 2130969860, 2130969861, 2130969912, 2130969927, 2130969928, 2130969929,
            2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936
        };
        // Twelve entries, none from the smaller range, listed in ascending order.
        styleableIdsw = new int[] {
            2130968664, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130969145, 2130969146,
            2130969379, 2130969462, 2130969910, 2130969911
        };
        styleableIdsJ = new int[] {
            16843065, 2130969133, 2130969169, 2130969393, 2130969613, 2130969615, 2130969870, 2130969873,
            2130969878
        };
        // Sixteen entries. 2130969005 is at position 1 here but at position 3 in styleableIdsk,
        // another case of a shared id with different positions.
        styleableIdsK = new int[] {
            2130968672, 2130969005, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058,
            2130969059, 2130969136, 2130969387, 2130969453, 2130969476, 2130969478, 2130969479, 2130969563
        };
        styleableIdsL = new int[] {
            16843072, 2130969187
        };
        // styleableIdsM has 22 entries, and its positions 13 to 19 hold the same seven values that
        // make up all of styleableIdsS1. For example, 2130969331 is entry 13 here but entry 0 in
        // styleableIdsS1. An index counted for one array is therefore off by 13 in the other.
        styleableIdsM = new int[] {
            16843039, 16843040, 16843840, 2130968672, 2130968688, 2130968689, 2130968690, 2130968691,
            2130968692, 2130968694, 2130968695, 2130968696, 2130969121, 2130969331, 2130969332, 2130969333,
            2130969476, 2130969478, 2130969479, 2130969482, 2130969600, 2130969608
        };
        styleableIdsi0 = new int[] {
            2130968635
        };
        styleableIdsj0 = new int[] {
            2130969547, 2130969611
        };
        // Thirteen entries: two smaller values, then eleven larger ones in ascending order. Five
        // of its last values reappear in styleableIdsC4 at lower positions.
        styleableIdsk0 = new int[] {
            16843071, 16843072, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751,
            2130968899, 2130968900, 2130968902, 2130968903, 2130968905
        };
        styleableIdsl0 = new int[] {
            16843016, 2130968766, 2130968767, 2130968768
        };
        // styleableIdsm0 has 42 entries: seven smaller values at positions 0 to 6, then 35 larger
        // ones, all in ascending order. The largest valid position is 41.
        styleableIdsm0 = new int[] {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968772, 2130968773,
            2130968777, 2130968778, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787,
            2130968788, 2130968789, 2130968790, 2130968791, 2130968796, 2130968797, 2130968798, 2130968800,
            2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130969021,
            2130969134, 2130969149, 2130969154, 2130969568, 2130969600, 2130969608, 2130969617, 2130969797,
            2130969812
        };
        // styleableIdsb1 ends with 2130969597 and 2130969640. styleableIdsL2 ends with the same
        // two, but after a different first value, so in both arrays they sit at the last two
        // positions even though the arrays differ in length.
        styleableIdsb1 = new int[] {
            2130968771, 2130968792, 2130968793, 2130968794, 2130969597, 2130969638, 2130969640
        };
        styleableIdsc1 = new int[] {
            2130969170, 2130969172, 2130969173
        };
        styleableIdsd1 = new int[] {
            2130968812, 2130968815
        };
        styleableIdsg1 = new int[] {
            2130968813, 2130969362, 2130969598
        };
        // styleableIdsk1 has 24 entries, none from the smaller range, in ascending order.
        // Positions 0 to 23 are valid.
        styleableIdsk1 = new int[] {
            2130968827, 2130968828, 2130968829, 2130968906, 2130969038, 2130969039, 2130969040, 2130969041,
            2130969042, 2130969043, 2130969044, 2130969045, 2130969052, 2130969116, 2130969382, 2130969576,
            2130969578, 2130969680, 2130969840, 2130969842, 2130969843, 2130969850, 2130969853, 2130969856
        };
        styleableIdsl1 = new int[] {
            2130969236, 2130969237
        };
        // Five entries. 16843173 at position 0 is also the first value of styleableIdsQ1 and the
        // third value of styleableIdsX3.
        styleableIdso1 = new int[] {
            16843173, 16843551, 16844359, 2130968636, 2130969218
        };
        styleableIdsp1 = new int[] {
            16843015, 2130968726, 2130968736, 2130968737
        };
        // styleableIdsq1 has 124 entries and closely follows styleableIdst1. styleableIdst1 adds
        // 16843189 and 16843190 early on, so 16843551 is at position 13 here but at position 15
        // there. Further along, each array also lacks some values the other has, so the offset
        // between them does not stay at 2.
        styleableIdsq1 = new int[] {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968641, 2130968642,
            2130968683, 2130968684, 2130968685, 2130968764, 2130968888, 2130968889, 2130968983, 2130969085,
            2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
            2130969094, 2130969095, 2130969096, 2130969097, 2130969099, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969124, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969296, 2130969301, 2130969443, 2130969444, 2130969491, 2130969499, 2130969509,
            2130969542, 2130969543, 2130969544, 2130969881, 2130969883, 2130969885, 2130969917
        };
        // styleableIdsr1 has 115 entries. It shares most of its larger ids with styleableIdsq1 and
        // styleableIdst1 but opens with a different group of smaller ones, 16842965 to 16842969,
        // so its positions match neither array.
        styleableIdsr1 = new int[] {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968683, 2130968684, 2130968685,
            2130968764, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968885, 2130968888,
            2130968889, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969099, 2130969100,
            2130969101, 2130969102, 2130969103, 2130969124, 2130969230, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969297, 2130969301
        };
        styleableIdss1 = new int[] {
            2130968891, 2130969504
        };
        // styleableIdst1 has 122 entries, two fewer than styleableIdsq1. It skips 2130969256 and
        // 2130969279, which styleableIdsq1 contains, so the offset between the two arrays changes
        // at those points.
        styleableIdst1 = new int[] {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968641, 2130968642, 2130968683, 2130968684, 2130968685, 2130968764, 2130968884, 2130968888,
            2130968889, 2130968959, 2130968983, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
            2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969124, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969280, 2130969281,
            2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969296, 2130969301, 2130969443, 2130969444, 2130969491,
            2130969499, 2130969509, 2130969544, 2130969883, 2130969885
        };
        styleableIdsu1 = new int[] {
            2130969217, 2130969678
        };
        styleableIdsv1 = new int[] {
            16842931, 2130969233, 2130969234, 2130969235, 2130969284, 2130969294, 2130969295
        };
        styleableIdsw1 = new int[] {
            2130968651, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941,
            2130968942, 2130968943, 2130969389
        };
        styleableIdsx1 = new int[] {
            2130968649, 2130968650, 2130968680, 2130968835, 2130968988, 2130969120, 2130969647, 2130969818
        };
        // styleableIdsy1 holds only 2130969005. That id also appears in styleableIdsa,
        // styleableIdsk, styleableIdsK, styleableIdsz1, styleableIdsD1, styleableIdsq2,
        // styleableIdsY3, styleableIdsa4 and styleableIdsa5, at a different position in most of
        // them.
        styleableIdsy1 = new int[] {
            2130969005
        };
        styleableIdsz1 = new int[] {
            2130968826, 2130969005, 2130969046, 2130969134, 2130969617, 2130969631
        };
        styleableIdsA1 = new int[] {
            2130968686, 2130968687
        };
        // Seventeen entries, so positions 0 to 16. 16842766 at position 0 is also first in
        // styleableIdsO3 and styleableIdsk6, and second in styleableIdsP3 and styleableIdsD4.
        styleableIdsD1 = new int[] {
            16842766, 2130968672, 2130968673, 2130968700, 2130969005, 2130969021, 2130969060, 2130969061,
            2130969134, 2130969147, 2130969381, 2130969535, 2130969568, 2130969600, 2130969608, 2130969617,
            2130969903
        };
        styleableIdsE1 = new int[] {
            2130968686
        };
        styleableIdsG1 = new int[] {
            2130969204, 2130969306
        };
        // The seven values rise by exactly one each, from 2130969106 to 2130969112, so position p
        // holds 2130969106 + p.
        styleableIdsH1 = new int[] {
            2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112
        };
        styleableIdsI1 = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969104, 2130969113, 2130969114, 2130969115,
            2130969890
        };
        styleableIdsJ1 = new int[] {
            16843017, 16843264, 2130969117
        };
        // styleableIdsO1 equals styleableIdsN1 without its middle value. As a result 16842961 is
        // at position 2 in styleableIdsN1 but at position 1 in styleableIdsO1.
        styleableIdsN1 = new int[] {
            16842755, 16842960, 16842961
        };
        styleableIdsO1 = new int[] {
            16842755, 16842961
        };
        styleableIdsP1 = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
        };
        styleableIdsQ1 = new int[] {
            16843173, 16844052
        };
        styleableIdsR1 = new int[] {
            2130968638, 2130968697, 2130968719, 2130968907, 2130968931, 2130969163, 2130969164, 2130969165,
            2130969166, 2130969474, 2130969570, 2130969571, 2130969573, 2130969919
        };
        styleableIdsS1 = new int[] {
            2130969331, 2130969332, 2130969333, 2130969476, 2130969478, 2130969479, 2130969482
        };
        styleableIdsT1 = new int[] {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968933, 2130969119, 2130969443, 2130969445, 2130969881, 2130969883,
            2130969885
        };
        // styleableIdsU1 and styleableIdsW1 agree on their first 16 entries and then differ.
        // styleableIdsU1 continues 2130969921 to 2130969925, while styleableIdsW1 continues
        // 2130969920 to 2130969924, so 2130969921 is entry 16 in the first array and entry 17 in
        // the second.
        styleableIdsU1 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968933, 2130969119, 2130969443, 2130969445, 2130969883, 2130969885, 2130969921,
            2130969922, 2130969923, 2130969924, 2130969925
        };
        styleableIdsV1 = new int[] {
            2130968933, 2130968983, 2130969119, 2130969215, 2130969445, 2130969491, 2130969493, 2130969494,
            2130969495, 2130969496, 2130969641, 2130969883
        };
        styleableIdsW1 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968933, 2130969119, 2130969443, 2130969445, 2130969883, 2130969885, 2130969920,
            2130969921, 2130969922, 2130969923, 2130969924
        };
        styleableIdsX1 = new int[] {
            2130969119, 2130969445, 2130969446, 2130969447, 2130969464, 2130969466, 2130969467, 2130969887,
            2130969888, 2130969889, 2130969914, 2130969915, 2130969916
        };
        // Seventy-six entries, so positions 0 to 75. The first value, 16842948, is also the single
        // value of styleableIdsR7.
        styleableIdsY1 = new int[] {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968683, 2130968684, 2130968685, 2130968764, 2130968888, 2130968889, 2130969124, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969301, 2130969380,
            2130969384, 2130969392, 2130969396
        };
        styleableIdsZ1 = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968971, 2130968976, 2130969385, 2130969616
        };
        styleableIdsa2 = new int[] {
            16842931, 16842996, 16842997, 16843137
        };
        styleableIdsb2 = new int[] {
            2130969167, 2130969171
        };
        styleableIdsc2 = new int[] {
            16843436, 16843437
        };
        styleableIdsd2 = new int[] {
            2130968665, 2130968666, 2130968667, 2130968668
        };
        // Six consecutive values, 2130969334 to 2130969339, so position p holds 2130969334 + p.
        styleableIdsi2 = new int[] {
            2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339
        };
        styleableIdsj2 = new int[] {
            16843296, 16843916, 2130969633, 2130969634, 2130969635, 2130969636
        };
        // Twenty-two entries: six smaller values first, then sixteen larger ones in ascending
        // order. The pair 2130969681 and 2130969682 also appears in styleableIdsj3 and
        // styleableIdsC4.
        styleableIdsq2 = new int[] {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968672, 2130968673, 2130968916,
            2130969005, 2130969148, 2130969150, 2130969151, 2130969152, 2130969155, 2130969156, 2130969568,
            2130969600, 2130969608, 2130969681, 2130969682, 2130969855
        };
        styleableIdsL2 = new int[] {
            2130968770, 2130969597, 2130969640
        };
        styleableIdsP2 = new int[] {
            16843277, 2130968946, 2130968947, 2130968948, 2130968949, 2130969460, 2130969549, 2130969937,
            2130969938, 2130969939
        };
        styleableIdsY2 = new int[] {
            16843191, 16843192, 16843193, 16843194, 2130969185, 2130969197, 2130969198, 2130969205,
            2130969206, 2130969210
        };
        styleableIdsj3 = new int[] {
            16843237, 2130968748, 2130968772, 2130968774, 2130968775, 2130968776, 2130968777, 2130969568,
            2130969600, 2130969608, 2130969672, 2130969681, 2130969682
        };
        styleableIdsk3 = new int[] {
            16843015, 2130968726, 2130968728, 2130968730, 2130968731, 2130968736, 2130968763, 2130968779,
            2130969025, 2130969031, 2130969904
        };
        styleableIdsv3 = new int[] {
            2130969673, 2130969674
        };
        styleableIdsw3 = new int[] {
            2130968972, 2130968974, 2130968975, 2130968977, 2130969223
        };
        // Both values of styleableIdsx3 also appear in styleableIdsk3, at positions 5 and 10
        // there. styleableIdsr5 holds only 2130969904, which is the last value of both arrays.
        styleableIdsx3 = new int[] {
            2130968736, 2130969904
        };
        // This two-entry pair recurs as adjacent entries in several larger arrays, including
        // styleableIdsM, styleableIdsm0, styleableIdsD1, styleableIdsC4, styleableIdsa5 and
        // styleableIdsk6.
        styleableIdsA3 = new int[] {
            2130969600, 2130969608
        };
        styleableIdsD3 = new int[] {
            2130969821, 2130969822, 2130969823, 2130969874, 2130969875, 2130969876
        };
        // styleableIdsE3 and styleableIdsI3 differ only at position 0. Positions 1 and 2 hold the
        // same two values in both, and 2130969305 also appears in styleableIdsu.
        styleableIdsE3 = new int[] {
            16843958, 16844159, 2130969305
        };
        styleableIdsI3 = new int[] {
            16842804, 16844159, 2130969305
        };
        styleableIdsM3 = new int[] {
            2130968814, 2130969216
        };
        styleableIdsN3 = new int[] {
            2130969325, 2130969327, 2130969453, 2130969690, 2130969841
        };
        styleableIdsO3 = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        // Twenty-three entries, so positions 0 to 22. Thirteen smaller values come before ten
        // larger ones, in ascending order.
        styleableIdsP3 = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968637, 2130968892,
            2130969155, 2130969156, 2130969463, 2130969614, 2130969863
        };
        styleableIdsQ3 = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969534, 2130969683
        };
        styleableIdsR3 = new int[] {
            2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402
        };
        styleableIdsS3 = new int[] {
            2130968641, 2130968642, 2130968983, 2130969442, 2130969444, 2130969491, 2130969542, 2130969543,
            2130969544, 2130969883
        };
        styleableIdsT3 = new int[] {
            2130969465, 2130969468
        };
        styleableIdsU3 = new int[] {
            2130968646, 2130968932, 2130969230, 2130969403, 2130969443, 2130969618
        };
        styleableIdsV3 = new int[] {
            2130968950, 2130969231
        };
        styleableIdsW3 = new int[] {
            2130969749, 2130969750, 2130969751
        };
        styleableIdsX3 = new int[] {
            16843093, 16843097, 16843173, 2130969330, 2130969600
        };
        styleableIdsY3 = new int[] {
            2130968672, 2130969005, 2130969182, 2130969183, 2130969189, 2130969190, 2130969194, 2130969195,
            2130969196, 2130969208, 2130969209, 2130969210, 2130969221, 2130969386
        };
        styleableIdsZ3 = new int[] {
            2130969127, 2130969192, 2130969388, 2130969476, 2130969482
        };
        // styleableIdsa4 has 35 entries in ascending order: four smaller values first, then 31
        // larger ones. Positions 0 to 34 are valid.
        styleableIdsa4 = new int[] {
            16842931, 16842964, 16842973, 16843039, 2130968703, 2130968974, 2130968975, 2130968994,
            2130969005, 2130969127, 2130969183, 2130969186, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969207, 2130969210, 2130969211, 2130969386, 2130969600, 2130969608, 2130969684, 2130969685,
            2130969686, 2130969687, 2130969864
        };
        styleableIdsb4 = new int[] {
            2130968811, 2130969741
        };
        styleableIdsc4 = new int[] {
            2130968652, 2130968979, 2130968981, 2130968982, 2130969304, 2130969376, 2130969383, 2130969448,
            2130969458, 2130969470, 2130969569, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659,
            2130969865, 2130969866, 2130969867
        };
        styleableIdsd4 = new int[] {
            16843126, 16843465, 2130969473
        };
        styleableIdse4 = new int[] {
            2130969669
        };
        styleableIdsf4 = new int[] {
            16842972, 16843551, 2130969272, 2130969443, 2130969917
        };
        styleableIdsg4 = new int[] {
            2130969362
        };
        styleableIdsi4 = new int[] {
            2130969394, 2130969909
        };
        styleableIdsl4 = new int[] {
            2130969475, 2130969481
        };
        styleableIdsm4 = new int[] {
            16842948, 16842987, 16842993, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
            2130969232, 2130969567, 2130969646, 2130969661
        };
        styleableIdsn4 = new int[] {
            2130969176
        };
        styleableIdso4 = new int[] {
            2130968693
        };
        styleableIdsq4 = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130968816, 2130968882, 2130968952, 2130969122,
            2130969157, 2130969229, 2130969545, 2130969546, 2130969586, 2130969587, 2130969688, 2130969697,
            2130969918
        };
        styleableIdsr4 = new int[] {
            2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968917, 2130968918, 2130968919,
            2130968920, 2130968921
        };
        // styleableIdsC4 starts with seven consecutive values, 2130968899 to 2130968905.
        // styleableIdsk0 contains five of them but lacks 2130968901 and 2130968904, so 2130968902
        // is position 10 there and position 3 here.
        styleableIdsC4 = new int[] {
            2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969600,
            2130969608, 2130969681, 2130969682
        };
        styleableIdsD4 = new int[] {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969125, 2130969126, 2130969219, 2130969220,
            2130969819, 2130969820, 2130969824, 2130969825, 2130969826, 2130969830, 2130969831, 2130969832,
            2130969836, 2130969870, 2130969871, 2130969872, 2130969877
        };
        styleableIdsZ4 = new int[] {
            2130969643, 2130969644, 2130969645
        };
        styleableIdsa5 = new int[] {
            16843039, 2130968615, 2130968643, 2130968669, 2130968672, 2130968673, 2130969005, 2130969377,
            2130969600, 2130969608
        };
        styleableIdsl5 = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130969517
        };
        styleableIdsm5 = new int[] {
            16842960, 2130968890
        };
        styleableIdsn5 = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        styleableIdso5 = new int[] {
            16843161
        };
        styleableIdsp5 = new int[] {
            2130968953
        };
        styleableIdsq5 = new int[] {
            16843044, 16843045, 16843074, 2130969620, 2130969654, 2130969705, 2130969706, 2130969710,
            2130969827, 2130969828, 2130969829, 2130969869, 2130969879, 2130969880
        };
        styleableIdsr5 = new int[] {
            2130969904
        };
        styleableIdss5 = new int[] {
            16842754, 16842994, 16843087
        };
        // Twenty-six entries. The first 22 are consecutive, 2130969713 to 2130969734, so for p up
        // to 21 the value is 2130969713 + p. After that the steps become uneven: 2130969736,
        // 2130969738, 2130969739, 2130969740.
        styleableIdst5 = new int[] {
            2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720,
            2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728,
            2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969736, 2130969738,
            2130969739, 2130969740
        };
        styleableIdsU5 = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969105, 2130969114, 2130969752, 2130969807
        };
        styleableIdsi6 = new int[] {
            2130969802
        };
        // styleableIdsk6 has 67 entries in ascending order, seven smaller values followed by sixty
        // larger ones. Its last position, 66, equals the largest position constant in the class.
        styleableIdsk6 = new int[] {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968708, 2130968709,
            2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717,
            2130968718, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969013,
            2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969026, 2130969027, 2130969028,
            2130969029, 2130969030, 2130969032, 2130969033, 2130969037, 2130969129, 2130969130, 2130969131,
            2130969132, 2130969139, 2130969140, 2130969141, 2130969142, 2130969486, 2130969487, 2130969488,
            2130969489, 2130969490, 2130969501, 2130969502, 2130969503, 2130969531, 2130969532, 2130969533,
            2130969600, 2130969608, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969694,
            2130969695, 2130969696
        };
        styleableIdsy7 = new int[] {
            16842804, 2130969019, 2130969020
        };
        // Thirty entries. It shares 2130968893 to 2130968898 with styleableIdsa, but here they
        // start at position 5 instead of 3, so the same id is read at a different index.
        styleableIdsC7 = new int[] {
            16842927, 16843072, 2130968727, 2130968824, 2130968825, 2130968893, 2130968894, 2130968895,
            2130968896, 2130968897, 2130968898, 2130969324, 2130969326, 2130969378, 2130969386, 2130969451,
            2130969452, 2130969517, 2130969689, 2130969691, 2130969692, 2130969840, 2130969844, 2130969845,
            2130969846, 2130969847, 2130969848, 2130969849, 2130969851, 2130969852
        };
        // Eight entries, seven smaller values then one larger. 16842804 at position 0 here is the
        // same first value used by styleableIdst, styleableIdsu, styleableIdsm0, styleableIdsI3
        // and styleableIdsy7.
        styleableIdsD7 = new int[] {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968672
        };
        styleableIdsM7 = new int[] {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969881
        };
        styleableIdsN7 = new int[] {
            16842960, 2130968660, 2130968886, 2130968887, 2130968999, 2130969231, 2130969440, 2130969491,
            2130969662, 2130969882, 2130969884
        };
        // 2130968890 is at position 0 here and at position 1 in styleableIdsm5, so the one id
        // needs a different index in each array.
        styleableIdsO7 = new int[] {
            2130968890, 2130969559, 2130969560, 2130969561, 2130969562
        };
        styleableIdsP7 = new int[] {
            16842752, 16842970, 2130969477, 2130969480, 2130969817
        };
        styleableIdsQ7 = new int[] {
            16842964, 2130968672, 2130968673
        };
        // The single value 16842948 is also first in styleableIdsq1, styleableIdsr1,
        // styleableIdst1, styleableIdsY1 and styleableIdsm4, and second in styleableIdsZ1.
        styleableIdsR7 = new int[] {
            16842948
        };
        // This is the last assignment. When the block ends, each declared array field has received
        // exactly one array, which Java checks at compile time for blank final fields.
        // styleableIdsS7 itself has three entries, positions 0 to 2.
        styleableIdsS7 = new int[] {
            16842960, 16842994, 16842995
        };
    }
}
