package com.dravalix.scs.scstracksdk;

public final class ThreadInfo {
    public static final ThreadInfo instance = new ThreadInfo();

    private ThreadInfo() {
    }

    /**
     * Gives text such as "main:(id)1:(priority)5:(group)main". The group part reads "null" when
     * getThreadGroup returns null.
     */
    public final String describeThread() {
        Thread current = Thread.currentThread();
        long id = current.getId();
        String name = current.getName();
        // The priority is widened to long, which prints the same digits.
        long priority = current.getPriority();
        ThreadGroup group = current.getThreadGroup();
        return name + ":(id)" + id + ":(priority)" + priority + ":(group)" + (group != null ? group.getName() : null);
    }
}
