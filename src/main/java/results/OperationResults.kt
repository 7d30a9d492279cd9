package results

import com.dravalix.scs.scstracksdk.CoolerOperationResult

/** The operation did what was asked. */
class Success : CoolerOperationResult()

/** The outlet the operation named could not be found or set. */
open class OutletFailure : CoolerOperationResult()

/** Any other failure: the cooler or the server did not confirm the change. */
open class OtherFailure : CoolerOperationResult()
