/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.bribenix.jewel.event;

public interface ITouchListener {
}
