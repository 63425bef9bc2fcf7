/*
 * Contract for a queue of processed event entries: read the pending ones, drain by two int
 * arguments, process a list into a batch, remove given entries, and flush. DefaultImpls supplies
 * the defaulted-argument form of drain.
 */
package app.analytics2;

import java.util.List;

import oc.p_2;

public interface EventQueue<ProcessedEventT extends EventProcessor.EventEntry> {

    interface ProcessedEventBatch<ProcessedEventT extends EventProcessor.EventEntry> {
    }

    oc.i_2<List<ProcessedEventT>> getPendingEvents();

    oc.a_2 flush();

    p_2<List<ProcessedEventT>> drain(int i, int i2);

    p_2<? extends ProcessedEventBatch<? extends ProcessedEventT>> processEvents(List<? extends ProcessedEventT> list);

    oc.a_2 removeEvents(List<? extends ProcessedEventT> list);

    final class DefaultImpls {
        // Each bit set in the mask replaces the matching argument with -1.
        public static p_2 drain$default(EventQueue eventQueue, int i, int i2, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drain");
            }
            // For example mask 2 with i = 10 calls drain(10, -1), and mask 3 calls drain(-1, -1);
            // a non-null marker throws before drain is reached.
            return eventQueue.drain((mask & 1) != 0 ? -1 : i, (mask & 2) != 0 ? -1 : i2);
        }
    }
}
