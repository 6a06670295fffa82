/*
 * Routes a byte buffer through a tree of handlers: each node reads one type byte and hands the
 * rest of the buffer to the child registered under that value.
 */
package com.torvivan.network;

import java.nio.ByteBuffer;
import java.util.HashMap;

/***
 * 封包鏈元件
 * 用來做為封包解析的鏈條
 */

public abstract class PacketChain {
private byte m_filter;
    
    private HashMap<Byte, PacketChain> m_Chains;
    
    public PacketChain(byte filter) {
        m_filter = filter;
        
        m_Chains = new HashMap<Byte, PacketChain>();
    }
    
    public void AddChain(PacketChain chain) {
        // A second chain with the same filter byte replaces the first.
        m_Chains.put(chain.m_filter, chain);
    }
    
    public void Process(ByteBuffer buffer) {
    	Byte type = null;
    	try {
    		type = Byte.valueOf(buffer.get());
    	} catch(Exception ex) {
            return;
        }
    	
        if (m_Chains.containsKey(type)) {
            PacketChain chain = m_Chains.get(type);
            chain.Process(buffer);
        }
    }
}
