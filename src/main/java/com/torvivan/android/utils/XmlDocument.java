package com.torvivan.android.utils;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps one DOM document; call Load before selecting, and each successful Load replaces it.
 */
public class XmlDocument {

	Document m_doc;

	public void Load(InputStream stream) {
		// 1. 取得 documentFactory 物件
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Keeps the parser from resolving external entities.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}

		// On a parse failure m_doc keeps its previous document, or null if none was loaded.
		try {
			// 2. 取得 document builder 物件
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 3. 將xml解析成 Document
			m_doc = db.parse(stream);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * path is a file system path; parsing follows the same rules as the stream overload.
	 */
	public void Load(String path) {
		// 1. 取得 documentFactory 物件
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}

		try {
			// 2. 取得 document builder 物件
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 3. 將xml解析成 Document
			m_doc = db.parse(new File(path));

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the first match in document order, or null when nothing matches or the expression is
	 * invalid.
	 */
	public Node SelectSingleNode(String xPath) {
		// 取得 XPathFactory 物件
		XPathFactory xPathfactory = XPathFactory.newInstance();

		// 由 XPathFactory 建立 XPath 物件
		XPath xpath = xPathfactory.newXPath();

		try {
			// 運算出結果
			NodeList result = (NodeList) xpath.evaluate(xPath, m_doc, XPathConstants.NODESET);

			if (result.getLength() > 0) {
				return result.item(0);

			}

		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns an empty list when nothing matches, and null when the expression is invalid.
	 */
	public NodeList SelectNodes(String xPath) {
		NodeList result = null;
		// 取得 XPathFactory 物件
		XPathFactory xPathfactory = XPathFactory.newInstance();

		// 由 XPathFactory 建立 XPath 物件
		XPath xpath = xPathfactory.newXPath();

		try {
			// 運算出結果
			result = (NodeList) xpath.evaluate(xPath, m_doc, XPathConstants.NODESET);

		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return result;
	}

}
