/*
 * Contract for any source that supplies a raw List of commands.
 */
package app.command;

import java.util.List;

public interface CommandProvider {
    List getCommands();
}
