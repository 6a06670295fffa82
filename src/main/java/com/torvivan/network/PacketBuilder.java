/*
 * Declares a class with no fields or methods.
 */
package com.torvivan.network;

public class PacketBuilder {

}
