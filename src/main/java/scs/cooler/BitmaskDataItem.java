/*
 * Data item whose register type can carry a bitmask test for whether a peripheral is present;
 * isBitSet applies that test to the raw bytes set on the item.
 */
package scs.cooler;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class BitmaskDataItem extends DataItemBase {

    public BitmaskDataItem(Register register) {
        super(register);
        Intrinsics.checkNotNullParameter(register, "register");
    }

    /**
     * Drops the first four raw bytes and takes the signed byte at twice the test offset. It masks
     * that byte with the test value and compares the result with the success value; for example,
     * offset 1 picks raw byte 6, and 0x05 & 0x04 matches a success value of 0x04. Returns false
     * when there is no test, the test is not "bitmask", or no data has been set.
     */
    public final boolean isBitSet() {
        boolean result = false;
        ControllerRegisterType r = this.getRegister().getRegisterType();
        RegisterTest peripheralTest = r != null ? r.getPeripheralPresentTest() : null;
        if (peripheralTest != null && Intrinsics.areEqual(peripheralTest.getDataType(), "bitmask")) {
            byte [] peripheralData = getRawBytes();
            if (peripheralData != null) {
                String strPeripheralCode = Byte.toString(Arrays.copyOfRange(peripheralData, 4, peripheralData.length)[peripheralTest.getOffset() * 2]);
                int peripheralCode = Integer.parseInt(strPeripheralCode);
                if ((peripheralCode & peripheralTest.getTestValue()) == peripheralTest.getSuccessResultValue()){
                    result = true;
                }
            }
        }
        return result;
    }
}
