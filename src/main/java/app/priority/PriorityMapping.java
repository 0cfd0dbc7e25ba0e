/*
 * Maps three Priority constants to the integers 0, 1 and 2 and back. A HashMap holds one direction
 * and a SparseArray the other, and both are filled once in the static block.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

import app.core.Priority;

public final class PriorityMapping {
  private static SparseArray<Priority> priorityByValue = new SparseArray();
  private static HashMap<Priority, Integer> valueByPriority = new HashMap();

  static {
    valueByPriority.put(Priority.DEFAULT, Integer.valueOf(0));
    valueByPriority.put(Priority.VERY_LOW, Integer.valueOf(1));
    valueByPriority.put(Priority.HIGHEST, Integer.valueOf(2));
    // The reverse table is built from the forward one, so adding a pair to the HashMap covers both
    // directions. SparseArray.append still works when the HashMap yields keys out of order.
    Iterator<Priority> it = valueByPriority.keySet().iterator();
    while (it.hasNext()) {
      Priority priority = it.next();
      priorityByValue.append(valueByPriority.get(priority).intValue(), priority);
    }
  }

  public static int toValue(Priority priority) {
    Integer num = valueByPriority.get(priority);
    if (num != null) {
      return num.intValue();
    }
    // Reached for null or for any Priority outside the three mapped constants.
    throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
  }

  public static Priority toPriority(int i) {
    Priority priority = priorityByValue.get(i);
    if (priority != null) {
      return priority;
    }
    // For example, toPriority(3) or toPriority(-1) ends here.
    throw new IllegalArgumentException("Unknown Priority for value " + i);
  }
}
