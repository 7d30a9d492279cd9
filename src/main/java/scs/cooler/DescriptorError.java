/*
 * Kinds of failure when reading or writing a descriptor, or when it is absent.
 */
package scs.cooler;

public enum DescriptorError {
    ERROR_READ_DESCRIPTOR,

    ERROR_WRITE_DESCRIPTOR,

    ERROR_DESCRIPTOR_NULL;
}
