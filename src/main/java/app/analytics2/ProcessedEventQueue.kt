/*
 * Keeps processed events in a concurrent in-memory queue. removeEvents appends a batch and hands
 * that batch to eventsSubject, which getPendingEvents returns. drainEvents takes every queued
 * event out. processEvents deletes the given events from the queue. flush does not touch the
 * queue.
 */
package app.analytics2

import de.daltalix.lib.iomb.measurements.common.processor.StandardProcessedEvent
import oc.i_2
import oc.p_2
import java.util.concurrent.ConcurrentLinkedQueue

class ProcessedEventQueue : EventQueue<StandardProcessedEvent>{
    private val eventsSubject: kd.a_2<List<StandardProcessedEvent>> = kd.a_2.d0(emptyList())
    private var queue: ConcurrentLinkedQueue<StandardProcessedEvent> = ConcurrentLinkedQueue()

    override fun getPendingEvents(): i_2<List<StandardProcessedEvent>> {
        return eventsSubject
    }

    override fun flush(): oc.a_2 {
        return oc.a_2.d()
    }

    override fun drainEvents(offset: Int, limit: Int): p_2<List<StandardProcessedEvent>> {
        val polledQueue = mutableListOf<StandardProcessedEvent>()
        // Polls until the queue is empty and keeps FIFO order, so an empty queue gives an empty
        // list.
        while (queue.peek() != null) polledQueue.add(queue.poll()!!)
        return p_2.m(polledQueue)
    }

    override fun processEvents(events: List<StandardProcessedEvent>): p_2<EventQueue.ProcessedEventBatch<StandardProcessedEvent>> {
        // Each call deletes at most one matching element by equals; events not queued are skipped.
        events.forEach { queue.remove(it) }
        // Both lists are empty whatever was removed.
        return p_2.m(State())
    }

    // Enqueues the given events and publishes them to subscribers.
    override fun removeEvents(events: List<StandardProcessedEvent>): oc.a_2 = oc.a_2.h {
        queue.addAll(events)
        eventsSubject.c(events)
        true
    }

    data class State(
        override val inQueue: List<StandardProcessedEvent> = emptyList(),
        override val inDispatch: List<StandardProcessedEvent> = emptyList()
    ) : EventQueue.ProcessedEventBatch<StandardProcessedEvent>
}
