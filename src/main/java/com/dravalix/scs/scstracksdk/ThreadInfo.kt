package com.dravalix.scs.scstracksdk

// Called both as ThreadInfo.describeThread() and through ThreadInfo.instance.
object ThreadInfo {
    @JvmField
    val instance: ThreadInfo = this

    /**
     * Gives text such as "main:(id)1:(priority)5:(group)main". The group part reads "null" when
     * getThreadGroup returns null.
     */
    fun describeThread(): String {
        val current = Thread.currentThread()
        return current.name + ":(id)" + current.id + ":(priority)" + current.priority + ":(group)" + current.threadGroup?.name
    }

    fun currentThreadName(): String = describeThread()

    fun getThreadInfo(): String = describeThread()
}
