/*
 * Plain holder of a kind, a length and a label string.
 */
package com;

class LabelEntry {
    int kind;
    long length;
    String label;

    LabelEntry() {
        this.label = null;
    }
}
