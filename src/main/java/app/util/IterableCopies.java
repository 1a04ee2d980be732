/*
 * Copies each element an ElementSource yields, in iteration order, into a new list, returned via
 * ListOps.normalize.
 */
package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lists.ListOps;

public final class IterableCopies extends UtilityBase {

   public static final List copyToList(ElementSource iterable) {
      ArrayList destination = new ArrayList();
      Iterator iterator = iterable.iterator();
 
      // An empty source skips the loop, so normalize gets an empty list.
      while(iterator.hasNext()) {
         Object item = iterator.next();
         destination.add(item);
      }

      return ListOps.normalize(destination);
   }
}
