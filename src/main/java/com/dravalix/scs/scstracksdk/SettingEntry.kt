package com.dravalix.scs.scstracksdk

/**
 * One cooler setting command of the SDK's lookup data (the command store's row): the register it
 * writes, its value, and the products, firmware and models it applies to.
 */
typealias SettingEntry = ScsCommandEntity2
