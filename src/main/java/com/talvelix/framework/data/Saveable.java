package com.talvelix.framework.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An interface for persistent objects.
 */
public interface Saveable {

    /**
     * Saves this object to the specified data output.
     *
     * @param out The output to save this object to.
     *
     * @exception IOException If an I/O error occurs.
     */
    void save(DataOutput out) throws IOException;

    /**
     * Loads this object from the specified data input.
     *
     * @param in The data input to load this object from.
     *
     * @exception IOException If an I/O error occurs.
     */
    void load(DataInput in) throws IOException;

}
