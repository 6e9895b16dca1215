/*
 * Combines field hash codes in the same way as Arrays.hashCode: start at 1, then for each value
 * multiply by 31 and add it. The objectsHash overloads take 2, 3, 5 or 6 objects. Each takes the
 * hashCode of every argument, counting null as 0, and delegates to the combineHash overload of the
 * same arity. As a result, objectsHash(a, b) equals combineHash(a.hashCode(), b.hashCode()) for
 * non-null a and b. Argument order matters, so (a, b) and (b, a) usually hash differently.
 */
package com.jalnelix.android.wdb.my.util;

/**
 * A static utility class to generate hashcode for different combination of fields of a model object.
 */
public class HashCodes {

    public static int objectsHash(Object one, Object two)
    {
        // A null field contributes 0, so objectsHash(null, x) equals combineHash(0, x.hashCode()).
        int oneHash = (one != null ? one.hashCode() : 0);
        int twoHash = (two != null ? two.hashCode() : 0);
        return combineHash(oneHash, twoHash);
    }

    public static int objectsHash(Object one, Object two, Object three)
    {
        int oneHash = (one != null ? one.hashCode() : 0);
        int twoHash = (two != null ? two.hashCode() : 0);
        int threeHash = (three != null ? three.hashCode() : 0);
        return combineHash(oneHash, twoHash, threeHash);
    }

    public static int objectsHash(Object one, Object two, Object three,
                                  Object four, Object five)
    {
        int oneHash = (one != null ? one.hashCode() : 0);
        int twoHash = (two != null ? two.hashCode() : 0);
        int threeHash = (three != null ? three.hashCode() : 0);
        int fourHash = (four != null ? four.hashCode() : 0);
        int fiveHash = (five != null ? five.hashCode() : 0);
        return combineHash(oneHash,twoHash,threeHash,fourHash,fiveHash);
    }

    public static int objectsHash(Object one, Object two, Object three,
                                  Object four, Object five, Object six)
    {
        int oneHash = (one != null ? one.hashCode() : 0);
        int twoHash = (two != null ? two.hashCode() : 0);
        int threeHash = (three != null ? three.hashCode() : 0);
        int fourHash = (four != null ? four.hashCode() : 0);
        int fiveHash = (five != null ? five.hashCode() : 0);
        int sixHash = (six != null ? six.hashCode() : 0);
        return combineHash(oneHash,twoHash,threeHash,fourHash,fiveHash,sixHash);
    }

    public static int combineHash(int one, int two)
    {
        // 31 + one is 31 * 1 + one, with the seed of 1 folded in. Example: one = 2 and two = 3
        // give 31 * 33 + 3 = 1026.
        int hashcode = 31 + one;
        return 31 * hashcode + two;
    }

    public static int combineHash(int one, int two, int three)
    {
        int hashcode = 31 + one;
        hashcode = 31 * hashcode + two;
        return 31 * hashcode + three;
    }

    public static int combineHash(int one, int two, int three, int four, int five)
    {
        int hashcode = 31 + one;
        hashcode = 31 * hashcode + two;
        hashcode = 31 * hashcode + three;
        hashcode = 31 * hashcode + four;
        return 31 * hashcode + five;
    }

    public static int combineHash(int one, int two, int three, int four, int five, int six)
    {
        // Every step wraps on int overflow, as Java int arithmetic does. The result stays
        // deterministic for equal inputs.
        int hashcode = 31 + one;
        hashcode = 31 * hashcode + two;
        hashcode = 31 * hashcode + three;
        hashcode = 31 * hashcode + four;
        hashcode = 31 * hashcode + five;
        return 31 * hashcode + six;
    }
}
