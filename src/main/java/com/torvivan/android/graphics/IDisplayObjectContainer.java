/*
 * Contract for holding display objects ordered by z-index and optionally named, retrievable by
 * index or name.
 */
package com.torvivan.android.graphics;

public interface IDisplayObjectContainer {
	int getNumChildren();
	void addChild(IDisplayObject child); 
	void addChild(IDisplayObject child, String name);
	void addChildAt(IDisplayObject child, int zindex);
	void addChildAt(IDisplayObject child, String name, int zindex);
	IDisplayObject getChildAt(int zindex);
	IDisplayObject getChildAt(String name);
}
