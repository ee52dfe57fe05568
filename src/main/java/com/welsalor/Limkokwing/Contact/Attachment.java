package com.welsalor.Limkokwing.Contact;

import java.io.Serializable;

/**
 * Serializable so instances can travel in an Intent or Bundle extra; both fields stay null until
 * their setters are called.
 */
class Attachment implements Serializable {

    private String fileName, path;

    /**
     * Gets file name.
     *
     * @return the file name
     */
    String getFileName() {
        return fileName;
    }

    /**
     * Sets file name.
     *
     * @param fileName the file name
     */
    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    String getPath() {
        return path;
    }

    /**
     * Sets path.
     *
     * @param path the path
     */
    void setPath(String path) {
        this.path = path;
    }

}
