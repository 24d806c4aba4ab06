/*
 * Holds queue bookkeeping counters and offsets, all starting at zero, plus an item list.
 */
package com.drabedor;

import java.util.ArrayList;

class ChunkQueue {

	int headCount;
	int tailCount;
	int readOffset;
	int writeOffset;
	int limit;
	int capacity;
	int flags;
	ArrayList items;
	int lastIndex;
	int count;

	ChunkQueue() {
		this.headCount = 0;
		this.tailCount = 0;
		this.readOffset = 0;
		this.writeOffset = 0;
		this.limit = 0;
		this.capacity = 0;
		this.flags = 0;
		this.items = new ArrayList(5);
		// Starts at -1, below any valid list index.
		this.lastIndex = -1;
		this.count = 0;
	}
}
