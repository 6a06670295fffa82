/*
 * Loads a sprite set from the app's assets. An XML index in a folder lists images, each with a
 * file, a name and a rect, and each listed file is decoded into a Bitmap. Bitmaps are keyed by the
 * file name before its first dot, while rects are keyed by the name attribute, so getAssets and
 * getRect take different keys. dispose recycles the bitmaps and empties every collection, after
 * which lookups return null.
 */
package com.torvivan.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.torvivan.android.utils.XmlDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BitmapLoader {
	
	private Context m_Context;
	private HashMap<String,Bitmap> m_Map;
	private HashMap<String,Rect> m_MapRects;
	private ArrayList<String> m_List;
	private ArrayList<Rect> m_ListRects;
	
	public BitmapLoader(Context context){
		this.m_Context = context;
		this.m_Map = new HashMap<String,Bitmap>();
		this.m_MapRects = new HashMap<String,Rect>();
		this.m_List = new ArrayList<String>();
		this.m_ListRects = new ArrayList<Rect>();
	}
	
	public void loadAssets(String folderName,String xmlFile)
	{
		// Paths are relative to the assets root, joined with a slash.
		String xmlFilename = folderName.concat("/").concat(xmlFile);

		XmlDocument doc = new XmlDocument();
		try {
			doc.Load(this.m_Context.getAssets().open(xmlFilename));
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable index leaves the loader empty.
			return ;
		}
		NodeList nodes = doc.SelectNodes("//root/image");
		Node node;

		String pName;
		String name;
		String[] pRect;
		int length = nodes.getLength();
		
		String kName;
		String pFilename;
		Rect r;
		Bitmap bp;
		InputStream stream;
		
		for(int i=0;i<length;i++){
			node = nodes.item(i);
			// Each image element needs file, name and rect attributes, with rect holding four
			// comma-separated integers.
			pName = node.getAttributes().getNamedItem("file").getTextContent();
			name =  node.getAttributes().getNamedItem("name").getTextContent();				
			pRect = node.getAttributes().getNamedItem("rect").getTextContent().split(",");
			// E.g. "hero.walk.png" gives the bitmap key "hero", so files sharing that prefix
			// overwrite each other in the map.
			kName = pName.split("[.]")[0];
			pFilename = folderName.concat("/").concat(pName);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			try {
				// Set through reflection because the field may not exist on every platform
				// version; if it is absent, the error is only logged.
				BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
			
			try {
				stream = this.m_Context.getAssets().open(pFilename);
				bp = BitmapFactory.decodeStream(stream, null, options);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A file that fails to open ends the loop, keeping the images already loaded and
				// skipping the rest.
				break;
			}
			this.m_Map.put(kName, bp);
			
			r = new Rect();
			r.left = Integer.parseInt(pRect[0]);
			r.top = Integer.parseInt(pRect[1]);
			// Width and height become inclusive edges: rect 10,20,32,16 gives left 10, top 20,
			// right 41, bottom 35.
			r.right = r.left + Integer.parseInt(pRect[2]) - 1;
			r.bottom = r.top + Integer.parseInt(pRect[3]) - 1;
					
			this.m_MapRects.put(name, r);
			
			// These lists keep index order and duplicates, and dispose walks them.
			this.m_List.add(kName);
			this.m_ListRects.add(r);
		}
	}

	public Bitmap getAssets(String name){
		return this.m_Map.get(name);
	}
	
	public Rect getRect(String name){
		return this.m_MapRects.get(name);
	}
	
	public void dispose(){
		for(int i=0; i<this.m_List.size(); i++){
			// A key listed twice is recycled twice; an image that did not decode has no bitmap.
			if(this.m_Map.get(this.m_List.get(i)) != null)
				this.m_Map.get(this.m_List.get(i)).recycle();
		}
		this.m_ListRects.clear();
		this.m_ListRects.clone();
		this.m_List.clear();
		this.m_List.clone();
		this.m_MapRects.clear();
		this.m_MapRects.clone();
		this.m_Map.clear();
		this.m_Map.clone();
	}

}
