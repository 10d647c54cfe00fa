// Stand-in for the maker's tools library: a thread consuming items handed in by its owner.
package pl.edu.sybeto.yadda.tools;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The owner hands items in with put(T) (null allowed), calls noMoreInput() when none follow and
 * may then join(). Items are consumed in order on this thread; after noMoreInput() the queue is
 * drained and the thread ends. A failing consume is logged, ends the thread and interrupts the
 * handle (the owner thread).
 */
public abstract class ConsumerThread<T> extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ConsumerThread.class);

    private final Thread handle;

    private final LinkedList<T> queue = new LinkedList<T>();

    private final Object lock = new Object();

    private boolean noMoreInput;

    public ConsumerThread(Thread handle) {
        this.handle = handle;
    }

    protected abstract void consume(T item) throws Exception;

    public void put(T item) {
        synchronized (lock) {
            queue.addLast(item);
            lock.notifyAll();
        }
    }

    public void noMoreInput() {
        synchronized (lock) {
            noMoreInput = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                T item;
                synchronized (lock) {
                    while (queue.isEmpty() && !noMoreInput) {
                        lock.wait();
                    }
                    if (queue.isEmpty()) {
                        return;
                    }
                    item = queue.removeFirst();
                }
                consume(item);
            }
        } catch (InterruptedException e) {
            log.warn("Consumer thread " + getName() + " interrupted");
        } catch (Exception e) {
            log.error("Consumer thread " + getName() + " failed", e);
            handle.interrupt();
        }
    }
}
