package com.dravalix.scs.scstracksdk

// The same thread description helper, under the name some callers use.
typealias ThreadUtils = ThreadInfo
