/*
 * Parses an XML string into a DOM once in the constructor and offers lookups over it: by tag name,
 * by id attribute, first text value, and id-to-name tables. Most lookups search descendants of the
 * document element. When a parent node is given, the list methods scan its direct children and
 * ignore the tag name. Table methods read the "id" and "name" attributes, skip entries with an
 * empty id, and keep the last name for a duplicate id. Every element they visit must carry both
 * attributes, or a NullPointerException follows.
 */
package com.quabevia.ict.xsgj.standard.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLOperation  {
	
	//Dom解析下的Document
	private DocumentBuilderFactory dbf = null;
	private DocumentBuilder db = null;
	private Document doc = null;
	
	
	/*=================DOM解析下用的=======================*/
	public XMLOperation(String xmlStr) throws Exception{
		
		StringReader sr = new StringReader(xmlStr); 
		InputSource is = new InputSource(sr); 
		
		this.dbf = DocumentBuilderFactory.newInstance();
		//禁止解析外部实体
		try {
			// Turns off external general and parameter entities; if the parser rejects a feature,
			// its defaults are kept and parsing continues.
			this.dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException unsupported) {
			//解析器不支持时保持默认设置
		}
			
		// ParserConfigurationException, DOMException and IOException end the process with
		// System.exit(1). A SAXException from malformed XML is not caught and reaches the caller
		// through throws Exception.
		try {
			this.db = this.dbf.newDocumentBuilder();
			this.doc = this.db.parse(is);
		} catch (ParserConfigurationException pce) {
			System.err.println(pce);
			System.exit(1);
		} catch (DOMException dom){
			System.err.println(dom.getMessage());
		    System.exit(1);
		} catch (IOException ioe){
			System.err.println(ioe);
			System.exit(1);
		}
	}
	   	

	/**     
	 * 查找Node的属性   返回id,name
	 * @ClassName: XMLOperation    
	 * @param  express 节点名称 
	 * @param  parentNode 父节点
	 * @return Hashtable<String,String> 返回类型     
	 */
	public Hashtable<String,String> findNodes(String express,Node parentNode){		
		// With a null parent, this matches all descendants named express; with a parent, it scans
		// that parent's direct children. Text and whitespace nodes are skipped, so <dept id="3"
		// name="A"/> yields 3 mapped to A.
		Hashtable<String,String> ht = new Hashtable<String,String>();
		if(this.doc!=null){
			Element root = doc.getDocumentElement();
			NodeList nodelist;
			if(parentNode==null)
			nodelist = root.getElementsByTagName(express);
			else
			nodelist = parentNode.getChildNodes();
			for(int i=0; i < nodelist.getLength(); i++){
						Node node = nodelist.item(i);
						if (node.getNodeType() != Node.ELEMENT_NODE) continue;
						// getNamedItem returns null when the attribute is absent, which makes this
						// line throw.
						String id = node.getAttributes().getNamedItem("id").getNodeValue() ;
						String name = node.getAttributes().getNamedItem("name").getNodeValue() ;
						if (!id.equals(""))
						{
							ht.put(id, name);
						}
			}			
		}
		 return ht;
		}
		
		/**     
		 * 查找第二层Node的属性 
		 *返回部门部门名称（定制）
		 * @ClassName: XMLOperation    
		 * @param  express 节点名称 
		 * @param  parentNode 父节点
		 * @return Hashtable<String,String> 返回类型     
		 */
		public Hashtable<String,String> findNodeTwoChild(String express,Node parentNode){		
			// Reads the text of the department_id and department_name child elements. id is reset
			// for each node, so a node without department_id adds nothing. E.g. a node with
			// department_id 7 and department_name Sales maps 7 to Sales.
			String id="";
			String name="";
			Hashtable<String,String> ht = new Hashtable<String,String>();
			if(this.doc!=null){
				Element root = doc.getDocumentElement();
				NodeList nodelist;
				if(parentNode==null)
				nodelist = root.getElementsByTagName(express);
				else
				nodelist = parentNode.getChildNodes();
				for(int i=0; i < nodelist.getLength(); i++){
							Node node = nodelist.item(i);
							id="";
							name="";
							NodeList childnodes = node.getChildNodes();
							for (int j = 0; j < childnodes.getLength(); j++) {
							Node childnode = childnodes.item(j);
							if ("department_id".equals(childnode.getNodeName()))
							{
								// An empty element has no first child, which makes this line throw
								// NullPointerException.
								id = childnode.getFirstChild().getNodeValue();
							}
							else if ("department_name".equals(childnode.getNodeName()))
							{
								name = childnode.getFirstChild().getNodeValue();
							}
							}
							if (!id.equals(""))
							{
								ht.put(id, name);
							}
				}			
			}
			 return ht;
			}
	
	/**     
	 * 查找节点   返回NodeList
	 */
	public NodeList findNodesList(String express,Node parentNode){
		// Null only when no document was parsed; as elsewhere, a given parent means its direct
		// children are returned.
		NodeList list;
		if(this.doc==null){
			list = null;
		}else{
			Element root = doc.getDocumentElement();
			if(parentNode==null)
				list = root.getElementsByTagName(express);
			else
				list = parentNode.getChildNodes();
			}
		return list;
		}

	
	/**     
	 * 查找Node的属性   返回id符合条件的Node
	 * @ClassName: XMLOperation    
	 * @param  express 节点名称 
	 * @param  value 节点ID
	 * @return Node 返回类型     
	 */
	public Node findFirstNodesById(String express,String value){
		// Returns the first descendant named express whose id attribute equals value, or null if
		// none matches. Every element it checks before the match must have an id attribute.
		Node node = null;
		Node node1=null;
		if(this.doc!=null){
			Element root = doc.getDocumentElement();
			NodeList nodelist = root.getElementsByTagName(express);
			if (nodelist!=null){
					for(int i=0; i < nodelist.getLength(); i++){
						node1 = nodelist.item(i);
						String idValue = node1.getAttributes().getNamedItem("id").getNodeValue() ;
						if(idValue.equals(value)){
							node = node1;
							return node;
						}
					}
				 node = null;
				 return node;
			}
		}
		return node;
	}
	
	
	/**     
	 *查找子节点中 Node的属性   返回id符合条件的Node
	 *@ClassName: XMLOperation    
	 *@param  express 节点名称 
	 *@param  value 节点ID
	 *@param  parentNode 父节点
	 *@return Node 返回类型     
	 */
	public Node findSubNodesById(String express,String value,Node parentNode){
		Node node = null;
		Node node1=null;
		  // parentNode must be an Element, or the cast throws ClassCastException; matching covers
		  // all its descendants, not just its children.
		  Element element = (Element) parentNode;
		  NodeList nodelist = element.getElementsByTagName(express);
		  if (nodelist!=null){
		  for(int i=0; i < nodelist.getLength(); i++){
				node1 = nodelist.item(i);
				String idValue = node1.getAttributes().getNamedItem("id").getNodeValue() ;			
				if(idValue.equals(value)){
					node = node1;
					return node;
				}
				
			}
		  node = null;
		  return node;
		  }			
			return null;
		}
	
	/**     
	 * 获得第一个元素的值
	 * @ClassName: XMLOperation
	 * @param   name 要查找的节点名称 
	 * @param   parentNode 父节点
	 * @return String 返回类型     
	 */
	public String findFirstNodeValue(String name,Node parentNode){
		// Any failure is caught and yields an empty string, for example no match (item(0) is null)
		// or an empty element. E.g. <resultCode>00</resultCode> gives "00".
		NodeList nodelist;
		String s="";
		try {
			if(parentNode == null)
			{
				Element root = doc.getDocumentElement();
				nodelist = root.getElementsByTagName(name);
			}
			else{
				Element element = (Element) parentNode;
				nodelist = element.getElementsByTagName(name);
			}
			if(nodelist == null)
			{
				s= "";
			}
			else{
				Node node = nodelist.item(0); 
				// Reads only the first child node; if that child is an element, DOM gives a null
				// value instead of text.
				s = node.getFirstChild().getNodeValue();
			}
		} catch (Exception e) {
			s="";
		}
		return s;
		}
	
	
	/**
	 * 获得指定节点的子节点id name值
	 * @param express 节点名称 
	 * @param value 节点ID
	 * @return Hashtable<String,String> 返回类型 ，或子节点的id name值
	 */
	public Hashtable<String,String> findSubNodesById(String express,String value){
		Hashtable<String,String> ht = new Hashtable<String,String>();
		// If no node has the id, findFirstNodesById returns null and the next line throws
		// NullPointerException, so the id must exist.
		Node node = findFirstNodesById(express, value);
		NodeList SubNodeList = node.getChildNodes();
		for(int j=0; j < SubNodeList.getLength(); j++){
			Node SubNode = SubNodeList.item(j);
			if (SubNode.getNodeType() != Node.ELEMENT_NODE) continue;
			String id = SubNode.getAttributes().getNamedItem("id").getNodeValue() ;
			String name = SubNode.getAttributes().getNamedItem("name").getNodeValue() ;
			if (!id.equals(""))
			{
				ht.put(id, name);
			}
		}
		return ht;
	}
	
	/**
	 * 获得子列表
	 * @param node 父节点
	 * @return Hashtable<String,String>
	 */
	public Hashtable<String,String> findSubNodesList(Node node){
		
		Hashtable<String,String> ht = new Hashtable<String,String>();
		// Reads direct children only; elements nested deeper are not included.
		NodeList SubNodeList = node.getChildNodes();
		for(int j=0; j < SubNodeList.getLength(); j++){
			Node SubNode = SubNodeList.item(j);
			if (SubNode.getNodeType() != Node.ELEMENT_NODE) continue;
			String id = SubNode.getAttributes().getNamedItem("id").getNodeValue() ;
			String name = SubNode.getAttributes().getNamedItem("name").getNodeValue() ;
			if (!id.equals(""))
			{
				ht.put(id, name);
			}
	        }
		return ht;
	}
	/**
	 * 获取根节点的子节点个数
	 */
	public int getSubNodesLength(){
		// Counts all child nodes, including whitespace text nodes; e.g. <r> holding one <a/> on
		// its own line counts 3.
		return doc.getDocumentElement().getChildNodes().getLength();
	}	

	
}
