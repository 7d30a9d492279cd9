/*
 * Stateless singleton that formats the calling thread as name, id, priority and group, for example
 * "main:(id)1:(priority)5:(group)main". A thread with no group prints "null" for the group.
 */
package scs.cooler;

public final class ThreadInfo {
    public static final ThreadInfo instance = new ThreadInfo();

    private ThreadInfo() {
    }

    public final String describe() {
        Thread thread = Thread.currentThread();
        long id = thread.getId();
        String name = thread.getName();
        long priority = (long) thread.getPriority();
        ThreadGroup threadGroup = thread.getThreadGroup();
        return name + ":(id)" + id + ":(priority)" + priority + ":(group)" + (threadGroup != null ? threadGroup.getName() : null);
    }
}
