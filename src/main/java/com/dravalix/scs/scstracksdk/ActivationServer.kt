package com.dravalix.scs.scstracksdk

/**
 * The activation server's functions URL. The code names a placeholder host for it; the setting
 * "scst.activationServer" (a system property) points it at a real server.
 */
internal fun activationServer(placeholder: String): String =
    System.getProperty("scst.activationServer") ?: placeholder
