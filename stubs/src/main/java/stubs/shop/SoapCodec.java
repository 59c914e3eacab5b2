/*
 * Stand-in for the shop's SOAP web API: reads the SOAP 1.1 RPC/encoded requests Axis 1.4 sends
 * and writes replies whose xsi types give the Java types the program's client casts to.
 */
package stubs.shop;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SoapCodec {

	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	private SoapCodec() {
	}

	/** Parses a request; returns the operation name followed by its arguments. */
	static List<Object> read(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
		Element body = null;
		for (Element e : kids(env))
			if (e.getLocalName().equals("Body")) body = e;
		Element op = kids(body).get(0);
		List<Object> ret = new ArrayList<Object>();
		ret.add(op.getLocalName());
		for (Element arg : kids(op))
			ret.add(value(arg));
		return ret;
	}

	static List<Element> kids(Element e) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) l.add((Element) n);
		return l;
	}

	/** Maps become LinkedHashMap, arrays ArrayList, typed scalars Integer/Boolean/Double, the rest String. */
	static Object value(Element e) {
		String nil = e.getAttributeNS(XSI, "nil");
		if (nil.equals("true") || nil.equals("1")) return null;
		String type = e.getAttributeNS(XSI, "type");
		type = type.substring(type.indexOf(':') + 1);
		List<Element> kids = kids(e);
		if (type.equals("Map")) {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Element item : kids) {
				Object k = null, v = null;
				for (Element c : kids(item)) {
					if (c.getLocalName().equals("key")) k = value(c);
					else if (c.getLocalName().equals("value")) v = value(c);
				}
				m.put(k, v);
			}
			return m;
		}
		if (type.equals("Array") || e.hasAttributeNS(ENC, "arrayType") || !kids.isEmpty()) {
			List<Object> l = new ArrayList<Object>();
			for (Element c : kids)
				l.add(value(c));
			return l;
		}
		String text = e.getTextContent();
		switch (type) {
		case "int": case "long": case "short": case "integer": return Integer.valueOf(text.trim());
		case "boolean": return Boolean.valueOf(text.trim().equals("1") || text.trim().equals("true"));
		case "double": case "float": case "decimal": return Double.valueOf(text.trim());
		default: return text;
		}
	}

	static byte[] reply(String op, Object ret) {
		StringBuilder b = new StringBuilder("<ns1:").append(op).append("Response xmlns:ns1=\"urn:shop\">");
		write(b, "return", ret);
		return envelope(b.append("</ns1:").append(op).append("Response>").toString());
	}

	static byte[] fault(String msg) {
		StringBuilder b = new StringBuilder("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>");
		esc(b, msg);
		return envelope(b.append("</faultstring></SOAP-ENV:Fault>").toString());
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:SOAP-ENC=\"" + ENC + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"" + XSI + "\" xmlns:ns2=\"http://xml.apache.org/xml-soap\""
				+ " SOAP-ENV:encodingStyle=\"" + ENC + "\"><SOAP-ENV:Body>" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Map -> ns2:Map, List (of maps) -> ns2:Map[n], int[] -> xsd:int[n], String[] -> xsd:string[n],
	 * Integer -> xsd:int, Boolean -> xsd:boolean, anything else -> xsd:string, null -> nil.
	 */
	@SuppressWarnings("unchecked")
	static void write(StringBuilder b, String tag, Object v) {
		b.append('<').append(tag);
		if (v == null) {
			b.append(" xsi:nil=\"true\"/>");
			return;
		}
		if (v instanceof Map) {
			b.append(" xsi:type=\"ns2:Map\">");
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) {
				b.append("<item>");
				write(b, "key", e.getKey());
				write(b, "value", e.getValue());
				b.append("</item>");
			}
		} else if (v instanceof List) {
			List<Object> l = (List<Object>) v;
			array(b, "ns2:Map", l.size());
			for (Object o : l)
				write(b, "item", o);
		} else if (v instanceof int[]) {
			int[] a = (int[]) v;
			array(b, "xsd:int", a.length);
			for (int i : a)
				b.append("<item>").append(i).append("</item>");
		} else if (v instanceof String[]) {
			String[] a = (String[]) v;
			array(b, "xsd:string", a.length);
			for (String s : a)
				write(b, "item", s);
		} else {
			String t = v instanceof Integer ? "xsd:int" : v instanceof Boolean ? "xsd:boolean" : "xsd:string";
			b.append(" xsi:type=\"").append(t).append("\">");
			esc(b, v.toString());
		}
		b.append("</").append(tag).append('>');
	}

	private static void array(StringBuilder b, String type, int n) {
		b.append(" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"").append(type).append('[').append(n).append("]\">");
	}

	private static void esc(StringBuilder b, String s) {
		for (char c : s.toCharArray()) {
			if (c == '&') b.append("&amp;");
			else if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c >= 0x20 || c == '\t' || c == '\n') b.append(c);
			else if (c == '\r') b.append("&#13;");
		}
	}
}
