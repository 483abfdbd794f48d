/*
 * Runs posted events on a worker thread taken from the EventBus executor service. enqueue wraps
 * each event in a PendingPost, queues it and submits run() only when the running flag shows no
 * worker active. run drains the queue and hands each post to invokeSubscriber.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Dispatch events in a background asynchronous thread.
 */
public final class EventDispatcher implements Runnable, Poster {
    public final EventBus executor;
    public final PendingPostQueue queue;
    public volatile boolean running;

    public EventDispatcher(EventBus executor) {
        this.executor = executor;
        this.queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription topic, Object data) {
        PendingPost event = PendingPost.obtainPendingPost(topic, data);
        synchronized (this) {
            queue.enqueue(event);
            // Start a worker only when none is running.
            if (!running) {
                running = true;
                executor.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                PendingPost event = queue.poll(1000);
                if (event == null) {
                    // After waiting up to a second with nothing arriving, the queue is checked
                    // again under the same lock enqueue uses. An enqueue racing with shutdown is
                    // then either polled here or sees running false and submits a new worker.
                    synchronized (this) {
                        event = queue.poll();
                        if (event == null) {
                            running = false;
                            return;
                        }
                    }
                }

                executor.invokeSubscriber(event);
            }
        } catch (InterruptedException e) {
            executor.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
        } finally {
            running = false;
        }
    }
}
