/*
 * Checks that Collection$_CC's static default-method helpers give the JDK results of the same
 * Collection methods. removeIf reports whether anything was removed and rejects a null predicate.
 * forEach, spliterator, stream, parallelStream and toArray with a generator all yield the list's
 * elements.
 */
package j$.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CollectionDefaultsTest {

    @Test
    public void removeIfRemovesWhatMatchesAndRefusesNullPredicate() {
        List<Integer> list = new ArrayList<>(List.of(1, 2, 3, 4));
        assertTrue(Collection$_CC.$default$removeIf(list, n -> (int) n % 2 == 0));
        assertFalse(Collection$_CC.$default$removeIf(list, n -> (int) n > 5));
        assertEquals(List.of(1, 3), list);
        List<Integer> synchronizedList = Collections.synchronizedList(list);
        // The synchronized view writes through, so removing 3 from it leaves the backing list as
        // [1].
        assertTrue(Collection$_CC.$default$removeIf(synchronizedList, n -> (int) n == 3));
        assertEquals(List.of(1), list);
        assertThrows(NullPointerException.class, () -> Collection$_CC.$default$removeIf(new ArrayList<>(), null));
    }

    @Test
    public void forEachSpliteratorStreamsAndToArrayGiveTheElements() {
        List<String> list = List.of("a", "b");
        List<Object> seen = new ArrayList<>();
        Collection$_CC.$default$forEach(list, seen::add);
        assertEquals(list, seen);
        assertEquals(2, Collection$_CC.$default$spliterator(list).estimateSize());
        assertEquals(list, Collection$_CC.$default$stream(list).collect(Collectors.toList()));
        assertEquals(list, Collection$_CC.$default$parallelStream(list).collect(Collectors.toList()));
        // With a generator, the array is created as String[], not Object[].
        Object[] array = Collection$_CC.$default$toArray(list, String[]::new);
        assertEquals(String[].class, array.getClass());
        assertArrayEquals(list.toArray(), array);
    }
}
