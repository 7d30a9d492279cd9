/*
 * Parses a device's identification bytes into version numbers, a product id and a product
 * revision, and answers feature and compatibility questions from them. Fixed offsets in data give
 * the protocol, firmware and boot versions. From protocol 12 on, the init block splits a packed id
 * and revision word and maps it through ProductId.fromId and revisionFor. productId and
 * productRevision then mask these raw values by the supportMonitor and supportLancer flags, and
 * most checks use the masked values. Property initializers and the init block run in declaration
 * order, so anything that reads rawProductId must be declared after that block.
 */
package app.comms

import logging.Logger
import scs.cooler.ByteUtils
import java.util.EnumSet

class ScsProduct(
    data: ByteArray,
    val supportMonitor: Boolean,
    val supportLancer: Boolean,
    val supportMonitorFastMode: Boolean
) {
    val data: ByteArray = data

    val protocolVersion: Int = ByteUtils.readUInt16LE(data, 5)
    val firmwareVersion: Int = ByteUtils.readUInt16LE(data, 7)
    val bootVersion: Int = ByteUtils.readUInt16LE(data, 9)

    /**
     * Below protocol 11 the field at offset 11 is not read and the revision is 0.
     */
    val hardwareRevision: Int =
        if (protocolVersion < 11) 0 else ByteUtils.readUInt16LE(data, 11)

    private val rawProductId: ProductId
    private val rawProductRevision: ProductRevision

    /**
     * Defaults to 1 when the buffer ends at or before index 17 or firmware is below 4000;
     * otherwise byte 17 is read as a signed value, so 0 becomes 1 and 0x80 gives -128.
     */
    val extraFlag: Int = if (data.size <= 17 || firmwareVersion < 4000) {
        1
    } else {
        data[17].toInt().let { if (it == 0) 1 else it }
    }

    /**
     * Maps the id byte to a product; each constant decides through revisionFor which revision
     * bytes it accepts.
     */
    enum class ProductId(val id: Int) {
        /**
         * An unknown id still yields the default revision, whatever the revision byte.
         */
        PRODUCT_ID_NOT_SUPPORTED(0xFF) {
            override fun revisionFor(revision: Int): ProductRevision = ProductRevision.PRODUCT_REVISION_DEFAULT
        },
        /**
         * Id 0, which init also assigns below protocol 12, never has a valid revision.
         */
        PRODUCT_ID_NOT_SET(0x00) {
            override fun revisionFor(revision: Int): ProductRevision = ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
        },
        PRODUCT_ID_SCS(0x01) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                2 -> ProductRevision.PRODUCT_REVISION_SCS2
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_SCS_FREEZER(0x02) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_SCS_NO_DISPLAY(0x04) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_MONITOR(0x10) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_CLICK(0x03) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                2 -> ProductRevision.PRODUCT_REVISION_CLICK_LANCER_SAMPLE
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_SCS_BLACK(0x06) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        },
        PRODUCT_ID_SCS_800(0x08) {
            override fun revisionFor(revision: Int): ProductRevision = when (revision) {
                1 -> ProductRevision.PRODUCT_REVISION_DEFAULT
                else -> ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
            }
        };

        abstract fun revisionFor(revision: Int): ProductRevision

        companion object {
            /**
             * Filled once when the enum class initializes; ids are distinct, so no entry
             * overwrites another.
             */
            private val lookup = HashMap<Int, ProductId>()

            init {
                for (entry in EnumSet.allOf(ProductId::class.java)) {
                    lookup[entry.id] = entry
                }
            }

            /**
             * Any id without a constant, for example 0x05 or 0x20, falls back to
             * PRODUCT_ID_NOT_SUPPORTED.
             */
            fun fromId(id: Int): ProductId = lookup[id] ?: PRODUCT_ID_NOT_SUPPORTED
        }
    }

    /**
     * value is the revision byte a constant stands for; CLICK_LANCER_SAMPLE and SCS2 both use
     * 0x02, so value alone does not identify the constant.
     */
    enum class ProductRevision {
        PRODUCT_REVISION_NOT_SUPPORTED {
            override val value: Int get() = 0xFF
        },
        PRODUCT_REVISION_DEFAULT {
            override val value: Int get() = 0x01
        },
        PRODUCT_REVISION_CLICK_LANCER_SAMPLE {
            override val value: Int get() = 0x02
        },
        PRODUCT_REVISION_SCS2 {
            override val value: Int get() = 0x02
        };

        abstract val value: Int
    }

    /**
     * Recomputed on each read: a monitor id is reported as not supported unless supportMonitor is
     * set.
     */
    val productId: ProductId
        get() = if (rawProductId == ProductId.PRODUCT_ID_MONITOR && !supportMonitor) {
            ProductId.PRODUCT_ID_NOT_SUPPORTED
        } else {
            rawProductId
        }

    /**
     * Likewise, the lancer sample revision reads as not supported unless supportLancer is set.
     */
    val productRevision: ProductRevision
        get() = if (rawProductRevision == ProductRevision.PRODUCT_REVISION_CLICK_LANCER_SAMPLE && !supportLancer) {
            ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED
        } else {
            rawProductRevision
        }

    val supportedCodes: ArrayList<Int> = arrayListOf(
        2,
        3,
        6,
        7
    )

    fun supportsFirmware(): Boolean {
        if (productId == ProductId.PRODUCT_ID_SCS_BLACK) {
            // until excludes 3003, so only firmware 3001 and 3002 on the black model are rejected.
            if (firmwareVersion in 3001 until 3003) {
                return false
            }
        }
        return true
    }

    fun supportsProtocol16(): Boolean = protocolVersion >= 16

    fun supportsProtocol20(): Boolean {
        return productId != ProductId.PRODUCT_ID_CLICK && protocolVersion >= 20
    }

    fun isScsFirmwareSpecial(): Boolean {
        if (productId != ProductId.PRODUCT_ID_SCS) {
            return false
        }
        // The range covers 1628 through 1638; 1639 to 4009 is not special, and 4010 and above is.
        val firmwareInRange = firmwareVersion in 1628 until 1639
        return firmwareInRange || firmwareVersion >= 4010
    }

    val productIdValue: Int
    val productRevisionValue: Int

    init {
        val idByte: Int
        val revByte: Int
        // Example: packed 0x0302 gives id 3, PRODUCT_ID_CLICK, and revision 2,
        // PRODUCT_REVISION_CLICK_LANCER_SAMPLE.
        if (protocolVersion >= 12) {
            // high byte: product id, low byte: product revision
            val packed = ByteUtils.readUInt16LE(data, 13)
            idByte = packed shr 8
            revByte = packed and 0xFF
        } else {
            // Older protocols have no id field, so the product reads as PRODUCT_ID_NOT_SET with
            // PRODUCT_REVISION_NOT_SUPPORTED.
            idByte = 0
            revByte = 0
        }
        productIdValue = idByte
        productRevisionValue = revByte
        rawProductId = ProductId.fromId(idByte)
        rawProductRevision = rawProductId.revisionFor(revByte)
        if (protocolVersion >= 12) {
            // productId and productRevision here already apply the support flags, so the message
            // shows masked values.
            Logger.log("in SCSProduct.init: productID: $productId, productRev: $productRevision, protocolVersion: $protocolVersion")
        }
    }

    /**
     * Uses the raw id, so a monitor stays non-legacy even when supportMonitor hides it; the when
     * covers every constant, so a new ProductId entry has to be added here.
     */
    val legacyProtocol: Boolean = when (rawProductId) {
        ProductId.PRODUCT_ID_NOT_SUPPORTED,
        ProductId.PRODUCT_ID_NOT_SET -> true
        ProductId.PRODUCT_ID_SCS,
        ProductId.PRODUCT_ID_SCS_FREEZER,
        ProductId.PRODUCT_ID_SCS_BLACK,
        ProductId.PRODUCT_ID_SCS_800,
        ProductId.PRODUCT_ID_SCS_NO_DISPLAY -> protocolVersion < 30
        ProductId.PRODUCT_ID_CLICK -> true
        ProductId.PRODUCT_ID_MONITOR -> false
    }

    fun isProtocolCompatible(): Boolean {
        // Uses the masked id and revision: a hidden monitor falls into the NOT_SUPPORTED branch,
        // and a hidden lancer sample gets the 2..23 range. Example: a CLICK lancer sample at
        // protocol 70 is compatible only when supportLancer is set.
        return when (productId) {
            ProductId.PRODUCT_ID_SCS,
            ProductId.PRODUCT_ID_SCS_FREEZER,
            ProductId.PRODUCT_ID_SCS_BLACK,
            ProductId.PRODUCT_ID_SCS_800,
            ProductId.PRODUCT_ID_SCS_NO_DISPLAY -> {
                protocolVersion in 2..23
            }
            ProductId.PRODUCT_ID_NOT_SUPPORTED,
            ProductId.PRODUCT_ID_NOT_SET -> {
                (protocolVersion in 2..23) ||
                    (protocolVersion in 64..65) ||
                    protocolVersion == 80
            }
            ProductId.PRODUCT_ID_MONITOR -> {
                protocolVersion <= 65
            }
            ProductId.PRODUCT_ID_CLICK -> {
                if (productRevision == ProductRevision.PRODUCT_REVISION_CLICK_LANCER_SAMPLE) {
                    protocolVersion <= 80
                } else {
                    protocolVersion in 2..23
                }
            }
        }
    }

    fun supportsMonitorFastMode(): Boolean {
        // Reads the raw id; freezer, black and click models and unknown ids always return false.
        return when (rawProductId) {
            ProductId.PRODUCT_ID_SCS,
            ProductId.PRODUCT_ID_SCS_800,
            ProductId.PRODUCT_ID_SCS_NO_DISPLAY -> protocolVersion >= 30
            ProductId.PRODUCT_ID_MONITOR -> supportMonitorFastMode && firmwareVersion >= 4
            else -> false
        }
    }

    fun hasMonitorSupport(): Boolean {
        // Either condition suffices: protocol 16 or later, or a monitor id that supportMonitor
        // leaves visible.
        return protocolVersion >= 16 || productId == ProductId.PRODUCT_ID_MONITOR
    }

    /**
     * supportMonitorFastMode takes no part in equality, so two products differing only in that
     * flag are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScsProduct

        if (!data.contentEquals(other.data)) return false
        if (supportMonitor != other.supportMonitor) return false
        if (supportLancer != other.supportLancer) return false
        if (protocolVersion != other.protocolVersion) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (bootVersion != other.bootVersion) return false
        if (hardwareRevision != other.hardwareRevision) return false
        if (rawProductId != other.rawProductId) return false
        if (rawProductRevision != other.rawProductRevision) return false
        if (extraFlag != other.extraFlag) return false
        if (supportedCodes != other.supportedCodes) return false
        if (legacyProtocol != other.legacyProtocol) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals compares, with the usual 31 multiplier, so equal
        // products hash equally.
        var result = data.contentHashCode()
        result = 31 * result + supportMonitor.hashCode()
        result = 31 * result + supportLancer.hashCode()
        result = 31 * result + protocolVersion
        result = 31 * result + firmwareVersion
        result = 31 * result + bootVersion
        result = 31 * result + hardwareRevision
        result = 31 * result + rawProductId.hashCode()
        result = 31 * result + rawProductRevision.hashCode()
        result = 31 * result + extraFlag
        result = 31 * result + supportedCodes.hashCode()
        result = 31 * result + legacyProtocol.hashCode()
        return result
    }

    override fun toString(): String {
        return "SCSProduct(data=${data.contentToString()}, supportMonitor=$supportMonitor, supportLancer=$supportLancer, supportMonitorFastMode=$supportMonitorFastMode)"
    }

}
