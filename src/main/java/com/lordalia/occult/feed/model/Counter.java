/*
 * A mutable holder for a single public int count.
 */
package com.lordalia.occult.feed.model;

public class Counter {
	public int count;
}
