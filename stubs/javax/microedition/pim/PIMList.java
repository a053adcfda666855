/*
 * Stand-in for JSR 75's PIMList, the type that PIM.openPIMList returns: see PIM.
 */
package javax.microedition.pim;

public interface PIMList {
    /**
     * This close throws no PIMException.
     */
    void close();
}
