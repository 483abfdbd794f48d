/*
 * Tracks subscriptions in a copy-on-write list, so adding or removing during cancelAll's loop does
 * not throw, because iteration runs over a snapshot. The active flag is only stored here;
 * subclasses define onStart.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理一系列订阅者，控制订阅者的生命周期
 */
public abstract class SubscriptionManager {
    public CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    public boolean active;

    public SubscriptionManager(boolean active) {
        this.active = active;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void removeSubscription(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public abstract void onStart();

    /**
     * 取消全部的订阅者
     */
    public final void cancelAll() {
        // Each subscription is cancelled but stays in the list.
        for (Subscription subscription : subscriptions) {
            subscription.cancel();
        }
    }
}
