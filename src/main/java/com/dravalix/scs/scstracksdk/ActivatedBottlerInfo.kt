/*
 * Pairs a bottler's numeric id with its name; equality compares both.
 */
package com.dravalix.scs.scstracksdk

import androidx.annotation.Keep

@Keep
data class ActivatedBottlerInfo(
   val id: Int,
   val name: String
)
