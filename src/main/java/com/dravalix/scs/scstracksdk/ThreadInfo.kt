package com.dravalix.scs.scstracksdk

/**
 * Describes the calling thread for the log. Called as `ThreadInfo.describeThread()` and through
 * its `instance`.
 */
object ThreadInfo {
    @JvmField
    val instance: ThreadInfo = this

    /**
     * Gives text such as "main:(id)1:(priority)5:(group)main". The group part reads "null" when
     * getThreadGroup returns null.
     */
    fun describeThread(): String {
        val current = Thread.currentThread()
        val id = current.id
        val name = current.name
        // The priority is widened to long, which prints the same digits.
        val priority = current.priority.toLong()
        val group = current.threadGroup
        return name + ":(id)" + id + ":(priority)" + priority + ":(group)" + (group?.name)
    }
}
