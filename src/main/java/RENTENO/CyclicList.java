/*
 * Holds ButtonImages in a Vector and treats them as a ring around the public cursor index.
 * moveBack and moveForward step the cursor with wrap-around. The accessors read neighbours up to
 * two places away through wrap, so reading never moves the cursor. Callers must keep index within
 * 0..size()-1, because current() reads it without wrapping.
 */
package RENTENO;

import java.util.Vector;

public final class CyclicList extends Vector
{
  public int index;

  public final ButtonImages current()
  {
    return (ButtonImages) elementAt(index);
  }

  public final ButtonImages at(int i)
  {
    return (ButtonImages) elementAt(wrap(i, 0, size() - 1));
  }

  public final int wrapIndex(int i)
  {
    return wrap(i, 0, size() - 1);
  }

  public final ButtonImages prev() {
    return (ButtonImages) elementAt(wrap(index - 1, 0, size() - 1));
  }

  public final ButtonImages prev2() {
    return (ButtonImages) elementAt(wrap(index - 2, 0, size() - 1));
  }

  public final ButtonImages next2() {
    return (ButtonImages) elementAt(wrap(index + 2, 0, size() - 1));
  }

  public final ButtonImages next() {
    return (ButtonImages) elementAt(wrap(index + 1, 0, size() - 1));
  }

  /**
   * At 0 the cursor jumps to the last element, so stepping back from the first element of a
   * five-element list gives 4.
   */
  public final void moveBack()
  {
    if (index == 0) {
      index = (size() - 1);
      return;
    }
    index -= 1;
  }

  /**
   * At the last element the cursor returns to 0; otherwise it moves up by one.
   */
  public final void moveForward() {
    if (index == size() - 1) {
      index = 0;
      return;
    }
    index += 1;
  }

  /**
   * Wraps by any number of periods. With min 0 and max 4, 6 gives 1, -2 gives 3 and 11 gives 1.
   */
  private static int wrap(int val, int min, int max)
  {
    if (val > max) {
      return min + (val - min) % (max - min + 1);
    }if (val < min) {
      return max - (min - val - 1) % (max - min + 1);
    }
    return val;
  }
}
