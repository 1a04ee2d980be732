package lists;

import java.util.Collections;
import java.util.List;

/**
 * List helpers: normalize gives a read-only list, the shared empty one for no elements.
 */
public final class ListOps {
    public static List normalize(List list) {
        return list.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(list);
    }
}
