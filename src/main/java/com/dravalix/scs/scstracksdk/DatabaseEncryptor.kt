package com.dravalix.scs.scstracksdk

import android.content.Context
import net.sqlcipher.database.SQLiteDatabase
import java.io.File

/**
 * Tells whether a database file is missing, plain SQLite or encrypted, and encrypts a plain one in
 * place with SQLCipher: its content is exported into a new encrypted file, which then replaces it.
 */
object DatabaseEncryptor {
    enum class EncryptionState { DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED }

    /**
     * A plain file opens without a key; an encrypted one fails on its first read.
     */
    fun currentState(context: Context, dbName: String): EncryptionState {
        SQLiteDatabase.loadLibs(context)
        val file = context.getDatabasePath(dbName)
        if (!file.exists()) {
            return EncryptionState.DOES_NOT_EXIST
        }
        return try {
            val db = SQLiteDatabase.openDatabase(file.absolutePath, "", null, SQLiteDatabase.OPEN_READONLY)
            db.version
            db.close()
            EncryptionState.UNENCRYPTED
        } catch (e: Exception) {
            EncryptionState.ENCRYPTED
        }
    }

    fun encrypt(context: Context, dbName: String, encryptionKey: CharArray) {
        SQLiteDatabase.loadLibs(context)
        val original = context.getDatabasePath(dbName)
        val plain = SQLiteDatabase.openDatabase(original.absolutePath, "", null, SQLiteDatabase.OPEN_READWRITE)
        val version = plain.version
        plain.close()

        val encryptedFile = File.createTempFile(dbName, ".tmp", context.cacheDir)
        val encrypted = SQLiteDatabase.openDatabase(encryptedFile.absolutePath, encryptionKey, null, SQLiteDatabase.OPEN_READWRITE)
        encrypted.execSQL("ATTACH DATABASE ? AS plaintext KEY ''", arrayOf<Any>(original.absolutePath))
        encrypted.rawExecSQL("SELECT sqlcipher_export('main', 'plaintext')")
        encrypted.rawExecSQL("DETACH DATABASE plaintext")
        encrypted.version = version
        encrypted.close()

        // The journal files of the plain database belong to the old content.
        for (suffix in listOf("", "-journal", "-wal", "-shm")) {
            File(original.path + suffix).delete()
        }
        if (!encryptedFile.renameTo(original)) {
            encryptedFile.copyTo(original, overwrite = true)
            encryptedFile.delete()
        }
    }
}
