/*
 * Abstracts reading the current time: now() returns it as a long.
 */
package syos.data;

public interface Clock {
    long now();
}
