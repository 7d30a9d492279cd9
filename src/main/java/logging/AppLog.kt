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

    // The other names that callers log under, for the same levels.
    fun v(message: String?, vararg args: Any?) = verbose(message, *args)
    fun trace(message: String?, vararg args: Any?) = verbose(message, *args)
    fun d(message: String?, vararg args: Any?) = debug(message, *args)
    fun d(t: Throwable?) = debug(t)
    fun logDebug(message: String?, vararg args: Any?) = debug(message, *args)
    fun i(message: String?, vararg args: Any?) = info(message, *args)
    fun logInfo(message: String?, vararg args: Any?) = info(message, *args)
    fun taskInfo(message: String?, vararg args: Any?) = info(message, *args)
    fun logMessage(message: String?, vararg args: Any?) = info(message, *args)
    fun w(message: String?, vararg args: Any?) = warn(message, *args)
    fun warnException(t: Throwable?) = warn(t)
    fun e(message: String?, vararg args: Any?) = error(message, *args)
    fun e(t: Throwable?) = error(t)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = error(t, message, *args)
    fun logError(message: String?, vararg args: Any?) = error(message, *args)
    fun logError(t: Throwable?) = error(t)
    fun logError(t: Throwable?, message: String?, vararg args: Any?) = error(t, message, *args)
    fun logException(t: Throwable?) = error(t)
    fun logThrowable(t: Throwable?) = error(t)
    fun forTag(tag: String): LogSink = tag(tag)
    fun getLogger(tag: String): LogSink = tag(tag)
    fun logger(tag: String): LogSink = tag(tag)

    companion object : LogSink(null)
}

/** The untagged facade; callers also reach it as [Logger2], [Logger] and [LogSink], and through these holders. */
object AppLog : LogSink(null) {
    val sink: LogSink get() = this
    val logger: LogSink get() = this
    val instance: LogSink get() = this
    val logSink: LogSink get() = this
}

typealias Logger2 = AppLog
typealias Logger = AppLog
