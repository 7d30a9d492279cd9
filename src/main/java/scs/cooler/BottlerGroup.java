package scs.cooler;

import java.util.List;

import com.dravalix.scs.scscommunicationsdk.SCSBottler;

import org.jetbrains.annotations.NotNull;

/**
 * <code>BottlerGroup</code> is an abstraction of a group of bottlers.
 */
public interface BottlerGroup {
    @NotNull
    List<SCSBottler> getBottlers();

    /**
     * In BottlerGroupImpl this is the size of the getBottlers() list.
     */
    int size();
}
