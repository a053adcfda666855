package RENTENO;

/**
 * Holds constant image id arrays; implementers can use them unqualified.
 */
interface Navigable
{
    // image ids
    public static final int[] iconIdsFirst = {369,370,371,372,373};
    public static final int[] iconIdsSecond = {379,380,381,382,383};
    // card overlays: pressed (front) and normal
    public static final int[] pressedFrames = iconIdsFirst;
    public static final int[] normalFrames = iconIdsSecond;
}
