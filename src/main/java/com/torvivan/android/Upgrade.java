/*
 * Decides whether an upgrade is needed by comparing an integer version read from ver.ini in the
 * app's data directory with one read from ver.ini under the given base URL. Both files are parsed
 * as XML and read at the node //settings/version.
 */
package com.torvivan.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvivan.android.utils.HttpUtility;
import com.torvivan.android.utils.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.w3c.dom.Node;

public final class Upgrade  {
	private String Url = "";
	private String PackagePath = "";

	public Upgrade(String murl)
	{
		Url = murl;
		PackageManager pm = Main.ApplicationContext.getPackageManager();
		String pname = Main.ApplicationContext.getPackageName();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(pname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo != null) {
			PackagePath = pinfo.applicationInfo.dataDir;
		}
	}

	public String getUrl()
	{
		return Url;
	}

	public int getLocalVersion()
	{
		// Stays 0 when the file or its version node is missing.
		int verNo = 0;
		String iniVer = PackagePath.concat(String.valueOf(File.separatorChar)).concat("ver.ini");
		File hFile = new File(iniVer);

		if(hFile.exists())
		{
		    XmlDocument doc = new XmlDocument();
		    doc.Load(iniVer);
			Node verNode = doc.SelectSingleNode("//settings/version");
			if(verNode!=null)
				verNo = Integer.parseInt(verNode.getFirstChild().getNodeValue());
		}
		return verNo;
	}


	public void Update()
	{
	}

	public boolean getUpgradeNecessary() {

		int localver = getLocalVersion();
		byte[] buffer = HttpUtility.RequestGET(Url.concat("/ver.ini"));
		XmlDocument doc = new XmlDocument();
		doc.Load(new ByteArrayInputStream(buffer));
		Node vNode = doc.SelectSingleNode("//settings/version");
		// A missing remote node gives -1. Any difference counts, even a newer local version; for
		// example, no local file (0) against remote 3 returns true.
		int remotever = vNode != null ? Integer.parseInt(vNode.getFirstChild().getNodeValue()) : -1;
		return localver != remotever;
	}

}
