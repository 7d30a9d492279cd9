package log

/** The logging facade under the name some callers import. */
typealias Logger2 = logging.AppLog
