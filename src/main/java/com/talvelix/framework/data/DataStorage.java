/*
 * Contract for objects that load and save their contents through raw byte streams.
 */
package com.talvelix.framework.data;

import java.io.InputStream;
import java.io.OutputStream;

public interface DataStorage {

    void read(InputStream in);

    void write(OutputStream out);

}
