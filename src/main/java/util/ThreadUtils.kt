package util

typealias ThreadUtils = com.dravalix.scs.scstracksdk.ThreadInfo
