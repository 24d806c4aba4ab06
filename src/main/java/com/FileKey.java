/*
 * Identifies a file by name and version; equals compares the names, and also the versions only
 * while flag is 0.
 */
package com;

public class FileKey {
    public String name = null;
    public long version;
    public long size;
    public String hash = null;

    public boolean equals(Object o) {
        boolean sameName = this.name.equals(((FileKey)o).name);
        if (BaseTask.flag != 0) {
            return sameName;
        }
        return sameName && this.version == ((FileKey)o).version;
    }
}
