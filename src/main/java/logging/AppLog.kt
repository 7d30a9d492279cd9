package logging

import timber.log.Timber

/**
 * The app's logging facade, over Timber: every message reaches the trees that the app plants at its
 * start. Messages are format strings with arguments ("%s"). [AppLog] logs untagged; [tag] gives a
 * sink whose messages carry that tag.
 */
open class LogSink internal constructor(private val fixedTag: String?) {
    private fun tree(): Timber.Tree = if (fixedTag == null) Timber.Forest else Timber.tag(fixedTag)

    fun verbose(message: String?, vararg args: Any?) = tree().v(message, *args)
    fun debug(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun debug(t: Throwable?) = tree().d(t)
    fun info(message: String?, vararg args: Any?) = tree().i(message, *args)
    fun warn(message: String?, vararg args: Any?) = tree().w(message, *args)
    fun warn(t: Throwable?) = tree().w(t)
    fun error(message: String?, vararg args: Any?) = tree().e(message, *args)
    fun error(t: Throwable?) = tree().e(t)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)

    /** The general form: a message at info level, a throwable at error level. */
    fun log(message: String?, vararg args: Any?) = info(message, *args)
    fun log(t: Throwable?) = error(t)

    fun tag(tag: String): LogSink = LogSink(tag)
}

object AppLog : LogSink(null)
