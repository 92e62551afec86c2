/*
 * A LinkedList whose add drops elements from the head until no more than the limit remain.
 */
package cn.uc.paysdk.common.utils;

import java.util.LinkedList;

/**
 * 限长队列, 超出长度时丢弃最早加入的元素
 */
public class LimitQueue<E> extends LinkedList<E> {
    private final int mLimit;

    public LimitQueue(int limit) {
        mLimit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // With a limit of 0 or less, every add leaves the list empty.
        while (size() > mLimit) {
            removeFirst();
        }
        return true;
    }
}
